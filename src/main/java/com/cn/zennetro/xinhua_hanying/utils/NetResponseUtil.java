/*
 * Maps a server response code to a localised message and shows it in a CommonDialog.
 * showResponseErrorDialog holds the whole mapping, handleErrorCode and handleResponseCode forward
 * to it unchanged, and showMessageDialog skips the mapping for text already in hand. Code 10006
 * alone also changes shared state: it clears the stored login in SharedPreferences and drops
 * MyApplication's myInfo, so later screens see a logged-out user.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.CommonDialog;

/**
 * 根据服务器返回的错误码弹出提示对话框
 */

public class NetResponseUtil {


    /**
     * Message strings come from the resources of MyApplication's current activity, and context
     * only hosts the dialog, so an activity must be current when this is called.
     */
    public static void showResponseErrorDialog(Context context, int code) {
        // Any code not matched below, such as 200, leaves this empty, yet the dialog is still
        // shown with blank content.
        String message = "";
        // Each branch is an exact equality test and every listed code appears once, so branch
        // order never changes the outcome; 10018 is reached even though it is checked last.
        // Several codes share one message: 99994 and 10003, 10000 and 10013, 10005 and 10010,
        // 40003 and 40004.
        if (code == 202) {
            //  请求未被接受
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.request_unaccepted);
        } else if (code == 99994) {
            //  验证码错误
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.code_incorrect);
        } else if (code == 99995) {
            //  发送短信异常
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.sms_sending_abnormal);
        } else if (code == 99996) {
            //  参数不正确
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.parameter_incorrect);
        } else if (code == 99997) {
            //  请求参数校验失败
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.request_parameter_verification_failed);
        } else if (code == 99998) {
            //  请稍后重试
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.try_later);
        } else if (code == 99999) {
            //  系统异常
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.system_abnormal);
        } else if (code == 10000) {
            //  用户名或者密码不正确
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.name_or_password_incorrect);
        } else if (code == 10001) {
            //  该账号已被禁用
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.disabled);
        } else if (code == 10002) {
            //  用户不存在
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.user_not_exist);
        } else if (code == 10003) {
            //  验证码错误
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.code_incorrect);
        } else if (code == 10004) {
            //  注册失败
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.registration_failed);
        } else if (code == 10005) {
            //  已存在
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.already_exists);
        } else if (code == 10006) {
            //  登录状态过期，清除本地登录信息
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.login_expired);
            // Uses the application's "login" preferences, not the context parameter, so the
            // cleared session is seen across the whole app.
            SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // putString returns the same editor, so the chained commit writes both values
            // together; commit writes synchronously on the calling thread.
            editor.putBoolean("isLogin", false);
            editor.putString("token", "").commit();

            // Clearing the in-memory profile as well keeps it consistent with the preferences:
            // after code 10006, isLogin reads false, token is empty, myInfo is null, and the
            // dialog shows the login_expired text.
            MyApplication.getInstance().myInfo = null;
        } else if (code == 10007) {
            //  修改失败
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.update_failed);
        } else if (code == 10008) {
            //  登录失败
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.login_failed);
        } else if (code == 10009) {
            //  密码不一致
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.passwords_not_consistent);
        } else if (code == 10010) {
            //  已存在
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.already_exists);
        } else if (code == 10011) {
            //  未付费
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.not_paid);
        } else if (code == 10012) {
            //  已过期
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.expired);
        } else if (code == 10013) {
            //  用户名或者密码不正确
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.name_or_password_incorrect);
        } else if (code == 10014) {
            //  用户账号有误
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.user_account_wrong);
        } else if (code == 20000) {
            //  收藏不存在
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.collection_not_exist);
        } else if (code == 20001) {
            //  已收藏
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.collect_collected);
        } else if (code == 30000) {
            //  内容不能为空
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.content_cannot_empty);
        } else if (code == 40000) {
            //  支付失败
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.payment_failed);
        } else if (code == 40001) {
            //  暂不支持该支付方式
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.unsupported_payment);
        } else if (code == 40002) {
            //  支付回调失败
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.payment_callback_failed);
        } else if (code == 40003) {
            //  查询订单失败
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.order_query_failed);
        } else if (code == 40004) {
            //  查询订单失败
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.order_query_failed);
        } else if (code == 40005) {
            //  支付订单不存在
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.payment_order_not_exist);
        } else if (code == 40006) {
            //  支付金额不一致
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.payment_amount_not_consistent);
        } else if (code == 40007) {
            //  支付订单校验失败
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.payment_order_verification_failed);
        } else if (code == 40008) {
            //  支付宝验签失败
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.alipay_sign_verification_failed);
        } else if (code == 50000) {
            //  词条不存在
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.entry_does_not_exist);
        } else if (code == 10018) {
            //  邮箱格式错误
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.email_address_error);
        }

        // Reached for every code, matched or not, so each call shows exactly one new dialog.
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setContent(message);
        commonDialog.show();
    }


    /**
     * Identical to handleResponseCode; both only forward to showResponseErrorDialog, so either
     * name gets the same mapping and the 10006 logout side effect.
     */
    public static void handleErrorCode(Context context, int code) {
        showResponseErrorDialog(context, code);
    }

    /**
     * Same forwarding as handleErrorCode with no filtering, so a code missing from the mapping
     * still produces a dialog with empty content.
     */
    public static void handleResponseCode(Context context, int code) {
        showResponseErrorDialog(context, code);
    }

    /**
     * Shows caller-supplied text as is, with no code lookup and no change to login state, for
     * cases where the message is already known.
     */
    public static void showMessageDialog(Context context, String message) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setContent(message);
        commonDialog.show();
    }
}
