/*
 * Runs the launch as a Robolectric test class with native graphics on a fixed w360dp-h640dp-xhdpi
 * screen, so drawn views become real pixels. main runs both tests through JUnitCore, prints each
 * failure with its trace and exits with 0 on success and 1 otherwise. Each test walks its screens
 * and calls shot, which idles the main looper, draws the window and any dialog onto one bitmap and
 * writes it as a PNG.
 */
package com.cn.zennetro.xinhua_hanying;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher SplashActivity in the MyApplication process, as
 * Android does, with the stand-in server up, and writes a PNG of each screen it reaches to
 * target/screens/. The first run shows the agreement and the guide; the later run the logo, then
 * the home screen.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) throws Exception {
        // The server is started here too, before JUnitCore builds the runner, whose constructor
        // also calls start.
        stubserver.StandInServer.start();
        Result r = JUnitCore.runClasses(StartApp.class);
        r.getFailures().forEach(f -> System.out.println("FAILED " + f + "\n" + f.getTrace()));
        System.out.println("StartApp: " + r.getRunCount() + " runs, " + r.getFailureCount() + " failed; screens in target/screens");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    static void shot(Activity activity, Dialog dialog, String name) throws Exception {
        // images (Glide) and answers (the server) arrive from other threads through the main looper
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must already be visible
        // and measured; a zero size cannot make a bitmap.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // The colour is painted over the whole activity first. The dialog window is then drawn
            // centred by translating by half the size difference; for example, a 640 px bitmap and
            // a 440 px dialog shift it down by 100 px.
            canvas.drawColor(0x99000000);
            canvas.translate((bmp.getWidth() - d.getWidth()) / 2f, (bmp.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        // The path is relative to the working directory, and a file of the same name from an
        // earlier run is overwritten.
        File out = new File("target/screens", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }

    /** Starts the home screen with the intent the splash sent. */
    static MainActivity follow(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Under Robolectric the splash's start is only recorded, so the home activity is built
        // from that intent here.
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    }

    @Test
    public void firstRun() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        shot(splash, agreement, "1-agreement");
        agreement.findViewById(R.id.agree).performClick();
        ViewPager2 guide = splash.findViewById(R.id.main_banner);
        // Every guide page is shot in turn, ending on the last one, whose banner click leads home.
        for (int page = 0; page < guide.getAdapter().getItemCount(); page++) {
            guide.setCurrentItem(page, false);
            shot(splash, null, "2-guide-" + (page + 1));
        }
        RecyclerView pages = (RecyclerView) guide.getChildAt(0);
        pages.findViewHolderForAdapterPosition(guide.getCurrentItem()).itemView.findViewById(R.id.iv_home2_banner).performClick();
        shot(follow(splash), null, "3-home-after-guide");
    }

    @Test
    public void laterRun() throws Exception {
        MyApplication.getInstance().getSharedPreferences("first_in", 0).edit().putBoolean("first", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        shot(splash, null, "4-logo");
        // Real sleeps let the splash delay pass and the home screen's work settle before its shot,
        // which includes any dialog it showed.
        Thread.sleep(1500);
        MainActivity home = follow(splash);
        Thread.sleep(1000);
        shot(home, ShadowDialog.getLatestDialog(), "5-home");
    }
}
