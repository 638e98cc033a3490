// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener (the QQ SDK is not served by any registry).
package com.tencent.tauth;

/** Receives the outcome of a QQ call: done, failed, cancelled, or a warning code. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
