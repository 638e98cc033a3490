/*
 * Turns a stored locale code into a Locale and writes it into the context's resource
 * configuration, so later resource lookups use that language.
 */
package com.cn.zennetro.xinhua_hanying.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies a stored language to a context's resources.
 */
public class LanguageUtil {

    /**
     * Sets the locale of the context's resources: English for "en", Chinese for any other stored
     * code; nothing stored leaves the resources as they are.
     */
    public static void changeLanguage(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        // For example, en gives Locale.ENGLISH, while zh or fr both give
        // Locale.SIMPLIFIED_CHINESE.
        Locale locale = LanguageType.ENGLISH.getLanguage().equals(language) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // The configuration object is changed and then pushed back with the current display
        // metrics; only this context's resources are updated.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
