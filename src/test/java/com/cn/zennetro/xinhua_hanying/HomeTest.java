/*
 * Checks MainActivity in two ways: its entry views must start the expected screens with the
 * expected extras, and it runs a version check against StandInServer. Each version test sets the
 * server's latest version and restores 1.0.9 in finally, so later tests see it again. One version
 * test reads OkHttpClientManager's private client field by reflection to watch its dispatcher. The
 * other waits for the update dialog and drives its sure button.
 */
package com.cn.zennetro.xinhua_hanying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cn.zennetro.xinhua_hanying.appendix.AppendixActivity;
import com.cn.zennetro.xinhua_hanying.index.activities.IndexActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.MineActivity;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.utils.net.OkHttpClientManager;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class HomeTest {

    @Test
    public void entriesOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair is a view id and the indexPosition extra its click must put on the
        // IndexActivity intent: tv_pinyin and bt_index expect 0, tv_bushou 1 and tv_bishun 2.
        int[][] index = {{R.id.tv_pinyin, 0}, {R.id.bt_index, 0}, {R.id.tv_bushou, 1}, {R.id.tv_bishun, 2}};
        for (int[] entry : index) {
            home.findViewById(entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own start only.
            Intent i = shadowOf(home).getNextStartedActivity();
            assertEquals(IndexActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(entry[1], i.getIntExtra("indexPosition", -1));
        }
        home.findViewById(R.id.tv_search_pinyin).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(0, search.getIntExtra("searchType", -1));
        home.findViewById(R.id.bt_appendix).performClick();
        assertEquals(AppendixActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_main_header).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void anOlderVersionOnTheServerOffersNoUpdate() throws Exception {
        StandInServer.setLatestVersion("0.9.10", true);
        try {
            Field client = OkHttpClientManager.class.getDeclaredField("client");
            client.setAccessible(true);
            // Reflection is needed because the field is private; its dispatcher counts the
            // manager's calls that are queued or running.
            Dispatcher calls = ((OkHttpClient) client.get(OkHttpClientManager.getInstance())).dispatcher();
            Robolectric.buildActivity(MainActivity.class).setup();
            // the version check's call ends once its answer is handed to the main thread, which waitFor then runs
            AppTestRunner.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            // With the server at 0.9.10, no dialog may have been shown once the call has ended.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            StandInServer.setLatestVersion("1.0.9", false);
        }
    }

    @Test
    public void aFailedForcedDownloadSaysSoAndGivesTheButtonBack() {
        StandInServer.setLatestVersion("1.1.0", true);
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            // a folder where the package is written makes the download fail
            new File(home.getFilesDir(), "apk/xinhua_hanying_1.1.0.apk/in-the-way").mkdirs();
            // The dialog comes from the startup check alone, with 1.1.0 marked true on the server.
            AppTestRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            View sure = ShadowDialog.getLatestDialog().findViewById(R.id.sure);
            sure.performClick();
            // The button is disabled right after the tap while the download runs; waitFor then
            // waits for it to be enabled again after the failure.
            assertFalse(sure.isEnabled());
            AppTestRunner.waitFor(sure::isEnabled);
            assertEquals(home.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.setLatestVersion("1.0.9", false);
        }
    }
}
