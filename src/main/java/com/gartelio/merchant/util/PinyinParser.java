/*
 * Turns text into pinyin one character at a time through pinyin4j, using a single output format
 * set up once in the shared instance's constructor.
 */
package com.gartelio.merchant.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Writes Chinese text in pinyin, lower case and without tones ("中国" gives "zhongguo"); other characters stay.
 */
public class PinyinParser {

    private static final PinyinParser instance = new PinyinParser();

    /**
     * Shared by all calls and set only in the constructor.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes the ü sound as v.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinParser getInstance() {
        return instance;
    }

    public String toPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        // text must not be null; empty text gives an empty string.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // Returns null for characters that are not Chinese, and several readings for
                // characters that have more than one.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                LogUtils.error(e.getMessage());
            }
            if (readings != null && readings.length > 0) {
                // Only the first reading is kept, so a character with several readings always gets
                // whichever one pinyin4j lists first.
                pinyin.append(readings[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
