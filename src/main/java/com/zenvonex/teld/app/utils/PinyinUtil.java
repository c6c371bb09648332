/*
 * Turns each CJK ideograph in the U+4E00 to U+9FA5 range into lowercase toneless pinyin via
 * pinyin4j, writing ü as v, and leaves every other character as it is; for example "A充电" gives
 * "Achongdian".
 */
package com.zenvonex.teld.app.utils;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 *
 * @功能描述：中文转拼音
 */
public class PinyinUtil {

    /**
     * 将字符串中的中文转化为拼音,其他字符不变
     */
    public static String toPinyin(String inputString) {
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);

        // Null, empty or the literal text "null" return "*"; other input is trimmed, so
        // surrounding spaces are dropped.
        if (inputString == null || inputString.length() <= 0
                || "null".equals(inputString)) {
            return "*";
        }
        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                if (java.lang.Character.toString(curchar).matches(
                        "[\\u4E00-\\u9FA5]+")) {
                    // A character with several readings takes only its first, and one with no
                    // reading is kept unchanged.
                    String[] readings = net.sourceforge.pinyin4j.PinyinHelper
                            .toHanyuPinyinStringArray(curchar, format);
                    output += (readings != null && readings.length > 0) ? readings[0]
                            : java.lang.Character.toString(curchar);
                } else
                    output += java.lang.Character.toString(curchar);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A bad format combination stops the loop, and the pinyin built so far is returned.
            e.printStackTrace();
        }
        return output;
    }

}
