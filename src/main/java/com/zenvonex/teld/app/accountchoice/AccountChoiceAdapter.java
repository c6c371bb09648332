/*
 * Fills a RecyclerView in TerminalAccountChoiceActivity with the accounts a user can pick. Each
 * entry is an AccountChoiceTypeHelper, and its getAccountType value chooses both the view type and
 * the bind branch. getItemViewType passes that type to onCreateViewHolder. It returns one of two
 * holders built in the constructor for types -1 and -2, an enterprise layout for 0, and a shared
 * person layout for every other type. onBindViewHolder casts the account bean and fills an
 * AccountChoiceViewHolder. While marking the row at selectedPosition as checked, it also writes
 * choiceType and, for some types, companyId into the activity. accountList and selectedPosition
 * are public and are filled from outside; no method here assigns them after construction.
 */
package com.zenvonex.teld.app.accountchoice;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.TerminalAccountChoiceActivity;
import com.zenvonex.teld.app.bean.AccountChoiceTypeHelper;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.AccountZhima;
import com.zenvonex.teld.app.recycler.holder.AccountChoiceViewHolder;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端用户账号
 */
public class AccountChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    int accentColor = Color.parseColor("#A893A7");
    /**
     * Starts at -1, which matches no position because positions begin at 0, so no row is checked
     * until a caller sets an index.
     */
    public int selectedPosition = -1;
    /**
     * Read on every count, type and bind call; when it is empty the adapter still reports one row
     * so the no-data view appears.
     */
    public List<AccountChoiceTypeHelper> accountList;
    private TerminalAccountChoiceActivity activity;
    /**
     * Inflated once in the constructor; onCreateViewHolder hands back this same instance whenever
     * view type -1 is requested instead of inflating a new view.
     */
    private RecyclerView.ViewHolder noDataHolder;
    /**
     * Same single-instance pattern for view type -2; the bind step never fills it, so it keeps its
     * static layout.
     */
    private RecyclerView.ViewHolder zhimaHolder;

    /**
     * Both prebuilt holders are inflated here with the activity as context, so the activity must
     * be able to inflate layouts when the adapter is created.
     */
    public AccountChoiceAdapter(TerminalAccountChoiceActivity activity) {
        this.activity = activity;
        accountList = new ArrayList<>();
        initNoDataHolder();
        initZhimaHolder();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("tag", "=--------------字段值：" + viewType);
        switch (viewType) {
            case -1:
                return noDataHolder;
            case -2:
                return zhimaHolder;
            case 0:
                View itemView0 = LayoutInflater.from(activity).inflate(R.layout.layout_terminalchoice_enterprisetype, parent, false);
                return new AccountChoiceViewHolder(itemView0, viewType);
            default:
                View itemView1 = LayoutInflater.from(activity).inflate(R.layout.layout_terminalchoice_persontype, parent, false);
                return new AccountChoiceViewHolder(itemView1, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (accountList.size() > 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A type -2 row starts Alipay authorization instead of selecting. Every other
                    // row passes its position to finishWithSelection, which closes the choice from
                    // the activity's side.
                    if (accountList.get(position).getAccountType() == -2) {
                        activity.startAlipayAuth();
                    } else {
                        activity.finishWithSelection(position);
                    }
                }
            });
            // Type -2 rows are held by the plain zhimaHolder rather than an
            // AccountChoiceViewHolder, so they must skip the cast below.
            if (accountList.get(position).getAccountType() != -2) {
                AccountChoiceViewHolder mHolder = (AccountChoiceViewHolder) holder;
                AccountChoiceTypeHelper accountHelper = accountList.get(position);
                // Each branch casts getCurAccountInfo to the bean class for that type; a helper
                // whose type and bean disagree throws ClassCastException here.
                switch (accountHelper.getAccountType()) {
                    case 0://企业账户
                        AccountEnterprise accountEn  = (AccountEnterprise) accountHelper.getCurAccountInfo();
                        mHolder.enterpriseNameText.setText(accountEn.getEnterpriseName());
                        // TextUtils.isEmpty treats null and "" alike, so a missing company name
                        // hides the line instead of showing an empty label.
                        if (!TextUtils.isEmpty(accountEn.getCompanyName())) {
                            mHolder.companyNameText.setVisibility(View.VISIBLE);
                            mHolder.companyNameText.setText("所属公司:" + accountEn.getCompanyName());
                        } else {
                            mHolder.companyNameText.setVisibility(View.GONE);
                        }
                        // The "--" placeholder is shown as is, and any other balance gets the 元
                        // suffix, e.g. "12.50" becomes "12.50元". getBalance must not return null
                        // because trim is called on it.
                        if (TextUtils.equals("--", accountEn.getBalance().trim())) {
                            mHolder.enterpriseBalanceText.setText(accountEn.getBalance());
                        } else {
                            mHolder.enterpriseBalanceText.setText(accountEn.getBalance() + "元");
                        }
                        // The credit block shows for every creditUsable value except "0" and "2",
                        // so null and unknown values also show it.
                        if (!TextUtils.equals(accountEn.getCreditUsable(), "0") && !TextUtils.equals(accountEn.getCreditUsable(), "2")) {
                            mHolder.enterpriseCreditLayout.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.enterpriseCreditLayout.setVisibility(View.GONE);
                        }
                        // As with the balance, "--" is shown without a unit (trimmed here), while
                        // other values become e.g. "300.00元".
                        if (TextUtils.equals("--", accountEn.getCreditAvailableMoney().trim())) {
                            mHolder.enterpriseCreditMoneyText.setText(accountEn.getCreditAvailableMoney().trim());
                        } else {
                            mHolder.enterpriseCreditMoneyText.setText(accountEn.getCreditAvailableMoney() + "元");
                        }
                        if (TextUtils.isEmpty(accountEn.getCreditEndTime())) {
                            mHolder.enterpriseCreditEndTimeText.setVisibility(View.GONE);
                        } else {
                            mHolder.enterpriseCreditEndTimeText.setVisibility(View.VISIBLE);
                            mHolder.enterpriseCreditEndTimeText.setText(accountEn.getCreditEndTime());
                        }
                        // Only skin types 1 and 2 set drawables; any other value leaves whatever
                        // backgrounds the layout or an earlier bind gave the holder.
                        switch (AppState.skinType) {
                            case 1:
                                mHolder.enterpriseCardView.setBackgroundResource(R.drawable.skin1_account_company);
                                mHolder.enterpriseCheckView.setBackgroundResource(R.drawable.skin1_yesorno_selector);

                                break;
                            case 2:
                                mHolder.enterpriseCardView.setBackgroundResource(R.drawable.skin2_account_company);
                                mHolder.enterpriseCheckView.setBackgroundResource(R.drawable.skin2_yesorno_selector);
                                break;
                        }
                        // Binding the selected row is what tells the activity the choice:
                        // enterprise sets choiceType 2 and companyId to the enterprise ID. The
                        // activity's fields therefore change only when the selected row is bound,
                        // not when selectedPosition is assigned.
                        if (selectedPosition == position) {
                            activity.choiceType = 2;
                            activity.companyId = accountEn.getEnterpriseID();
                            mHolder.enterpriseCheckView.setSelected(true);
                        } else {
                            mHolder.enterpriseCheckView.setSelected(false);
                        }
                        // The bottom spacer appears only on the last row of a list with more than
                        // one row. For size 3, position 2 shows it; for size 1, position 0 is
                        // excluded.
                        if (position != 0 && position == accountList.size() - 1) {
                            mHolder.enterpriseBottomView.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.enterpriseBottomView.setVisibility(View.GONE);
                        }
                        // 可用状态
                        mHolder.enterpriseDisableLayout.setVisibility(View.GONE);
                        break;
                    case 1://第三方
                        AccountThird accountThird = (AccountThird) accountHelper.getCurAccountInfo();
                        // The person layout is shared with type 2, which shows this action text,
                        // so it must be hidden again on a recycled holder.
                        mHolder.zhimaActionText.setVisibility(View.GONE);
                        mHolder.accountNameText.setText(accountThird.getName());
                        mHolder.balanceLabelText.setText("账户余额");
                        if (TextUtils.equals("--", accountThird.getBalance().trim())) {
                            mHolder.balanceText.setText(accountThird.getBalance());
                        } else {
                            mHolder.balanceText.setText(accountThird.getBalance() + "元");
                        }

                        switch (AppState.skinType) {
                            case 1:
                                mHolder.accountCardView.setBackgroundResource(R.drawable.skin1_account_third);
                                mHolder.checkView.setBackgroundResource(R.drawable.skin1_yesorno_selector);
                                break;
                            case 2:
                                mHolder.accountCardView.setBackgroundResource(R.drawable.skin2_account_third);
                                mHolder.checkView.setBackgroundResource(R.drawable.skin2_yesorno_selector);
                                break;
                        }
                        // A third-party row reports the same choiceType 2 as an enterprise row,
                        // with companyId taken from the third-party account ID.
                        if (selectedPosition == position) {
                            activity.choiceType = 2;
                            activity.companyId = accountThird.getID();
                            mHolder.checkView.setSelected(true);
                        } else {
                            mHolder.checkView.setSelected(false);
                        }
                        if (position != 0 && position == accountList.size() - 1) {
                            mHolder.bottomView.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.bottomView.setVisibility(View.GONE);
                        }
                        // 可用状态
                        mHolder.disableLayout.setVisibility(View.GONE);
                        // Credit is always hidden for third-party rows; only the personal branch
                        // decides it from creditUsable.
                        mHolder.creditLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        AccountPersonal accountPr = (AccountPersonal) accountHelper.getCurAccountInfo();
                        mHolder.accountNameText.setText("个人账户");
                        mHolder.balanceLabelText.setText("账户余额");
                        if (TextUtils.equals("--", accountPr.getBalance().trim())) {
                            mHolder.balanceText.setText(accountPr.getBalance());
                        } else {
                            mHolder.balanceText.setText(accountPr.getBalance() + "元");
                        }
                        mHolder.zhimaActionText.setVisibility(View.GONE);
                        // Personal credit shows only for exactly "1", which is stricter than the
                        // enterprise rule above.
                        if (TextUtils.equals(accountPr.getCreditUsable(), "1")) {
                            mHolder.creditLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("--", accountPr.getCreditAvailableMoney().trim())) {
                                mHolder.creditMoneyText.setText(accountPr.getCreditAvailableMoney());
                            } else {
                                mHolder.creditMoneyText.setText(accountPr.getCreditAvailableMoney() + "元");
                            }
                            if (!TextUtils.isEmpty(accountPr.getCreditEndTime())) {
                                mHolder.creditEndTimeText.setVisibility(View.VISIBLE);
                                mHolder.creditEndTimeText.setText(accountPr.getCreditEndTime());
                            } else {
                                mHolder.creditEndTimeText.setVisibility(View.GONE);
                            }
                        } else {
                            mHolder.creditLayout.setVisibility(View.GONE);
                        }
                        switch (AppState.skinType) {
                            case 1:
                                mHolder.accountCardView.setBackgroundResource(R.drawable.skin1_account_person);
                                mHolder.checkView.setBackgroundResource(R.drawable.skin1_yesorno_selector);
                                break;
                            case 2:
                                mHolder.accountCardView.setBackgroundResource(R.drawable.skin2_account_person);
                                mHolder.checkView.setBackgroundResource(R.drawable.skin2_yesorno_selector);
                                break;
                        }
                        // A personal row sets choiceType 1 and leaves companyId untouched, so any
                        // value written by an earlier bind stays in the activity.
                        if (selectedPosition == position) {
                            activity.choiceType = 1;
                            mHolder.checkView.setSelected(true);
                        } else {
                            mHolder.checkView.setSelected(false);
                        }
                        if (position != 0 && position == accountList.size() - 1) {
                            mHolder.bottomView.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.bottomView.setVisibility(View.GONE);
                        }
                        // 可用状态
                        mHolder.disableLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        AccountZhima accountZHIMA = (AccountZhima) accountHelper.getCurAccountInfo();
                        mHolder.zhimaActionText.setVisibility(View.VISIBLE);
                        // The listener is set again on every bind so it always refers to this
                        // adapter's activity; it opens the activity's confirm dialog.
                        mHolder.zhimaActionText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.showConfirmDialog(activity);
                            }
                        });
                        mHolder.accountNameText.setText("芝麻信用·免充值");
                        mHolder.balanceLabelText.setText("信用额度");
                        String creditMoney = accountZHIMA.getCreditMoney();
                        // A null or empty credit amount falls back to the fixed text "100.00", so
                        // the row reads "100.00元".
                        if (TextUtils.isEmpty(creditMoney)) {
                            creditMoney = "100.00";
                        }
                        mHolder.balanceText.setText(creditMoney + "元");
                        // The card background is the same for every skin; only the action text
                        // color and the check drawable follow skinType.
                        mHolder.accountCardView.setBackgroundResource(R.drawable.skin_account_zhima);
                        switch (AppState.skinType) {
                            case 1:
                                mHolder.zhimaActionText.setTextColor(activity.getResources().getColor(R.color.skin1));
                                mHolder.checkView.setBackgroundResource(R.drawable.skin1_yesorno_selector);
                                break;
                            case 2:
                                mHolder.zhimaActionText.setTextColor(activity.getResources().getColor(R.color.skin2));
                                mHolder.checkView.setBackgroundResource(R.drawable.skin2_yesorno_selector);
                                break;
                        }
                        // Type 2 reports choiceType 3 and, like the personal branch, leaves
                        // companyId as it was.
                        if (selectedPosition == position) {
                            activity.choiceType = 3;
                            mHolder.checkView.setSelected(true);
                        } else {
                            mHolder.checkView.setSelected(false);
                        }
                        if (position != 0 && position == accountList.size() - 1) {
                            mHolder.bottomView.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.bottomView.setVisibility(View.GONE);
                        }
                        // 可用状态
                        mHolder.disableLayout.setVisibility(View.GONE);
                        mHolder.creditLayout.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Never returns 0: an empty list still yields one row, which getItemViewType reports as
        // type -1.
        return accountList.size() > 0 ? accountList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Indexes accountList only when it is non-empty, which matches the one placeholder row
        // getItemCount gives for an empty list.
        return accountList.size() > 0 ? accountList.get(position).getAccountType() : -1;
    }

    private void initNoDataHolder() {
        View nodataLay = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
        // The height is Defaults.state minus 96dp converted to pixels. For example, if state is
        // 1920 and dp2px(96) returns 288, the view is 1632 px tall. Explicit params are needed
        // because the layout was inflated without a parent.
        nodataLay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(96.0F)));
        TextView mtextView1 = (TextView) nodataLay.findViewById(R.id.layout_nodata_textview1);
        TextView mTextView2 = (TextView) nodataLay.findViewById(R.id.layout_nodata_textview2);
        ImageView mImageView = (ImageView) nodataLay.findViewById(R.id.layout_nodata_img);
        mImageView.setBackgroundResource(R.drawable.no_selectaccout);
        mImageView.setVisibility(View.VISIBLE);
        // The first line reads "no usable account" and the second line is cleared.
        mtextView1.setText("没有可用账户");
        mTextView2.setText("");

        noDataHolder = new RecyclerView.ViewHolder(nodataLay) {
        };
    }

    private void initZhimaHolder() {
        // With a null parent the XML root's layout params are dropped, so width MATCH_PARENT and a
        // 144dp height are set by hand on the next line.
        View zhimaLay = LayoutInflater.from(activity).inflate(R.layout.layout_account_zhima, null);
        zhimaLay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TeldUtils.dp2px(144.0F)));
        zhimaHolder = new RecyclerView.ViewHolder(zhimaLay) {
        };
    }
}
