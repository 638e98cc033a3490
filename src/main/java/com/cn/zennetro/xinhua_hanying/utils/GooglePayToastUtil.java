/*
 * Turns a numeric purchase result code into a localised message and shows it in a CommonDialog.
 * The if-else chain maps each listed code to one string resource. The dialog is shown for every
 * code, including success (0) and cancel (1).
 */
package com.cn.zennetro.xinhua_hanying.utils;

import android.content.Context;

import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.CommonDialog;

public class GooglePayToastUtil {

    /**
     * Strings are read from the resources of MyApplication's current activity, while context is
     * used only to build the dialog, so an activity must be current when this runs.
     */
    public static void showPayResultToast(Context context, int responseCode) {
        // Stays empty for any code not in the chain, for example 9, and the dialog then appears
        // with no text.
        String message = "";
        if (responseCode == 3) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.billing_unavailable);
        } else if (responseCode == 5) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.developer_error);
        } else if (responseCode == 6) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.error);
        } else if (responseCode == -2) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.feature_not_supported);
        } else if (responseCode == 7) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.item_already_owned);
        } else if (responseCode == 8) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.item_not_owned);
        } else if (responseCode == 4) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.item_unavailable);
        } else if (responseCode == 0) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.pay_success);
        } else if (responseCode == -1) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.service_disconnected);
        } else if (responseCode == -3) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.service_timeout);
        } else if (responseCode == 2) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.net_error);
        } else if (responseCode == 1) {
            message = MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.pay_cancel);
        }
        // Each call builds its own dialog; nothing here dismisses an earlier one.
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setContent(message);
        commonDialog.show();
    }
}
