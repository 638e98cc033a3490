/*
 * Shows the app's current cache size and clears the whole cache on confirm. initViews() reads the
 * size synchronously while building the views and hides the progress bar once the read succeeds.
 * Confirm clears the cache, shows a completion toast and closes the dialog; cancel only closes it.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.utils.CacheUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;

/**
 * 点击清除缓存的Dialog
 */
public class ClearDialog extends Dialog {

    /**
     * Holds the message that wraps the cache size between two string resources.
     */
    private TextView contentText;
    private Context context;

    /**
     * Only this constructor makes the dialog cancelable by an outside touch and centers its
     * window.
     */
    public ClearDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    public ClearDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public ClearDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private Window window;
    private ProgressBar progressBar;

    /**
     * 实例化 ui
     */
    private void initViews(final View view) {
        progressBar = view.findViewById(R.id.progress_clear_cache);
        progressBar.setVisibility(View.VISIBLE);
        contentText = view.findViewById(R.id.tv_clear_content);
        String cache = "";
        try{
            // Read once, from onCreate(), which runs only on the first show of an instance, so
            // showing the same instance again keeps the first size text.
            cache = CacheUtil.getTotalCacheSize(context);
            progressBar.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The text is clear_catch_content1 + size + clear_catch_content2; after a failed read the
        // two resource strings run together with nothing between them.
        contentText.setText(context.getResources().getString(R.string.clear_catch_content1) + cache +context.getResources().getString(R.string.clear_catch_content2));
        final TextView cancelBtn = view.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bar on cancel as well, since a failed size read leaves it visible.
                progressBar.setVisibility(View.GONE);
                dismiss();
            }
        });
        final TextView sureBtn = view.findViewById(R.id.sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is cleared before the toast and the dismiss. The toast goes through
                // Toast when RoomUtil.isManufacturerEmpty() is true, and through ToastUtils otherwise.
                CacheUtil.clearAllCache(context);
                if (RoomUtil.isManufacturerEmpty()) {
                    Toast.makeText(context, context.getResources().getString(R.string.clear_finish), Toast.LENGTH_LONG).show();
                }else{
                    ToastUtils.show(context.getResources().getString(R.string.clear_finish));
                }
                dismiss();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature() has to precede setContentView().
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_clear_catch, null);
        this.setContentView(contentView);
        // The transparent window background lets the layout's own drawable show, and setLayout()
        // makes the dialog span the full screen width.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initViews(contentView);
    }
}
