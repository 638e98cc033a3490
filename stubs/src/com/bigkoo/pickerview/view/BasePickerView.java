// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.BasePickerView (not served by a
// registry): a panel at the bottom of the activity's content, over a layer in the outside colour;
// a tap on that layer closes it.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public class BasePickerView {
    public static final String TAG_SUBMIT = "submit";
    public static final String TAG_CANCEL = "cancel";

    protected final Context context;
    protected final PickerOptions options;
    protected final LinearLayout contentContainer;
    private final FrameLayout rootView;

    public BasePickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;
        rootView = new FrameLayout(context);
        if (options.outSideColor != -1) {
            rootView.setBackgroundColor(options.outSideColor);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.cancelable) {
                    dismiss();
                }
            }
        });
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(options.bgColorWheel);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Title bar with cancel, title and submit; a click on submit calls returnData() first. */
    protected void addTitleBar() {
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.bgColorTitle);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        TextView cancel = barText(context.getString(android.R.string.cancel), options.textColorCancel,
                options.textSizeSubmitCancel, TAG_CANCEL);
        TextView title = barText(options.textContentTitle, options.textColorTitle, options.textSizeTitle, null);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context.getString(android.R.string.ok), options.textColorSubmit,
                options.textSizeSubmitCancel, TAG_SUBMIT);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        bar.setPadding(0, pad / 2, 0, pad / 2);
        contentContainer.addView(bar);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TAG_SUBMIT.equals(v.getTag())) {
                    returnData(v);
                }
                dismiss();
            }
        };
        cancel.setOnClickListener(click);
        submit.setOnClickListener(click);
    }

    private TextView barText(String text, int color, int sizeSp, String tag) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setPadding(dp(16), dp(8), dp(16), dp(8));
        view.setTag(tag);
        return view;
    }

    protected void addDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);
        contentContainer.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /** A wheel in the content text size and centre colour. */
    protected NumberPicker newWheel(int min, int max, int value) {
        // Uses Android's NumberPicker, while the library draws its own WheelView, so look and
        // scrolling differ.
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTextColor(options.textColorCenter);
        wheel.setTextSize(dp(options.textSizeContent));
        return wheel;
    }

    protected int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Reports the current pick to the caller's listener; the subclasses fill it in. */
    public void returnData(View clickView) {
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decor = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        decor.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * Removes the panel at once, while the library's BasePickerView first runs an exit animation.
     */
    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
