package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ApplyRefundActivity;
import com.zenvonex.teld.app.activity.ApplyRefundHistoryActivity;
import com.zenvonex.teld.app.activity.ApplyRefundSubmitActivity;
import com.zenvonex.teld.app.activity.BalanceActivity;
import com.zenvonex.teld.app.activity.ChargeDetailActivity;
import com.zenvonex.teld.app.activity.ChargeRecordActivity;
import com.zenvonex.teld.app.activity.DepositActivity;
import com.zenvonex.teld.app.activity.EnterpriseAccountActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.OrderPaymentActivity;
import com.zenvonex.teld.app.activity.PayVictoryActivity;
import com.zenvonex.teld.app.activity.RechargePayBackActivity;
import com.zenvonex.teld.app.activity.SetDeductionOrderActivity;
import com.zenvonex.teld.app.activity.TerminalAccountChoiceActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.activity.WebVBalanceActivity;
import com.zenvonex.teld.app.js.JavaScriptinterface;
import com.zenvonex.teld.app.payweb.activity.PayWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 11: orders, payment, records, balance, recharge, deposit, refunds, paying account, company accounts. */
@RunWith(RobolectricTestRunner.class)
public class Issue11JobsTest {

    /** The user with a history of paid orders, a balance and a company. */
    private static MainActivity logInReader() throws Exception {
        return AppLauncher.logIn("13800000001", "pass1234");
    }

    /** The user with an unpaid order, a coupon, a voucher, a paid deposit and a refundable recharge; the tests that change records use this one. */
    private static MainActivity logInPayer() throws Exception {
        return AppLauncher.logIn("13800000011", "pass1111");
    }

    /** Me → my orders → the order listed with the text; returns its details. */
    private static ChargeDetailActivity openOrder(MainActivity main, String text) throws Exception {
        main.findViewById(R.id.userMyOrder).performClick();
        ChargeRecordActivity records = AppLauncher.follow(main, ChargeRecordActivity.class);
        AppLauncher.waitForText(records, "充电订单");
        ListView list = (ListView) records.findViewById(R.id.chargeRecordList);
        for (int position = 0; position < list.getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list); // the row as it shows once scrolled to
            if (AppLauncher.visibleTexts(row).contains(text)) {
                list.performItemClick(row, position, position);
                break;
            }
        }
        return AppLauncher.follow(records, ChargeDetailActivity.class);
    }

    /** Me → my balance. */
    private static BalanceActivity openBalance(MainActivity main) throws Exception {
        main.findViewById(R.id.linear_mybalance).performClick();
        return AppLauncher.follow(main, BalanceActivity.class);
    }

    private static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent();
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // Job 24: view a charge order's details
    @Test
    public void chargeOrderDetailsShowTheOrderEnergyAndStation() throws Exception {
        ChargeDetailActivity detail = openOrder(logInReader(), "望京SOHO充电站-1号快充");
        List<String> seen = AppLauncher.waitForText(detail, "C900");
        assertTrue(seen.toString(), seen.contains("望京SOHO充电站 - 1号快充"));
        assertTrue(seen.toString(), seen.contains("30.5度"));
    }

    // Job 25: pay an unpaid bill from the balance; the success page opens and Me shows the balance lowered by the bill
    @Test
    public void payingABillFromTheBalanceOpensTheSuccessPageAndLowersTheBalance() throws Exception {
        MainActivity main = logInPayer();
        final TextView balance = (TextView) main.findViewById(R.id.userBalance);
        AppLauncher.waitFor(() -> balance.getText().toString().matches("\\d+\\.\\d\\d"));
        final String lowered = new BigDecimal(balance.getText().toString()).subtract(new BigDecimal("14.40")).toPlainString();
        ChargeDetailActivity detail = openOrder(main, "望京SOHO充电站-3号慢充");
        AppLauncher.waitForText(detail, "去支付");
        detail.findViewById(R.id.chargeDetialGoPay).performClick();
        OrderPaymentActivity pay = AppLauncher.follow(detail, OrderPaymentActivity.class);
        AppLauncher.waitForText(pay, "14.40 元"); // the balance's part: all of the bill
        pay.findViewById(R.id.payDeterMineButton).performClick();
        AppLauncher.waitForText(AppLauncher.follow(pay, PayVictoryActivity.class), "14.40");
        AppLauncher.returnTo(main);
        main.findViewById(R.id.footbar_main_layout1).performClick();
        main.findViewById(R.id.footbar_main_layout4).performClick();
        AppLauncher.waitFor(() -> balance.getText().toString().equals(lowered));
    }

    // Job 26: charging records: the newest order is listed first and opens its details
    @Test
    public void chargeRecordsListThePastOrdersAndOpenOne() throws Exception {
        MainActivity main = logInReader();
        main.findViewById(R.id.userMyOrder).performClick();
        ChargeRecordActivity records = AppLauncher.follow(main, ChargeRecordActivity.class);
        AppLauncher.waitForText(records, "李先生的家用桩-家用交流桩");
        ListView list = (ListView) records.findViewById(R.id.chargeRecordList);
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, first);
        assertEquals("OD901", AppLauncher.follow(records, ChargeDetailActivity.class).getIntent().getStringExtra("id"));
    }

    // Job 27: check the balance
    @Test
    public void balanceScreenShowsTheAccountBalance() throws Exception {
        AppLauncher.waitForText(openBalance(logInReader()), "128.5");
    }

    /** Me → balance → 充值; the recharge page's JS call pays 50 through the channel; returns the pay centre once it has closed. */
    private static PayWebActivity rechargeThrough(MainActivity main, String channel) throws Exception {
        BalanceActivity balance = openBalance(main);
        AppLauncher.tap(balance, R.id.topUpButton);
        WebVBalanceActivity page = AppLauncher.follow(balance, WebVBalanceActivity.class);
        new JavaScriptinterface(page).recharge(channel, "50", "", "", "");
        final PayWebActivity payCentre = AppLauncher.follow(page, PayWebActivity.class);
        AppLauncher.waitFor(() -> payCentre.isFinishing());
        return payCentre;
    }

    // Job 28: recharge; the pay centre's Alipay stand-in answers cancelled
    @Test
    public void rechargeThroughAlipayEndsCancelled() throws Exception {
        PayWebActivity payCentre = rechargeThrough(logInReader(), "ALI");
        assertEquals("CANCEL", shadowOf(payCentre).getResultIntent().getStringExtra("payResult"));
    }

    // Job 28: recharge through UnionPay; its plug-in hands back a cancelled payment and the app says so
    @Test
    public void rechargeThroughUnionPayEndsOnTheCancelledMessage() throws Exception {
        PayWebActivity payCentre = rechargeThrough(logInReader(), "UN");
        assertEquals("CANCEL", shadowOf(payCentre).getResultIntent().getStringExtra("payResult"));
        assertEquals("UN", shadowOf(payCentre).getResultIntent().getStringExtra("payMethod"));
        assertTrue(AppLauncher.toastText(), AppLauncher.toastText().contains("支付取消"));
    }

    // Job 29: get the deposit back; the balance screen then shows the deposit frozen
    @Test
    public void depositRefundLeavesTheDepositFrozen() throws Exception {
        BalanceActivity balance = openBalance(logInPayer());
        AppLauncher.waitForText(balance, "已交押金99.00元");
        balance.findViewById(R.id.depositPromptReturn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBt).performClick();
        DepositActivity deposit = AppLauncher.follow(balance, DepositActivity.class);
        assertTrue(deposit.getIntent().getBooleanExtra("isReturnDeposit", false));
        AppLauncher.waitForText(deposit, "申请退款成功");
        AppLauncher.returnTo(balance);
        AppLauncher.waitForText(balance, "押金正在退款中，在此期间您的账户将无法启动充电");
    }

    /** Me → balance → refunds; taps the first refundable recharge and returns its submit screen. */
    private static ApplyRefundSubmitActivity openRefundOfFirstRecharge(ApplyRefundActivity refunds) throws Exception {
        AppLauncher.waitForText(refunds, "充值50.00元");
        ListView list = (ListView) refunds.findViewById(R.id.applyList);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            row = list.getChildAt(i).findViewById(R.id.canRefundLayout);
            if (row != null && row.getVisibility() != View.VISIBLE) row = null;
        }
        assertNotNull("a refundable recharge row", row);
        row.performClick();
        return AppLauncher.follow(refunds, ApplyRefundSubmitActivity.class);
    }

    private static ApplyRefundActivity openRefunds(MainActivity main) throws Exception {
        BalanceActivity balance = openBalance(main);
        balance.findViewById(R.id.bottomRefundTV).performClick();
        return AppLauncher.follow(balance, ApplyRefundActivity.class);
    }

    private static void submitRefund(ApplyRefundSubmitActivity submit, String amount) {
        ((EditText) submit.findViewById(R.id.refundMoneyEdit)).setText(amount);
        AppLauncher.tap(submit, R.id.submaitButton);
    }

    // Job 30: refund recharged money; the refund's result screen and the refund history show it with its state
    @Test
    public void refundOfARechargeShowsOnItsResultAndInTheHistory() throws Exception {
        ApplyRefundActivity refunds = openRefunds(logInPayer());
        ApplyRefundSubmitActivity submit = openRefundOfFirstRecharge(refunds);
        submitRefund(submit, "20");
        AppLauncher.waitForText(AppLauncher.follow(submit, RechargePayBackActivity.class), "20.00");
        AppLauncher.returnTo(refunds);
        refunds.findViewById(R.id.topbar_rightbtn).performClick();
        ApplyRefundHistoryActivity history = AppLauncher.follow(refunds, ApplyRefundHistoryActivity.class);
        List<String> seen = AppLauncher.waitForText(history, "退款20.00元");
        assertTrue(seen.toString(), seen.contains("退款中"));
    }

    // Job 30, its limit: more than the refundable amount is refused on the spot
    @Test
    public void refundAboveTheRefundableAmountIsRefused() throws Exception {
        ApplyRefundSubmitActivity submit = openRefundOfFirstRecharge(openRefunds(logInPayer()));
        submitRefund(submit, "80");
        AppLauncher.waitFor(() -> AppLauncher.toastText().contains("退款金额超出限制"));
        Intent next;
        while ((next = shadowOf(submit).getNextStartedActivity()) != null) {
            assertFalse(RechargePayBackActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    // Job 31: set the deduction order (coupon threshold)
    @Test
    public void deductionSettingIsSavedAndShownAgain() throws Exception {
        logInPayer();
        SetDeductionOrderActivity settings = open(SetDeductionOrderActivity.class, null);
        AppLauncher.waitForText(settings, "订单金额大于1元时使用优惠券");
        settings.findViewById(R.id.tenYuan).performClick();
        for (int i = 0; i < 10; i++) { // the saving request has nothing to show: about a second for it to come back
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        SetDeductionOrderActivity again = open(SetDeductionOrderActivity.class, null);
        AppLauncher.waitForText(again, "订单金额大于10元时使用优惠券");
    }

    // Job 31: the paying account at a terminal (order → its terminal → account) offers the user's company account
    @Test
    public void theTerminalsAccountChoiceOffersTheCompanyAccount() throws Exception {
        ChargeDetailActivity detail = openOrder(logInReader(), "望京SOHO充电站-1号快充");
        AppLauncher.waitForText(detail, "C900");
        detail.findViewById(R.id.chargeDetialTerminalLayout).performClick();
        TerminalDetailsActivity terminal = AppLauncher.follow(detail, TerminalDetailsActivity.class);
        AppLauncher.waitForText(terminal, "账  户  余  额");
        terminal.findViewById(R.id.terDetsChargingAccount).performClick();
        TerminalAccountChoiceActivity choice = AppLauncher.follow(terminal, TerminalAccountChoiceActivity.class);
        List<String> seen = AppLauncher.waitForText(choice, "望京科技有限公司");
        assertTrue(seen.toString(), seen.contains("5000.00元"));
    }

    // Job 32: company accounts
    @Test
    public void enterpriseAccountShowsTheCompanyBalance() throws Exception {
        logInReader();
        Bundle extras = new Bundle();
        extras.putString("UnitID", "CO1");
        EnterpriseAccountActivity accounts = open(EnterpriseAccountActivity.class, extras);
        List<String> seen = AppLauncher.waitForText(accounts, "望京科技有限公司");
        assertTrue(seen.toString(), seen.contains("5000.00"));
    }
}
