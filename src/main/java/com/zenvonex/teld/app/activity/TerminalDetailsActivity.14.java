package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.CompanyAccount;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.MyCarCircPerView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 终端详情
 */
@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements
        View.OnClickListener {

    private TextView accountTypeText;

    private LinearLayout chargingAccountLayout;

    private LinearLayout accountContentLayout;

    private TextView balanceText;

    private TextView hintText;

    private TextView creditMoneyText;

    private TextView balanceText2;

    private AccountInfo accountInfo;

    private RelativeLayout balanceLayout;
    private TextView balanceLabelText;
    private LinearLayout creditLayout;

    public List<AccountEnterprise> enterpriseAccounts;
    public List<AccountThird> thirdAccounts;

    private String carNumber;

    private String terminalCode;
    // 终端信息
    private Terminal terminal;
    private String accountId;
    // 个人账户
    private AccountPersonal personalAccount;
    // 用户选择的账户
    public String companyId = null;
    boolean firstLoad = true;
    private MyCarCircPerView carCircleView;
    // 0 未选定，1 个人账户，2 企业或第三方账户，3 芝麻信用
    private int accountType2;
    int selectedIndex = -1;
    private ButtonView chargeButton;
    private PopupWindow popupWindow;
    private int chargeMode = 0;
    private List<TimingModle> timingList = new ArrayList<TimingModle>();
    private TextView accountTipText;
    public boolean autoRefresh;
    private boolean accountLoaded = false;
    // 0 未加载，1 首次加载中，2 刷新中，3 加载成功，4 加载失败，5 无可用支付账户
    private int accountLoadState = 0;

    /**
     * Hides the account area when no user is logged in, accountLoaded is set, there is no
     * terminal, payment is face to face, or the terminal is another user's personal terminal that
     * either forbids charging or is not of the IsTeldPersonalTerminal kind. The flag strings are
     * compared without case, so a null or missing value never matches "true" or "false".
     */
    private void updateChargingLayout() {
        if (AppState.userInfo == null || accountLoaded) {
            chargingAccountLayout.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            return;
        }
        if (terminal == null) {
            chargingAccountLayout.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            return;
        }
        // 当面交易
        if (TextUtils.equals("当面交易", terminal.getPayType())) {
            chargingAccountLayout.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            return;
        }
        // 他人的个人专桩，且不允许充电
        if ("false".equalsIgnoreCase(terminal.getIsMyPersonalTerminal())
                && "false".equalsIgnoreCase(terminal.getAllowCharge())
                && "true".equalsIgnoreCase(terminal.getIsPersonalTerminal())) {
            chargingAccountLayout.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            return;
        }
        // 他人的个人专桩，允许充电，但不属于 IsTeldPersonalTerminal 类专桩
        if ("false".equalsIgnoreCase(terminal.getIsMyPersonalTerminal())
                && "true".equalsIgnoreCase(terminal.getAllowCharge())
                && "true".equalsIgnoreCase(terminal.getIsPersonalTerminal())
                && "false".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {
            chargingAccountLayout.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            return;
        }
        // Only the outer layout is shown here. The visibility of accountContentLayout is left to
        // updateAccountLoadingView.
        chargingAccountLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the load state before requesting: 0 goes to 1 (first load), 3 goes to 2 (refresh), and
     * 4 or 5 go to 2 if an account is already chosen, otherwise to 1. While state is 1 a repeat
     * call returns at once, so only one first load is in flight. State 2 falls through and sends
     * another request.
     */
    private void loadAccountInfo(int line, final String terminalCode) {
        if (accountLoadState == 0) {
            accountLoadState = 1;
        } else if (accountLoadState == 3) {
            accountLoadState = 2;
        } else if (accountLoadState == 4 || accountLoadState == 5) {
            if (accountType2 > 0) {
                accountLoadState = 2;
            } else {
                accountLoadState = 1;
            }
        } else if (accountLoadState == 1) {
            return;
        }

        // 110：手动刷新
        if (line == 110) {
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
        } else {
            setAnimLoadingFlag(false);
            setAnimProsgressFlag(false);
        }
        updateAccountLoadingView();

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.ascsgUrl);
        webHelper.setModule("api/invoke?SID=ASC-GetCustAllAccountInfo");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);

        List<WebParam> listParams = new ArrayList<WebParam>();
        listParams.add(new WebParam("terminalCode", terminalCode));
        listParams.add(new WebParam("appType", "1"));

        WebListAsset v = new WebListAsset(this, listParams, webHelper, line);
        connWebService(v);
    }

    /**
     * Applies a server response: cache the parsed account lists, pick a default account only when
     * none is chosen yet, then re-evaluate every account-dependent view. The loading view runs
     * before hideChargingIfUnavailable because state 3 re-enables the selector and shows its
     * arrow, and the later call may turn them off again.
     */
    private void onAccountResult(String result, int line) {
        accountInfo = parseAccountInfo(result, line);
        if (accountInfo != null) {
            personalAccount = accountInfo.getBalanceAccount();
            enterpriseAccounts = accountInfo.getEnterpriseAccount();
            thirdAccounts = accountInfo.getThirdAccount();
        }
        // A chosen account (accountType2 > 0) is kept across refreshes. Only the personal balance
        // text is updated below; enterprise, third-party and Zhima displays keep their earlier
        // values.
        if (accountType2 <= 0) {
            refreshAccountDisplay();
        }
        if (accountType2 == 1) {
            if (personalAccount != null) {
                if (TextUtils.isEmpty(personalAccount.getBalance())) {
                    balanceText.setText("--");
                } else {
                    balanceText.setText(personalAccount.getBalance() + "元");
                }
            }
        }
        updateAccountLoadingView();
        refreshZhimaTips();
        hideChargingIfUnavailable();
        updateChargingLayout();
        refreshOrderButtons();
    }

    /**
     * 不可用的账户
     */
    private int countUnusableAccounts() {
        int unCount = 0;
        if (personalAccount != null && !personalAccount.isUsable()) {
            unCount++;
        }
        if (enterpriseAccounts != null) {
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && !enterpriseAccounts.get(i).isUsable()) {
                    unCount++;
                }
            }
        }
        if (thirdAccounts != null) {
            for (int i = 0; i < thirdAccounts.size(); i++) {
                if (thirdAccounts.get(i) != null && !thirdAccounts.get(i).isUsable()) {
                    unCount++;
                }
            }
        }
        if (terminal != null && accountInfo != null && accountInfo.getZhimaCredit() != null) {
            // 是芝麻终端
            if (terminal.isSupportXin()) {
                // 用户已开通芝麻信用
                if (accountInfo.getZhimaCredit().isAuthorized()) {
                    // 芝麻信用风控审批通过
                    if (!accountInfo.getZhimaCredit().isRiskManage()) {
                        unCount++;
                    } else {
                        // 芝麻信用已签约代扣协议
                        if (!accountInfo.getZhimaCredit().isWithhold()) {
                            unCount++;
                        }
                    }
                } else {
                    unCount++;
                }
            } else {
                // 非芝麻终端上，已开通并签约的芝麻信用不可用
                if (accountInfo.getZhimaCredit().isAuthorized()
                        && accountInfo.getZhimaCredit().isWithhold()) {
                    unCount++;
                }
            }
        }
        return unCount;
    }

    /**
     * 可用的账户
     */
    private int countUsableAccounts() {
        int unCount = 0;
        if (personalAccount != null && personalAccount.isUsable()) {
            unCount++;
        }
        if (enterpriseAccounts != null) {
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()) {
                    unCount++;
                }
            }
        }
        if (thirdAccounts != null) {
            for (int i = 0; i < thirdAccounts.size(); i++) {
                if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()) {
                    unCount++;
                }
            }

        }

        if (terminal != null && terminal.isSupportXin() && accountInfo != null
        && accountInfo.getZhimaCredit() != null && accountInfo.getZhimaCredit().isAuthorized()
        && accountInfo.getZhimaCredit().isRiskManage() && accountInfo.getZhimaCredit().isWithhold()) {
            unCount++;
        }
        return unCount;
    }

    /**
     * Disables the account selector and hides its arrow only when there is nothing to switch
     * between: at most one usable and no unusable account. For example, 1 usable and 0 unusable
     * disables it, while 1 usable and 1 unusable keeps it enabled so the unusable one can be
     * viewed.
     */
    private void hideChargingIfUnavailable() {
        if (countUsableAccounts() > 1 || countUnusableAccounts() > 0) {
            return;
        }
        chargingAccountLayout.setEnabled(false);
        findViewById(R.id.terDetsChargingAccountArrowLayout).setVisibility(View.GONE);
    }

    /**
     * Renders the load state: 1 shows progress and locks the selector, 3 shows the account unless
     * none is usable, 4 shows a red error with a retry button, and 5 shows "no account". State 2
     * changes nothing, so the old account stays visible during a refresh.
     */
    private void updateAccountLoadingView() {
        if (accountLoadState == 1) {
            ((RelativeLayout) (findViewById(R.id.accountLoadingTipsLayout))).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.accountLoadingTips))).setTextColor(getResources().getColor(R.color.black));
            ((TextView) (findViewById(R.id.accountLoadingTips))).setText("获取中...");
            ((ProgressBar) (findViewById(R.id.accountLoadingProgress))).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.accountRetrybtn))).setVisibility(View.GONE);
            accountTypeText.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            chargingAccountLayout.setVisibility(View.VISIBLE);
            chargingAccountLayout.setEnabled(false);
            findViewById(R.id.terDetsChargingAccountArrowLayout).setVisibility(View.GONE);
        } else if (accountLoadState == 3) {
            ((RelativeLayout) (findViewById(R.id.accountLoadingTipsLayout))).setVisibility(View.GONE);
            accountTypeText.setVisibility(View.VISIBLE);
            accountContentLayout.setVisibility(View.VISIBLE);
            chargingAccountLayout.setEnabled(true);
            findViewById(R.id.terDetsChargingAccountArrowLayout).setVisibility(View.VISIBLE);

            // A successful load with zero usable accounts shows the same message as state 5 but
            // leaves the state at 3.
            if (countUsableAccounts() < 1) {
                ((RelativeLayout) (findViewById(R.id.accountLoadingTipsLayout))).setVisibility(View.VISIBLE);
                ((TextView) (findViewById(R.id.accountLoadingTips))).setTextColor(getResources().getColor(R.color.black));
                ((TextView) (findViewById(R.id.accountLoadingTips))).setText("无可用支付账户");
                ((ProgressBar) (findViewById(R.id.accountLoadingProgress))).setVisibility(View.GONE);
                ((TextView) (findViewById(R.id.accountRetrybtn))).setVisibility(View.GONE);
                accountTypeText.setVisibility(View.GONE);
                accountContentLayout.setVisibility(View.GONE);
            }
        } else if (accountLoadState == 4) {
            ((RelativeLayout) (findViewById(R.id.accountLoadingTipsLayout))).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.accountLoadingTips))).setTextColor(getResources().getColor(R.color.red));
            ((TextView) (findViewById(R.id.accountLoadingTips))).setText("账户获取失败");
            ((ProgressBar) (findViewById(R.id.accountLoadingProgress))).setVisibility(View.GONE);
            ((TextView) (findViewById(R.id.accountRetrybtn))).setVisibility(View.VISIBLE);
            accountTypeText.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
        } else if (accountLoadState == 5) {
            ((RelativeLayout) (findViewById(R.id.accountLoadingTipsLayout))).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.accountLoadingTips))).setTextColor(getResources().getColor(R.color.black));
            ((TextView) (findViewById(R.id.accountLoadingTips))).setText("无可用支付账户");
            ((ProgressBar) (findViewById(R.id.accountLoadingProgress))).setVisibility(View.GONE);
            ((TextView) (findViewById(R.id.accountRetrybtn))).setVisibility(View.GONE);
            accountTypeText.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Returns the previous accountInfo unless the response has state "1" and non-empty data, so a
     * failed or empty reply keeps the accounts already shown. During a refresh (state 2) the load
     * state is left as it is, so a failed refresh does not replace the account view with the error
     * view.
     */
    private AccountInfo parseAccountInfo(String strsonString, int Line) {
        AccountInfo result = null;
        teldBaseLayout.stopLoading();
        result = accountInfo;
        BaseBean baseBean = TeldAppUtils.parseBaseBean(strsonString);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            try {
                String temp = baseBean.getData();
                if (!TextUtils.isEmpty(temp)) {
                    // Empty data still counts as success: the state becomes 3 and the old
                    // accountInfo, possibly null, is kept.
                    result = JSONObject.parseObject(temp, AccountInfo.class);
                }
                if (accountLoadState != 2) {
                    accountLoadState = 3;
                }
                if (Line == 110) {
                    TeldUtils.showCustomToast(TerminalDetailsActivity.this, "刷新成功", 0, R.drawable.toast_success);
                }

            } catch (Exception ex) {
                if (accountLoadState != 2) {
                    accountLoadState = 4;
                }

                // The failure toasts appear only for request lines 110 and 113. Other callers fail
                // without a message.
                if ((Line == 110) || (Line == 113)) {
                    TeldUtils.showCustomToast(TerminalDetailsActivity.this, "账户解析失败", 0, R.drawable.toast_fail);
                }
            }
        } else {
            if (accountLoadState != 2) {
                accountLoadState = 4;
            }

            if ((Line == 110) || (Line == 113)) {
                // A server message is shown only when an error code is present. Otherwise a
                // generic retry text is used.
                if (TextUtils.isEmpty(baseBean.getErrcode())) {
                    TeldUtils.showCustomToast(TerminalDetailsActivity.this, "支付账户获取失败，请重试",
                            0, R.drawable.toast_fail);
                } else {
                    TeldUtils.showCustomToast(TerminalDetailsActivity.this, baseBean.getErrmsg(), 0,
                            R.drawable.toast_fail);
                }
            }
        }
        return result;
    }

    /**
     * 可使用的账户类型
     *
     * @param terminal    :终端
     * @param xinTag:是否考虑芝麻信用
     */
    public static String getPayAccountType(AccountInfo accountInfo,
                                           Terminal terminal, boolean xinTag) {
        String result = "";
        if (accountInfo == null || terminal == null) {
            return result;
        }
        try {
            String tempSeq = accountInfo.getAccountSeq();
            if (TextUtils.isEmpty(tempSeq)) {
                // With no server order, the default priority is enterprise, then third, then
                // zhima, then balance.
                tempSeq = "enterprise_third_zhima_balance";
            }
            String[] accountSeqs = tempSeq.split("_");
            for (int i = 0; i < accountSeqs.length; i++) {
                // Stops at the first kind that matched, so later tokens cannot override it.
                if (!TextUtils.isEmpty(result)) {
                    break;
                }
                if ("balance".equalsIgnoreCase(accountSeqs[i])) {
                    if (accountInfo.getBalanceAccount() != null
                            && accountInfo.getBalanceAccount().isUsable()) {
                        result = "balance";
                    }
                } else if ("enterprise".equalsIgnoreCase(accountSeqs[i])) {
                    if (accountInfo.getEnterpriseAccount() != null) {
                        for (int temp = 0; temp < accountInfo.getEnterpriseAccount().size(); temp++) {
                            AccountEnterprise enterpriseAccount = accountInfo
                                    .getEnterpriseAccount().get(temp);
                            if (enterpriseAccount != null && enterpriseAccount.isUsable()) {
                                result = "enterprise";
                                break;
                            }
                        }
                    }
                } else if ("zhima".equalsIgnoreCase(accountSeqs[i])) {
                    // When xinTag is false, Zhima is never chosen, even if it qualifies.
                    if (xinTag) {
                        /**
                         * 1.此终端支持芝麻 2.已开通芝麻信用 3.芝麻信用风控审批通过
                         * 4.已签署芝麻信用代扣协议
                         */
                        if (accountInfo.getZhimaCredit() != null
                                && terminal.isSupportXin()
                                && accountInfo.getZhimaCredit().isAuthorized()
                                && accountInfo.getZhimaCredit().isRiskManage()
                                && accountInfo.getZhimaCredit().isWithhold()) {
                            result = "zhima";
                        }
                    }

                } else if ("third".equalsIgnoreCase(accountSeqs[i])) {
                    if (accountInfo.getThirdAccount() != null) {
                        for (int temp = 0; temp < accountInfo.getThirdAccount().size(); temp++) {
                            AccountThird thirdAccount = accountInfo
                                    .getThirdAccount().get(temp);
                            if (thirdAccount != null && thirdAccount.isUsable()) {
                                result = "third";
                                break;
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 定位刷新结果处理
     */
    public static class LocationRefreshHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued.
         * Messages that arrive after that are dropped.
         */
        private WeakReference<TerminalDetailsActivity> tHandler;

        public LocationRefreshHandler(TerminalDetailsActivity activity) {
            super();
            tHandler = new WeakReference<TerminalDetailsActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            TerminalDetailsActivity activity = tHandler.get();
            if (activity == null) {
                return;
            }

            // Refreshing stops for every message, including unknown what codes.
            activity.teldBaseLayout.stopRefreshing();
            // Every message must carry a non-null Boolean in obj. Other values fail on the cast or
            // the unboxing. It controls only whether the toast is shown.
            boolean noFastClick = (Boolean) msg.obj;
            switch (msg.what) {
                // 定位刷新失败
                case 0:
                    if (noFastClick) {
                        TeldUtils.showCustomToast(activity, "刷新定位失败", 0, R.drawable.toast_fail);
                    }
                    break;

                // 定位刷新成功
                case 1:
                    if (noFastClick) {
                        TeldUtils.showCustomToast(activity, "刷新定位成功", 0, R.drawable.toast_success);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 根据公司ID找账户
     */
    private CompanyAccount findCompanyAccount(String accountID) {
        CompanyAccount result = null;
        if (enterpriseAccounts != null) {
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()
                        && TextUtils.equals(accountID, enterpriseAccounts.get(i).getEnterpriseID())) {
                    result = new CompanyAccount();
                    // The companyId field is filled from CompanyID, not from the EnterpriseID that
                    // matched.
                    result.setCompanyId(enterpriseAccounts.get(i).getCompanyID());
                    result.setAccountType("2");
                    result.setBalance(enterpriseAccounts.get(i).getBalance());
                    result.setCompanyName(enterpriseAccounts.get(i).getCompanyName());
                    result.setHasCredit(enterpriseAccounts.get(i).getCreditUsable());
                    result.setCreditAvailableMoney(enterpriseAccounts.get(i).getCreditAvailableMoney());
                    result.setEnterpriseID(enterpriseAccounts.get(i).getEnterpriseID());
                    result.setEnterpriseName(enterpriseAccounts.get(i).getEnterpriseName());
                    return result;
                }
            }
        }

        if (result == null) {
            if (thirdAccounts != null) {
                for (int i = 0; i < thirdAccounts.size(); i++) {
                    if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()
                            && TextUtils.equals(accountID, thirdAccounts.get(i).getID())) {
                        result = new CompanyAccount();
                        result.setCompanyId(thirdAccounts.get(i).getID());
                        result.setAccountType("1");
                        result.setBalance(thirdAccounts.get(i).getBalance());
                        result.setCompanyName(thirdAccounts.get(i).getName());
                        return result;
                    }
                }

            }
        }

        return null;
    }

    /**
     * Selects and shows the default account from getPayAccountType. An empty result matches no
     * case, so accountType2, companyId and the texts stay unchanged. The enterprise and third
     * branches read the lists without a null check. This relies on getPayAccountType returning
     * those kinds only when the lists in accountInfo are non-null, and on onAccountResult having
     * copied them into the fields.
     */
    private void refreshAccountDisplay() {
        if (AppState.userInfo == null) {
            return;
        }
        String payAccountType = getPayAccountType(accountInfo, terminal, true);
        switch (payAccountType) {
            case "balance":
                // Only the personal account sets autoRefresh. Every other kind clears it.
                autoRefresh = true;
                accountType2 = 1;
                accountTypeText.setText("个人账户");
                companyId = "";
                if (AppState.userInfo != null && personalAccount != null) {
                    balanceLayout.setVisibility(View.VISIBLE);
                    balanceLabelText.setText("账  户  余  额");
                    if (TextUtils.isEmpty(personalAccount.getBalance())) {
                        balanceText.setText("--");
                    } else {
                        balanceText.setText(personalAccount.getBalance() + "元");
                        if (TextUtils.equals(personalAccount.getCreditUsable(), "1")) {
                            creditLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(personalAccount.getCreditAvailableMoney())) {
                                creditMoneyText.setText("--");
                            } else {
                                creditMoneyText.setText(personalAccount.getCreditAvailableMoney() + "元");
                            }
                        } else {
                            creditLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case "enterprise":
                autoRefresh = false;
                accountType2 = 2;
                AccountEnterprise accountTmp = null;
                // Uses the first usable enterprise account, the same rule getPayAccountType used
                // to return "enterprise".
                for (int i = 0; i < enterpriseAccounts.size(); i++) {
                    if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()) {
                        accountTmp = enterpriseAccounts.get(i);
                        break;
                    }
                }
                if (accountTmp != null) {
                    // companyId holds the EnterpriseID here, which is the key findCompanyAccount
                    // matches on.
                    companyId = accountTmp.getEnterpriseID();
                    // With an empty company name, only the enterprise name shows. The parentheses
                    // are added only when a company name exists.
                    if (TextUtils.isEmpty(accountTmp.getCompanyName())) {
                        accountTypeText.setText(accountTmp
                                .getEnterpriseName()
                                + accountTmp.getCompanyName());
                    } else {
                        accountTypeText.setText(accountTmp
                                .getEnterpriseName()
                                + "(" + accountTmp.getCompanyName()
                                + ")");
                    }
                    if (AppState.userInfo != null) {
                        // INVISIBLE hides the balance row but keeps its space in the layout,
                        // unlike the personal case, which shows it.
                        balanceLayout.setVisibility(View.INVISIBLE);
                        balanceLabelText.setText("账  户  余  额");
                        if (TextUtils.isEmpty(accountTmp.getBalance())) {
                            balanceText.setText("--");
                        } else {
                            balanceText.setText(accountTmp.getBalance() + "元");
                            if (TextUtils.equals(accountTmp.getCreditUsable(), "1")) {
                                creditLayout.setVisibility(View.VISIBLE);
                                if (TextUtils.isEmpty(accountTmp.getCreditAvailableMoney())) {
                                    creditMoneyText.setText("--");
                                } else {
                                    creditMoneyText.setText(accountTmp.getCreditAvailableMoney() + "元");
                                }
                            } else {
                                creditLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            case "zhima":
                autoRefresh = false;
                accountType2 = 3;
                companyId = "";
                creditLayout.setVisibility(View.GONE);
                accountTypeText.setText("芝麻信用·免充值");
                balanceLabelText.setText("信用免充值额度");
                if (accountInfo != null && accountInfo.getZhimaCredit() != null) {
                    balanceLayout.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(accountInfo.getZhimaCredit().getCreditMoney())) {
                        balanceText.setText(accountInfo.getZhimaCredit().getCreditMoney() + "元");
                    } else {
                        // When the server gives no credit amount, 100.00元 is shown.
                        balanceText.setText("100.00元");
                    }
                }
                break;
            case "third":
                autoRefresh = false;
                accountType2 = 2;
                creditLayout.setVisibility(View.GONE);
                AccountThird accountTmp3 = null;
                for (int i = 0; i < thirdAccounts.size(); i++) {
                    if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()) {
                        accountTmp3 = thirdAccounts.get(i);
                        break;
                    }
                }
                if (accountTmp3 != null) {
                    companyId = accountTmp3.getID();
                    accountTypeText.setText(accountTmp3.getName());
                    if (AppState.userInfo != null) {
                        balanceLayout.setVisibility(View.INVISIBLE);
                        balanceLabelText.setText("账  户  余  额");
                        if (TextUtils.isEmpty(accountTmp3.getBalance())) {
                            balanceText.setText("--");
                        } else {
                            balanceText.setText(accountTmp3.getBalance() + "元");
                        }
                    }
                }
                break;
        }
    }


    /**
     * Raw Comparator over TimingModle, ordered by the sorting-time string. The left item with an
     * empty time always sorts first. A non-empty left time needs a non-null right time, or
     * String.compareTo throws.
     */
    public class SortingTimeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            TimingModle p0 = (TimingModle) lhs;
            TimingModle p1 = (TimingModle) rhs;
            if (TextUtils.isEmpty(p0.getSortingTime())) {
                return -1;
            }
            int result = p0.getSortingTime().compareTo(
                    p1.getSortingTime());
            return result;
        }
    }
}
