/*
 * Launch screen that branches on the "first" flag in the "first_in" preferences, which defaults to
 * true. On a first launch it shows FirstDialog and a six-page guide pager with one indicator dot
 * per page, and it opens MainActivity when the last page is tapped or scrolled on again. On later
 * launches it shows the logo, and a Timer opens MainActivity after one second. Either path starts
 * MainActivity and finishes this activity, and onDestroy cancels the timer so a pending jump is
 * dropped.
 */
package com.cn.zennetro.xinhua_hanying;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.cn.zennetro.xinhua_hanying.common.DataBean;
import com.cn.zennetro.xinhua_hanying.common.FirstDialog;
import com.cn.zennetro.xinhua_hanying.common.ViewPagerAdapter;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

    /**
     * Read once in onCreate. It decides both which branch initView takes and whether scheduleJump
     * runs.
     */
    private boolean firstIn;

    private Timer timer;
    private TimerTask timerTask;

    private Context context;

    private ImageView splashImage;
    private ViewPager2 banner;
    private LinearLayout indicatorContainer;
    /**
     * True while the previous onPageScrolled callback reported the last page.
     */
    private boolean jumped = false;

    private void findViews() {
        splashImage = findViewById(R.id.iv_splash);
        banner = findViewById(R.id.main_banner);
        indicatorContainer = findViewById(R.id.container_indicator);
    }

    private void initView() {
        if (firstIn) {
            FirstDialog dialog = new FirstDialog(context);
            dialog.show();

            List<DataBean> list = new ArrayList<>();
            list.add(new DataBean(R.mipmap.guide_01));
            list.add(new DataBean(R.mipmap.guide_02));
            list.add(new DataBean(R.mipmap.guide_03));
            list.add(new DataBean(R.mipmap.guide_04));
            list.add(new DataBean(R.mipmap.guide_05));
            list.add(new DataBean(R.mipmap.guide_06));
            // The dots are added from the same list as the adapter, so each dot's index matches
            // its page index, which onPageSelected relies on.
            addIndicatorDots(list);

            final ViewPagerAdapter adapter = new ViewPagerAdapter(list);
            banner.setAdapter(adapter);
            banner.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                    // The launch check runs before the flag is set, so the callback that first
                    // reports the last page does not jump. The next callback on the last page, from
                    // swiping further on it, starts MainActivity once; a swipe back clears the flag.
                    if (jumped && position == adapter.getItemCount() - 1 && !isFinishing()) {
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    }

                    jumped = position == adapter.getItemCount() - 1;
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);

                    // Resets every dot, then highlights the one at position. getChildAt returns
                    // null for an index with no dot, and the resulting exception is only printed.
                    try {
                        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                            indicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.main_shape_dot);
                        }
                        indicatorContainer.getChildAt(position).setBackgroundResource(R.drawable.main_shape_dot_selected);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // Only a tap on the last guide page opens MainActivity; taps on earlier pages
                    // do nothing.
                    if (position == adapter.getItemCount() - 1) {
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    }
                }
            });

        } else {
            splashImage.setImageResource(R.mipmap.icon_logo);
        }
    }

    /**
     * 添加点点
     */
    private void addIndicatorDots(List<DataBean> list) {
        indicatorContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView dot = new ImageView(context);

            // The first dot starts selected to match page 0, before any onPageSelected call
            // arrives.
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.main_shape_dot_selected);
            } else {
                dot.setBackgroundResource(R.drawable.main_shape_dot);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMarginEnd takes raw pixels, so the 12 is not scaled by screen density.
            params.setMarginEnd(12);
            dot.setLayoutParams(params);
            indicatorContainer.addView(dot);
        }
    }

    private void scheduleJump() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, and startActivity and finish are
                // called from there.
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
        // 1秒后，跳转到主界面
        timer.schedule(timerTask, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 设置沉浸式，透明状态栏
        Window window = getWindow();
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content draw under the status bar, which
        // the transparent color below then shows through.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);

        context = this;
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String params1 = uri.getQueryParameter("params1");
                String params2 = uri.getQueryParameter("params2");
                String params3 = uri.getQueryParameter("params3");
            }
        }

        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("first_in",
                Activity.MODE_PRIVATE);
        // Defaults to true when the key has never been written, so a fresh install takes the guide
        // path.
        firstIn = preferences.getBoolean("first", true);

        findViews();
        initView();
        // Only returning users get the timer; a first launch waits for the guide instead.
        if (!firstIn) {
            scheduleJump();
        }
    }

    /**
     * 重写此处所有代码为了：禁止返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        // Cancelling both before super.onDestroy stops the one-second jump from firing after the
        // activity is gone, for example when it is destroyed within the first second.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        finish();
        super.onDestroy();
    }
}
