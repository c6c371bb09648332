package com.zenvonex.teld.app.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

/**
 * 充电账户选择的一行: view type 0 is an enterprise account card
 * (layout_terminalchoice_enterprisetype), any other type a personal account card
 * (layout_terminalchoice_persontype). Only the views of the row's own type are bound; the others
 * stay null.
 */
public class AccountChoiceViewHolder extends RecyclerView.ViewHolder {

    // 企业账户
    public View enterpriseCardView;
    public TextView enterpriseNameText;
    public TextView companyNameText;
    public TextView enterpriseBalanceText;
    public View enterpriseCreditLayout;
    public TextView enterpriseCreditMoneyText;
    public TextView enterpriseCreditEndTimeText;
    public View enterpriseBottomView;
    public TextView enterpriseDisableReasonText;
    public View enterpriseCheckView;
    public View enterpriseDisableLayout;

    // 个人账户
    public View accountCardView;
    public TextView accountNameText;
    public View balanceLayout;
    public TextView balanceLabelText;
    public TextView balanceText;
    public View balanceLineView;
    public View creditLayout;
    public TextView creditMoneyText;
    public TextView creditEndTimeText;
    public TextView zhimaActionText;
    public View bottomView;
    public TextView disableReasonText;
    public View checkView;
    public View disableLayout;
    public View disableDetailView;

    public AccountChoiceViewHolder(View itemView, int viewType) {
        super(itemView);
        if (viewType == 0) {
            enterpriseCardView = itemView.findViewById(R.id.choice_enterprise_card);
            enterpriseNameText = (TextView) itemView.findViewById(R.id.choice_enterprise_name);
            companyNameText = (TextView) itemView.findViewById(R.id.choice_company_name);
            enterpriseBalanceText = (TextView) itemView.findViewById(R.id.choice_enterprise_balance);
            enterpriseCreditLayout = itemView.findViewById(R.id.choice_enterprise_credit_layout);
            enterpriseCreditMoneyText = (TextView) itemView.findViewById(R.id.choice_enterprise_credit_money);
            enterpriseCreditEndTimeText = (TextView) itemView.findViewById(R.id.choice_enterprise_credit_endtime);
            enterpriseBottomView = itemView.findViewById(R.id.choice_enterprise_bottom);
            enterpriseDisableReasonText = (TextView) itemView.findViewById(R.id.choice_enterprise_disable_reason);
            enterpriseCheckView = itemView.findViewById(R.id.choice_enterprise_check);
            enterpriseDisableLayout = itemView.findViewById(R.id.choice_enterprise_disable_layout);
        } else {
            accountCardView = itemView.findViewById(R.id.choice_account_card);
            accountNameText = (TextView) itemView.findViewById(R.id.choice_account_name);
            balanceLayout = itemView.findViewById(R.id.choice_balance_layout);
            balanceLabelText = (TextView) itemView.findViewById(R.id.choice_balance_label);
            balanceText = (TextView) itemView.findViewById(R.id.choice_balance);
            balanceLineView = itemView.findViewById(R.id.choice_balance_line);
            creditLayout = itemView.findViewById(R.id.choice_credit_layout);
            creditMoneyText = (TextView) itemView.findViewById(R.id.choice_credit_money);
            creditEndTimeText = (TextView) itemView.findViewById(R.id.choice_credit_endtime);
            zhimaActionText = (TextView) itemView.findViewById(R.id.choice_zhima_action);
            bottomView = itemView.findViewById(R.id.choice_bottom);
            disableReasonText = (TextView) itemView.findViewById(R.id.choice_disable_reason);
            checkView = itemView.findViewById(R.id.choice_account_check);
            disableLayout = itemView.findViewById(R.id.choice_disable_layout);
            disableDetailView = itemView.findViewById(R.id.choice_disable_detail);
        }
    }
}
