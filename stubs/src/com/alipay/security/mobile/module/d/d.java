/*
 * Stand-in for the Alipay SDK, a payment service: not rebuilt here. The security module's error log
 * that com.alipay.security.mobile.module.d.c reports to.
 */
package com.alipay.security.mobile.module.d;

public class d {
    public static void c(Throwable throwable) {
        android.util.Log.w("alipay-stub", throwable);
    }
}
