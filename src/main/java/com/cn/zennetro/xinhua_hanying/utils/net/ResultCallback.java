/*
 * Abstract receiver for one request: onBefore, optional progress, success or error, and onAfter;
 * each subclass implements all five.
 */
package com.cn.zennetro.xinhua_hanying.utils.net;

import okhttp3.Headers;

public abstract class ResultCallback {
    public abstract void onProgress(long progress, long max, boolean done);
    public abstract void onError(Exception e);

    public abstract void onSuccess(Headers header, String response, int code);

    public abstract void onBefore();

    public abstract void onAfter();
}
