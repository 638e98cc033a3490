package com.baozi.treerecyclerview;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.baozi.treerecyclerview";
    public static final String BUILD_TYPE = "release";
}
