/*
 * Feedback and correction screen tests, plus the shared helpers that the collection and purchase
 * tests import: waitFor polls while idling the main looper, call posts through the app's own
 * network layer, and signIn registers and signs in a new account. signIn depends on call and the
 * local server's record of sent codes, and call depends on waitFor to pump the looper until the
 * callback fires. The local server is started once before the class runs.
 */
package com.cn.zennetro.xinhua_hanying.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cn.zennetro.xinhua_hanying.AppTestRunner;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.activities.CorrectionActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.CorrectionDetailActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.CorrectionHistoryActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.SuggestionActivity;
import com.cn.zennetro.xinhua_hanying.mine.models.MyInfoRes;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Headers;
import stubserver.StandInServer;

@RunWith(AppTestRunner.class)
public class FeedbackTest {
    /**
     * Incremented by each signIn so consecutive accounts get different phone numbers.
     */
    private static int accounts;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms after each idle of the main looper, so it gives up
     * after roughly five seconds plus idling time; the final idle and assert then fail the test if
     * the condition still does not hold. An interrupted sleep is ignored and polling goes on.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Posts through the app's network layer and answers the decrypted reply. */
    static JSONObject call(String url, String... keyValues) {
        // Arguments are read as key, value pairs, so ("a","1","b","2") gives {a=1, b=2}; an odd
        // count throws on the missing value and a repeated key keeps its last value.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // A one-element array lets the callback hand the reply back to this method.
        final String[] reply = new String[1];
        NetUtils.sendRequest(url, params, new HashMap<>(), new ResultCallback() {
            public void onProgress(long progress, long max, boolean done) { }
            // A failed request yields an empty object, so callers that go on to read data get null
            // and fail there.
            public void onError(Exception e) { reply[0] = "{}"; }
            public void onSuccess(Headers header, String response, int code) { reply[0] = response; }
            public void onBefore() { }
            public void onAfter() { }
        });
        waitFor(() -> reply[0] != null);
        return JSON.parseObject(reply[0]);
    }

    /** Registers a new phone account on the stand-in and signs it in as the login screen does. */
    public static String signIn() {
        // The phone is a fixed prefix, the counter padded to four digits and the last digit of
        // System.nanoTime(); for the third account at a nanoTime ending in 7 that is 139000000037.
        String phone = "1390000" + String.format("%04d", ++accounts) + System.nanoTime() % 10;
        // The code is requested first so the server has one to return from lastCode(phone) for the
        // registration.
        call(MyUrl.sendCodeUrl, "account", phone, "type", "1");
        JSONObject data = call(MyUrl.REGISTER, "account", phone, "pwd", "abc12345", "type", "1", "productId", "1",
                "validateCode", StandInServer.lastCode(phone)).getJSONObject("data");
        MyApplication app = MyApplication.getInstance();
        // commit() writes the token synchronously, so a screen built right after signIn already
        // finds it.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("token", data.getString("token")).commit();
        // The profile is built from minimal JSON holding only the new id; the collection tests
        // read that id as the user id.
        app.myInfo = JSON.parseObject("{\"code\":200,\"data\":{\"id\":" + data.getIntValue("id") + "}}", MyInfoRes.class);
        return data.getString("token");
    }

    @Test
    public void feedbackNeedsATypeAndTenCharactersThenGoesWithTwoScreenshots() throws Exception {
        signIn();
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().visible().get();
        EditText text = screen.findViewById(R.id.et_suggestion_others);
        // Nine characters: first the missing type is reported, then, once a type is checked, the
        // short text is.
        text.setText("123456789");
        screen.findViewById(R.id.tv_suggestion_submit).performClick();
        assertEquals(screen.getString(R.string.choose_question), ShadowToast.getTextOfLatestToast());
        ((RadioGroup) screen.findViewById(R.id.rg_suggestion)).check(R.id.pay_fail);
        assertEquals(screen.getString(R.string.pay_fail), ((TextView) screen.findViewById(R.id.tv_choose_qe)).getText().toString());
        screen.findViewById(R.id.tv_suggestion_submit).performClick();
        assertEquals(screen.getString(R.string.suggestion_hint), ShadowToast.getTextOfLatestToast());

        RecyclerView grid = screen.findViewById(R.id.rv_screen_shoot);
        // Screenshots are added through the first grid cell.
        grid.getChildAt(0).findViewById(R.id.iv_grid_image).performClick(); // the "add" cell opens PictureSelector
        assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture"));
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File png = new File(screen.getCacheDir(), "shot" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // Each file gets a few bytes whose last byte is its index, so the two shots
                // differ.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            }
            LocalMedia media = new LocalMedia();
            media.setPath(png.getPath());
            media.setAndroidQToPath(png.getPath());
            media.setFileName(png.getName());
            picked.add(media);
        }
        // The selector's static result listener is called directly, as if the user had picked the
        // two files.
        PictureSelectionConfig.listener.onResult(picked);
        shadowOf(Looper.getMainLooper()).idle();
        // Three cells: the two shots plus the add cell.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.screen_shoot_tips) + " 2/4", ((TextView) screen.findViewById(R.id.tv_screen_shoot)).getText().toString());

        text.setText("付款以后仍然看不到词条的内容");
        screen.findViewById(R.id.tv_suggestion_submit).performClick();
        // The screen finishing is taken as the sign that the submission succeeded.
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void correctionIsListedInTheHistoryAndOpensItsDetail() {
        signIn();
        // Built without visible(), since only its fields and submit button are used.
        CorrectionActivity correction = Robolectric.buildActivity(CorrectionActivity.class,
                new Intent().putExtra("wordId", "QsrV6hk6")).setup().get();
        ((EditText) correction.findViewById(R.id.et_correction)).setText("例句的英文翻译少了一个单词");
        correction.findViewById(R.id.tv_correction_submit).performClick();
        waitFor(correction::isFinishing);

        CorrectionHistoryActivity history = Robolectric.buildActivity(CorrectionHistoryActivity.class).setup().visible().get();
        RecyclerView list = history.findViewById(R.id.rv_correction_history);
        // The account is new, so the history holds exactly the one correction just submitted.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("例句的英文翻译少了一个单词", ((TextView) list.getChildAt(0).findViewById(R.id.tv_correction_title)).getText().toString());
        list.getChildAt(0).performClick();
        // The intent the history row started is reused to build the detail screen, so the detail
        // reads the same extras.
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(CorrectionDetailActivity.class.getName(), open.getComponent().getClassName());
        CorrectionDetailActivity detail = Robolectric.buildActivity(CorrectionDetailActivity.class, open).setup().get();
        assertEquals("例句的英文翻译少了一个单词", ((TextView) detail.findViewById(R.id.tv_error)).getText().toString());
        // The creation time must read as year-month-day hour:minute:second with zero-padded
        // fields.
        assertTrue(((TextView) detail.findViewById(R.id.tv_create_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
