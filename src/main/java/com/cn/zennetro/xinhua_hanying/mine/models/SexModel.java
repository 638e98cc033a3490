/*
 * Sex choice for a picker wheel, holding a label and an int code; the label is the picker text.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

public class SexModel implements IPickerViewData, Serializable {
    private String sex;
    private int sexCode;

    @Override
    public String getPickerViewText() {
        // Same value as getSex, returned as stored.
        return sex;
    }

    public String getSex() {
        return sex;
    }

    public int getSexCode() {
        return sexCode;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSexCode(int sexCode) {
        this.sexCode = sexCode;
    }
}
