/*
 * Country entry for a picker wheel: getPickerViewText chooses the Chinese or English name from the
 * app's saved language setting each time it is called.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.utils.language.SpUtil;
import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

public class CountryModel implements IPickerViewData, Serializable {
    private String chineseName;
    private String englishName;

    public String getChineseName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    @Override
    public String getPickerViewText() {
        String name;
        // Re-read on every call, so a language change shows the next time the picker draws its
        // text.
        String languageCode = SpUtil.getInstance(MyApplication.getInstance()).getString("language");
        // language type 0 shows the Chinese name, anything else the English one
        if (SpUtil.getInstance(MyApplication.getInstance()).getLanguageType(languageCode) == 0) {
            name = chineseName;
        } else {
            name = englishName;
        }
        // Null if the chosen name was never set; the other name is not used as a fallback.
        return name;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }
}
