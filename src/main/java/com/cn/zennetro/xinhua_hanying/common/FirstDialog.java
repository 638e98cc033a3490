/*
 * Shows the first-launch agreement dialog: a Chinese and an English paragraph, each with two
 * tappable spans that open the user agreement or the privacy policy from the app's asset HTML in
 * CommonWebActivity. Agreeing writes first=false to the first_in preferences file and dismisses
 * the dialog, while exiting ends the whole process. onCreate inflates dialog_first into a
 * transparent, full-width, title-less window and then calls setupAgreementText to wire the buttons
 * and build the spanned text. With the one-argument constructor, touching outside does not close
 * it, though the back key still can.
 */
package com.cn.zennetro.xinhua_hanying.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cn.zennetro.xinhua_hanying.CommonWebActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;

public class FirstDialog extends Dialog {
    private Context context;
    private Window window;

    public FirstDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(false);    //设置点击dialog外部是否可以关闭dialog
        setCancelable(true);
        window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    public FirstDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public FirstDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private void setupAgreementText(View view) {
        // Opened once here and captured by the agree handler below.
        final SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("first_in", Context.MODE_PRIVATE);
        TextView tv_cn = view.findViewById(R.id.tv_first_content_cn);
        TextView tv_en = view.findViewById(R.id.tv_first_content_en);
        TextView exit = view.findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the process with status 0 instead of just closing the dialog, so nothing
                // beneath it stays running.
                System.exit(0);
            }
        });

        TextView agree = view.findViewById(R.id.agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is stored before dismiss runs.
                preferences.edit().putBoolean("first",false).commit();
                dismiss();
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder .append(context.getResources().getString(R.string.first_dialog_cn));
        // Characters 31 through 38 of the Chinese text (end index 39 is exclusive) become the
        // service-agreement link; the offsets are fixed, so they depend on the exact wording of
        // first_dialog_cn.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", "file:///android_asset/txt/user-cn.html");
                // The web screen's title is the agreement name with the 《 and 》 book-title marks
                // stripped.
                intent.putExtra("title",context.getResources().getString(R.string.service_agreement).replace("《","").replace("》",""));
                context.startActivity(intent);
            }

            // Draws the link in the theme red without the underline that ClickableSpan adds by
            // default.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.theme_red_color));
                ds.setUnderlineText(false);
            }
        },31,39,0);
        // Characters 40 through 47 of the Chinese text become the privacy-policy link, under the
        // same fixed-offset rule.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", "file:///android_asset/txt/privacy-cn.html");
                intent.putExtra("title",context.getResources().getString(R.string.private_agreement).replace("《","").replace("》",""));
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.theme_red_color));
                ds.setUnderlineText(false);
            }
        },40,48,0);
        // LinkMovementMethod routes taps inside the TextView to the ClickableSpans; the
        // transparent highlight hides the colored flash on a pressed link.
        tv_cn.setMovementMethod(LinkMovementMethod.getInstance());
        tv_cn.setText(builder);
        tv_cn.setHighlightColor(Color.TRANSPARENT);

        SpannableStringBuilder builder_en = new SpannableStringBuilder();
        builder_en .append(context.getResources().getString(R.string.first_dialog_en));
        // Characters 63 through 87 of the English text open the English user agreement; these
        // offsets depend on the wording of first_dialog_en.
        builder_en.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", "file:///android_asset/txt/user-en.html");
                intent.putExtra("title",context.getResources().getString(R.string.service_agreement).replace("《","").replace("》",""));
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.theme_red_color));
                ds.setUnderlineText(false);
            }
        },63,88,0);

        // Characters 92 through 112 of the English text open the English privacy policy.
        builder_en.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", "file:///android_asset/txt/privacy-en.html");
                intent.putExtra("title",context.getResources().getString(R.string.private_agreement).replace("《","").replace("》",""));
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.theme_red_color));
                ds.setUnderlineText(false);
            }
        },92,113,0);

        tv_en.setMovementMethod(LinkMovementMethod.getInstance());
        tv_en.setText(builder_en);
        tv_en.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_first, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去掉系统默认白色背景

        //设置dialog宽度
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Runs after setContentView so that findViewById on the inflated view finds the buttons
        // and text views.
        setupAgreementText(view);
    }
}
