/*
 * Bottom sheet of display switches for the entry detail page: onCreate binds five check boxes and
 * a font radio group and fills them from the values given to setSettings. Only after that does it
 * attach the listeners, so the initial fill saves nothing. Each later change is written as an int
 * into the detailSetting preferences and passed to the DetailSettingListener. setSettings may be
 * called before or after onCreate: before, the values wait in fields; after, they are applied at
 * once.
 */
package com.cn.zennetro.xinhua_hanying.search.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.search.interfaces.DetailSettingListener;

/**
 * 词条详情页的显示设置: 每项改变后写入 "detailSetting" 并通知 DetailFragment
 */
public class DetailSettingDialog extends Dialog {
    /**
     * Radio button ids in order of font index; a font is saved and reported as its position here,
     * 0 to 4.
     */
    private static final int[] FONT_IDS = {R.id.rb_font_0, R.id.rb_font_1, R.id.rb_font_2, R.id.rb_font_3, R.id.rb_font_4};

    private DetailSettingListener listener;
    private SharedPreferences preferences;
    private CheckBox wordBgBox, keywordsBox, complexBox, levelBox, explanationBox;
    private RadioGroup fontGroup;
    private boolean wordBg;
    /**
     * bits packs the four content switches; fontIndex defaults to index 2 until setSettings is
     * called.
     */
    private int bits, fontIndex = 2;

    public DetailSettingDialog(@NonNull Context context) {
        super(context);
        preferences = context.getSharedPreferences("detailSetting", Context.MODE_PRIVATE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_detail_setting);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        wordBgBox = findViewById(R.id.cb_word_bg);
        keywordsBox = findViewById(R.id.cb_keywords);
        complexBox = findViewById(R.id.cb_complex);
        levelBox = findViewById(R.id.cb_level);
        explanationBox = findViewById(R.id.cb_explanation);
        fontGroup = findViewById(R.id.rg_font);
        // Runs before the listeners below are set, so filling the views from the fields triggers
        // no save and no callback.
        applySettings();

        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The boxes store 1 for checked and 0 for unchecked, except the word background
                // box, whose value is inverted below.
                int value = checked ? 1 : 0;
                int id = button.getId();
                if (id == R.id.cb_word_bg) {
                    // 选中表示 wordBg 为 0
                    save("wordBg", 1 - value);
                    if (listener != null) listener.onWordBgChanged(1 - value);
                } else if (id == R.id.cb_keywords) {
                    save("keywords", value);
                    if (listener != null) listener.onKeywordsChanged(value);
                } else if (id == R.id.cb_complex) {
                    save("complex", value);
                    if (listener != null) listener.onComplexChanged(value);
                } else if (id == R.id.cb_level) {
                    save("level", value);
                    if (listener != null) listener.onLevelChanged(value);
                } else if (id == R.id.cb_explanation) {
                    save("explanation", value);
                    if (listener != null) listener.onExplanationChanged(value);
                }
            }
        };
        wordBgBox.setOnCheckedChangeListener(checkListener);
        keywordsBox.setOnCheckedChangeListener(checkListener);
        complexBox.setOnCheckedChangeListener(checkListener);
        levelBox.setOnCheckedChangeListener(checkListener);
        explanationBox.setOnCheckedChangeListener(checkListener);
        fontGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the checked id's position; an id not in FONT_IDS, such as -1 when the
                // group is cleared, saves nothing.
                for (int i = 0; i < FONT_IDS.length; ++i) {
                    if (FONT_IDS[i] == checkedId) {
                        save("font", i);
                        if (listener != null) listener.onFontChanged(i);
                    }
                }
            }
        });
    }

    /**
     * @param wordBg   字头背景 (wordBg == 0)
     * @param bits     keywords + complex * 2 + level * 4 + explanation * 8
     * @param fontIndex 字号序号
     */
    public void setSettings(boolean wordBg, int bits, int fontIndex) {
        this.wordBg = wordBg;
        this.bits = bits;
        this.fontIndex = fontIndex;
        // Before onCreate the views don't exist, so the values are only kept here and applied
        // later from onCreate.
        if (fontGroup != null) {
            applySettings();
        }
    }

    private void applySettings() {
        // After onCreate the listeners are attached, so each setChecked that changes a box saves
        // and reports that value just as a user change would.
        wordBgBox.setChecked(wordBg);
        // With bits 5 (1 + 4), keywords and level are checked and complex and explanation are not.
        keywordsBox.setChecked((bits & 1) != 0);
        complexBox.setChecked((bits & 2) != 0);
        levelBox.setChecked((bits & 4) != 0);
        explanationBox.setChecked((bits & 8) != 0);
        // fontIndex must be 0 to 4 to index FONT_IDS.
        fontGroup.check(FONT_IDS[fontIndex]);
    }

    private void save(String key, int value) {
        // apply writes in the background and returns at once.
        preferences.edit().putInt(key, value).apply();
    }

    public void setListener(DetailSettingListener listener) {
        this.listener = listener;
    }
}
