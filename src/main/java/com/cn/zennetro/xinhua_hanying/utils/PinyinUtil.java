/*
 * Rewrites pinyin with tone numbers into pinyin with tone marks, one syllable at a time:
 * formatPinyinTones splits on whitespace and turns v and u: into ü, and formatSyllable strips the
 * tone digit and places the mark.
 */
package com.cn.zennetro.xinhua_hanying.utils;

/**
 * 数字标调的拼音转成声调符号, 如 "ni3" -> "nǐ "
 */
public class PinyinUtil {
    private static final String VOWELS = "aeiouü";
    /**
     * The row is tone minus 1 and the column is the vowel's place in VOWELS, so tone 3 on o gives
     * ǒ.
     */
    private static final String[] TONES = {"āēīōūǖ", "áéíóúǘ", "ǎěǐǒǔǚ", "àèìòùǜ"};

    /**
     * Each space-separated syllable is written with its tone mark and followed by a space. Tone 5
     * or 0 (neutral) drops the digit; a syllable with no vowel to mark (m4, ng2) keeps its digit.
     */
    public static String formatPinyinTones(String pinyin) {
        StringBuilder sb = new StringBuilder();
        for (String syllable : pinyin.trim().toLowerCase().split("\\s+")) {
            sb.append(formatSyllable(syllable.replace("v", "ü").replace("u:", "ü"))).append(' ');
        }
        // Every syllable gets a trailing space, so blank input returns a single space.
        return sb.toString();
    }

    private static String formatSyllable(String s) {
        if (s.isEmpty() || !Character.isDigit(s.charAt(s.length() - 1))) {
            return s;
        }
        int tone = s.charAt(s.length() - 1) - '0';
        String letters = s.substring(0, s.length() - 1);
        if (tone == 0 || tone == 5) {
            return letters;
        }
        // The mark goes on a, else e, else the o of ou, else the last vowel: gou3 marks o (gǒu),
        // liu2 marks u (liú), xiong1 marks o (xiōng).
        int index = letters.indexOf('a');
        if (index < 0) {
            index = letters.indexOf('e');
        }
        if (index < 0) {
            index = letters.indexOf("ou");
        }
        if (index < 0) {
            for (int i = letters.length() - 1; i >= 0 && index < 0; --i) {
                if (VOWELS.indexOf(letters.charAt(i)) >= 0) {
                    index = i;
                }
            }
        }
        // A digit from 6 to 9 also leaves the syllable as given, digit included.
        if (index < 0 || tone > 4) {
            return s;
        }
        char marked = TONES[tone - 1].charAt(VOWELS.indexOf(letters.charAt(index)));
        return letters.substring(0, index) + marked + letters.substring(index + 1);
    }
}
