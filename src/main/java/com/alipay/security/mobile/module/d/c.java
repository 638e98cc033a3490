/*
 * Runnable that calls b.c on the module given at construction, sending any Exception to d.c.
 */
package com.alipay.security.mobile.module.d;

public final class c implements Runnable {

    public final b c;

    public c(b module) {
        super();
        this.c = module;
    }

    @Override
    public final void run() {
        try {
            b.c(this.c);
        } catch (Exception e) {
            d.c(e);
        }
    }
}
