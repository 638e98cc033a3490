/*
 * Offers static logging calls at verbose, debug, info and warning levels, each with a variant that
 * takes its own tag. Every method body is empty, so calls such as LogUtil.logDebug from the
 * decryption code produce no output.
 */
package com.cn.zennetro.xinhua_hanying.utils;

/**
 * 日志工具类
 */

public class LogUtil {

    private static boolean enabled = true;

    private static String tag = "XinHuaDictionary";

    /**
     * 详细的信息
     */
    public static void logVerbose(String msg) {
    }

    /**
     * 详细的信息
     */
    public static void logVerboseWithTag(String tag, String msg) {
    }

    /**
     * 调试的信息
     */
    public static void logDebug(String msg) {
    }

    /**
     * 调试的信息
     */
    public static void logDebugWithTag(String tag, String msg) {
    }

    /**
     * 提示的信息
     */
    public static void logInfo(String msg) {
    }

    /**
     * 提示的信息
     */
    public static void logInfoWithTag(String tag, String msg) {
    }

    /**
     * 警告的信息
     */
    public static void logWarning(String msg) {
    }

    /**
     * 警告的信息
     */
    public static void logWarningWithTag(String tag, String msg) {
    }
}
