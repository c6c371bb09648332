package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ApplyRefundActivity;
import com.zenvonex.teld.app.activity.ApplyRefundSubmitActivity;
import com.zenvonex.teld.app.activity.BalanceActivity;
import com.zenvonex.teld.app.activity.ChargeDetailActivity;
import com.zenvonex.teld.app.activity.ChargeRecordActivity;
import com.zenvonex.teld.app.activity.DepositActivity;
import com.zenvonex.teld.app.activity.EnterpriseAccountActivity;
import com.zenvonex.teld.app.activity.OrderPaymentActivity;
import com.zenvonex.teld.app.activity.PayVictoryActivity;
import com.zenvonex.teld.app.activity.RechargePayBackActivity;
import com.zenvonex.teld.app.activity.SetDeductionOrderActivity;
import com.zenvonex.teld.app.activity.WebVBalanceActivity;
import com.zenvonex.teld.app.js.JavaScriptinterface;
import com.zenvonex.teld.app.payweb.activity.PayWebActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.utils.AppState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 11: orders, payment, records, balance, recharge, deposit, refunds, paying account, company accounts. */
@RunWith(RobolectricTestRunner.class)
public class Issue11JobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppLauncher.startBackend();
    }

    @Before
    public void startApp() throws Exception {
        // The app starts as a person starts it (a city saved); each test then logs in.
        AppLauncher.saveCity(RuntimeEnvironment.getApplication(), new CityInfo(true));
        AppLauncher.launch();
    }

    /** Logs in through LoginActivity as a person does: phone, password, the log-in button. */
    private static void logIn(String phone, String password) {
        AppState.userInfo = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(phone);
        ((EditText) login.findViewById(R.id.userPassword)).setText(password);
        View buttonView = login.findViewById(R.id.layoutButton);
        ((ViewGroup) buttonView).getChildAt(0).findViewById(R.id.layoutButton).performClick();
        for (int i = 0; i < TICKS && AppState.userInfo == null; i++) {
            tick();
        }
        assertNotNull("logged in", AppState.userInfo);
        settle();
    }

    /** The user with a history of paid orders and a balance. */
    private static void logInReader() {
        logIn("13800000001", "pass1234");
    }

    /** The user with an unpaid order, a paid deposit and a refundable recharge; the tests that change records use this one. */
    private static void logInPayer() {
        logIn("13800000011", "pass1111");
    }

    /** Bounded polling: at most TICKS ticks (~10 s) for an answer of the stand-in to come back. */
    private static final int TICKS = 200;

    /** One polling step: runs the main looper 50 ms ahead and gives the request threads 50 ms. */
    private static void tick() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets a request that should change nothing come back: about a second of polling. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            tick();
        }
    }

    /** Idles the main looper until the screen shows the text (at most ~10 s). */
    private static List<String> waitFor(Activity a, String text) {
        List<String> seen = null;
        for (int i = 0; i < TICKS; i++) {
            tick();
            seen = AppLauncher.visibleTexts(a.getWindow().getDecorView());
            for (String s : seen) if (s.contains(text)) return seen;
        }
        throw new AssertionError("\"" + text + "\" not shown; saw " + seen);
    }

    private static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent();
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Idles until the screen starts the given screen (at most ~10 s); returns its intent. */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        for (int i = 0; i < TICKS; i++) {
            tick();
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static Dialog latestDialog() {
        for (int i = 0; i < TICKS && ShadowDialog.getLatestDialog() == null; i++) {
            tick();
        }
        return ShadowDialog.getLatestDialog();
    }

    // Job 24: view a charge order's details
    @Test
    public void chargeOrderDetailsShowTheOrderEnergyAndStation() {
        logInReader();
        Bundle extras = new Bundle();
        extras.putString("id", "OD900");
        ChargeDetailActivity detail = open(ChargeDetailActivity.class, extras);
        List<String> seen = waitFor(detail, "C900");
        assertTrue(seen.toString(), seen.contains("望京SOHO充电站 - 1号快充"));
        assertTrue(seen.toString(), seen.contains("30.5度"));
    }

    private static OrderPaymentActivity openUnpaidBill() {
        Bundle extras = new Bundle();
        extras.putString("orderId", "OD11A");
        extras.putInt("type", 1);
        OrderPaymentActivity pay = open(OrderPaymentActivity.class, extras);
        waitFor(pay, "望京SOHO充电站");
        waitFor(pay, "14.40");
        settle();
        return pay;
    }

    private static void assertNoSuccessPage(Activity pay) {
        Intent next;
        while ((next = shadowOf(pay).getNextStartedActivity()) != null) {
            assertFalse("success page opened", PayVictoryActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    // Job 25: pay a bill; the payment stand-in leaves it unpaid, so no success page opens
    @Test
    public void payingABillThatStaysUnpaidKeepsThePaymentPage() {
        logInPayer();
        OrderPaymentActivity pay = openUnpaidBill();
        pay.findViewById(R.id.payZhifubaoLayout).performClick();
        waitFor(pay, "14.40 元");
        pay.findViewById(R.id.payDeterMineButton).performClick();
        settle();
        assertNoSuccessPage(pay);
        assertFalse(pay.isFinishing());
        waitFor(pay, "14.40");
    }

    // Job 24, its branch: an unpaid order offers to pay, and paying opens the bill
    @Test
    public void unpaidOrderDetailsLeadToPayment() {
        logInPayer();
        Bundle extras = new Bundle();
        extras.putString("id", "OD11A");
        ChargeDetailActivity detail = open(ChargeDetailActivity.class, extras);
        waitFor(detail, "待支付");
        waitFor(detail, "去支付");
        detail.findViewById(R.id.chargeDetialGoPay).performClick();
        assertEquals("OD11A", started(detail, OrderPaymentActivity.class).getStringExtra("orderId"));
    }

    // Job 26: charging records: the newest order is listed first and opens its details
    @Test
    public void chargeRecordsListThePastOrdersAndOpenOne() {
        logInReader();
        ChargeRecordActivity records = open(ChargeRecordActivity.class, null);
        waitFor(records, "李先生的家用桩-家用交流桩");
        ListView list = (ListView) records.findViewById(R.id.chargeRecordList);
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, first);
        Intent detail = started(records, ChargeDetailActivity.class);
        assertEquals("OD901", detail.getStringExtra("id"));
    }

    // Job 27: check the balance
    @Test
    public void balanceScreenShowsTheAccountBalance() {
        logInReader();
        BalanceActivity balance = open(BalanceActivity.class, null);
        waitFor(balance, "128.5");
    }

    // Job 28: recharge; the page's JS call opens the pay centre, whose Alipay stand-in answers cancelled
    @Test
    public void rechargeThroughAlipayEndsCancelled() {
        logInPayer();
        WebVBalanceActivity page = open(WebVBalanceActivity.class, null);
        settle();
        new JavaScriptinterface(page).recharge("ALI", "50", "", "", "");
        Intent toPay = started(page, PayWebActivity.class);
        PayWebActivity payCentre = Robolectric.buildActivity(PayWebActivity.class, toPay).setup().get();
        for (int i = 0; i < TICKS && !payCentre.isFinishing(); i++) {
            tick();
        }
        assertTrue("pay centre closed", payCentre.isFinishing());
        assertEquals("CANCEL", shadowOf(payCentre).getResultIntent().getStringExtra("payResult"));
    }

    // Job 29: get the deposit back
    @Test
    public void depositRefundFromTheBalanceScreenShowsTheRefundApplied() {
        logInPayer();
        BalanceActivity balance = open(BalanceActivity.class, null);
        waitFor(balance, "已交押金99.00元");
        balance.findViewById(R.id.depositPromptReturn).performClick();
        latestDialog().findViewById(R.id.dialogRightBt).performClick();
        Intent done = started(balance, DepositActivity.class);
        assertTrue(done.getBooleanExtra("isReturnDeposit", false));
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class, done).setup().get();
        waitFor(deposit, "申请退款成功");
    }

    /** Opens the refund list and taps the first refundable recharge; returns its submit screen. */
    private static ApplyRefundSubmitActivity openRefundOfFirstRecharge() {
        ApplyRefundActivity refunds = open(ApplyRefundActivity.class, null);
        waitFor(refunds, "充值50.00元");
        ListView list = (ListView) refunds.findViewById(R.id.applyList);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            row = list.getChildAt(i).findViewById(R.id.canRefundLayout);
            if (row != null && row.getVisibility() != View.VISIBLE) row = null;
        }
        assertNotNull("a refundable recharge row", row);
        row.performClick();
        return Robolectric.buildActivity(ApplyRefundSubmitActivity.class,
                started(refunds, ApplyRefundSubmitActivity.class)).setup().get();
    }

    private static void submitRefund(ApplyRefundSubmitActivity submit, String amount) {
        ((EditText) submit.findViewById(R.id.refundMoneyEdit)).setText(amount);
        View submitButton = submit.findViewById(R.id.submaitButton);
        ((ViewGroup) submitButton).getChildAt(0).findViewById(R.id.layoutButton).performClick();
    }

    // Job 30: refund recharged money
    @Test
    public void refundOfARechargeIsSubmittedAndShown() {
        logInPayer();
        ApplyRefundSubmitActivity submit = openRefundOfFirstRecharge();
        submitRefund(submit, "20");
        Intent payBack = started(submit, RechargePayBackActivity.class);
        assertNotNull(payBack.getStringExtra("PayBackId"));
    }

    // Job 30, its limit: more than the refundable amount is refused on the spot
    @Test
    public void refundAboveTheRefundableAmountIsRefused() {
        logInPayer();
        ApplyRefundSubmitActivity submit = openRefundOfFirstRecharge();
        submitRefund(submit, "80");
        settle();
        assertTrue(latestToastTexts().toString(), latestToastTexts().contains("退款金额超出限制"));
        Intent next;
        while ((next = shadowOf(submit).getNextStartedActivity()) != null) {
            assertFalse(RechargePayBackActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    /** The texts of the latest toast, a plain or a custom-view one. */
    private static List<String> latestToastTexts() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("a toast", toast);
        List<String> texts = toast.getView() == null ? new java.util.ArrayList<String>() : AppLauncher.visibleTexts(toast.getView());
        if (ShadowToast.getTextOfLatestToast() != null) texts.add(ShadowToast.getTextOfLatestToast());
        return texts;
    }

    // Job 31: set the deduction order (coupon threshold)
    @Test
    public void deductionSettingIsSavedAndShownAgain() {
        logInPayer();
        SetDeductionOrderActivity settings = open(SetDeductionOrderActivity.class, null);
        waitFor(settings, "订单金额大于1元时使用优惠券");
        settings.findViewById(R.id.tenYuan).performClick();
        settle();
        SetDeductionOrderActivity again = open(SetDeductionOrderActivity.class, null);
        waitFor(again, "订单金额大于10元时使用优惠券");
    }

    // Job 32: company accounts
    @Test
    public void enterpriseAccountShowsTheCompanyBalance() {
        logInReader();
        Bundle extras = new Bundle();
        extras.putString("UnitID", "CO1");
        EnterpriseAccountActivity accounts = open(EnterpriseAccountActivity.class, extras);
        List<String> seen = waitFor(accounts, "望京科技有限公司");
        assertTrue(seen.toString(), seen.contains("5000.00"));
    }
}
