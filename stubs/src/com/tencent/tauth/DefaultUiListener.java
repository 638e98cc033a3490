// Stand-in for the QQ SDK's com.tencent.tauth.DefaultUiListener (the QQ SDK is not served by any registry).
package com.tencent.tauth;

/** An IUiListener that ignores every outcome; callers override the ones they handle. */
public class DefaultUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
