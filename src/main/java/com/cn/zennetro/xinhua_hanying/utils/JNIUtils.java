/*
 * Loads native-lib once at class initialisation and exposes native string getters, two of which
 * serve as decryption keys.
 */
package com.cn.zennetro.xinhua_hanying.utils;

/**
 * 通过 JNI 从本地库获取字符串
 */

public class JNIUtils {

    static {
        System.loadLibrary("native-lib");
    }

    public static native String getCommonPOW();

    public static native String getCommonPOW2();

    public static native String getCommonPOW3();
}
