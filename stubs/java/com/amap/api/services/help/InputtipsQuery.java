// Stand-in for the AMap SDK's InputtipsQuery: an input-suggestion request (keyword, city, type, city limit).
package com.amap.api.services.help;

public class InputtipsQuery {

    final String keyword;
    final String city;
    String type;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
