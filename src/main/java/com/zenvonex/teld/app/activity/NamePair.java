/*
 * Holds a code and a label, exposed only through two getters.
 */
package com.zenvonex.teld.app.activity;

class NamePair {
    private String code;
    private String label;

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }
}
