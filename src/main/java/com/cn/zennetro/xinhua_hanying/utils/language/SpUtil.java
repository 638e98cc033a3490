/*
 * Wraps the language_setting preferences in a singleton built from the application context. It
 * saves a code and its index together and reads the code back. The three index methods all resolve
 * a code to 0 or 1 the same way.
 */
package com.cn.zennetro.xinhua_hanying.utils.language;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The stored language setting: the locale code under its key and the language's index
 * (0 = Chinese, 1 = English).
 */
public class SpUtil {
    private static final String SP_NAME = "language_setting";
    private static SpUtil instance;
    private final SharedPreferences preferences;

    private SpUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtil(context);
        }
        return instance;
    }

    public void save(String key, String language, int type) {
        // The index is stored under the key plus _type, so key lang also writes lang_type; commit
        // writes synchronously before returning.
        preferences.edit().putString(key, language).putInt(key + "_type", type).commit();
    }

    public String getString(String key) {
        // Returns the empty string when nothing is stored, which getLanguageIndex treats as a cue
        // to use the device language.
        return preferences.getString(key, "");
    }

    /**
     * 1 for English, 0 for Chinese; with nothing stored, the device's language decides.
     */
    public int getLanguageIndex(String language) {
        if (language == null || language.isEmpty()) {
            language = Locale.getDefault().getLanguage();
        }
        // A device set to en gives 1; zh, fr or any other code gives 0.
        return LanguageType.ENGLISH.getLanguage().equals(language) ? 1 : 0;
    }

    public int getLanguageType(String language) {
        return getLanguageIndex(language);
    }

    public int getLanguageCode(String language) {
        return getLanguageIndex(language);
    }
}
