package com.cn.zennetro.xinhua_hanying;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cn.zennetro.xinhua_hanying";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "huawei";
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "1.0.9";
    public static final boolean BUILD_FLAG = false;
}
