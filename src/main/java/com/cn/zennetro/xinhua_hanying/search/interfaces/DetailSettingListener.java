package com.cn.zennetro.xinhua_hanying.search.interfaces;

public interface DetailSettingListener {
    void onThemeChanged(int themeId);
    void onPronunciationChanged(int pronunciationId);
    void onVariantChanged(int variantId);
    void onTraditionalChanged(int traditionalId);
    void onLanguageChanged(int languageId);
    void onFontSizeChanged(int fontSize);
}
