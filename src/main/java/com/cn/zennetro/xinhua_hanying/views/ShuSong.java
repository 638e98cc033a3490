/*
 * A TextView whose setTypeface override drops the typeface it is given and applies the one held by
 * the MyApplication singleton instead, so a font passed to this method never takes effect; the
 * four constructors only pass their arguments on to TextView.
 */
package com.cn.zennetro.xinhua_hanying.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cn.zennetro.xinhua_hanying.MyApplication;

public class ShuSong extends TextView {
    @Override
    public void setTypeface(@Nullable Typeface tf) {
        // The tf argument, null included, is discarded in favour of the application's font, so
        // MyApplication.getInstance() must already return an instance whenever this runs.
        super.setTypeface(MyApplication.getInstance().getShuSongTypeface());
    }

    public ShuSong(Context context) {
        super(context);
    }

    public ShuSong(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShuSong(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShuSong(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
