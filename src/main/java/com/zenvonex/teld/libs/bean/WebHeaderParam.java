package com.zenvonex.teld.libs.bean;

/**
 * One extra request header (key and value), added by RequestSender to every request of a WebHelper.
 */
public class WebHeaderParam {
    private String headerKey;
    private String headerValue;

    public WebHeaderParam(String headerKey, String headerValue) {
        this.headerKey = headerKey;
        this.headerValue = headerValue;
    }

    public String getHeaderKey() {
        return headerKey;
    }

    public String getHeaderValue() {
        return headerValue;
    }
}
