/*
 * Sends a bitmap or an image path to social apps through each platform's SDK. WeChat gets a
 * SendMessageToWX request, and QQ and Qzone get Tencent share calls with a parameter Bundle. Weibo
 * goes through an IWBAPI that is created and registered on first use and then kept in the
 * singleton. The Weibo result comes back to the sharing activity, which must pass it to
 * doWeiboResultIntent so that the same registered IWBAPI handles it.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * Shares the app's picture to WeChat (chat or moments), QQ, Qzone and Weibo through their SDKs.
 */
public class ShareUtils {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WB_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WB_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String WB_SCOPE = "";
    /** WeChat's limit for a thumbnail is 32 KB: the picture is scaled to this many pixels a side. */
    private static final int THUMB_SIZE = 150;

    /**
     * Created lazily by the synchronized getInstance, so one object, and one wbApi, serves the
     * whole process.
     */
    private static ShareUtils instance;
    /**
     * Null until the first Weibo share registers; an exception during registration leaves it null,
     * so the next share tries again.
     */
    private IWBAPI wbApi;

    public static synchronized ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    public IWXAPI createWxApi() {
        // A new API object is made and registered with the WeChat app id on every call; the true
        // argument asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        return api;
    }

    /**
     * @param scene SendMessageToWX.Req.WXSceneSession (0, a chat) or WXSceneTimeline (1, moments)
     */
    public void shareImageToWx(Context context, Bitmap bitmap, int scene) {
        // The picture is still loading (or could not be had): there is nothing to send.
        if (bitmap == null) {
            ToastUtils.showCustomToast(context.getResources().getString(R.string.share_failed));
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is forced to 150 by 150, so a non-square picture is stretched.
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix keeps each request's transaction id different.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // sendReq hands the request to the WeChat app; the share's result is not returned here.
        createWxApi().sendReq(req);
    }

    public void shareImageToQQ(String imagePath, Activity activity, String appName, IUiListener listener) {
        Bundle params = new Bundle();
        // The keys are the Tencent SDK's parameter names; imageLocalUrl takes a file path on the
        // device.
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", appName);
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).shareToQQ(activity, params, listener);
    }

    public void shareImageToQzone(String imageUrl, Activity activity, String title, String summary, IUiListener listener) {
        // Qzone takes a list of image addresses; here the list always holds the one given.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putStringArrayList("imageUrl", imageUrls);
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).shareToQzone(activity, params, listener);
    }

    /**
     * The context is the activity the share sheet sits on. Weibo's SDK registers once; its native
     * part is built for Android on Arm only, so where it cannot load the share is reported failed.
     */
    public void shareImageToWeibo(Context context, Bitmap bitmap) {
        try {
            if (wbApi == null) {
                // Registration uses the application context, while AuthInfo takes the context
                // passed in.
                IWBAPI api = WBAPIFactory.createWBAPI(context);
                api.registerApp(context.getApplicationContext(), new AuthInfo(context, WB_APP_KEY, WB_REDIRECT_URL, WB_SCOPE));
                wbApi = api;
            }
            WeiboMultiMessage message = new WeiboMultiMessage();
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(bitmap);
            message.imageObject = imageObject;
            // The cast needs context to be an activity; if it isn't, the ClassCastException is
            // caught below and reported as a failure.
            wbApi.shareMessage((Activity) context, message, false);
        } catch (LinkageError | RuntimeException e) {
            LogUtil.logDebug(e.toString());
            ToastUtils.showCustomToast(context.getResources().getString(R.string.share_failed));
        }
    }

    /** Weibo returns its share result to the sharing activity's onActivityResult; this hands it on. */
    public void doWeiboResultIntent(Intent data, WbShareCallback callback) {
        // Before any Weibo share has registered there is nothing to deliver to, and the result is
        // dropped.
        if (wbApi != null) {
            wbApi.doResultIntent(data, callback);
        }
    }
}
