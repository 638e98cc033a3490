/*
 * Shows one correction record passed in the "error" extra: its content and its add time, formatted
 * as yyyy-MM-dd HH:mm:ss. The back icon closes the screen.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.mine.models.SuggestionOrCorrection;

import java.text.SimpleDateFormat;

public class CorrectionDetailActivity extends BaseActivity {
    private Context context;
    private ImageView backIcon;
    private TextView titleView, errorView, timeView;
    private SuggestionOrCorrection correction;

    private void initView() {
        backIcon = findViewById(R.id.iv_correction_detail_back);
        titleView = findViewById(R.id.tv_correction_detail_title);
        errorView = findViewById(R.id.tv_error);
        timeView = findViewById(R.id.tv_create_time);
        // When no record was passed, both labels keep the text from the layout.
        if (null != correction) {
            errorView.setText(correction.getContent());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeView.setText(format.format(correction.getAddTime()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correction_detail);
        // This must run before initView, which fills the labels from it. Swapping the two calls
        // would leave the labels unfilled.
        correction = (SuggestionOrCorrection) getIntent().getSerializableExtra("error");
        initView();
        bindListeners();
    }

    private void bindListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity on each resume.
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
