/*
 * Shows, read-only, the accounts that cannot be used, in the same RecyclerView style as the choice
 * list of TerminalAccountChoiceActivity. getItemViewType takes each AccountChoiceTypeHelper's
 * account type. onCreateViewHolder maps -1 to a no-data holder built once, 0 to the enterprise
 * layout, and every other type to the shared person layout. onBindViewHolder casts the account
 * bean, fills balances and credit, hides the check views, and shows the disable overlay with a
 * reason. Unlike the choice list, rows get no click listener and the activity's choice fields are
 * not written. The only interactive parts are the type 2 action text and, when the risk check
 * failed, a details link.
 */
package com.zenvonex.teld.app.accountchoice;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.AliAntFailActivity;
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
 * 终端用户账号详情展示
 */
public class AccountChoiceDisplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    int accentColor = Color.parseColor("#A893A7");
    /**
     * Public and filled from outside; an empty list yields the single no-data row.
     */
    public List<AccountChoiceTypeHelper> accountList;
    private TerminalAccountChoiceActivity activity;
    /**
     * Built once in the constructor and returned for every view type -1 request.
     */
    private RecyclerView.ViewHolder noDataHolder;

    /**
     * Private and never assigned after this, so the selection checks below compare against -1 and
     * every check view is left unselected.
     */
    private int selectedPosition = -1;

    /**
     * Only the no-data holder is prebuilt; this adapter has no holder for type -2.
     */
    public AccountChoiceDisplayAdapter(TerminalAccountChoiceActivity activity) {
        this.activity = activity;
        accountList = new ArrayList<>();
        initNoDataHolder();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is no -2 case, so such a type falls to the default person layout, and the bind
        // switch has no branch for it, leaving that holder unfilled.
        switch (viewType) {
            case -1:
                return noDataHolder;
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
            // The cast is unconditional: with a non-empty list, getItemViewType never returns -1,
            // so every holder here comes from the AccountChoiceViewHolder branches.
            AccountChoiceViewHolder mHolder = (AccountChoiceViewHolder) holder;
            AccountChoiceTypeHelper accountHelper = accountList.get(position);
            switch (accountHelper.getAccountType()) {
                case 0://企业账户
                    AccountEnterprise accountEn  = (AccountEnterprise) accountHelper.getCurAccountInfo();
                    mHolder.enterpriseNameText.setText(accountEn.getEnterpriseName());
                    if (!TextUtils.isEmpty(accountEn.getCompanyName())) {
                        mHolder.companyNameText.setVisibility(View.VISIBLE);
                        mHolder.companyNameText.setText("所属公司:" + accountEn.getCompanyName());
                    } else {
                        mHolder.companyNameText.setVisibility(View.GONE);
                    }
                    // "--" is shown without a unit; any other balance gets 元. getBalance must not
                    // be null because trim is called on it.
                    if (TextUtils.equals("--", accountEn.getBalance().trim())) {
                        mHolder.enterpriseBalanceText.setText(accountEn.getBalance());
                    } else {
                        mHolder.enterpriseBalanceText.setText(accountEn.getBalance() + "元");
                    }
                    // The credit amount text is set whether or not the credit block below ends up
                    // visible.
                    if (TextUtils.equals("--", accountEn.getCreditAvailableMoney().trim())) {
                        mHolder.enterpriseCreditMoneyText.setText(accountEn.getCreditAvailableMoney().trim());
                    } else {
                        mHolder.enterpriseCreditMoneyText.setText(accountEn.getCreditAvailableMoney() + "元");
                    }
                    // The credit block is hidden only for "0" or "2"; null and any other value
                    // show it.
                    if (!TextUtils.equals(accountEn.getCreditUsable(), "0") && !TextUtils.equals(accountEn.getCreditUsable(), "2")) {
                        mHolder.enterpriseCreditLayout.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.enterpriseCreditLayout.setVisibility(View.GONE);
                    }
                    // Null or empty end time hides the line; otherwise the raw string is shown.
                    if (TextUtils.isEmpty(accountEn.getCreditEndTime())) {
                        mHolder.enterpriseCreditEndTimeText.setVisibility(View.GONE);
                    } else {
                        mHolder.enterpriseCreditEndTimeText.setVisibility(View.VISIBLE);
                        mHolder.enterpriseCreditEndTimeText.setText(accountEn.getCreditEndTime());
                    }
                    // Displayed accounts cannot be picked, so the enterprise check view is hidden.
                    mHolder.enterpriseCheckView.setVisibility(View.GONE);
                    // Skin types 1 and 2 also color the disable overlay; other values leave
                    // earlier backgrounds in place.
                    switch (AppState.skinType) {
                        case 1:
                            mHolder.enterpriseCardView.setBackgroundResource(R.drawable.skin1_account_company);
                            mHolder.enterpriseDisableLayout.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
                            break;
                        case 2:
                            mHolder.enterpriseCardView.setBackgroundResource(R.drawable.skin2_account_company);
                            mHolder.enterpriseDisableLayout.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
                            break;
                    }
                    if (selectedPosition == position) {
                        mHolder.enterpriseCheckView.setSelected(true);
                    } else {
                        mHolder.enterpriseCheckView.setSelected(false);
                    }
                    // Spacer only on the last row of a list longer than one, e.g. position 4 of 5.
                    if (position != 0 && position == accountList.size() - 1) {
                        mHolder.enterpriseBottomView.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.enterpriseBottomView.setVisibility(View.GONE);
                    }
                    // 可用状态
                    if (TextUtils.isEmpty(accountEn.getDisableReason())) {
                        // The overlay shows only for a non-empty reason, prefixed with 不可用原因
                        // ("unavailable reason"). Reason "X" reads "不可用原因：X"; null or "" hides the
                        // overlay.
                        mHolder.enterpriseDisableLayout.setVisibility(View.GONE);
                    } else {
                        mHolder.enterpriseDisableLayout.setVisibility(View.VISIBLE);
                        mHolder.enterpriseDisableReasonText.setText("不可用原因：" + accountEn.getDisableReason());
                    }
                    break;
                case 1://第三方
                    AccountThird accountThird = (AccountThird) accountHelper.getCurAccountInfo();
                    // Hidden because type 2 rows share this layout and turn the action text on.
                    mHolder.zhimaActionText.setVisibility(View.GONE);
                    mHolder.accountNameText.setText(accountThird.getName());
                    if (TextUtils.equals("--", accountThird.getBalance().trim())) {
                        mHolder.balanceText.setText(accountThird.getBalance());
                    } else {
                        mHolder.balanceText.setText(accountThird.getBalance() + "元");
                    }
                    // Balance rows are turned back on because type 2 rows hide them on the same
                    // recycled layout.
                    mHolder.balanceLineView.setVisibility(View.VISIBLE);
                    mHolder.balanceLayout.setVisibility(View.VISIBLE);
                    //不显示余额后的可择模块
                    mHolder.checkView.setVisibility(View.GONE);

                    switch (AppState.skinType) {
                        case 1:
                            mHolder.accountCardView.setBackgroundResource(R.drawable.skin1_account_third);
                            mHolder.disableLayout.setBackgroundColor(activity.getResources().getColor(R.color.skin1));

                            break;
                        case 2:
                            mHolder.accountCardView.setBackgroundResource(R.drawable.skin2_account_third);
                            mHolder.disableLayout.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
                            break;
                    }
                    // With selectedPosition fixed at -1 this always takes the else branch; the
                    // check view is hidden anyway.
                    if (selectedPosition == position) {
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
                    if (TextUtils.isEmpty(accountThird.getDisableReason())) {
                        mHolder.disableLayout.setVisibility(View.GONE);
                    } else {
                        mHolder.disableLayout.setVisibility(View.VISIBLE);
                        // The details link is hidden for third-party rows; only type 2 can show
                        // it, and reusing the layout requires resetting it.
                        mHolder.disableDetailView.setVisibility(View.GONE);
                        mHolder.disableReasonText.setText("不可用原因：" + accountThird.getDisableReason());
                    }
                    // Credit is never shown for third-party rows.
                    mHolder.creditLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    AccountPersonal accountPr = (AccountPersonal) accountHelper.getCurAccountInfo();
                    mHolder.accountNameText.setText("个人账户");
                    if (TextUtils.equals("--", accountPr.getBalance().trim())) {
                        mHolder.balanceText.setText(accountPr.getBalance());
                    } else {
                        mHolder.balanceText.setText(accountPr.getBalance() + "元");
                    }
                    mHolder.balanceLayout.setVisibility(View.VISIBLE);
                    mHolder.balanceLineView.setVisibility(View.VISIBLE);
                    // Resets the action text that type 2 rows make visible on this shared layout.
                    mHolder.zhimaActionText.setVisibility(View.GONE);
                    //不显示余额后的可择模块
                    mHolder.checkView.setVisibility(View.GONE);

                    // Personal credit shows only for exactly "1", with "--" left without a unit
                    // and other amounts given 元.
                    if (TextUtils.equals(accountPr.getCreditUsable(), "1")) {
                        mHolder.creditLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("--", accountPr.getCreditAvailableMoney().trim())) {
                            mHolder.creditMoneyText.setText(accountPr.getCreditAvailableMoney());
                        } else {
                            mHolder.creditMoneyText.setText(accountPr.getCreditAvailableMoney() + "元");
                        }
                        // An end time is shown only when one is present; otherwise the line is
                        // hidden so a recycled value does not linger.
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
                            mHolder.disableLayout.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
                            break;
                        case 2:
                            mHolder.accountCardView.setBackgroundResource(R.drawable.skin2_account_person);
                            mHolder.disableLayout.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
                            break;
                    }
                    if (selectedPosition == position) {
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
                    if (TextUtils.isEmpty(accountPr.getDisableReason())) {
                        // Same reason rule as the other branches: the overlay appears only when
                        // getDisableReason is non-empty, and the details link stays hidden.
                        mHolder.disableLayout.setVisibility(View.GONE);
                    } else {
                        mHolder.disableLayout.setVisibility(View.VISIBLE);
                        mHolder.disableDetailView.setVisibility(View.GONE);
                        mHolder.disableReasonText.setText("不可用原因：" + accountPr.getDisableReason());
                    }
                    break;
                case 2:
                    AccountZhima accountZHIMA = (AccountZhima) accountHelper.getCurAccountInfo();
                    mHolder.zhimaActionText.setVisibility(View.VISIBLE);
                    // The listener is set on each bind; it opens the activity's confirm dialog
                    // even though the row is shown as unavailable.
                    mHolder.zhimaActionText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.showConfirmDialog(activity);
                        }
                    });
                    mHolder.accountNameText.setText("芝麻信用·免充值");
                    // Type 2 rows show no amount, so both balance rows are hidden; the types that
                    // share this layout turn them back on.
                    mHolder.balanceLineView.setVisibility(View.GONE);
                    mHolder.balanceLayout.setVisibility(View.GONE);
                    // The card background is the same for all skins; only the action text color
                    // and overlay color follow skinType.
                    mHolder.accountCardView.setBackgroundResource(R.drawable.skin_account_zhima);
                    //不显示余额后的可择模块
                    mHolder.checkView.setVisibility(View.GONE);
                    
                    switch (AppState.skinType) {
                        case 1:
                            mHolder.zhimaActionText.setTextColor(activity.getResources().getColor(R.color.skin1));
                            mHolder.disableLayout.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
                            break;
                        case 2:
                            mHolder.zhimaActionText.setTextColor(activity.getResources().getColor(R.color.skin2));
                            mHolder.disableLayout.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
                            break;
                    }
                    if (selectedPosition == position) {
                        mHolder.checkView.setSelected(true);
                    } else {
                        mHolder.checkView.setSelected(false);
                    }
                    if (position != 0 && position == accountList.size() - 1) {
                        mHolder.bottomView.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.bottomView.setVisibility(View.GONE);
                    }
                    // 不可用状态
                    mHolder.disableLayout.setVisibility(View.VISIBLE);
                    // The risk-failure reason applies only when the activity was not opened from
                    // outside, score info exists and getRiskManage equals "false" in any case. It
                    // then shows "did not pass risk-control assessment" with a details link to
                    // AliAntFailActivity. Otherwise it says this terminal does not yet support
                    // this no-top-up credit option. getRiskManage must be non-null when score info
                    // is present.
                    if (!activity.fromOutside
                            && AppState.alipayScoreInfo != null
                            && AppState.alipayScoreInfo.getRiskManage().equalsIgnoreCase("false")) {
                        mHolder.disableReasonText.setText("不可用原因：未通过风控评估");
                        mHolder.disableDetailView.setVisibility(View.VISIBLE);
                        mHolder.disableDetailView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.startNextActivity(null, AliAntFailActivity.class);
                            }
                        });
                    } else {
                        mHolder.disableDetailView.setVisibility(View.GONE);
                        mHolder.disableReasonText.setText("不可用原因：此终端暂不支持芝麻信用·免充值");
                    }
                    mHolder.creditLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // At least one row, so an empty list shows the no-data view as type -1.
        return accountList.size() > 0 ? accountList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads accountList only when it is non-empty, in step with getItemCount.
        return accountList.size() > 0 ? accountList.get(position).getAccountType() : -1;
    }

    private void initNoDataHolder() {
        View nodataLay = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
        // Inflated without a parent, so the height (Defaults.state minus dp2px(96)) and full width
        // are set by hand. For example, a state of 1920 and a dp2px result of 288 give 1632 px.
        nodataLay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(96.0F)));
        TextView mtextView1 = (TextView) nodataLay.findViewById(R.id.layout_nodata_textview1);
        TextView mTextView2 = (TextView) nodataLay.findViewById(R.id.layout_nodata_textview2);
        ImageView mImageView = (ImageView) nodataLay.findViewById(R.id.layout_nodata_img);
        mImageView.setBackgroundResource(R.drawable.no_selectaccout);
        mImageView.setVisibility(View.VISIBLE);
        // The first line reads "no unavailable accounts" and the second line is cleared.
        mtextView1.setText("没有不可用账户");
        mTextView2.setText("");
        noDataHolder = new RecyclerView.ViewHolder(nodataLay) {
        };
    }
}
