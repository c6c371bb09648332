/*
 * Holds one named quota reading, with its code, name, value, unit and an associated URL, all as
 * plain strings.
 */
package com.zenvonex.teld.app.bean;

public class UserCarSOCModel {

    /**
     * Capitalised field names differ in case from the lower-case setter parameters, which is why
     * most setters assign without this. setURL takes a parameter with the same name and so needs
     * this.URL.
     */
    private String QuotaCode;

    private String QuotaName;

    private String QutoValue;

    private String QutoUnit;

    private String URL;

    public String getQuotaCode() {
        return QuotaCode;
    }

    public void setQuotaCode(String quotaCode) {
        QuotaCode = quotaCode;
    }

    public String getQuotaName() {
        return QuotaName;
    }

    public void setQuotaName(String quotaName) {
        QuotaName = quotaName;
    }

    public String getQutoValue() {
        return QutoValue;
    }

    public void setQutoValue(String qutoValue) {
        QutoValue = qutoValue;
    }

    public String getQutoUnit() {
        return QutoUnit;
    }

    public void setQutoUnit(String qutoUnit) {
        QutoUnit = qutoUnit;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
