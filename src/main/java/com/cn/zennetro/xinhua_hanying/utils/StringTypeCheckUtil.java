/*
 * Validates user input against precompiled regular expressions and pulls the Chinese text out of a
 * search string. Every check returns false for null, and the paired names isPhone and
 * isAlphanumericPassword just call the main check.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks on what the user typed: account names, passwords and search input.
 */
public class StringTypeCheckUtil {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * The two lookaheads demand a letter and a digit: abc12345 passes, abcdefgh fails, and any
     * symbol fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z0-9]{8,16}$");
    /**
     * Covers CJK Unified Ideographs from U+4E00 to U+9FA5; punctuation and other scripts split the
     * runs.
     */
    private static final Pattern HAN_RUN = Pattern.compile("[\\u4e00-\\u9fa5]+");

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isPhone(String s) {
        return isPhoneNumber(s);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** 8 to 16 letters and digits, at least one of each. */
    public static boolean isValidPassword(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    public static boolean isAlphanumericPassword(String s) {
        return isValidPassword(s);
    }

    /**
     * The runs of Chinese characters in s, each as a quoted SQL literal, joined by commas
     * ("你好 世界" gives "'你好','世界'"); "" when there is none.
     */
    public static String extractChineseChars(String s) {
        StringBuilder sb = new StringBuilder();
        // Null is read as empty, giving an empty result.
        Matcher m = HAN_RUN.matcher(s == null ? "" : s);
        while (m.find()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('\'').append(m.group()).append('\'');
        }
        return sb.toString();
    }

    /** Letters with at most one digit after them: an English word or a pinyin syllable. */
    public static boolean isLettersOptionalDigit(String s) {
        // String.matches compiles the pattern on each call: hao3 and hao pass, while hao35 and 3
        // fail.
        return s != null && s.matches("[A-Za-z]+[0-9]?");
    }

    /** A pinyin syllable with its tone digit 1 to 5. */
    public static boolean isLettersWithToneDigit(String s) {
        return s != null && s.matches("[A-Za-z]+[1-5]");
    }
}
