// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (the QQ SDK is not served by any registry, and
// sharing goes through the QQ app, a service this project does not rebuild). There is no QQ app here:
// every share is reported to its listener as cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Shares to a QQ chat. No QQ app answers here, so the listener hears a cancel. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportCancel(listener);
    }

    /** Shares to Qzone. No QQ app answers here, so the listener hears a cancel. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportCancel(listener);
    }

    /** Hands a QQ activity result to the listener; with no QQ app it is always a cancel. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // requestCode, resultCode and data go unread here; the QQ SDK reads the outcome from data.
        return reportCancel(listener);
    }

    private static boolean reportCancel(IUiListener listener) {
        if (listener == null) {
            return false;
        }
        listener.onCancel();
        return true;
    }
}
