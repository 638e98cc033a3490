/*
 * Serializable wrapper around one list of CountryModel, so the whole country list can be written
 * and read as a single object.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.List;

/**
 * @decs:    序列化国家列表（assets/country.index）
 */
public class CountrySerializableModel implements Serializable {

    private List<CountryModel> countryModels;

    public List<CountryModel> getCountryModels() {
        return countryModels;
    }

    public void setCountryModels(List<CountryModel> countryModels) {
        this.countryModels = countryModels;
    }
}
