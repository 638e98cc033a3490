/*
 * Stand-in for the Alipay SDK, a payment service: not rebuilt here. The SDK internal that
 * com.alipay.sdk.interior.Log calls: its log, handed to the callback the app registers.
 */
package com.alipay.sdk.util;

import com.alipay.sdk.interior.Log;

public class c {
    private static Log.ISdkLogCallback callback;

    public static void b(Log.ISdkLogCallback logCallback) {
        callback = logCallback;
    }

    public static void e(Throwable throwable) {
        if (callback != null) {
            callback.a(String.valueOf(throwable));
        }
    }
}
