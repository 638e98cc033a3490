/*
 * Stand-in for the Alipay SDK, a payment service: not rebuilt here. The SDK internal that
 * com.alipay.sdk.interior.Log calls: the SDK's global context holder.
 */
package com.alipay.sdk.sys;

import android.content.Context;

public class b {
    private static final b INSTANCE = new b();
    private Context context;

    public static b e() {
        return INSTANCE;
    }

    public void b(Context context) {
        this.context = context.getApplicationContext();
    }
}
