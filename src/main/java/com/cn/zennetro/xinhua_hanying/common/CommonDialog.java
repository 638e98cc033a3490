/*
 * A centered, title-less dialog that shows one string of text from the dialog_common layout in a
 * transparent, full-width window. Text can be set with setContent before or after the dialog is
 * created. It is stored in content, onCreate copies it into the view once the layout is inflated,
 * and later calls update the view directly. Only the single-argument constructor sets
 * cancel-on-outside-touch, cancelable and centering; the other two leave the platform defaults.
 */
package com.cn.zennetro.xinhua_hanying.common;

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
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cn.zennetro.xinhua_hanying.R;

public class CommonDialog extends Dialog {
    private String content;
    private Context context;
    private Window window;
    private TextView contentView;

    public CommonDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);    //设置点击dialog外部是否可以关闭dialog
        setCancelable(true);
        // The window is fetched in the constructor so that centering applies before the dialog is
        // first shown.
        window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public CommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private void initContentView(View view){
        contentView = view.findViewById(R.id.tv_clear_content);
        contentView.setText(content);
    }

    /**
     * Before onCreate has run, contentView is still null, so the value is only stored and applied
     * later by initContentView.
     */
    public void setContent(String content) {
        this.content = content;
        if(contentView!=null){
            contentView.setText(content);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, which is why it comes ahead of the
        // inflate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去掉系统默认白色背景

        //设置dialog宽度
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Runs after setContentView so the text view exists and receives any content set earlier.
        initContentView(view);
    }
}
