/*
 * Serializable container for a user's accounts: one personal balance account, one credit-score
 * record, and lists of enterprise and third-party accounts. Each is returned as stored and may be
 * null. accountSeq falls back to a fixed default when unset.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**我的账户信息－个人**/
public class AccountInfo implements Serializable {
    private String accountSeq;
    private AccountPersonal balanceAccount;
    private AccountZhima zhimaCredit;
    private List<AccountEnterprise> enterpriseAccount; //企业账户
    private List<AccountThird> thirdAccount;

    public String getAccountSeq() {
    	// Null or empty yields the constant default sequence. Any other value, even whitespace, is
    	// returned unchanged.
    	return TextUtils.isEmpty(accountSeq) ?
    			"enterprise_third_zhima_balance" :
    			accountSeq;
    }

    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
    }

    public AccountPersonal getBalanceAccount() {
        return balanceAccount;
    }

    public void setBalanceAccount(AccountPersonal balanceAccount) {
        this.balanceAccount = balanceAccount;
    }

    public AccountZhima getZhimaCredit() {
        return zhimaCredit;
    }

    public void setZhimaCredit(AccountZhima zhimaCredit) {
        this.zhimaCredit = zhimaCredit;
    }

    public List<AccountEnterprise> getEnterpriseAccount() {
        return enterpriseAccount;
    }

    public void setEnterpriseAccount(List<AccountEnterprise> enterpriseAccount) {
        this.enterpriseAccount = enterpriseAccount;
    }

    public List<AccountThird> getThirdAccount() {
        return thirdAccount;
    }

    public void setThirdAccount(List<AccountThird> thirdAccount) {
        this.thirdAccount = thirdAccount;
    }

    public void getFisrtPayAccount(){
    }

}
