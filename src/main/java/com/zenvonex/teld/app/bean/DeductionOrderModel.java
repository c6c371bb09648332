/*
 * Serialisable holder for four coupon-deduction order values. The fields start with capital
 * letters while the accessors use lower camel case, and AutoUseCoupon is false until set.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class DeductionOrderModel implements Serializable {

    /**
     * An explicit UID keeps serialised instances readable across recompiles, as long as this value
     * is left unchanged.
     */
    private static final long serialVersionUID = -1509456819737204847L;

    private boolean AutoUseCoupon;
    private String UseCouponLimitMoney;
    private String Origin;
    private String PaySeq;

    public boolean isAutoUseCoupon() {
        return AutoUseCoupon;
    }

    public void setAutoUseCoupon(boolean autoUseCoupon) {
        AutoUseCoupon = autoUseCoupon;
    }

    public String getUseCouponLimitMoney() {
        return UseCouponLimitMoney;
    }

    public void setUseCouponLimitMoney(String useCouponLimitMoney) {
        UseCouponLimitMoney = useCouponLimitMoney;
    }

    public String getOrigin() {
        return Origin;
    }

    public void setOrigin(String origin) {
        Origin = origin;
    }

    public String getPaySeq() {
        return PaySeq;
    }

    public void setPaySeq(String paySeq) {
        PaySeq = paySeq;
    }
}
