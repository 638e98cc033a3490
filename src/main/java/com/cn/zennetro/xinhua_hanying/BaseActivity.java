/*
 * Reads the string saved under "language" through the SpUtil singleton and passes it to
 * LanguageUtil.changeLanguage before the superclass onCreate runs, so every screen that extends
 * this class gets it with no code of its own.
 */
package com.cn.zennetro.xinhua_hanying;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cn.zennetro.xinhua_hanying.utils.language.LanguageUtil;
import com.cn.zennetro.xinhua_hanying.utils.language.SpUtil;

/**
 * Base of the app's screens. From Android N on MyApplication applies no locale, so each screen
 * applies the stored language before its views are inflated.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LanguageUtil.changeLanguage(this, SpUtil.getInstance(this).getString("language"));
        super.onCreate(savedInstanceState);
    }
}
