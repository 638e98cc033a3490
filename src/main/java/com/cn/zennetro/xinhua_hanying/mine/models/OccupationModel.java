/*
 * Occupation choice for a picker wheel, storing a display label and an int code; the picker shows
 * the label only.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

public class OccupationModel implements IPickerViewData, Serializable {
    private String occupation;
    private int occupationCode;

    public String getOccupation() {
        return occupation;
    }

    public int getOccupationCode() {
        return occupationCode;
    }

    @Override
    public String getPickerViewText() {
        // Returns the label as stored, with no language switch as in CountryModel; null if never
        // set.
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setOccupationCode(int occupationCode) {
        this.occupationCode = occupationCode;
    }
}
