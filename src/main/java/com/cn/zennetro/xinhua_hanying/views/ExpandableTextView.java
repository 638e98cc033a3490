/*
 * Folds text by measuring candidate strings with a StaticLayout at the width set through
 * initWidth. The result is set with a ClickableSpan suffix whose tap flips the expanded flag and
 * calls refreshText again. Callers set the width, line count, suffixes and colours, then call
 * setOriginalText and refreshText; setOriginalText alone changes nothing on screen. The
 * constructor installs LinkMovementMethod, which routes taps to the span.
 */
package com.cn.zennetro.xinhua_hanying.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text folded to its first maxLines lines, ending "…" and the open suffix; tapping the suffix
 * shows all of it followed by the close suffix, which folds it again. Lines are counted at the width
 * given to initWidth. The switch is shown at once (setHasAnimation(true) would ask for an animation,
 * which this view does not draw).
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "…";
    private CharSequence originalText = "";
    /**
     * This is also read as a line index (foldedLines - 1), so it must be at least 1 once the text
     * is long enough to fold.
     */
    private int foldedLines = 1;
    /**
     * Zero until initWidth is called. While it is not positive, refreshText shows the text whole.
     */
    private int width;
    private boolean expanded;
    private boolean hasAnimation;
    private boolean closeInNewLine;
    private String openSuffix = "";
    private String closeSuffix = "";
    private int openSuffixColor = Color.BLUE;
    private int closeSuffixColor = Color.BLUE;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void initWidth(int width) {
        this.width = width;
    }

    /** The number of lines shown while folded (the view itself is never cut short). */
    @Override
    public void setMaxLines(int maxLines) {
        foldedLines = maxLines;
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    public void setOpenSuffix(String openSuffix) {
        this.openSuffix = openSuffix;
    }

    public void setCloseSuffix(String closeSuffix) {
        this.closeSuffix = closeSuffix;
    }

    public void setOpenSuffixColor(int openSuffixColor) {
        this.openSuffixColor = openSuffixColor;
    }

    public void setCloseSuffixColor(int closeSuffixColor) {
        this.closeSuffixColor = closeSuffixColor;
    }

    public void setOriginalText(CharSequence originalText) {
        this.originalText = originalText;
        // Resetting to folded means a tap made on the previous text does not carry over.
        expanded = false;
    }

    /** Lays the text out again for the current state. */
    public void refreshText() {
        // Text that fits in foldedLines lines is set plain, with no suffix and no span.
        if (width <= 0 || lineCount(originalText) <= foldedLines) {
            setText(originalText);
            return;
        }
        SpannableStringBuilder builder;
        if (expanded) {
            builder = new SpannableStringBuilder(originalText);
            if (closeInNewLine) {
                // With closeInNewLine set, the close suffix begins its own line instead of
                // following the last word.
                builder.append("\n");
            }
            appendSuffix(builder, closeSuffix, closeSuffixColor);
        } else {
            // Starts from the offset just past the last folded line and cuts one character per
            // pass until text, ellipsis and open suffix fit. Example: with maxLines 2 and a second
            // line ending at 40, the first try is characters 0 to 39 plus the ellipsis and suffix.
            int end = layout(originalText).getLineEnd(foldedLines - 1);
            do {
                builder = new SpannableStringBuilder(originalText.subSequence(0, end)).append(ELLIPSIS);
                appendSuffix(builder, openSuffix, openSuffixColor);
                end--;
            } while (end > 0 && lineCount(builder) > foldedLines);
        }
        setText(builder);
    }

    private void appendSuffix(SpannableStringBuilder builder, String suffix, final int color) {
        int start = builder.length();
        builder.append(suffix);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                expanded = !expanded;
                refreshText();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private int lineCount(CharSequence text) {
        return layout(text).getLineCount();
    }

    private StaticLayout layout(CharSequence text) {
        // Text wraps at the initWidth value less padding, floored at 1 so that StaticLayout never
        // gets a zero or negative width. The view's own paint and line spacing are used so the
        // measured count matches what is drawn.
        int textWidth = Math.max(1, width - getPaddingLeft() - getPaddingRight());
        return new StaticLayout(text, getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
