/*
 * Lets a user register with a phone number or an email address, a password and a verification
 * code, once the agreement checkbox is ticked. onCreate builds the views and listeners, and
 * onClick handles every tap; its get-code and register branches check the inputs and then call
 * getCode or send the register request. Each request, including getUserInfo, is signed with the
 * MD5 hex of its values joined by a fixed separator plus the current millisecond time, and that
 * hash and time go in the sign and time headers. A successful registration writes the login
 * preferences, which getUserInfo reads before it opens MineActivity. getCode drives a 60-second
 * countdown on the button through timer, timerTask and timerHandler.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
 * @Description:注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_search;
    private Button bt_register, bt_get_code;
    private TextView tv_account_title, tv_jump_account, tv_jump_register, tv_read;
    private EditText et_username, et_password, et_code;
    private ImageView iv_username;
    private ImageView imgView_pw;
    private ImageView iv_arrow;
    private CheckBox cb_read;


    //验证码
    private int count = 60;
    /**
     * Posts one message per second to timerHandler while a countdown runs. Each getCode call
     * replaces the timer and task, and both are cancelled when the countdown ends or in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Set to this activity in onCreate. The anonymous listeners and network callbacks use it for
     * intents, toasts and error handling.
     */
    private Context context;
    /**
     * Chooses the validation (phone or email), the type value "1" or "2" sent to the server, and
     * the login_mode 0 or 1 saved after registration. Only the account-type popup changes it.
     */
    private boolean isPhoneMode = true;//默认选中手机号登陆
    /**
     * Starts true to match the masked input type set in initView, so the first tap on the eye icon
     * reveals the password.
     */
    private boolean passwordHidden = true;

    /**
     * Looks up all views, starts with register disabled and the password masked, and builds the
     * agreement sentence with two clickable ranges.
     */
    private void initView() {
        iv_back = findViewById(R.id.iv_register_back);
        iv_search = findViewById(R.id.iv_register_search);
        iv_username = findViewById(R.id.iv_register_type_icon);
        iv_arrow = findViewById(R.id.iv_register_type_icon_arrow);
        tv_account_title = findViewById(R.id.tv_register_title);
        bt_get_code = findViewById(R.id.bt_get_code);
        tv_jump_account = findViewById(R.id.tv_jump_account);
        tv_jump_register = findViewById(R.id.tv_jump_register);
        tv_read = findViewById(R.id.tv_read);

        et_username = findViewById(R.id.et_register_email_phone);
        et_password = findViewById(R.id.et_register_password);
        imgView_pw = findViewById(R.id.tv_show_password);
        et_code = findViewById(R.id.et_register_code);

        bt_register = findViewById(R.id.bt_register_register);
        cb_read = findViewById(R.id.read);

        // Only the TextWatcher on et_code enables this again, once the code has at least six
        // characters.
        bt_register.setEnabled(false);

        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tv_jump_account.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_jump_account.getPaint().setAntiAlias(true);
        tv_jump_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_jump_register.getPaint().setAntiAlias(true);

        String str_read_agree = getResources().getString(R.string.read_agree);
        String str_service_agreement = getResources().getString(R.string.service_agreement);
        String str_and = getResources().getString(R.string.and);
        String str_private_agreement = getResources().getString(R.string.private_agreement);
        SpannableStringBuilder sp_style = new SpannableStringBuilder();
        // The four strings are joined in order, so each link's range comes from the lengths of the
        // pieces before it.
        sp_style.append(str_read_agree).append(str_service_agreement).append(str_and).append(str_private_agreement);

        //来设置点击事件
        int start_service = str_read_agree.length();
        // Example: if read_agree has 4 characters, service_agreement 6 and "and" 1, the service
        // link covers [4, 10) and start_private below is 11.
        int service_length = str_service_agreement.length();
        // Opens the bundled service agreement page. The Chinese page is used when the stored
        // language maps to code 0, and the English page for any other code.
        ClickableSpan clickService = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, CommonWebActivity.class);
                String lang = SpUtil.getInstance(context).getString("language");
                int code = SpUtil.getInstance(MyApplication.getInstance()).getLanguageCode(lang);
                if (code == 0) {
                    intent.putExtra("url", "file:///android_asset/txt/user-cn.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/txt/user-en.html");
                }
                // The page title reuses the link text with the 《 and 》 brackets removed.
                intent.putExtra("title", getResources().getString(R.string.service_agreement)
                        .replace("《", "").replace("》", ""));
                startActivity(intent);
            }

            // 更新绘制状态
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link paint, then overrides it with the theme red and no
                // underline.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_red_color));
                ds.setUnderlineText(false);
            }
        };
        sp_style.setSpan(clickService, start_service, start_service + service_length
                , 0);
        // Skips past the service link and the joining word to find where the privacy link starts.
        int start_private = str_read_agree.length() + service_length + str_and.length();
        int private_length = str_private_agreement.length();
        // Works like clickService, but opens the privacy page under its own title.
        ClickableSpan clickPrivate = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, CommonWebActivity.class);
                String lang = SpUtil.getInstance(context).getString("language");
                int code = SpUtil.getInstance(MyApplication.getInstance()).getLanguageCode(lang);
                if (code == 0) {
                    intent.putExtra("url", "file:///android_asset/txt/privacy-cn.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/txt/privacy-en.html");
                }
                intent.putExtra("title", getResources().getString(R.string.private_agreement)
                        .replace("《", "").replace("》", ""));
                startActivity(intent);
            }

            // 更新绘制状态
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_red_color));
                ds.setUnderlineText(false);
            }
        };
        sp_style.setSpan(clickPrivate, start_private, start_private + private_length
                , 0);
        // Without LinkMovementMethod the spans are drawn but taps on them are not delivered. The
        // transparent highlight stops the tapped range from being shaded.
        tv_read.setMovementMethod(LinkMovementMethod.getInstance());
        tv_read.setText(sp_style);
        tv_read.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Sends every clickable view to onClick and watches the code field for length changes.
     */
    private void bindListeners() {
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_username.setOnClickListener(this);
        bt_get_code.setOnClickListener(this);
        tv_jump_account.setOnClickListener(this);
        tv_jump_register.setOnClickListener(this);
        et_username.setOnClickListener(this);
        et_code.setOnClickListener(this);
        bt_register.setOnClickListener(this);
        imgView_pw.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so deleting a digit below six disables registration
                // again. The other fields are only checked when register is tapped.
                if (et_code.getText().toString().length() >= 6) {
                    bt_register.setEnabled(true);
                } else {
                    bt_register.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        // initView must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        initView();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        // One handler serves every view, chosen by view id. Views not listed fall through with no
        // effect.
        switch (v.getId()) {
            case R.id.bt_register_register://注册
                // Hides the keyboard first so it does not cover any validation toast that follows.
                hideInputMethod();

                // Nothing else is checked until the agreement box is ticked.
                if (!cb_read.isChecked()) {
                    if (RoomUtil.useSystemToast()) {
                        Toast.makeText(context, getResources().getString(R.string.check_agree), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.show(getResources().getString(R.string.check_agree));
                    }
                    return;
                }

                // Account, code and trimmed password must all be non-empty. If any is empty, the
                // input_complete toast in the final else branch is shown.
                if (!TextUtils.isEmpty(et_username.getText().toString())
                        && !TextUtils.isEmpty(et_code.getText().toString())
                        && !TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    // The trimmed password must satisfy StringTypeCheckUtil.isValidPassword. That
                    // same trimmed value is what gets signed and sent.
                    if (!TextUtils.isEmpty(et_password.getText().toString().trim())
                            && !StringTypeCheckUtil.isValidPassword(et_password.getText().toString().trim())) {
                        if (RoomUtil.useSystemToast()) {
                            Toast.makeText(context, getResources().getString(R.string.psw_rule), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.psw_rule));
                        }
                        return;
                    }
                    // A language code of 0 adds "chinese" to both the signed values and the
                    // params. Any other code leaves it out of both.
                    String lang = SpUtil.getInstance(this).getString("language");
                    int code = SpUtil.getInstance(MyApplication.getInstance()).getLanguageCode(lang);
                    String type;//type=应用类型  1手机  2邮箱

                    //判断选中手机 or 邮箱
                    if (isPhoneMode) {
                        if (TextUtils.isEmpty(et_username.getText().toString())) {
                            if (RoomUtil.useSystemToast()) {
                                Toast.makeText(context, getResources().getString(R.string.input_phone), Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.show(getResources().getString(R.string.input_phone));
                            }
                            return;
                        }
                        // Only the trimmed number is checked against the phone rule. The untrimmed
                        // text is what gets signed and sent as the account.
                        if (!StringTypeCheckUtil.isPhoneNumber(et_username.getText().toString().trim())) {
                            if (RoomUtil.useSystemToast()) {
                                Toast.makeText(context, getResources().getString(R.string.input_right_phone), Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.show(getResources().getString(R.string.input_right_phone));
                            }
                            return;
                        }
                        type = "1";
                    } else {
                        if (TextUtils.isEmpty(et_username.getText().toString())) {
                            if (RoomUtil.useSystemToast()) {
                                Toast.makeText(context, getResources().getString(R.string.input_email), Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.show(getResources().getString(R.string.input_email));
                            }
                            return;
                        }
                        if (!StringTypeCheckUtil.isEmail(et_username.getText().toString().trim())) {
                            if (RoomUtil.useSystemToast()) {
                                Toast.makeText(context, getResources().getString(R.string.input_right_email), Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.show(getResources().getString(R.string.input_right_email));
                            }
                            return;
                        }
                        type = "2";
                        // In email mode a GetCodeDialog opens here, and execution goes straight on
                        // to build and send the register request without waiting for the dialog.
                        GetCodeDialog codeDialog = new GetCodeDialog(context);
                        codeDialog.show();
                    }
                    // The same millisecond value is hashed into the signature and sent in the time
                    // header.
                    long time = System.currentTimeMillis();
                    // The signed values mirror params: type, account, validateCode, productId "1",
                    // the optional language and the trimmed pwd.
                    List<String> list = new ArrayList<>();
                    list.add(type);
                    list.add(et_username.getText().toString());
                    list.add(et_code.getText().toString());
                    list.add("1");
                    if (code == 0) {
                        list.add("chinese");//中文：chinese 英文：english
                    }
                    list.add(et_password.getText().toString().trim());
                    // Sorting by natural String order makes the signature independent of insertion
                    // order. Example: type "1", account "555", code "123456", password "Ab123456"
                    // and "chinese" sort to "1","1","123456","555","Ab123456","chinese", each
                    // followed by the separator, with the time appended last.
                    Collections.sort(list);
                    StringBuilder buffer = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        buffer.append(list.get(i)).append("&$xinhua-english-App$&");
                    }
                    String mySign = buffer.append(time + "").toString();
                    // Hex.encodeHex gives lowercase hex of the 16-byte MD5 digest, which is 32
                    // characters.
                    String cipherTextMd5 = new String(Hex.encodeHex(DigestUtils.md5(mySign)));
                    Map<String, String> headers = new HashMap<>();
                    headers.put("time", time + "");
                    headers.put("sign", cipherTextMd5);

                    Map<String, String> params = new HashMap<>();
                    params.put("account", et_username.getText().toString());
                    if (code == 0) {
                        params.put("language", "chinese");//中文：chinese 不传默认英文
                    }
                    params.put("productId", "1");//应用ID  固定填 1
                    params.put("pwd", et_password.getText().toString().trim());
                    params.put("type", type);//应用类型  1手机  2邮箱
                    params.put("validateCode", et_code.getText().toString());

                    // Every value here must match the signed list above, or the sign header will
                    // not agree with the body.
                    NetUtils.sendRequest(MyUrl.REGISTER, params, headers, new ResultCallback() {
                        @Override
                        public void onSuccess(Headers headers, String response, int id) {
                            RegisterModel model = JSON.parseObject(response, RegisterModel.class);
                            // A code of 200 counts as success, and its data supplies the user id
                            // and token. Any other code is passed to
                            // NetResponseUtil.handleErrorCode.
                            if (model.getCode() == 200) {
                                SharedPreferences.Editor editor = getSharedPreferences("login",
                                        MODE_PRIVATE).edit();
                                editor.putBoolean("isLogin", true);
                                editor.putInt("userId", model.getData().getId());
                                // Saves the account exactly as typed, without trimming.
                                editor.putString("account", et_username.getText().toString());
                                // Phone mode is stored as login_mode 0 and email mode as 1.
                                if (isPhoneMode) {
                                    editor.putInt("login_mode", 0);
                                } else {
                                    editor.putInt("login_mode", 1);
                                }
                                // commit writes synchronously, so the token is in preferences when
                                // getUserInfo reads it on the next line.
                                editor.putString("token", model.getData().getToken()).commit();
                                getUserInfo();
                            } else {
                                NetResponseUtil.handleErrorCode(context, model.getCode());
                            }
                        }

                        @Override
                        public void onProgress(long currentBytes, long totalBytes, boolean networkSpeed) {
                        }

                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public void onAfter() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // On a network failure only the net_error message is shown, and the
                            // user stays on this screen.
                            if (RoomUtil.useSystemToast()) {
                                Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.show(getResources().getString(R.string.net_error));
                            }
                        }
                    });

                } else {
                    if (RoomUtil.useSystemToast()) {
                        Toast.makeText(context, getResources().getString(R.string.input_complete), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.show(getResources().getString(R.string.input_complete));
                    }
                }
                break;
            case R.id.tv_jump_account://账号登录
                // Both jump links replace this screen with LoginActivity. The second one also
                // passes login_type true.
                startActivity(new Intent(context, LoginActivity.class));
                finish();
                break;
            case R.id.tv_jump_register://跳转注册
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("login_type", true);//注册页面跳转
                startActivity(intent);
                finish();
                break;

            case R.id.tv_show_password://密码可见？不可见
                // Swaps between visible and masked text and the matching eye icon. passwordHidden
                // keeps the field and the icon in step.
                if (passwordHidden) {
                    passwordHidden = false;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    imgView_pw.setImageResource(R.mipmap.icon_password_open);
                } else {
                    passwordHidden = true;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgView_pw.setImageResource(R.mipmap.icon_password_closed);
                }
                break;
            case R.id.bt_get_code:
                // The password rule applies only when a password has been typed, so an empty
                // password does not block requesting a code.
                if (!TextUtils.isEmpty(et_password.getText().toString().trim())
                        && !StringTypeCheckUtil.isValidPassword(et_password.getText().toString().trim())) {
                    if (RoomUtil.useSystemToast()) {
                        Toast.makeText(context, getResources().getString(R.string.psw_rule), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.show(getResources().getString(R.string.psw_rule));
                    }
                    return;
                }
                // Phone mode requests the code at once with type "1".
                if (isPhoneMode) {//手机号
                    if (TextUtils.isEmpty(et_username.getText().toString())) {
                        if (RoomUtil.useSystemToast()) {
                            Toast.makeText(context, getResources().getString(R.string.input_phone), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.input_phone));
                        }
                        return;
                    }
                    if (!StringTypeCheckUtil.isPhoneNumber(et_username.getText().toString().trim())) {
                        if (RoomUtil.useSystemToast()) {
                            Toast.makeText(context, getResources().getString(R.string.input_right_phone), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.input_right_phone));
                        }
                        return;
                    }
                    getCode("1");
                } else {//邮箱
                    // The email emptiness check uses trimmed text, while the phone check above
                    // uses the raw text.
                    if (TextUtils.isEmpty(et_username.getText().toString().trim())) {
                        if (RoomUtil.useSystemToast()) {
                            Toast.makeText(context, getResources().getString(R.string.input_email), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.input_email));
                        }
                        return;
                    }
                    if (!StringTypeCheckUtil.isEmail(et_username.getText().toString().trim())) {
                        if (RoomUtil.useSystemToast()) {
                            Toast.makeText(context, getResources().getString(R.string.input_right_email), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.input_right_email));
                        }
                        return;
                    }
                    // In email mode the request waits for the dialog: getCode("2") runs whenever
                    // the dialog is dismissed, however that happens.
                    GetCodeDialog dialog = new GetCodeDialog(context);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getCode("2");
                        }
                    });
                }
                // Runs in both modes, even while the email dialog is still open.
                et_code.requestFocus();
                break;
            case R.id.iv_register_back:
                finish();
                break;
            case R.id.iv_register_search:
                Intent searchIntent = new Intent(context, SearchActivity.class);
                searchIntent.putExtra("searchType", 0);
                startActivity(searchIntent);
                break;

            case R.id.iv_register_type_icon_arrow:
            case R.id.iv_register_type_icon:
                // A new popup is built on each tap. The focusable flag lets a tap outside the
                // popup dismiss it.
                View popupView = LayoutInflater.from(context).inflate(R.layout.account_type_pop, null);
                PopupWindow popupWindow = new PopupWindow(popupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.showAsDropDown(iv_username, 0, 0, 5);

                RadioGroup rg = popupView.findViewById(R.id.rg_select_type);
                RadioButton rb_phone = popupView.findViewById(R.id.rb_phone);
                RadioButton rb_mail = popupView.findViewById(R.id.rb_mail);
                // The current mode is checked before the listener is attached, so this initial
                // check neither clears the account field nor closes the popup.
                if (isPhoneMode) {
                    rb_phone.setChecked(true);
                } else {
                    rb_mail.setChecked(true);
                }
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Switching mode clears the account, swaps the hint, keyboard type and
                        // icon, then closes the popup.
                        et_username.setText("");
                        if (checkedId == R.id.rb_phone) {
                            et_username.setHint(getResources().getString(R.string.input_phone));
                            et_username.setInputType(InputType.TYPE_CLASS_PHONE);
                            isPhoneMode = true;
                            iv_username.setImageResource(R.mipmap.icon_phone_normal);
                        } else {
                            et_username.setHint(getResources().getString(R.string.input_email));
                            et_username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            isPhoneMode = false;
                            iv_username.setImageResource(R.mipmap.icon_mail_common);
                        }
                        popupWindow.dismiss();
                    }
                });
                // Restores the down arrow however the popup closes, whether by a selection or an
                // outside tap.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_arrow.setImageResource(R.mipmap.icon_arrow_down);
                    }
                });
                // isShowing is true right after showAsDropDown, so the arrow points up while the
                // popup is open.
                if (popupWindow.isShowing()) {
                    iv_arrow.setImageResource(R.mipmap.icon_arrow_up);
                }
                break;
        }
    }

    /**
     * Uses et_code only for its window token. That token identifies the window the keyboard is
     * attached to.
     */
    private void hideInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(et_code.getWindowToken(), 0);
        }
    }

    /**
     * Loads the profile with the saved token. It always ends by opening MineActivity and
     * finishing, whether the lookup succeeds, returns an error code or fails on the network.
     */
    private void getUserInfo() {
        SharedPreferences getToken = getSharedPreferences("login",
                MODE_PRIVATE);
        String token = getToken.getString("token", "");

        long time = System.currentTimeMillis();
        // This signature covers only the token, one separator and the time, with no sorting.
        String mySign = token + "&$xinhua-english-App$&" + time;
        String cipherTextMd5 = new String(Hex.encodeHex(DigestUtils.md5(mySign)));

        Map<String, String> headers = new HashMap<>();
        headers.put("time", time + "");
        headers.put("sign", cipherTextMd5);

        Map<String, String> getParams = new HashMap<>();
        getParams.put("token", token);
        NetUtils.sendRequest(MyUrl.getUserUrl, getParams, headers, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String response, int id) {
                // The response is parsed once to check the code and again to store it. myInfo is
                // replaced only on 200; otherwise the earlier value stays.
                if (JSON.parseObject(response, MyInfoRes.class).getCode() == 200) {
                    try {
                        MyApplication.getInstance().myInfo = JSON.parseObject(response, MyInfoRes.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // syncCollections and the navigation run whatever result code came back.
                MyApplication.getInstance().syncCollections();
                startActivity(new Intent(context, MineActivity.class));
                finish();
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean networkSpeed) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {

                // The profile is not loaded on a network error, but the user is still moved on to
                // MineActivity.
                startActivity(new Intent(context, MineActivity.class));
                finish();
            }
        });
    }

    /**
     * Sends a verification code to the account (type "1" for phone, "2" for email) and starts the
     * countdown that blocks repeat requests.
     */
    private void getCode(String type) {
        long time = System.currentTimeMillis();
        List<String> list = new ArrayList<>();
        list.add(type);
        list.add(et_username.getText().toString());
        // Example: type "2" and account "abc" sort to "2","abc", giving "2", separator, "abc",
        // separator, then the time.
        Collections.sort(list);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.get(i)).append("&$xinhua-english-App$&");
        }
        String mySign = buffer.append(time + "").toString();
        String cipherTextMd5 = new String(Hex.encodeHex(DigestUtils.md5(mySign)));
        Map<String, String> headers = new HashMap<>();
        headers.put("time", time + "");
        headers.put("sign", cipherTextMd5);

        Map<String, String> params = new HashMap<>();
        params.put("account", et_username.getText().toString());
        params.put("type", type);
        NetUtils.sendRequest(MyUrl.sendCodeUrl, params, headers, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String response, int id) {
                VerifyCodeModel model = JSON.parseObject(response, VerifyCodeModel.class);
                if (model.getCode() == 200) {
                    if (RoomUtil.useSystemToast()) {
                        Toast.makeText(context, context.getResources().getString(R.string.code_send), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.show(context.getResources().getString(R.string.code_send));
                    }
                } else {
                    NetResponseUtil.handleErrorCode(context, model.getCode());
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean networkSpeed) {
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {
                if (RoomUtil.useSystemToast()) {
                    Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.show(getResources().getString(R.string.net_error));
                }
            }
        });
        //调用接口启动计时器
        bt_get_code.setEnabled(false);
        // Cancels any earlier timer and task so only one posts ticks. The button is already
        // disabled at this point, before any response arrives.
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
        // The first tick fires immediately, then one fires every 1000 ms on the Timer thread.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Created during activity construction on the main thread, so messages posted from the Timer
     * thread are handled there and can update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Example: the first tick takes count from 60 to 59 and shows "59S". The 60th tick
            // reaches 0, re-enables the button with the get_code text, cancels the timer and sets
            // count back to 60.
            if (msg.what == 0) {
                count--;
                bt_get_code.setText(count + "S");
                if (count == 0) {
                    bt_get_code.setEnabled(true);
                    bt_get_code.setText(getResources().getText(R.string.get_code));
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    count = 60;
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Timer so it posts no further ticks after the activity is destroyed.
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
    public void onResume() {
        super.onResume();
        // Records this activity as current with MyApplication each time it returns to the
        // foreground.
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
