/*
 * Shows a title-less dialog, full screen width, from the dialog_get_code layout, which closes when
 * its close view is tapped. The layout is inflated and wired in onCreate(), which Dialog runs on
 * the first show. Besides the close view, the layout's content is only displayed.
 */
package com.cn.zennetro.xinhua_hanying.mine.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cn.zennetro.xinhua_hanying.R;

/**
 * 获取验证码提示的Dialog
 */
public class GetCodeDialog extends Dialog {

    private Context context;
    private TextView closeView;

    /**
     * Only this constructor makes the dialog cancelable by an outside touch and centers its
     * window; the other two keep the Dialog defaults.
     */
    public GetCodeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    public GetCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public GetCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private Window window;

    /**
     * 实例化 ui
     */
    private void initViews(final View view) {
        // Found through the dialog itself, which works because setContentView() has already run in
        // onCreate().
        closeView = findViewById(R.id.tv_get_code_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature() must come before setContentView().
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_get_code, null);
        this.setContentView(contentView);
        // The transparent background shows the layout's own shape, and setLayout() stretches the
        // dialog to the full screen width.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initViews(contentView);
    }
}
