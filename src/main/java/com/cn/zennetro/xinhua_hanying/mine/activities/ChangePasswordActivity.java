/*
 * Lets the user change the account password, either by giving the old password or, when opened
 * from the forgot-password flow, by using a verification code and account passed in the intent.
 * onCreate reads the intent extras first, then binds views, adjusts the layout for the mode and
 * attaches listeners. The confirm button runs a chain of checks in which the first failure shows a
 * message and stops. When all checks pass it calls requestPasswordChange, which uses the stored
 * token, or requestPasswordReset, which uses the code and account. Both build a sorted, salted MD5
 * signature. A successful reset also logs the user out and opens the login screen.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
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

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView oldLabel;
    private TextView newLabel;
    private TextView confirmLabel;
    private TextView forgotView;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private ImageView showOldIcon;
    private ImageView showNewIcon;
    private ImageView showConfirmIcon;
    private Button sureButton;
    private Context context;

    /**
     * Each flag tracks whether its field masks its text; all start true and are flipped by the
     * matching eye icon.
     */
    private boolean oldPasswordHidden = true;
    private boolean newPasswordHidden = true;
    private boolean confirmPasswordHidden = true;
    private boolean isForgotMode = false; // 是否为忘记密码界面跳转过来
    /**
     * Both come from the intent and are used only by requestPasswordReset; they are null when the
     * extras are absent.
     */
    private String verifyCode;
    private String account;

    /**
     * Must run after bindViews because it uses the bound views.
     */
    private void initView() {
        // In forgot mode the old-password label and field and the forgot link are hidden, since
        // the reset uses a code instead of the old password; otherwise the forgot link is drawn
        // underlined.
        if (isForgotMode) {
            oldLabel.setVisibility(View.GONE);
            oldPasswordEdit.setVisibility(View.GONE);
            forgotView.setVisibility(View.GONE);
        } else {
            forgotView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            forgotView.getPaint().setAntiAlias(true);
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.tv_change_password_back);
        titleView = findViewById(R.id.tv_change_password_title);
        oldLabel = findViewById(R.id.tv_old);
        newLabel = findViewById(R.id.tv_new);
        confirmLabel = findViewById(R.id.tv_confirm);
        sureButton = findViewById(R.id.tv_sure);
        forgotView = findViewById(R.id.tv_forgot);
        oldPasswordEdit = findViewById(R.id.et_old);
        newPasswordEdit = findViewById(R.id.et_new);
        confirmPasswordEdit = findViewById(R.id.et_confirm);
        showConfirmIcon = findViewById(R.id.tv_show_confirm_password);
        showNewIcon = findViewById(R.id.tv_show_new_password);
        showOldIcon = findViewById(R.id.tv_show_old_password);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // The new-password field's window token identifies this window for hiding the keyboard; a
        // null manager is skipped.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        context = this;
        // Extras are read before initView because initView branches on isForgotMode.
        isForgotMode = getIntent().getBooleanExtra("forgot", false);
        verifyCode = getIntent().getStringExtra("forgot_code");
        account = getIntent().getStringExtra("forgot_account");
        // The view fields are null until bindViews runs, so it has to come before initView and
        // setupListeners.
        bindViews();
        initView();
        setupListeners();
    }

    private void setupListeners() {
        showOldIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldPasswordHidden) {
                    //显示密码
                    oldPasswordHidden = false;
                    // VISIBLE_PASSWORD shows plain text and PASSWORD masks it; the same toggle is
                    // repeated for the new and confirm fields, each with its own flag and icon.
                    oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showOldIcon.setImageResource(R.mipmap.icon_password_open);
                } else {
                    //隐藏密码
                    oldPasswordHidden = true;
                    oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showOldIcon.setImageResource(R.mipmap.icon_password_closed);
                }
            }
        });
        showNewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newPasswordHidden) {
                    //显示密码
                    newPasswordHidden = false;
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showNewIcon.setImageResource(R.mipmap.icon_password_open);
                } else {
                    //隐藏密码
                    newPasswordHidden = true;
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showNewIcon.setImageResource(R.mipmap.icon_password_closed);
                }
            }
        });
        showConfirmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmPasswordHidden) {
                    //显示密码
                    confirmPasswordHidden = false;
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showConfirmIcon.setImageResource(R.mipmap.icon_password_open);
                } else {
                    //隐藏密码
                    confirmPasswordHidden = true;
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showConfirmIcon.setImageResource(R.mipmap.icon_password_closed);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.finish();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard first, so the message that follows is not hidden behind it.
                hideKeyboard();
                // The empty-old-password check applies only outside forgot mode; the remaining
                // checks always run, in order.
                if (!isForgotMode && TextUtils.isEmpty(oldPasswordEdit.getText().toString().trim())) {
                    // RoomUtil.isManufacturerEmpty picks between the system Toast and ToastUtils'
                    // custom toast; every message in this activity uses the same choice.
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.input_old_psw), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.input_old_psw));
                    }
                    return;
                } else if (TextUtils.isEmpty(newPasswordEdit.getText().toString().trim())) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.input_new_psw), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.input_new_psw));
                    }
                    return;
                } else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString().trim())) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.confirm_new_psw), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.confirm_new_psw));
                    }
                    return;
                } else if ((newPasswordEdit.getText().toString().trim()).equals(oldPasswordEdit.getText().toString().trim())) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.same_psw), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.same_psw));
                    }
                    return;
                }

                // The format rule is checked before the confirmation match, so a badly formed
                // password is reported even if the two entries differ.
                if (!StringTypeCheckUtil.isAlphanumericPassword(newPasswordEdit.getText().toString().trim())) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.psw_rule), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.psw_rule));
                    }
                    return;
                }

                String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                if (!confirmPassword.equals(newPassword)) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.confirm_wrong), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.confirm_wrong));
                    }
                    return;
                }
                // Forgot mode resets by code and account; normal mode changes the password using
                // the stored token.
                if (isForgotMode) {
                    requestPasswordReset();
                } else {
                    requestPasswordChange();
                }
            }
        });

        forgotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored login mode, 0 when absent, is sent to ForgotPSWActivity as
                // account_type together with forgot=true.
                int accountType = context.getSharedPreferences("login",
                        Context.MODE_PRIVATE).getInt("login_mode", 0);
                Intent intent = new Intent(context, ForgotPSWActivity.class);
                intent.putExtra("forgot", true);
                intent.putExtra("account_type", accountType);
                startActivity(intent);
            }
        });
    }

    private void requestPasswordChange() {
        String token = MyApplication.getInstance()
                .getSharedPreferences(
                        "login", MyApplication.MODE_PRIVATE).getString("token", "");
        long time = System.currentTimeMillis();
        // 签名：参数排序后依次拼接盐值，最后拼接时间戳，取 MD5
        ArrayList<String> signList = new ArrayList<>();
        // Signs the same three values sent in the body: new password, old password and token.
        signList.add(newPasswordEdit.getText().toString().trim());
        signList.add(oldPasswordEdit.getText().toString().trim());
        signList.add(token);
        // Natural String order compares UTF-16 code units, so uppercase sorts before lowercase,
        // e.g. old "Abc1" comes before new "abc1" and is appended first, each followed by the
        // salt.
        Collections.sort(signList);
        StringBuilder signSb = new StringBuilder();
        for (int i = 0; i < signList.size(); i++) {
            signSb.append(signList.get(i));
            signSb.append("SIGN_SALT_PLACEHOLDER");
        }
        signSb.append(time+"");
        // The timestamp is appended after all salted values, then the string is MD5-hashed to 32
        // lowercase hex characters.
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signSb.toString())));

        Map<String, String> headerParam = new HashMap<>(16);
        // Sends the same timestamp that was signed, so the server can rebuild the signature.
        headerParam.put("time", time+"");
        headerParam.put("sign", sign);
        Map<String, String> bodyParam = new HashMap<>(16);
        bodyParam.put("newPwd", newPasswordEdit.getText().toString().trim());
        bodyParam.put("oldPwd", oldPasswordEdit.getText().toString().trim());
        bodyParam.put("token", token);

        NetUtils.postRequest(MyUrl.URL_CHANGE_PASSWORD
                , bodyParam, headerParam, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers header, String response, int requestId) {
                CommonRes res = JSON.parseObject(response, CommonRes.class);
                // Only code 200 counts as success: it shows a message and closes the screen. Other
                // codes open the shared error dialog.
                if (res.getCode() == 200) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context,
                                getResources().getString(R.string.change_psw_success), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.change_psw_success));
                    }
                    finish();
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, res.getCode());
                }
            }

            @Override
            public void onError(Exception e) {
                // Any exception raised while showing the network-error message is caught and
                // ignored.
                try {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(context.getResources().getString(R.string.net_error));
                    }
                } catch (Exception e2) {

                }}

            @Override
            public void onProgress(long total, long current, boolean isSucceed) {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * 重置密码，忘记密码界面跳转过来
     */
    private void requestPasswordReset() {
        // Unlike the change request, this signature uses no token: it covers the new password, the
        // verification code and the account.
        long time = System.currentTimeMillis();
        ArrayList<String> signList = new ArrayList<>();
        signList.add(newPasswordEdit.getText().toString().trim());
        signList.add(verifyCode);
        signList.add(account);
        // The three values are sorted before signing, as in requestPasswordChange, so the body's
        // map order does not matter.
        Collections.sort(signList);
        StringBuilder signSb = new StringBuilder();
        for (int i = 0; i < signList.size(); i++) {
            signSb.append(signList.get(i));
            signSb.append("SIGN_SALT_PLACEHOLDER");
        }
        signSb.append(time+"");
        // The timestamp is appended after the salted values, then the string is MD5-hashed and
        // hex-encoded.
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signSb.toString())));

        Map<String, String> headerParam = new HashMap<>(16);
        // This timestamp must match the one appended to the signed string.
        headerParam.put("time", time+"");
        headerParam.put("sign", sign);
        Map<String, String> bodyParam = new HashMap<>(16);
        bodyParam.put("account", account);
        bodyParam.put("code", verifyCode);
        bodyParam.put("newPwd", newPasswordEdit.getText().toString().trim());

        NetUtils.postRequest(MyUrl.URL_RESET_PASSWORD
                , bodyParam, headerParam, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers header, String response, int requestId) {
                CommonRes res = JSON.parseObject(response, CommonRes.class);
                if (res.getCode() == 200) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.change_psw_success), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.change_psw_success));
                    }
                    // On success the login state is cleared before the login screen opens, so the
                    // old session is not reused.
                    SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("login", MyApplication.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isLogin", false);
                    // putBoolean and putString go through the same editor, so this single commit
                    // writes both values synchronously before the activity switch.
                    editor.putString("token", "").commit();
                    //清空个人信息
                    MyApplication.getInstance().myInfo = null;
                    // login_type true is passed to LoginActivity, and finish removes this screen
                    // from the back stack.
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("login_type", true);
                    startActivity(intent);
                    finish();
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, res.getCode());
                }
            }

            @Override
            public void onError(Exception e) {
                // Same guarded network-error message as in requestPasswordChange; a failure while
                // showing it is ignored.
                try {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(context.getResources().getString(R.string.net_error));
                    }
                } catch (Exception e2) {

                }
            }

            @Override
            public void onProgress(long total, long current, boolean isSucceed) {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen as the application's current activity whenever it returns to the
        // front.
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
