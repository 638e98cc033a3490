/*
 * Asks the user to confirm deleting a collection folder and passes the choice to a caller-supplied
 * OnDialogClickListener before closing. The caller sets the text with setContent() and the
 * listener with setClickListener(). The text is applied once, when the views are built on the
 * first show. The listener is read each time a button is tapped.
 */
package com.cn.zennetro.xinhua_hanying.mine.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.interfaces.OnDialogClickListener;

/**
 * 收藏夹文件夹删除提醒Dialog
 */
public class DeleteCollectionFileDialog extends Dialog {

    /**
     * Read only in initViews(), so a value set after the first show never reaches the view.
     */
    private String content;
    private TextView contentText;
    private Context context;
    /**
     * Must be set before either button is tapped, because both click handlers call it directly.
     */
    private OnDialogClickListener clickListener;

    /**
     * Only this constructor makes the dialog cancelable by an outside touch and centers its
     * window.
     */
    public DeleteCollectionFileDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        window = getWindow();
        window.setGravity(Gravity.CENTER);

    }

    public DeleteCollectionFileDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public DeleteCollectionFileDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private Window window;

    /**
     * 实例化 ui
     */
    private void initViews(final View view) {
        contentText = findViewById(R.id.tv_clear_content);
        // A null or empty content keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        final TextView cancelBtn = view.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the dialog closes, so it runs while the dialog is
                // still showing.
                clickListener.onCancel();
                dismiss();
            }
        });
        final TextView sureBtn = view.findViewById(R.id.sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onConfirm();
                dismiss();
            }
        });
    }

    /**
     * Takes effect only when called before the first show(), because the text is copied into the
     * view during onCreate().
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature() must run before setContentView().
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete_collection_file, null);
        this.setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initViews(contentView);
    }
}
