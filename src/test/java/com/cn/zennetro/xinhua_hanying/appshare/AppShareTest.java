/*
 * Covers the appendix list and its PDF reader, the share sheet opened from MineActivity,
 * WXEntryActivity's reply handling and the photo search path to CameraActivity. The share test
 * polls the file system and the static ShareDialog getters with real sleeps, since the picture,
 * path and bitmap appear only later. It reuses one sheet, showing it again before each target is
 * tapped after the first.
 */
package com.cn.zennetro.xinhua_hanying.appshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.AppTestRunner;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.appendix.AppendixActivity;
import com.cn.zennetro.xinhua_hanying.appendix.ShowAppendixActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.MineActivity;
import com.cn.zennetro.xinhua_hanying.mine.dialogs.ShareDialog;
import com.cn.zennetro.xinhua_hanying.search.activies.CameraActivity;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(AppTestRunner.class)
public class AppShareTest {

    @BeforeClass
    public static void startServer() {
        // Starts StandInServer before the first test; AppTestRunner's constructor calls start as
        // well.
        StandInServer.start();
    }

    static void tap(RecyclerView list, int position) {
        // Idling first lets the list lay out its rows, so findViewHolderForAdapterPosition returns
        // a holder for the position instead of null.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void appendixRowOpensItsPdfWithTitleAndPageNumber() {
        AppendixActivity list = Robolectric.buildActivity(AppendixActivity.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.rv_appendix);
        // There are ten appendix rows, and position 2, the third, is the one that opens fulu03.
        assertEquals(10, rows.getAdapter().getItemCount());
        tap(rows, 2);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("pdfjs/fulu03.pdf", open.getStringExtra("path"));

        ShowAppendixActivity reader = Robolectric.buildActivity(ShowAppendixActivity.class, open).setup().get();
        assertEquals(list.getString(R.string.fulu03), ((TextView) reader.findViewById(R.id.tv_show_appendix_title)).getText().toString());
        assertEquals("1/1", ((TextView) reader.findViewById(R.id.tv_page_no)).getText().toString());
    }

    @Test
    public void shareSheetReadsTheSavedPictureAndReachesEachService() throws Exception {
        // MyApplication's start saves the share picture; the sheet reads it
        File picture = new File(MyApplication.getInstance().getExternalFilesDir(null), "shareData/JPEG_down.jpg");
        // The test waits up to 400 times 50 ms, 20 s in all, for the file, then goes on either
        // way.
        for (int i = 0; i < 400 && !picture.exists(); i++) {
            Thread.sleep(50);
        }
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().visible().get();
        mine.findViewById(R.id.tv_share).performClick();
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        // The sheet fills its path later as well, so it is polled for up to 5 s.
        for (int i = 0; i < 100 && ShareDialog.getShareImagePath(sheet) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(picture.getPath(), ShareDialog.getShareImagePath(sheet));
        assertNotNull(ShareDialog.getShareBitmap(sheet));
        RecyclerView targets = sheet.findViewById(R.id.rv_share);
        assertEquals(5, targets.getAdapter().getItemCount());

        tap(targets, 2); // QQ: the stand-in reports a cancel to Mine's listener
        assertFalse(sheet.isShowing());
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());

        // Each tap closes the sheet, so it is shown again before the next target is tapped.
        sheet.show();
        tap(targets, 0); // WeChat: its SDK finds no WeChat app and sends nothing
        assertFalse(sheet.isShowing());
        sheet.show();
        tap(targets, 4); // Weibo: its native part loads on Android Arm devices only
        assertEquals(mine.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatResultShowsCancelAndClosesQuietlyOnSuccess() {
        // Each reply gets a fresh activity, since the reply finishes the activity it reaches.
        WXEntryActivity ok = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The same Resp object is reused below with only its error code changed.
        ok.onResp(resp);
        assertTrue(ok.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.onResp(resp);
        assertTrue(cancelled.isFinishing());
        assertEquals(cancelled.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoSearchOpensTheCameraScreen() {
        // searchType 2 makes SearchActivity start CameraActivity during setup, without any tap.
        Intent photo = new Intent().putExtra("searchType", 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, photo).setup().get();
        Intent camera = shadowOf(search).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera screen must stay open after setup rather than finish itself.
        assertFalse(Robolectric.buildActivity(CameraActivity.class, camera).setup().get().isFinishing());
    }
}
