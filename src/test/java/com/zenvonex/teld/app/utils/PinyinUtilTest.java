package com.zenvonex.teld.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinUtilTest {

    /** City lists are ordered and grouped by this key. */
    @Test
    public void toPinyin_givesLowercaseToneless() {
        assertEquals("beijing", PinyinUtil.toPinyin("北京"));
        assertEquals("lvliang", PinyinUtil.toPinyin("吕梁"));
        assertEquals("A1", PinyinUtil.toPinyin("A1"));
        assertEquals("*", PinyinUtil.toPinyin(null));
    }
}
