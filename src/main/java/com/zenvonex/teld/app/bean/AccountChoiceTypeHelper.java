/*
 * Mutable holder that pairs an integer account category with that account's details and an
 * availability flag. The details field is typed as Object, so callers read it back by casting to
 * whatever type was stored for that category. No setter checks its argument.
 */
package com.zenvonex.teld.app.bean;

/**账户详情管理工具**/
public class AccountChoiceTypeHelper {
    /**账户分类**/
    private int accountType;
    /**当前账户的信息**/
    private Object curAccountInfo;
    /**是否可用**/
    private boolean anbleFlag;

    public AccountChoiceTypeHelper(int accountType, Object curAccountInfo, boolean anbleFlag) {
        this.accountType = accountType;
        this.curAccountInfo = curAccountInfo;
        this.anbleFlag = anbleFlag;
    }

    public boolean isAnbleFlag() {
        return anbleFlag;
    }

    public void setAnbleFlag(boolean anbleFlag) {
        this.anbleFlag = anbleFlag;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public Object getCurAccountInfo() {
        return curAccountInfo;
    }

    public void setCurAccountInfo(Object curAccountInfo) {
        this.curAccountInfo = curAccountInfo;
    }
}
