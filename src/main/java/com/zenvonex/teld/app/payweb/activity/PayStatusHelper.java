/*
 * Holds a payment centre status reply (bill id, status, sign and timestamp) and builds the string
 * that is signed to check it.
 */
package com.zenvonex.teld.app.payweb.activity;

import java.io.Serializable;

public class PayStatusHelper implements Serializable {
        private String Status;
        private String PayCenterBillID;//支付中心订单号
        private String Sign;//签名
        private String Timespan; //时间戳

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getPayCenterBillID() {
            return PayCenterBillID;
        }

        public void setPayCenterBillID(String payCenterBillID) {
            PayCenterBillID = payCenterBillID;
        }

        public String getSign() {
            return Sign;
        }

        public void setSign(String sign) {
            Sign = sign;
        }

        public String getTimespan() {
            return Timespan;
        }

        public void setTimespan(String timespan) {
            Timespan = timespan;
        }

        //拼接待签名的字符串
        public String updateSignValue(){
            String key="YOUR_SIGN_KEY";
            // The field order is fixed: bill 123, status 1 and time 456 give
            // PayCenterBillID=123&Status=1&Timespan=456&key= followed by the key. Null fields
            // appear as the text null, and no field is changed.
            String signValue="PayCenterBillID="+this.PayCenterBillID+"&Status="+this.Status+"&Timespan="+this.Timespan+"&key="+key;
            return signValue;
        }
}
