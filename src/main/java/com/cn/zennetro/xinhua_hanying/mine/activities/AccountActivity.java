/*
 * Screen that binds a phone number or email, or starts password recovery, through a
 * verification-code flow. onCreate reads the mode from the intent, then runs bindViews, initView
 * and setListeners in that order. Tapping next checks the input and calls requestVerifyCode:
 * directly when binding, or after an account check when recovering. A successful send reveals the
 * code row. Confirming either hands the code to ChangePasswordActivity, or chains submitCode into
 * submitAccountChange. Every request is signed with an MD5 of its sorted values, the salt string
 * and the current time.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 0 picks the phone layout and request type "1". Any other value is treated as email and sends
     * type "2".
     */
    private int accountType;// 手机还是邮箱
    /**
     * True for password recovery. It decides the title and which request chain the next and
     * confirm buttons run.
     */
    private boolean forgot;
    /**
     * Kept so the anonymous network callbacks can show toasts and error dialogs against this
     * activity.
     */
    private Context context;
    /**
     * Currently bound account from the intent. In bind mode it pre-fills the input, and the
     * change-account tip appends it. Request methods read the input field instead of this value.
     */
    private String account;

    private ImageView backButton;
    private TextView titleView;
    private TextView nextView; // 下一步
    private TextView sendTipsView; // 发送验证码后的提示语
    private TextView accountLabel;// 账号行提示标签
    private EditText accountInput; // 账号输入框
    private TextView codeLabel;// 验证码行提示标签
    private EditText codeInput; // 验证码输入框
    private TextView notReceivedView; // 未收到提示
    private Button sureButton;
    private TextView changeAccountView; // 更改账号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        context = this;
        // A missing extra gives 0, so the screen falls back to phone mode.
        accountType = getIntent().getIntExtra("account_type", 0);
        account = getIntent().getStringExtra("account"); // 当前绑定的账号
        // Without the extra the screen runs in bind mode.
        forgot = getIntent().getBooleanExtra("forgot", false);// true修改密码
        // Order matters: initView and setListeners use the view fields that bindViews assigns, and
        // would hit null fields if run first.
        bindViews();
        initView();
        setListeners();
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_account_back);
        titleView = findViewById(R.id.tv_account_title);
        nextView = findViewById(R.id.tv_account_next);
        sendTipsView = findViewById(R.id.tv_send_tips);
        accountLabel = findViewById(R.id.tv_account);
        accountInput = findViewById(R.id.et_account);
        codeLabel = findViewById(R.id.tv_input_code);
        codeInput = findViewById(R.id.et_code);
        notReceivedView = findViewById(R.id.tv_not_received);
        sureButton = findViewById(R.id.bt_sure);
        changeAccountView = findViewById(R.id.tv_chang_accountNum);
    }

    /**
     * Sets the title, label, hint and keyboard type from forgot and accountType. This method never
     * shows the code row, tips, not-received link or confirm button; requestVerifyCode makes them
     * visible after a successful send.
     */
    private void initView() {
        codeLabel.setText(getResources().getString(R.string.input_code));
        codeInput.setHint(getResources().getString(R.string.input_code_hint));
        if (forgot) {// 忘记密码
            titleView.setText(getResources().getString(R.string.forget_psw));

            if (accountType == 0) { // 手机
                accountLabel.setText(getResources().getString(R.string.phone));
                accountInput.setHint(getResources().getString(R.string.input_phone));
                accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                accountLabel.setText(getResources().getString(R.string.mail));
                accountInput.setHint(getResources().getString(R.string.input_email));
                accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

        } else {// 绑定账号
            if (accountType == 0) { // 手机
                titleView.setText(getResources().getString(R.string.bind_phone));
                accountLabel.setText(getResources().getString(R.string.phone));
                accountInput.setHint(getResources().getString(R.string.input_bind_phone));
                accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
                // With an account already bound, the input is pre-filled and next is replaced by
                // the change link. A code cannot be requested until the user taps change.
                if (!TextUtils.isEmpty(account)) {
                    accountInput.setText(account);
                    nextView.setVisibility(View.GONE);
                    changeAccountView.setVisibility(View.VISIBLE);
                    changeAccountView.setText(getResources().getString(R.string.change_phone));
                }
            } else {
                // Unlike the phone branch and recovery mode, no input type is set here, so the
                // layout's own type stays in effect.
                titleView.setText(getResources().getString(R.string.bind_mail));
                accountLabel.setText(getResources().getString(R.string.mail));
                accountInput.setHint(getResources().getString(R.string.input_bind_mail));

                if (!TextUtils.isEmpty(account)) {
                    accountInput.setText(account);
                    nextView.setVisibility(View.GONE);
                    changeAccountView.setVisibility(View.VISIBLE);
                    changeAccountView.setText(getResources().getString(R.string.change_mail));
                }
            }


        }

    }

    /**
     * codeInput gets a TextWatcher rather than a click listener. Every other control sends its
     * clicks to onClick.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        nextView.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only when the raw text is exactly six characters; five or
                // seven both disable it. The length is taken before trimming, while the value sent
                // is trimmed.
                if (codeInput.getText().toString().length() == 6) {
                    sureButton.setEnabled(true);
                } else {
                    sureButton.setEnabled(false);
                }
            }
        });
        sureButton.setOnClickListener(this);
        notReceivedView.setOnClickListener(this);
        changeAccountView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every click registered in setListeners, chosen by view id.
        switch (v.getId()) {

            case R.id.iv_account_back:
                finish();
                break;
            // 发送验证码
            case R.id.tv_account_next:
                // The keyboard is hidden first, on every path through this branch, including the
                // validation failures below.
                hideKeyboard();
                // An empty trimmed input shows a prompt that matches the mode, and no request is
                // sent.
                if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                    if (accountType == 0) {
                        // RoomUtil.isManufacturerEmpty picks between a plain long Toast when true
                        // and ToastUtils' custom toast otherwise. The same switch repeats for
                        // every message in this class.
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.input_phone),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.input_phone));
                        }
                    } else {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.input_email),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.input_email));
                        }
                    }

                } else {
                    // Format check: email mode uses StringTypeCheckUtil.isEmail and phone mode
                    // uses isPhoneNumber. A failed check shows the matching error and returns
                    // before any request.
                    if (accountType != 0 && !StringTypeCheckUtil.isEmail(accountInput.getText().toString().trim())) {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.input_right_email),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.input_right_email));
                        }
                        return;
                    } else if (accountType == 0 && !StringTypeCheckUtil.isPhoneNumber(accountInput.getText().toString().trim())) {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.input_right_phone),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.input_right_phone));
                        }
                        return;
                    }
                    // Recovery depends on a stored login token. With one, verifyAccountToken
                    // checks the typed account against it. Without one, requestForgotCode only
                    // checks that the account exists. Both call requestVerifyCode only when the
                    // response code is 200.
                    if (forgot) { // 忘记密码
                        Application sInstance = MyApplication.getInstance();
                        SharedPreferences loginSP = sInstance.getSharedPreferences("login",
                                Context.MODE_PRIVATE);
                        String token = loginSP.getString("token", "");
                        if (!TextUtils.isEmpty(token)) {
                            verifyAccountToken();
                        } else { //不存在token
                            requestForgotCode();
                        }

                    } else { // 绑定账号 获取验证码
                        // Bind mode requests the code at once, with no account check first.
                        requestVerifyCode();
                    }
                }
                break;
            case R.id.bt_sure:
                hideKeyboard();
                // In recovery the code is not checked here. It goes to ChangePasswordActivity with
                // the trimmed account and forgot=true, and this screen is not finished.
                if (forgot) { //  跳转修改密码页面
                    Intent intent = new Intent(context, ChangePasswordActivity.class);
                    intent.putExtra("forgot", forgot);
                    intent.putExtra("forgot_code", codeInput.getText().toString().trim());
                    intent.putExtra("forgot_account", accountInput.getText().toString().trim());
                    startActivity(intent);
                } else {
                    // Confirm is enabled only at six characters, so this empty check catches input
                    // such as six spaces, which enables the button but trims to an empty string.
                    if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.input_code_hint),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.input_code_hint));
                        }
                        return;
                    }

                    //绑定账号或邮箱
                    submitCode();
                }

                break;
            case R.id.tv_not_received:// 未收到验证码
                hideKeyboard();

                // Resends through requestVerifyCode directly in both modes, without repeating the
                // format or account checks that next performs.
                requestVerifyCode();


                break;
            case R.id.tv_chang_accountNum:
                // Reopens account entry: shows next and a tip quoting the old account, hides this
                // link, and clears the input. Next then rejects the empty field until a new
                // account is typed.
                nextView.setVisibility(View.VISIBLE);
                sendTipsView.setVisibility(View.VISIBLE);
                if (accountType == 0) {
                    // The tip is the resource string followed directly by the old account, with no
                    // separator.
                    sendTipsView.setText(getResources().getString(R.string.change_phone_tips) + account);
                } else {
                    sendTipsView.setText(getResources().getString(R.string.change_mail_tips) + account);
                }
                changeAccountView.setVisibility(View.GONE);
                accountInput.setText(null);
                break;
            default:
                break;

        }
    }

    /**
     * Uses accountInput's window token. The token belongs to the window, so this closes the
     * keyboard whichever field has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as MyApplication's current activity each time it resumes.
        MyApplication.getInstance().setCurrentActivity(this);

    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // One timestamp feeds both the signature and the time header, so the two always match.
        long time = System.currentTimeMillis();
        ArrayList<String> requestParams = new ArrayList<>();
        if (accountType == 0) {//手机号
            requestParams.add("1");
        } else {
            requestParams.add("2");
        }
        requestParams.add(accountInput.getText().toString().trim());
        // Sorting by String order fixes the order of the signed text. Example: phone type with
        // account 12345 gives the list [1, 12345], because a prefix sorts first. The signed text
        // is then 1, salt, 12345, salt, followed by the time digits.
        Collections.sort(requestParams);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < requestParams.size(); i++) {
            stringBuilder.append(requestParams.get(i)).append("YOUR_SIGN_SALT");
        }
        stringBuilder.append(time + "");
        String signString = stringBuilder.toString();
        // md5 returns 16 bytes, and encodeHex turns them into 32 lowercase hex characters, sent as
        // the sign header.
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));
        Map<String, String> header = new HashMap<>();
        header.put("time", time + "");
        header.put("sign", sign);
        Map<String, String> params = new HashMap<>();
        // The body must carry the same trimmed account and type values that were signed above.
        params.put("account", accountInput.getText().toString().trim());
        if (accountType == 0) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        // NetUtils.request takes the URL, body map, header map and callback. Only onSuccess and
        // onError act here.
        NetUtils.request(MyUrl.sendCodeUrl, params, header, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers headers, String s, int id) {
                // On code 200 the tips, code row, not-received link and confirm button are shown
                // and next is hidden, so the user moves on to entering the code. Any other code
                // goes to NetResponseUtil's error dialog.
                VerifyCodeModel codeModel = JSON.parseObject(s, VerifyCodeModel.class);
                if (codeModel.getCode() == 200) {
                    sendTipsView.setVisibility(View.VISIBLE);
                    nextView.setVisibility(View.GONE);
                    codeLabel.setVisibility(View.VISIBLE);
                    notReceivedView.setVisibility(View.VISIBLE);
                    codeInput.setVisibility(View.VISIBLE);
                    sureButton.setVisibility(View.VISIBLE);

                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.send_tips),
                                Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.send_tips));
                    }
                } else {
                    //错误dialog处理
                    NetResponseUtil.showResponseErrorDialog(context, codeModel.getCode());
                }
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {
                // A failed request leaves the layout unchanged and only shows net_error, so next
                // stays available to retry.
                if (RoomUtil.isManufacturerEmpty()) {
                    Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.showCustomToast(getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onProgress(long total, long current, boolean isUpload) {

            }
        });


    }


    /**
     * 判断账号
     * 忘记密码时
     */
    private void verifyAccountToken() {
        Application sInstance = MyApplication.getInstance();
        SharedPreferences loginSP = sInstance.getSharedPreferences("login",
                Context.MODE_PRIVATE);
        // onClick only reaches this method when the stored token is non-empty.
        String token = loginSP.getString("token", "");
        long time = System.currentTimeMillis();
        ArrayList<String> requestParams = new ArrayList<>();
        requestParams.add(accountInput.getText().toString().trim());
        requestParams.add(token);
        // Account and token are sorted together, so which one comes first in the signed text
        // depends on their values, not on the order they were added.
        Collections.sort(requestParams);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < requestParams.size(); i++) {
            stringBuilder.append(requestParams.get(i)).append("YOUR_SIGN_SALT");
        }
        stringBuilder.append(time + "");
        String signString = stringBuilder.toString();
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));
        Map<String, String> header = new HashMap<>();
        header.put("time", time + "");
        header.put("sign", sign);
        Map<String, String> params = new HashMap<>();
        params.put("account", accountInput.getText().toString().trim());
        params.put("token", token);

        NetUtils.request(MyUrl.checkAccountUrl, params, header, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers headers, String s, int id) {
                RefreshTokenRes tokenRes = JSON.parseObject(s, RefreshTokenRes.class);
                if (tokenRes.getCode() == 200) {
                    // A 200 chains straight into requestVerifyCode, which reads the input field
                    // again. The account that receives the code is whatever the field holds when
                    // this response arrives.
                    requestVerifyCode();
                } else {
                    //错误dialog处理
                    NetResponseUtil.showResponseErrorDialog(context, tokenRes.getCode());
                }

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {
                if (RoomUtil.isManufacturerEmpty()) {
                    Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.showCustomToast(getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onProgress(long total, long current, boolean isUpload) {

            }
        });

    }

    /**
     * 忘记密码 验证账号
     */
    private void requestForgotCode() {
        long time = System.currentTimeMillis();
        // This local shadows the account field, which keeps the value from the intent.
        String account = accountInput.getText().toString().trim();
        // Same layout that the list-based builders give for a single value: account, salt, then
        // time. No sort is needed with one value.
        String signString = account + "YOUR_SIGN_SALT" + time;

        String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));
        Map<String, String> header = new HashMap<>();
        header.put("time", time + "");
        header.put("sign", sign);
        Map<String, String> params = new HashMap<>();
        params.put("account", accountInput.getText().toString().trim());
        // Only the account is sent; this path involves no token.
        NetUtils.request(MyUrl.checkUserExistUrl, params, header, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers headers, String s, int id) {

                RefreshTokenRes existRes = JSON.parseObject(s, RefreshTokenRes.class);
                if (existRes.getCode() == 200) {
                    requestVerifyCode();
                } else {
                    //错误dialog处理
                    NetResponseUtil.showResponseErrorDialog(context, existRes.getCode());
                }

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {
                if (RoomUtil.isManufacturerEmpty()) {
                    Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.showCustomToast(getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onProgress(long total, long current, boolean isUpload) {

            }
        });

    }

    /**
     * 发送修改账号和验证码
     */
    private void submitAccountChange() {
        Application sInstance = MyApplication.getInstance();
        SharedPreferences loginSP = sInstance.getSharedPreferences("login",
                Context.MODE_PRIVATE);
        String token = loginSP.getString("token", "");
        long time = System.currentTimeMillis();
        // Four values are signed: account, code, token and type. Example: account 12345, code
        // 123456, token abc and type 1 sort to [1, 12345, 123456, abc], since shorter prefixes
        // come first and digits sort before letters.
        ArrayList<String> requestParams = new ArrayList<>();
        requestParams.add(accountInput.getText().toString().trim());
        requestParams.add(codeInput.getText().toString().trim());
        requestParams.add(token);
        // The type goes into both the signed list and the body, so the two must use the same
        // mapping, 1 for phone and 2 otherwise.
        if (accountType == 0) {//手机
            requestParams.add("1");
        } else {
            requestParams.add("2");
        }
        Collections.sort(requestParams);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < requestParams.size(); i++) {
            stringBuilder.append(requestParams.get(i)).append("YOUR_SIGN_SALT");
        }
        stringBuilder.append(time + "");
        String signString = stringBuilder.toString();
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));
        Map<String, String> header = new HashMap<>();
        header.put("time", time + "");
        header.put("sign", sign);
        Map<String, String> params = new HashMap<>();
        params.put("account", accountInput.getText().toString().trim());
        params.put("code", codeInput.getText().toString().trim());
        params.put("token", token);
        if (accountType == 0) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }


        // Second step of binding, reached only from submitCode after the code is accepted. Code
        // 200 finishes the screen and returns to the caller; other codes show the error dialog.
        NetUtils.request(MyUrl.bindAccountUrl, params, header, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers headers, String s, int id) {

                CommonRes commonRes = JSON.parseObject(s, CommonRes.class);
                if (commonRes.getCode() == 200) {
                    finish();
                } else {
                    //错误dialog处理
                    NetResponseUtil.showResponseErrorDialog(context, commonRes.getCode());
                }
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long total, long current, boolean isUpload) {

            }
        });
    }

    /**
     * 绑定账号时校验验证码
     */
    private void submitCode() {
        Application sInstance = MyApplication.getInstance();
        SharedPreferences loginSP = sInstance.getSharedPreferences("login",
                Context.MODE_PRIVATE);
        String token = loginSP.getString("token", "");
        long time = System.currentTimeMillis();
        // Signs account, code and token but not the type, unlike submitAccountChange, which adds
        // it.
        ArrayList<String> requestParams = new ArrayList<>();
        requestParams.add(accountInput.getText().toString().trim());
        requestParams.add(codeInput.getText().toString().trim());
        requestParams.add(token);
        Collections.sort(requestParams);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < requestParams.size(); i++) {
            stringBuilder.append(requestParams.get(i)).append("YOUR_SIGN_SALT");
        }
        stringBuilder.append(time + "");
        String signString = stringBuilder.toString();
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));
        Map<String, String> header = new HashMap<>();
        header.put("time", time + "");
        header.put("sign", sign);
        Map<String, String> params = new HashMap<>();
        params.put("account", accountInput.getText().toString().trim());
        params.put("code", codeInput.getText().toString().trim());
        params.put("token", token);


        // First step of binding: checkCodeUrl validates the code before bindAccountUrl is called.
        NetUtils.request(MyUrl.checkCodeUrl, params, header, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers headers, String s, int id) {

                RefreshTokenRes tokenRes = JSON.parseObject(s, RefreshTokenRes.class);
                if (tokenRes.getCode() == 200) {
                    // A 200 code alone does not mean the code matched. data false shows wrong_code
                    // and keeps the screen; data true goes on to submitAccountChange with the same
                    // account, code and token.
                    if (!tokenRes.isData()) { //验证码错误
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.wrong_code),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.wrong_code));
                        }
                    } else {
                        submitAccountChange();
                    }

                } else {
                    //错误dialog处理
                    NetResponseUtil.showResponseErrorDialog(context, tokenRes.getCode());
                }
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long total, long current, boolean isUpload) {

            }
        });
    }

}
