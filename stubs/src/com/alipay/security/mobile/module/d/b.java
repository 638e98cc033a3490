/*
 * Stand-in for the Alipay SDK, a payment service: not rebuilt here. The security module's worker
 * that com.alipay.security.mobile.module.d.c runs; with no Alipay there is nothing for it to do.
 */
package com.alipay.security.mobile.module.d;

public class b {
    public static void c(b module) {
    }
}
