/*
 * Maps the stroke keys used in the stroke index to the stroke names shown, by a linear search over
 * the five constants.
 */
package com.cn.zennetro.xinhua_hanying.search.enums;

/**
 * 笔画索引中起笔的笔形：key 为 bihua.index 里的编号（1 横、2 竖、3 撇、4 点、5 折）
 */
public enum StartWith {
    HENG("1", "横"),
    SHU("2", "竖"),
    PIE("3", "撇"),
    DIAN("4", "点"),
    ZHE("5", "折");

    private final String key;
    private final String value;

    StartWith(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * 没有这个编号时返回空串（WriteItem 据此隐藏该行）
     */
    public static String getValueByKey(String key) {
        // Compares with equals on the constant's key, so a null or unknown key matches nothing and
        // yields the empty string.
        for (StartWith startWith : values()) {
            if (startWith.key.equals(key)) {
                return startWith.value;
            }
        }
        return "";
    }
}
