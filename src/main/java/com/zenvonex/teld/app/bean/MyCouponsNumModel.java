/*
 * Carries three coupon counts, available, used and out of date, as strings exactly as set; no
 * parsing happens here, so callers convert them before any arithmetic.
 */
package com.zenvonex.teld.app.bean;

public class MyCouponsNumModel
{
    private String availableNum;
    private String usedNum;
    private String outOfDateNum;

    public String getAvailableNum()
    {
        return availableNum;
    }

    public void setAvailableNum(String availableNum)
    {
        this.availableNum = availableNum;
    }

    public String getUsedNum()
    {
        return usedNum;
    }

    public void setUsedNum(String usedNum)
    {
        this.usedNum = usedNum;
    }

    public String getOutOfDateNum()
    {
        return outOfDateNum;
    }

    public void setOutOfDateNum(String outOfDateNum)
    {
        this.outOfDateNum = outOfDateNum;
    }
}
