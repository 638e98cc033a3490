/*
 * Drives SplashActivity through both of its paths. On a first run it shows the FirstDialog
 * agreement and its links, then the six-page ViewPager2 guide that leads to MainActivity. On a
 * later run, with the first flag in first_in false, it shows the logo and moves to MainActivity
 * after a delay. The class also checks how CommonWebActivity's WebChromeClient handles page
 * dialogs. started reads and removes the next started intent, so each start is seen at most once.
 */
package com.cn.zennetro.xinhua_hanying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cn.zennetro.xinhua_hanying.common.FirstDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    /**
     * Returns null when nothing was started, which lets a test assert that no start happened.
     */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void firstRunAgreementLinksAndGuideLeadHome() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup().visible();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstDialog && dialog.isShowing());

        TextView cn = dialog.findViewById(R.id.tv_first_content_cn);
        // The agreement text must carry exactly two clickable links, and the second must open
        // privacy-cn.html in CommonWebActivity.
        ClickableSpan[] links = ((Spanned) cn.getText()).getSpans(0, cn.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(cn);
        Intent web = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/txt/privacy-cn.html", web.getStringExtra("url"));

        dialog.findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores false under first, the state laterRunShowsLogoThenHome sets up to skip
        // the dialog.
        assertFalse(c.get().getSharedPreferences("first_in", 0).getBoolean("first", true));

        ViewPager2 guide = c.get().findViewById(R.id.main_banner);
        assertEquals(6, guide.getAdapter().getItemCount());
        // Passing false jumps straight to the last page without animating, and idling the looper
        // then lays out its view holder so it can be found.
        guide.setCurrentItem(5, false);
        ShadowLooper.idleMainLooper();
        // ViewPager2 keeps its pages in a RecyclerView as its first child, which is how the test
        // reaches a page's views.
        RecyclerView pages = (RecyclerView) guide.getChildAt(0);
        ((ImageView) pages.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv_home2_banner)).performClick();
        assertEquals(MainActivity.class.getName(), started(c.get()));
    }

    static void swipe(RecyclerView pages, float dx) {
        long t = SystemClock.uptimeMillis();
        // The swipe starts at the middle of the list and moves dx pixels in five steps 10 ms
        // apart. A positive dx drags right, towards the previous page.
        float x = pages.getWidth() / 2f, y = pages.getHeight() / 2f;
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Two seconds of looper time let the settling scroll and the page callbacks finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void onlySwipingOnFromTheLastGuidePageStartsHomeAndOnce() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup().visible();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        ViewPager2 guide = c.get().findViewById(R.id.main_banner);
        guide.setCurrentItem(5, false);
        ShadowLooper.idleMainLooper();
        RecyclerView pages = (RecyclerView) guide.getChildAt(0);
        swipe(pages, 60);
        // A 60 px drag to the right goes back one page, to 4.
        assertEquals(4, guide.getCurrentItem());
        // The first left swipe returns to page 5 and starts nothing. The next swipe from the last
        // page starts home, and the third adds no second start, which the final null check proves.
        swipe(pages, -200);
        assertEquals(null, started(c.get()));
        swipe(pages, -200);
        swipe(pages, -200);
        assertEquals(MainActivity.class.getName(), started(c.get()));
        assertEquals(null, started(c.get()));
    }

    @Test
    public void aPageConfirmOrPromptIsAnsweredOrLeftToWebView() {
        Intent page = new Intent().putExtra("url", "file:///android_asset/txt/privacy-cn.html");
        WebView web = Robolectric.buildActivity(CommonWebActivity.class, page).setup().get().findViewById(R.id.web_common);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        int[] answered = {0};
        JsResult.ResultReceiver receiver = r -> answered[0]++;
        // Either the client returns false and leaves the dialog to the WebView, or it handles the
        // dialog and answers the JsResult exactly once.
        assertTrue(!chrome.onJsConfirm(web, null, "?", new JsResult(receiver)) || answered[0] == 1);
        answered[0] = 0;
        assertTrue(!chrome.onJsPrompt(web, null, "?", "", new JsPromptResult(receiver)) || answered[0] == 1);
    }

    @Test
    public void laterRunShowsLogoThenHome() throws Exception {
        MyApplication.getInstance().getSharedPreferences("first_in", 0).edit().putBoolean("first", false).commit();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(((ImageView) c.get().findViewById(R.id.iv_splash)).getDrawable() != null);
        assertEquals(null, started(c.get()));
        // The move to home is awaited with a real 1.5 s sleep, not by idling the looper.
        Thread.sleep(1500);
        assertEquals(MainActivity.class.getName(), started(c.get()));
    }
}
