/*
 * Lets the context-based work through at most once per 600 seconds of uptime, and passes an
 * ISdkLogCallback on to c.b.
 */
package com.alipay.sdk.interior;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.sdk.app.statistic.a;
import com.alipay.sdk.sys.b;
import com.alipay.sdk.util.c;

public class Log {
    /**
     * Uptime in seconds at the last call that got through. It starts at 0, so no call gets through
     * in the first 600 seconds after boot.
     */
    public static long a_4;

    public interface ISdkLogCallback {
        void a(String log);
    }

    public static boolean a(Context context) {
        try {
            b.e().b(context);
            long elapsedRealtime = SystemClock.elapsedRealtime() / 1000;
            // report at most once every 600 seconds
            if (elapsedRealtime - a_4 < 600) {
                return false;
            }
            a_4 = elapsedRealtime;
            a.a(context);
            return true;
        } catch (Exception ex) {
            c.e(ex);
        }
        return false;
    }

    public static void b(ISdkLogCallback callback) {
        c.b(callback);
    }
}
