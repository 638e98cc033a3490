/*
 * Lets a user reset a forgotten password by phone number or email. The "not received" button
 * checks the account format, asks the server whether the account exists (signing with the stored
 * login token when one exists), and on a 200 reply requests a verification code. It also starts a
 * 30-second countdown on the button. The sure button is enabled only when six code characters are
 * typed; it validates the fields and submits account, code and new password. Every request carries
 * time and sign headers, where sign is the hex MD5 of the sorted values, each followed by a fixed
 * string, then the millisecond time. A successful reset clears the stored login and opens
 * LoginActivity.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.CommonRes;
import com.cn.zennetro.xinhua_hanying.common.RefreshTokenRes;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.models.VerifyCodeModel;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.StringTypeCheckUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class ForgotPSWActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backImage,showNewPasswordImage,showConfirmPasswordImage;
    private EditText accountInput,codeInput,newPasswordInput,confirmPasswordInput;
    private Button sureButton,notReceivedButton;
    private Context context;
    /**
     * Read from the account_type extra: 0 is the phone path and any other value the email path. It
     * chooses the account hint and input type, the format check, and the type parameter "1" or "2"
     * sent with the code request.
     */
    private int accountType;
    /**
     * From the forgot extra, default false; only when true does initView set the title and the
     * phone or email hint.
     */
    private boolean isForgot;
    /**
     * Track whether each password field masks its text; onClick flips each flag together with the
     * input type and eye icon.
     */
    private boolean newPasswordHidden = true,confirmPasswordHidden = true;
    /**
     * The timer and task are replaced on every code request and cancelled at zero or on destroy,
     * so at most one ticking pair exists.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left before the not-received button is re-enabled; reset to 30 once it reaches zero.
     */
    private int countdownSeconds = 30;
    /**
     * Created during construction on the main thread, so it handles messages there: the Timer's
     * background thread only posts message 0, and all button changes happen here. Example: the
     * first tick turns 30 into 29 and shows "29S"; the thirtieth tick reaches 0, restores the
     * text, re-enables the button, stops the timer and resets the count.
     */
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what == 0){
                countdownSeconds--;
                notReceivedButton.setText(countdownSeconds+"S");
                if(countdownSeconds==0){
                    notReceivedButton.setEnabled(true);
                    notReceivedButton.setText(getResources().getText(R.string.not_received));
                    if(countdownTimer!=null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    if(countdownTask!=null) {
                        countdownTask.cancel();
                        countdownTask = null;
                    }
                    countdownSeconds = 30;
                }
            }
        }
    };

    /**
     * Requests a code for the entered account and is called only from the account-check callbacks
     * after a 200 reply. The type digit and trimmed account are sorted as strings; a digit-leading
     * phone number such as 13800000000 sorts after "1". Each value is then followed by the fixed
     * string, and the time is appended last.
     */
    private void sendVerifyCode(){
        long time = System.currentTimeMillis();

        ArrayList<String> array = new ArrayList<>();
        if(accountType == 0){
            array.add("1");
        } else {
            array.add("2");
        }

        array.add(accountInput.getText().toString().trim());
        // Sorting makes the signature depend only on the set of values, not on the order they were
        // added.
        Collections.sort(array);
        StringBuilder sb = new StringBuilder();

        for (int i=0;i<array.size();i++){
            sb.append(array.get(i));
            sb.append("SIGN_SALT_PLACEHOLDER");
        }

        sb.append(""+time);
        // Hex-encodes the 16-byte MD5 digest as 32 lowercase characters; the same time value feeds
        // both the hash and the time header, so both must come from the one currentTimeMillis
        // call.
        String sign = new String(Hex.encodeHex(DigestUtils.md5(sb.toString())));

        Map<String,String> headMap = new HashMap<>();
        headMap.put("time",""+time);
        headMap.put("sign",sign);

        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("account",accountInput.getText().toString().trim());

        if(accountType == 0){
            paramsMap.put("type","1");
        } else {
            paramsMap.put("type","2");
        }

        // NetUtils invokes exactly one of onError or onSuccess with the raw body; onBefore,
        // onAfter and onProgress do nothing here.
        NetUtils.request(MyUrl.sendCodeUrl, paramsMap, headMap, new ResultCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onError(Exception e) {
                if(RoomUtil.useSystemToast()){
                    Toast.makeText(context,getResources().getString(R.string.net_error),Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.show(getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(Headers headers, String result, int tag) {
                // Only code 200 shows the sent tip; any other code is handed to NetResponseUtil.
                VerifyCodeModel model = JSON.parseObject(result,VerifyCodeModel.class);
                if(model.getCode()==200){
                    if(RoomUtil.useSystemToast()){
                        Toast.makeText(context,getResources().getString(R.string.send_tips),Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.show(getResources().getString(R.string.send_tips));
                    }
                } else {
                    NetResponseUtil.handleErrorCode(context,model.getCode());
                }
            }

            @Override
            public void onProgress(long current, long total, boolean isUpload) {
            }
        });
    }

    /**
     * Used when a login token is stored. It signs the sorted account and token, sends both to the
     * check-account endpoint, and on 200 chains into sendVerifyCode. The token is read again here,
     * not passed in from onClick.
     */
    private void checkAccountWithToken(){
        Application application = MyApplication.getInstance();
        SharedPreferences sharedPreferences = application.getSharedPreferences("login",Context.MODE_PRIVATE);
        // Empty when no login is stored; onClick takes this path only when the token is non-empty.
        String token = sharedPreferences.getString("token","");

        long time = System.currentTimeMillis();

        ArrayList<String> array = new ArrayList<>();
        array.add(accountInput.getText().toString().trim());
        array.add(token);
        Collections.sort(array);
        StringBuilder sb = new StringBuilder();

        for (int i=0;i<array.size();i++){
            sb.append(array.get(i));
            sb.append("SIGN_SALT_PLACEHOLDER");
        }

        sb.append(""+time);
        String sign = new String(Hex.encodeHex(DigestUtils.md5(sb.toString())));

        Map<String,String> headMap = new HashMap<>();
        headMap.put("time",""+time);
        headMap.put("sign",sign);

        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("account",accountInput.getText().toString().trim());
        paramsMap.put("token",token);

        NetUtils.request(MyUrl.checkAccountUrl, paramsMap, headMap, new ResultCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onError(Exception e) {
                if(RoomUtil.useSystemToast()){
                    Toast.makeText(context,getResources().getString(R.string.net_error),Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.show(getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(Headers headers, String result, int tag) {
                // RefreshTokenRes is parsed only for its code; 200 continues the chain and
                // anything else goes to NetResponseUtil.
                RefreshTokenRes res = JSON.parseObject(result,RefreshTokenRes.class);
                if(res.getCode()==200){
                    sendVerifyCode();
                } else {
                    NetResponseUtil.handleErrorCode(context,res.getCode());
                }
            }

            @Override
            public void onProgress(long current, long total, boolean isUpload) {
            }
        });
    }

    /**
     * Token-less check used when no login is stored. With a single value there is nothing to sort,
     * so the signature is account, the fixed string, then the time. A 200 reply chains into
     * sendVerifyCode just like the token path.
     */
    private void checkAccount(){
        long time = System.currentTimeMillis();

        StringBuilder sb = new StringBuilder();
        sb.append(accountInput.getText().toString().trim());
        sb.append("SIGN_SALT_PLACEHOLDER");
        sb.append(""+time);

        String sign = new String(Hex.encodeHex(DigestUtils.md5(sb.toString())));

        Map<String,String> headMap = new HashMap<>();
        headMap.put("time",""+time);
        headMap.put("sign",sign);

        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("account",accountInput.getText().toString().trim());

        NetUtils.request(MyUrl.checkUserExistUrl, paramsMap, headMap, new ResultCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onError(Exception e) {
                if(RoomUtil.useSystemToast()){
                    Toast.makeText(context,getResources().getString(R.string.net_error),Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.show(getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(Headers headers, String result, int tag) {
                RefreshTokenRes res = JSON.parseObject(result,RefreshTokenRes.class);
                if(res.getCode()==200){
                    sendVerifyCode();
                } else {
                    NetResponseUtil.handleErrorCode(context,res.getCode());
                }
            }

            @Override
            public void onProgress(long current, long total, boolean isUpload) {
            }
        });

    }

    /**
     * Submits the reset and is called only after onClick's field checks pass. New password, code
     * and account are sorted before signing, so their add order does not matter, but all three
     * must be the same trimmed strings that go into the params.
     */
    private void resetPassword(){
        long time = System.currentTimeMillis();

        ArrayList<String> array = new ArrayList<>();
        array.add(newPasswordInput.getText().toString().trim());
        array.add(codeInput.getText().toString().trim());
        array.add(accountInput.getText().toString().trim());
        Collections.sort(array);
        StringBuilder sb = new StringBuilder();

        for (int i=0;i<array.size();i++){
            sb.append(array.get(i));
            sb.append("SIGN_SALT_PLACEHOLDER");
        }

        sb.append(""+time);
        String sign = new String(Hex.encodeHex(DigestUtils.md5(sb.toString())));

        Map<String,String> headMap = new HashMap<>();
        headMap.put("time",""+time);
        headMap.put("sign",sign);

        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("account",accountInput.getText().toString().trim());
        paramsMap.put("code",codeInput.getText().toString().trim());
        paramsMap.put("newPwd",newPasswordInput.getText().toString().trim());

        NetUtils.request(MyUrl.URL_RESET_PASSWORD, paramsMap, headMap, new ResultCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onError(Exception e) {
                // Any exception raised while building or showing this error toast is swallowed,
                // unlike the other error callbacks.
                try{
                    if(RoomUtil.useSystemToast()){
                        Toast.makeText(context,context.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.show(context.getResources().getString(R.string.net_error));
                    }
                } catch (Exception e2){
                }
            }

            @Override
            public void onSuccess(Headers headers, String result, int tag) {
                // On 200 the success toast is shown, the stored login is cleared and this screen
                // is replaced by the login screen; other codes go to NetResponseUtil.
                CommonRes res = JSON.parseObject(result,CommonRes.class);
                if(res.getCode()==200){
                    if(RoomUtil.useSystemToast()){
                        Toast.makeText(context,getResources().getString(R.string.change_psw_success), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.show(getResources().getString(R.string.change_psw_success));
                    }

                    //跳登录页面,清除缓存
                    Application application = MyApplication.getInstance();
                    SharedPreferences sharedPreferences = application.getSharedPreferences("login",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isLogin",false);
                    // Both edits share one editor, and commit writes them synchronously, so the
                    // cleared login flag and token are stored before LoginActivity starts.
                    editor.putString("token","").commit();

                    // Also drops the in-memory profile held by MyApplication, so no cached user
                    // data outlives the cleared token.
                    MyApplication.getInstance().myInfo = null;

                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("login_type",true);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so back from the login
                    // screen does not return here.
                    finish();
                } else {
                    NetResponseUtil.handleErrorCode(context,res.getCode());
                }
            }

            @Override
            public void onProgress(long current, long total, boolean isUpload) {
            }
        });
    }

    private void initListeners(){
        backImage.setOnClickListener(this);
        // Only afterTextChanged acts; the other two callbacks are required by the interface.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The untrimmed length must be exactly 6: at 5 or 7 characters the button is
                // disabled again, so the code field alone gates the button and onClick checks the
                // rest.
                if(codeInput.getText().toString().length()==6){
                    sureButton.setEnabled(true);
                } else {
                    sureButton.setEnabled(false);
                }
            }
        });
        sureButton.setOnClickListener(this);
        notReceivedButton.setOnClickListener(this);
        showNewPasswordImage.setOnClickListener(this);
        showConfirmPasswordImage.setOnClickListener(this);
    }

    /**
     * When isForgot is false only the code hint is set; the title and account field keep their
     * layout defaults.
     */
    private void initView(){
        codeInput.setHint(getResources().getString(R.string.input_code_hint));

        if(isForgot){
            titleText.setText(getResources().getString(R.string.forget_psw));
            if(accountType == 0){
                accountInput.setHint(getResources().getString(R.string.input_phone));
                accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                accountInput.setHint(getResources().getString(R.string.input_email));
                // Combining the text class with the email variation gives an email-oriented
                // keyboard while still allowing free text.
                accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        }
    }

    private void findViews() {
        backImage = findViewById(R.id.iv_forgot_back);
        titleText = findViewById(R.id.tv_forgot_title);
        accountInput = findViewById(R.id.et_forgot_account);
        codeInput = findViewById(R.id.et_code);
        notReceivedButton = findViewById(R.id.tv_not_received);
        sureButton = findViewById(R.id.bt_sure);
        newPasswordInput = findViewById(R.id.et_new);
        confirmPasswordInput = findViewById(R.id.et_confirm);
        showConfirmPasswordImage = findViewById(R.id.tv_show_confirm_password);
        showNewPasswordImage = findViewById(R.id.tv_show_new_password);
    }

    /**
     * Hides the soft keyboard through the account field's window token before toasts appear or
     * requests start.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm!=null) {
            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        // A switch on resource IDs requires them to be compile-time constants, which holds for R
        // in an application module.
        switch (view.getId()){
            case R.id.bt_sure:
                hideKeyboard();
                // Checks run in the order account, code, new password, confirmation, and only the
                // first missing field is reported.
                if(TextUtils.isEmpty(accountInput.getText().toString().trim())){
                    if(accountType == 0){
                        if(RoomUtil.useSystemToast()){
                            Toast.makeText(context,getResources().getString(R.string.input_phone),Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.input_phone));
                        }
                    } else {
                        if(RoomUtil.useSystemToast()){
                            Toast.makeText(context,getResources().getString(R.string.input_email),Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.input_email));
                        }
                    }
                } else if(TextUtils.isEmpty(codeInput.getText().toString().trim())){
                    if(RoomUtil.useSystemToast()){
                        Toast.makeText(context,getResources().getString(R.string.input_code_hint),Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.show(getResources().getString(R.string.input_code_hint));
                    }
                } else if(TextUtils.isEmpty(newPasswordInput.getText().toString().trim())){
                    if(RoomUtil.useSystemToast()){
                        Toast.makeText(context,getResources().getString(R.string.input_new_psw),Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.show(getResources().getString(R.string.input_new_psw));
                    }
                } else if(TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim())){
                    if(RoomUtil.useSystemToast()){
                        Toast.makeText(context,getResources().getString(R.string.confirm_new_psw),Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.show(getResources().getString(R.string.confirm_new_psw));
                    }
                } else {
                    // The password rule is checked before the match, so an invalid new password
                    // gets the rule message even if the confirmation also differs.
                    if(StringTypeCheckUtil.isValidPassword(newPasswordInput.getText().toString().trim())){
                        if(confirmPasswordInput.getText().toString().trim().equals(newPasswordInput.getText().toString().trim())){
                            //校验通过
                            resetPassword();
                        } else {
                            if(RoomUtil.useSystemToast()){
                                Toast.makeText(context,getResources().getString(R.string.confirm_wrong),Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.show(getResources().getString(R.string.confirm_wrong));
                            }
                        }
                    } else {
                        if(RoomUtil.useSystemToast()){
                            Toast.makeText(context,getResources().getString(R.string.psw_rule),Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.psw_rule));
                        }
                    }
                }
                break;
            case R.id.iv_forgot_back:
                finish();
                break;
            // Validates the account by type, starts the server chain and starts the countdown at
            // once; the button is disabled without waiting for any reply.
            case R.id.tv_not_received:
                hideKeyboard();
                if(TextUtils.isEmpty(accountInput.getText().toString().trim())){
                    if(accountType == 0){
                        if(RoomUtil.useSystemToast()){
                            Toast.makeText(context,getResources().getString(R.string.input_phone),Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.input_phone));
                        }
                    } else {
                        if(RoomUtil.useSystemToast()){
                            Toast.makeText(context,getResources().getString(R.string.input_email),Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.input_email));
                        }
                    }
                } else {
                    //检测手机/邮箱
                    if(accountType != 0) {
                        if(!StringTypeCheckUtil.isEmail(accountInput.getText().toString().trim())){
                            if(RoomUtil.useSystemToast()){
                                Toast.makeText(context,getResources().getString(R.string.input_right_email),Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.show(getResources().getString(R.string.input_right_email));
                            }
                            // Returning here leaves the button enabled and starts no request or
                            // countdown.
                            return;
                        }
                    }
                    if(accountType == 0) {
                        if(!StringTypeCheckUtil.isPhone(accountInput.getText().toString().trim())){
                            if(RoomUtil.useSystemToast()){
                                Toast.makeText(context,getResources().getString(R.string.input_right_phone),Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.show(getResources().getString(R.string.input_right_phone));
                            }
                            return;
                        }
                    }

                    //获取token

                    Application application = MyApplication.getInstance();
                    SharedPreferences sharedPreferences = application.getSharedPreferences("login",Context.MODE_PRIVATE);
                    String token = sharedPreferences.getString("token","");

                    // An empty token means no login, so the unauthenticated existence check is
                    // used; both paths end in sendVerifyCode on a 200 reply.
                    if(TextUtils.isEmpty(token)){
                        checkAccount();
                    } else {
                        checkAccountWithToken();
                    }

                    notReceivedButton.setEnabled(false);

                    // Cancelling any earlier pair keeps a single task ticking, even if a tap
                    // arrives while a countdown is still running.
                    if(countdownTimer!=null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    if(countdownTask!=null) {
                        countdownTask.cancel();
                        countdownTask = null;
                    }
                    countdownTimer = new Timer();
                    countdownTask = new TimerTask() {
                        @Override
                        public void run() {
                            timerHandler.sendEmptyMessage(0);
                        }
                    };
                    // Delay 0 makes the first tick immediate, so "29S" shows almost at once, and
                    // the thirtieth tick lands about 29 seconds later and re-enables the button.
                    countdownTimer.schedule(countdownTask,0,1000);
                }
                break;
            case R.id.tv_show_new_password:
                // Changing the input type switches between masked and plain display; the flag and
                // icon always move to the same state together.
                if (newPasswordHidden) {
                    newPasswordHidden = false;
                    //设置文本框可见
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showNewPasswordImage.setImageResource(R.mipmap.icon_password_open);
                } else {
                    newPasswordHidden = true;
                    //设置文本框隐藏
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showNewPasswordImage.setImageResource(R.mipmap.icon_password_closed);
                }
                break;
            case R.id.tv_show_confirm_password:
                if (confirmPasswordHidden) {
                    confirmPasswordHidden = false;
                    //设置文本框可见
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showConfirmPasswordImage.setImageResource(R.mipmap.icon_password_open);
                } else {
                    confirmPasswordHidden = true;
                    //设置文本框隐藏
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showConfirmPasswordImage.setImageResource(R.mipmap.icon_password_closed);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_p_s_w);
        context = this;
        // Both extras have defaults, so a missing account_type gives the phone path and a missing
        // forgot flag leaves the title untouched.
        accountType = getIntent().getIntExtra("account_type",0);
        isForgot = getIntent().getBooleanExtra("forgot",false);

        // findViews must run first because initView and initListeners use the fields it fills.
        findViews();
        initView();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as current; LanguageSettingActivity passes the registered
        // activity to LanguageUtil on older releases.
        MyApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(countdownTimer!=null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if(countdownTask!=null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        // Removes any tick already queued, so the handler cannot update the button after the
        // activity is destroyed.
        timerHandler.removeMessages(0);
    }
}
