/*
 * Stand-in for the Alipay SDK, a payment service: not rebuilt here. The SDK internal that
 * com.alipay.sdk.interior.Log calls to send its usage report; there is no Alipay to report to.
 */
package com.alipay.sdk.app.statistic;

import android.content.Context;

public class a {
    public static void a(Context context) {
        android.util.Log.d("alipay-stub", "statistics report skipped: no Alipay service");
    }
}
