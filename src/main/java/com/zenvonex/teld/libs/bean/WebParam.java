/*
 * One request parameter: a key with either a string value or a File, plus a needRASFlag. The
 * single-argument constructors use an empty key. getValue never returns null.
 */
package com.zenvonex.teld.libs.bean;

import android.text.TextUtils;

import java.io.File;

public class WebParam {
    private String key;
    private String value;
    private File subFile;
    /**
     * Defaults to false. Only the three-argument constructor or setNeedRASFlag changes it.
     */
    private boolean needRASFlag;

    public WebParam() {
    }

    public WebParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public WebParam(String key, String value, boolean needRASFlag) {
        this.key = key;
        this.value = value;
        this.needRASFlag = needRASFlag;
    }

    /**
     * Leaves value null, so getValue returns "" for a file parameter.
     */
    public WebParam(String key, File subFile) {
        this.key = key;
        setSubFile(subFile);
    }

    public WebParam(File subFile) {
        this("", subFile);
    }

    public WebParam(String value) {
        this("", value);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        // The "" replacement is written back to the field, so later reads also see "".
        value = TextUtils.isEmpty(value) ? "" : value;
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isNeedRASFlag() {
        return needRASFlag;
    }

    public void setNeedRASFlag(boolean needRASFlag) {
        this.needRASFlag = needRASFlag;
    }

    public File getSubFile() {
        return subFile;
    }

    public void setSubFile(File subFile) {
        this.subFile = subFile;
    }
}
