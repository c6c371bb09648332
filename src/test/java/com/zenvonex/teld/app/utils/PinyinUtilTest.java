/*
 * Checks the key that PinyinUtil.toPinyin gives for city names: toneless lowercase readings run
 * together, text without readings kept as it is, and "*" for null.
 */
package com.zenvonex.teld.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinUtilTest {

    /** City lists are ordered and grouped by this key. */
    @Test
    public void toPinyin_givesLowercaseToneless() {
        assertEquals("beijing", PinyinUtil.toPinyin("北京"));
        // The ü of this reading comes out as v.
        assertEquals("lvliang", PinyinUtil.toPinyin("吕梁"));
        assertEquals("A1", PinyinUtil.toPinyin("A1"));
        assertEquals("*", PinyinUtil.toPinyin(null));
    }

    /** A character that has no reading is kept as it is, among the others converted. */
    @Test
    public void toPinyin_keepsACharacterWithoutReading() {
        assertEquals("xiao乄ming", PinyinUtil.toPinyin("小乄明"));
    }
}
