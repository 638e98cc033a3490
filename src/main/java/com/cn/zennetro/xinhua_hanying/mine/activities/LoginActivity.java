/*
 * Runs a login screen that signs a user in with either a one-time code or a password, for a phone
 * number or an email account. All clicks go through one onClick switch. The get-code path
 * validates the account, calls sendVerifyCode and starts a 60-second countdown that a Timer ticks
 * into timerHandler. The login path builds an MD5 sign header, posts to the code or password login
 * endpoint, stores the session in the "login" SharedPreferences and then calls navigateToMine,
 * which fetches user info with the stored token and opens MineActivity. The shared flags
 * isPhoneMode and isPasswordMode steer validation, request types, stored values and which views
 * are visible.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.CommonWebActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.dialogs.GetCodeDialog;
import com.cn.zennetro.xinhua_hanying.mine.models.MyInfoRes;
import com.cn.zennetro.xinhua_hanying.mine.models.RegisterModel;
import com.cn.zennetro.xinhua_hanying.mine.models.VerifyCodeModel;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.StringTypeCheckUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.language.SpUtil;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Implements View.OnClickListener so that the single onClick switch on view id handles every view
 * that setListeners registers with this.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView searchButton;
    private ImageView accountTypeIcon;
    private ImageView accountTypeIconArrow;
    private TextView titleView;
    private TextView tipsView;
    private TextView jumpAccountView;
    private TextView jumpRegisterView;
    private Button getCodeButton;
    private EditText accountInput;
    private EditText codeInput;
    private Button loginButton;
    private CheckBox agreeCheckBox;
    private TextView agreementView;

    /**
     * Seconds left on the get-code button. timerHandler lowers it once per tick and sets it back
     * to 60 when it reaches 0, so each new countdown starts from the full minute.
     */
    private int countdownSeconds = 60;
    /**
     * Holds the Timer that drives the countdown, replaced on each sendVerifyCode. It is cancelled
     * and nulled when the countdown ends, before a new one starts, and in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * True for a phone account, false for email; it changes only through the account-type popup.
     * It decides which validator the get-code path uses, the code type sent ("1" or "2"), the
     * stored login_mode (0 or 1) and the account_type extra (0 or 1) passed to ForgotPSWActivity.
     */
    private boolean isPhoneMode = true;
    private Context context;
    /**
     * Chooses password login (true) or code login (false). It is seeded from the intent and
     * flipped by tv_jump_account, and it selects both the visible inputs in updateLoginMode and
     * the endpoint used on login.
     */
    private boolean isPasswordMode = false;
    private View bgPasswordView;
    private View dividerView;
    private EditText passwordInput;
    private ImageView showPasswordButton;
    private TextView forgotView;
    /**
     * Tracks the show/hide toggle on iv_show_password. It starts true to match the hidden-password
     * input type that initView sets.
     */
    private boolean passwordHidden = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        // A missing "login_type" extra defaults to false, so the screen opens in code-login mode
        // unless the caller asks for password login.
        isPasswordMode = getIntent().getBooleanExtra("login_type", false);
        // initView must run before setListeners because the listeners are attached to the fields
        // that initView assigns; swapping the order would throw a NullPointerException.
        initView();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        accountTypeIcon.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        jumpAccountView.setOnClickListener(this);
        jumpRegisterView.setOnClickListener(this);
        accountInput.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountTypeIconArrow.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);
        forgotView.setOnClickListener(this);

        // Enables the login button only once the code field holds at least 6 characters: 5 digits
        // leave it disabled, and the sixth enables it. Deleting below 6 disables it again.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (codeInput.getText().toString().length() >= 6) {
                    //登录按钮可点击
                    loginButton.setEnabled(true);
                } else {
                    //登录按钮不可点击
                    loginButton.setEnabled(false);
                }
            }
        });
        // The same gate for the password field, with a threshold of 8 characters: "abc1234" keeps
        // the button disabled, and "abc12345" enables it.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordInput.getText().toString().length() >= 8) {
                    //登录按钮可点击
                    loginButton.setEnabled(true);
                } else {
                    //登录按钮不可点击
                    loginButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * A Handler made with no Looper argument binds to the thread that builds the activity, which
     * is the main thread. TimerTask.run executes on the Timer's background thread, so posting
     * message 0 here moves the button updates onto the UI thread.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // Decrements and then displays the value, so the first tick after a fresh
                    // start shows "59S" and the 60th tick reaches 0.
                    countdownSeconds--;
                    getCodeButton.setText(countdownSeconds + "S");

                    // At zero the button label and clickability are restored and the timer and
                    // task are dropped, so no further ticks arrive. The counter is reset to 60 for
                    // the next send.
                    if (countdownSeconds == 0) {
                        //获取验证码按钮可点击
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(getResources().getText(R.string.get_code));
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                        countdownSeconds = 60;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {

        backButton = findViewById(R.id.iv_login_back);
        searchButton = findViewById(R.id.iv_login_search);
        accountTypeIcon = findViewById(R.id.iv_account_type_icon);
        accountTypeIconArrow = findViewById(R.id.iv_account_type_icon_arrow);
        titleView = findViewById(R.id.tv_login_title);
        tipsView = findViewById(R.id.tv_login_tips);
        getCodeButton = findViewById(R.id.bt_get_code);
        jumpAccountView = findViewById(R.id.tv_jump_account);
        jumpRegisterView = findViewById(R.id.tv_jump_register);
        agreementView = findViewById(R.id.tv_read);
        accountInput = findViewById(R.id.et_login_email_phone);
        codeInput = findViewById(R.id.et_login_code);
        loginButton = findViewById(R.id.bt_login_login);
        agreeCheckBox = findViewById(R.id.read);

        //登录按钮不可点击
        loginButton.setEnabled(false);

        bgPasswordView = findViewById(R.id.bg_login_psw);
        dividerView = findViewById(R.id.v_divider);
        passwordInput = findViewById(R.id.et_login_pwd);
        showPasswordButton = findViewById(R.id.iv_show_password);
        forgotView = findViewById(R.id.tv_jump_forgot);
        // Underlines the forgot-password link the same way as the two other text links below;
        // anti-aliasing keeps the underlined text smooth.
        forgotView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotView.getPaint().setAntiAlias(true);

        //设置密码隐身
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        //添加下划线
        jumpAccountView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        jumpAccountView.getPaint().setAntiAlias(true);
        jumpRegisterView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        jumpRegisterView.getPaint().setAntiAlias(true);

        //切换按钮显示另一种登录方式
        jumpAccountView.setText(getResources().getString(isPasswordMode ? R.string.login_with_code : R.string.login_with_psw));
        // Applies the starting mode's visibility once; later toggles call updateLoginMode again
        // from onClick.
        updateLoginMode();

        String readAgree = getResources().getString(R.string.read_agree);
        String serviceAgreement = getResources().getString(R.string.service_agreement);
        String andText = getResources().getString(R.string.and);
        String privateAgreement = getResources().getString(R.string.private_agreement);

        // Concatenates four string resources and places clickable spans by their lengths, so the
        // offsets stay correct in every language. For example, lengths 6, 6, 1 and 6 give a
        // service span of [6,12) and a private span starting at 6+6+1=13 and ending at 19.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(readAgree);
        builder.append(serviceAgreement);
        builder.append(andText);
        builder.append(privateAgreement);
        int serviceStart = readAgree.length();
        // Opens CommonWebActivity on a bundled asset page. A stored language whose index from
        // getLanguageIndex is 0 picks the cn page, and any other index picks the en page.
        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(context, CommonWebActivity.class);
                                String previousLanguage = SpUtil.getInstance(context).getString("language");
                                if (SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(previousLanguage) == 0) {
                                    intent.putExtra("url", "file:///android_asset/txt/user-cn.html");
                                } else {
                                    intent.putExtra("url", "file:///android_asset/txt/user-en.html");
                                }
                                // The page title is the service-agreement string with its 《 and 》
                                // brackets removed, so the web screen header shows the bare name.
                                intent.putExtra("title", LoginActivity.this.getResources().getString(R.string.service_agreement).replace("《", "").replace("》", ""));
                                LoginActivity.this.startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(LoginActivity.this.getResources().getColor(R.color.theme_red_color));    //设置文字颜色
                                ds.setUnderlineText(false);      //去掉下划线
                            }
                        }
                , serviceStart, serviceStart + serviceAgreement.length(), 0);


        int privateStart = serviceStart + serviceAgreement.length() + andText.length();
        // The second span mirrors the first but opens the privacy-policy pages, with the same
        // language rule and the same title-bracket stripping.
        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(context, CommonWebActivity.class);
                                String previousLanguage = SpUtil.getInstance(context).getString("language");
                                if (SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(previousLanguage) == 0) {
                                    intent.putExtra("url", "file:///android_asset/txt/privacy-cn.html");
                                } else {
                                    intent.putExtra("url", "file:///android_asset/txt/privacy-en.html");
                                }
                                intent.putExtra("title", LoginActivity.this.getResources().getString(R.string.private_agreement).replace("《", "").replace("》", ""));
                                LoginActivity.this.startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(LoginActivity.this.getResources().getColor(R.color.theme_red_color));      //设置文字颜色
                                ds.setUnderlineText(false);      //去掉下划线
                            }
                        }
                , privateStart, privateStart + privateAgreement.length(), 0);


        // Without LinkMovementMethod the TextView would not dispatch touches to the
        // ClickableSpans, and neither agreement link would open.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(builder);
        //设置点击后的颜色为透明，否则会一直出现高亮
        agreementView.setHighlightColor(Color.TRANSPARENT);

    }

    /**
     * Cancelling here stops the background Timer so that no more tick messages are posted after
     * the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_back:
                finish();
                break;
            case R.id.iv_login_search:
                // Opens the search screen with searchType 0 and leaves the login screen on the
                // back stack.
                Intent search = new Intent(context, SearchActivity.class);
                search.putExtra("searchType", 0);
                startActivity(search);
                break;
            case R.id.iv_account_type_icon:
            case R.id.iv_account_type_icon_arrow:
                //点击后显示Popupwindow选择登录方式
                View view = LayoutInflater.from(context).inflate(R.layout.account_type_pop, null);
                // A new popup is inflated on every tap. Passing true as the last constructor
                // argument makes the popup focusable.
                final PopupWindow popWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popWindow.showAsDropDown(accountTypeIcon, 0, 0, 5);
                RadioGroup selectType = view.findViewById(R.id.rg_select_type);
                RadioButton phoneButton = view.findViewById(R.id.rb_phone);
                RadioButton mailButton = view.findViewById(R.id.rb_mail);
                // The radio button for the current mode is checked before the change listener is
                // attached, so this pre-selection does not itself trigger a mode switch.
                if (isPhoneMode) {
                    phoneButton.setChecked(true);
                } else {
                    mailButton.setChecked(true);
                }
                selectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Switching mode updates the hint, keyboard type, icon and isPhoneMode
                        // together and then closes the popup. Text already typed into accountInput
                        // is kept.
                        if (checkedId == R.id.rb_phone) {
                            accountInput.setHint(getResources().getString(R.string.input_phone));
                            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
                            accountTypeIcon.setImageResource(R.mipmap.icon_phone_normal);
                            isPhoneMode = true;
                        } else {
                            accountInput.setHint(getResources().getString(R.string.input_email));
                            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            accountTypeIcon.setImageResource(R.mipmap.icon_mail_common);
                            isPhoneMode = false;
                        }
                        popWindow.dismiss();
                    }
                });
                // The arrow points down whenever the popup closes, whether from a selection or
                // from any other dismissal.
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        accountTypeIconArrow.setImageResource(R.mipmap.icon_arrow_down);
                    }
                });
                // The popup was shown just above, so this flips the arrow to point up while it is
                // open.
                if (popWindow.isShowing()) {
                    accountTypeIconArrow.setImageResource(R.mipmap.icon_arrow_up);
                }
                break;
            // Both account types need a non-empty value that passes their format check before a
            // code is requested. A phone sends type "1" at once; an email first shows
            // GetCodeDialog and sends type "2" only when that dialog is dismissed.
            case R.id.bt_get_code:
                //发验证码请求
                if (isPhoneMode) {
                    //判断手机号是否合法
                    if (TextUtils.isEmpty(accountInput.getText().toString())) {
                        // This same choice appears at every message in the class: when
                        // RoomUtil.isManufacturerEmpty() is true a system Toast is used, and
                        // otherwise ToastUtils.showCustomToast shows the same text.
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.input_phone), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.input_phone));
                        }
                        return;
                    }
                    // The emptiness test above uses the raw text, but the format test uses the
                    // trimmed text.
                    boolean check = StringTypeCheckUtil.isPhoneNumber(accountInput.getText().toString().trim());
                    if (!check) {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.input_right_phone), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.input_right_phone));
                        }
                        return;
                    }

                    sendVerifyCode("1");
                } else {
                    //判断邮箱是否合法
                    if (TextUtils.isEmpty(accountInput.getText().toString())) {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.input_email), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.input_email));
                        }
                        return;
                    }
                    boolean check = StringTypeCheckUtil.isEmail(accountInput.getText().toString().trim());
                    if (!check) {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.input_right_email), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.input_right_email));
                        }
                        return;
                    }

                    // The dismiss listener is what sends the request, so the email code is
                    // requested after the dialog closes by any route.
                    GetCodeDialog getCodeDialog = new GetCodeDialog(context);
                    getCodeDialog.show();
                    getCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            sendVerifyCode("2");
                        }
                    });
                }
                break;
            case R.id.tv_jump_account:
                //点击后切换登录方式：验证码和密码
                isPasswordMode = !isPasswordMode;
                if (isPasswordMode) {
                    jumpAccountView.setText(getResources().getString(R.string.login_with_code));
                } else {
                    jumpAccountView.setText(getResources().getString(R.string.login_with_psw));
                }
                updateLoginMode();
                break;
            case R.id.tv_jump_register:
                // The login screen finishes after opening registration, so pressing back from
                // RegisterActivity does not return here.
                Intent register = new Intent(context, RegisterActivity.class);
                startActivity(register);
                finish();
                break;
            // Hides the keyboard first. Login is then refused with a check_agree message until the
            // agreement checkbox is ticked.
            case R.id.bt_login_login:
                hideKeyboard();
                //判断用户是否已经同意协议
                if (!agreeCheckBox.isChecked()) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.check_agree), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.check_agree));
                    }
                    return;
                }
                if (isPasswordMode) {
                    hideKeyboard();
                    //判断用户是否已经同意协议
                    if (!agreeCheckBox.isChecked()) {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.check_agree), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.check_agree));
                        }
                        return;
                    }
                    // Both the account and the password must be non-empty, or an input_complete
                    // message is shown. The password must also pass isAlphanumericPassword on its
                    // trimmed text, or the psw_rule message is shown.
                    if (!TextUtils.isEmpty(accountInput.getText().toString()) && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                        //提交登录信息到服务器
                        boolean check = StringTypeCheckUtil.isAlphanumericPassword(passwordInput.getText().toString().trim());
                        if (!check) {
                            if (RoomUtil.isManufacturerEmpty()) {
                                Toast.makeText(context, getResources().getString(R.string.psw_rule), Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.showCustomToast(getResources().getString(R.string.psw_rule));
                            }
                            return;
                        }


                        // Signing: the two values are sorted as strings, each is appended followed
                        // by the fixed salt literal, and the millisecond timestamp is appended
                        // last; the MD5 digest is then hex-encoded. For account "13800000000" and
                        // password "abc12345", '1' sorts before 'a', so the input is
                        // account+salt+password+salt+time.
                        long time = System.currentTimeMillis();
                        List<String> paramList = new ArrayList<>();
                        paramList.add(accountInput.getText().toString());
                        paramList.add(passwordInput.getText().toString());
                        Collections.sort(paramList);
                        StringBuilder signStr = new StringBuilder();
                        for (int i = 0; i < paramList.size(); i++) {
                            signStr.append(paramList.get(i)).append("YOUR_SIGN_SALT");
                        }
                        signStr.append(time + "");

                        String sign = new String(Hex.encodeHex(DigestUtils.md5(signStr.toString())));
                        Map<String, String> headParams = new HashMap<>();
                        // The "time" header carries the same value that went into the sign, so
                        // both headers must come from this one timestamp.
                        headParams.put("time", time + "");
                        headParams.put("sign", sign);
                        Map<String, String> params = new HashMap<>();
                        params.put("account", accountInput.getText().toString());
                        params.put("pwd", passwordInput.getText().toString());
                        // The account and password travel as request params, with time and sign as
                        // headers; the response arrives in the ResultCallback below.
                        NetUtils.request(MyUrl.loginUrl, params, headParams, new ResultCallback() {

                            @Override
                            public void onError(Exception e) {
                                if (RoomUtil.isManufacturerEmpty()) {
                                    Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                                } else {
                                    ToastUtils.showCustomToast(getResources().getString(R.string.net_error));
                                }
                            }

                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public void onAfter() {

                            }

                            @Override
                            public void onProgress(long total, long current, boolean done) {

                            }

                            @Override
                            public void onSuccess(Headers headers, String result, int code) {
                                // The response is parsed as RegisterModel, and a body code of 200
                                // means success regardless of the HTTP status passed in code. On
                                // 200 the data object is read for the id and the token.
                                RegisterModel model = JSON.parseObject(result, RegisterModel.class);
                                if (model.getCode() == 200) {
                                    //登录成功
                                    SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = preferences.edit();
                                    edit.putBoolean("isLogin", true);
                                    edit.putInt("userId", model.getData().getId());
                                    edit.putString("account", accountInput.getText().toString());
                                    //0手机号  1邮箱
                                    if (isPhoneMode) {
                                        edit.putInt("login_mode", 0);
                                    } else {
                                        edit.putInt("login_mode", 1);
                                    }

                                    edit.putString("token", model.getData().getToken()).commit();
                                    navigateToMine();

                                } else {
                                    //错误提示
                                    NetResponseUtil.showResponseErrorDialog(context, model.getCode());
                                }
                            }
                        });
                    } else {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.input_complete), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.input_complete));
                        }
                    }
                } else {
                    //验证码登录
                    if (!TextUtils.isEmpty(accountInput.getText().toString()) && !TextUtils.isEmpty(codeInput.getText().toString())) {
                        //提交登录信息到服务器
                        long time = System.currentTimeMillis();
                        List<String> paramList = new ArrayList<>();
                        paramList.add(accountInput.getText().toString());
                        paramList.add(codeInput.getText().toString());
                        Collections.sort(paramList);
                        StringBuilder signStr = new StringBuilder();
                        for (int i = 0; i < paramList.size(); i++) {
                            signStr.append(paramList.get(i)).append("YOUR_SIGN_SALT");
                        }
                        signStr.append(time + "");

                        String sign = new String(Hex.encodeHex(DigestUtils.md5(signStr.toString())));
                        Map<String, String> headParams = new HashMap<>();
                        headParams.put("time", time + "");
                        headParams.put("sign", sign);
                        Map<String, String> params = new HashMap<>();
                        params.put("account", accountInput.getText().toString());
                        params.put("code", codeInput.getText().toString());
                        // Code login posts to loginByCodeUrl with "code" in place of "pwd"; the
                        // success handling below mirrors the password path exactly.
                        NetUtils.request(MyUrl.loginByCodeUrl, params, headParams, new ResultCallback() {

                            @Override
                            public void onError(Exception e) {
                                if (RoomUtil.isManufacturerEmpty()) {
                                    Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                                } else {
                                    ToastUtils.showCustomToast(getResources().getString(R.string.net_error));
                                }
                            }

                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public void onAfter() {

                            }

                            @Override
                            public void onProgress(long total, long current, boolean done) {

                            }

                            @Override
                            public void onSuccess(Headers headers, String result, int code) {
                                RegisterModel model = JSON.parseObject(result, RegisterModel.class);
                                if (model.getCode() == 200) {
                                    //登录成功
                                    SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = preferences.edit();
                                    edit.putBoolean("isLogin", true);
                                    edit.putInt("userId", model.getData().getId());
                                    edit.putString("account", accountInput.getText().toString());
                                    //0手机号  1邮箱
                                    if (isPhoneMode) {
                                        edit.putInt("login_mode", 0);
                                    } else {
                                        edit.putInt("login_mode", 1);
                                    }
                                    edit.putString("token", model.getData().getToken()).commit();
                                    navigateToMine();

                                } else {
                                    //错误提示
                                    NetResponseUtil.showResponseErrorDialog(context, model.getCode());
                                }
                            }
                        });
                    } else {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.input_complete), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(getResources().getString(R.string.input_complete));
                        }
                    }
                }
                break;
            case R.id.iv_show_password:
                // Flips between the visible-password and the hidden-password input variations and
                // swaps the eye icon to match; the class flag TYPE_CLASS_TEXT is kept in both.
                if (passwordHidden) {
                    //显示密码
                    passwordHidden = false;
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    showPasswordButton.setImageResource(R.mipmap.icon_password_open);
                } else {
                    //隐藏密码
                    passwordHidden = true;
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    showPasswordButton.setImageResource(R.mipmap.icon_password_closed);
                }
                break;
            case R.id.tv_jump_forgot:
                // The forgot-password screen gets forgot=true and account_type 0 for phone or 1
                // for email, following the current popup choice.
                Intent intent = new Intent(context, ForgotPSWActivity.class);
                intent.putExtra("forgot", true);
                if (isPhoneMode) {
                    intent.putExtra("account_type", 0);
                } else {
                    intent.putExtra("account_type", 1);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard through codeInput's window token. If getSystemService returns null,
     * nothing happens.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        }
    }

    /**
     * Runs after a successful login. It reads back the token just committed and signs it as
     * md5(token + salt + time), with no sorting because there is only one value. Every outcome
     * ends in MineActivity and finishes this screen.
     */
    private void navigateToMine() {
        SharedPreferences preferences = LoginActivity.this.getSharedPreferences("login", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "");
        long time = System.currentTimeMillis();
        String sign = new String(Hex.encodeHex(DigestUtils.md5(token + "YOUR_SIGN_SALT" + time)));
        Map<String, String> headParams = new HashMap<>();
        headParams.put("time", time + "");
        headParams.put("sign", sign);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        NetUtils.request(MyUrl.getUserUrl, params, headParams, new ResultCallback() {

            // A network failure here still opens MineActivity and finishes the login screen, so
            // the user is not held back by a failed profile fetch.
            @Override
            public void onError(Exception e) {
                //获取用户信息失败，直接进入我的页面
                Intent mineIntent = new Intent(context, MineActivity.class);
                startActivity(mineIntent);
                LoginActivity.this.finish();
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onProgress(long total, long current, boolean done) {

            }

            @Override
            public void onSuccess(Headers headers, String result, int code) {
                // Only a body code of 200 stores the profile. The stored object comes from a
                // second parse inside try/catch, so an exception there leaves myInfo unchanged and
                // navigation continues.
                MyInfoRes myInfoRes = JSON.parseObject(result, MyInfoRes.class);
                if (myInfoRes.getCode() == 200) {
                    try {
                        MyApplication.getInstance().myInfo = JSON.parseObject(result, MyInfoRes.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // syncCollections runs on every successful response, whether or not the body code
                // was 200, before MineActivity opens and this screen finishes.
                MyApplication.getInstance().syncCollections();
                Intent intent = new Intent(context, MineActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * Exactly one input group is shown: the password background, divider, field, eye button and
     * forgot link for password mode, or the code field and get-code button for code mode. GONE
     * also removes the hidden group's layout space.
     */
    private void updateLoginMode() {

        if (isPasswordMode) {
            bgPasswordView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.VISIBLE);
            showPasswordButton.setVisibility(View.VISIBLE);
            forgotView.setVisibility(View.VISIBLE);

            codeInput.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.GONE);
        } else {
            bgPasswordView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
            showPasswordButton.setVisibility(View.GONE);
            forgotView.setVisibility(View.GONE);

            codeInput.setVisibility(View.VISIBLE);
            getCodeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * type is "1" for a phone account and "2" for an email account, per the callers in onClick.
     * Focus moves to the code field so the user can type the code as soon as it arrives.
     */
    private void sendVerifyCode(String type) {
        //发验证码请求
        codeInput.requestFocus();

        // The sign covers the sorted type and account. For a phone such as "13800000000" with type
        // "1", the type is a prefix of the account and sorts first, so the input is
        // "1"+salt+account+salt+time.
        final long time = System.currentTimeMillis();
        List<String> paramList = new ArrayList<>();
        paramList.add(type);
        paramList.add(accountInput.getText().toString());
        Collections.sort(paramList);
        StringBuilder signStr = new StringBuilder();
        for (int i = 0; i < paramList.size(); i++) {
            signStr.append(paramList.get(i)).append("YOUR_SIGN_SALT");
        }
        signStr.append(time + "");

        String sign = new String(Hex.encodeHex(DigestUtils.md5(signStr.toString())));
        Map<String, String> headParams = new HashMap<>();
        headParams.put("time", time + "");
        headParams.put("sign", sign);
        Map<String, String> params = new HashMap<>();
        params.put("account", accountInput.getText().toString());
        params.put("type", type);
        NetUtils.request(MyUrl.sendCodeUrl, params, headParams, new ResultCallback() {

            @Override
            public void onError(Exception e) {
                if (RoomUtil.isManufacturerEmpty()) {
                    Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.showCustomToast(getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onProgress(long total, long current, boolean done) {

            }

            @Override
            public void onSuccess(Headers headers, String result, int code) {
                // On body code 200 a code_send message is shown; any other code goes to
                // NetResponseUtil's error dialog.
                VerifyCodeModel model = JSON.parseObject(result, VerifyCodeModel.class);
                if (model.getCode() == 200) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, context.getResources().getString(R.string.code_send), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(context.getResources().getString(R.string.code_send));
                    }
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, model.getCode());

                }
            }
        });

        //获取验证码按钮不能点击
        getCodeButton.setEnabled(false);
        //开启计时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(0);
            }
        };
        // A delay of 0 with a period of 1000 ms makes the first tick fire at once, so the label
        // changes to "59S" immediately and reaches 0 about 59 seconds later.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen with MyApplication as the current activity on every resume,
        // including returns from the web, search and forgot-password screens.
        MyApplication.getInstance().setCurrentActivity(this);
    }

}
