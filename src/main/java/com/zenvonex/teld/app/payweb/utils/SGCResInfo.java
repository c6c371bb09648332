package com.zenvonex.teld.app.payweb.utils;

/**
 * 国网支付页面回传的支付结果: header.repcd "0" and data.orderStatus "02" mean paid.
 */
public class SGCResInfo {

    private Header header;
    private Data data;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Header {
        private String repcd;

        public String getRepcd() {
            return repcd;
        }

        public void setRepcd(String repcd) {
            this.repcd = repcd;
        }
    }

    public static class Data {
        private String orderStatus;

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }
    }
}
