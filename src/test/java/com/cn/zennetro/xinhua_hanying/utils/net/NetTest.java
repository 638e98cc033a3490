/*
 * Exercises NetUtils and the home screen against StandInServer, which each networked test starts
 * first. call sends one request and parses the raw text that the shared keepAnswer callback stores
 * in answer. The home-screen tests build MainActivity and then poll with await, idling the main
 * looper, until the dialogs, preferences and myInfo the screen sets have appeared. The last test
 * checks UploadRequestBody alone, with no network.
 */
package com.cn.zennetro.xinhua_hanying.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cn.zennetro.xinhua_hanying.AppTestRunner;
import com.cn.zennetro.xinhua_hanying.MainActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import stubserver.StandInServer;

/** The home screen's calls through the network layer to the stand-in server and back, decrypted. */
@RunWith(AppTestRunner.class)
public class NetTest {
    private static final String PHONE = "13912340404";
    /**
     * Cleared before each call and set only by onSuccess; errors are ignored, so a failed request
     * leaves it null.
     */
    private String answer;
    private final ResultCallback keepAnswer = new ResultCallback() {
        public void onSuccess(Headers header, String response, int code) {
            answer = response;
        }
        public void onProgress(long progress, long max, boolean done) {}
        public void onError(Exception e) {}
        public void onBefore() {}
        public void onAfter() {}
    };

    /**
     * Polls up to 300 times with a 50 ms sleep, about 15 seconds, running the main looper each
     * time so callbacks posted to it can complete. It returns quietly on timeout and leaves
     * failing to the caller's assertions.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * pairs is read two at a time as key then value; an odd count throws on the last key.
     */
    private JSONObject call(String url, String... pairs) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        answer = null;
        NetUtils.request(url, params, new HashMap<>(), keepAnswer);
        await(() -> answer != null);
        return JSON.parseObject(answer);
    }

    @Test
    public void homeChecksVersionTokenPurchaseAndUserThenDownloadsTheUpdate() throws Exception {
        StandInServer.start();
        // sendCode makes the server hold a one-time code, StandInServer.lastCode reads it back,
        // and register uses it; the token is taken from data.token of the reply.
        call(MyUrl.sendCodeUrl, "account", PHONE, "type", "1");
        String token = call(MyUrl.REGISTER, "account", PHONE, "pwd", "secret1", "type", "1",
                "validateCode", StandInServer.lastCode(PHONE)).getJSONObject("data").getString("token");
        SharedPreferences login = MyApplication.getInstance().getSharedPreferences("login", 0);
        login.edit().putString("token", token).commit();
        // The finally block puts the latest version back to 1.0.9, so later tests start from the
        // same value.
        StandInServer.setLatestVersion("1.1.0", false);
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            SharedPreferences bought = home.getSharedPreferences("bought", 0);
            // The wait ends only when all three results are in: the update dialog, the bought
            // state saved to preferences, and myInfo.
            await(() -> ShadowDialog.getLatestDialog() != null && bought.contains("bought_state")
                    && MyApplication.getInstance().myInfo != null);
            // The new account has bought nothing, so the stored state must be false; the default
            // of true makes a missing key fail.
            assertFalse(bought.getBoolean("bought_state", true));
            assertEquals(PHONE, MyApplication.getInstance().myInfo.getData().getPhone());
            Dialog update = ShadowDialog.getLatestDialog();
            // Confirming the update must lead to an install intent with the package-archive MIME
            // type and close the dialog.
            update.findViewById(R.id.sure).performClick();
            Intent[] install = new Intent[1];
            await(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertFalse(update.isShowing());
            // The token stored at registration must be unchanged after all the home screen's
            // calls.
            assertEquals(token, login.getString("token", ""));
        } finally {
            StandInServer.setLatestVersion("1.0.9", false);
        }
    }

    @Test
    public void anExpiredTokenLogsOut() throws Exception {
        StandInServer.start();
        SharedPreferences login = MyApplication.getInstance().getSharedPreferences("login", 0);
        // isLogin is true while the token is one the server has never issued.
        login.edit().putBoolean("isLogin", true).putString("token", "no-such-token").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // the user info and the bought state answer 10006 too, each with its dialog
        await(() -> login.getString("token", "").isEmpty() && ShadowDialog.getShownDialogs().size() >= 2);
        assertFalse(login.getBoolean("isLogin", true));
        // The count must be exactly 2, so no other call adds a dialog of its own.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anErrorStatusWithAnEmptyBodyShowsTheRequestError() throws Exception {
        StandInServer.start();
        MyApplication.getInstance().setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        NetUtils.request(MyUrl.BASE_URL + "app/download/none.apk", new HashMap<>(), new HashMap<>(), keepAnswer);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected toast is request_error followed by the HTTP status, here 404 for a package
        // the server does not have.
        assertEquals(MyApplication.getInstance().getString(R.string.request_error) + 404, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadBodyWrittenAgainGoesToTheNewSink() throws Exception {
        UploadRequestBody body = new UploadRequestBody(RequestBody.create(MediaType.parse("text/plain"), "picture")) {
            public void onProgress(long progress, long max, boolean done) {}
        };
        // The first write goes to a throwaway buffer; the second must still write the whole text
        // into its own buffer.
        body.writeTo(new Buffer());
        Buffer again = new Buffer();
        body.writeTo(again);
        assertEquals("picture", again.readUtf8());
    }
}
