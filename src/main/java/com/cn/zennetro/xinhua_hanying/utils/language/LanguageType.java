/*
 * Pairs each of the two languages with its ISO code; LanguageUtil and SpUtil compare stored codes
 * against ENGLISH's en and treat every other code as Chinese.
 */
package com.cn.zennetro.xinhua_hanying.utils.language;

/**
 * The app's two languages and their locale codes.
 */
public enum LanguageType {
    CHINESE("zh"),
    ENGLISH("en");

    private final String language;

    LanguageType(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
