/*
 * Drives the app under Robolectric from log-in through the order and wallet screens, and checks
 * what each screen shows or refuses. The helpers chain the same steps each time: log in, click a
 * row or button, take the screen that click started with AppLauncher.follow, then wait for an
 * expected text before reading or asserting anything. Web-based pages are driven by calling their
 * "teld" bridge object directly, and the pay centre's result is handed back to the screen that
 * opened it. PayTask holds one static result that tests set before paying and clear in a finally
 * block, so a test that never sets it gets a payment that does not go through.
 */
package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.smtt.sdk.WebView;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ApplyRefundActivity;
import com.zenvonex.teld.app.activity.ApplyRefundHistoryActivity;
import com.zenvonex.teld.app.activity.ApplyRefundSubmitActivity;
import com.zenvonex.teld.app.activity.BalanceActivity;
import com.zenvonex.teld.app.activity.BalanceDetailsActivity;
import com.zenvonex.teld.app.activity.ChargeDetailActivity;
import com.zenvonex.teld.app.activity.ChargeRecordActivity;
import com.zenvonex.teld.app.activity.ChoiceCouponsMainActivity;
import com.zenvonex.teld.app.activity.DepositActivity;
import com.zenvonex.teld.app.activity.EnterpriseAccountActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MyCompaniesActivity;
import com.zenvonex.teld.app.activity.OrderPaymentActivity;
import com.zenvonex.teld.app.activity.PayVictoryActivity;
import com.zenvonex.teld.app.activity.PaymentSuccessActivity;
import com.zenvonex.teld.app.activity.RechargePayBackActivity;
import com.zenvonex.teld.app.activity.RechargeRecordDetailsActivity;
import com.zenvonex.teld.app.activity.SetDeductionOrderActivity;
import com.zenvonex.teld.app.activity.SettingActivity;
import com.zenvonex.teld.app.activity.TerminalAccountChoiceActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.activity.ThirdBalanceActivity;
import com.zenvonex.teld.app.activity.WebVBalanceActivity;
import com.zenvonex.teld.app.activity.WebVDepositActivity;
import com.zenvonex.teld.app.js.JavaScriptinterface;
import com.zenvonex.teld.app.payweb.activity.PayWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Orders and wallet: order details, paying a bill, charging records, balances, recharge, deposit,
 * refunds, the paying account and deduction order, company accounts; each from the app's start.
 * U1 (13800000001) has paid orders, a balance and two companies; U11 (13800000011) has an unpaid order, a paid deposit
 * and a refundable recharge (the tests that change records use U11); U24 (13800000024) is new, without a deposit.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Result string given to PayTask.setResult in the tests that need the Alipay payment to go
     * through; those tests reset it to null afterwards.
     */
    private static final String ALIPAY_PAID = "resultStatus={9000};memo={};result={}";

    /**
     * Logs in as the account the class comment calls U1. The tests using it only read records, so
     * they can run in any order.
     */
    private static MainActivity logInReader() throws Exception {
        return AppLauncher.logIn("13800000001", "pass1234");
    }

    /**
     * Logs in as U11, the account the record-changing tests (paying, deposit refund, refunds,
     * deduction order) use.
     */
    private static MainActivity logInPayer() throws Exception {
        return AppLauncher.logIn("13800000011", "pass1111");
    }

    /** Me → my orders, once the orders have arrived. */
    private static ChargeRecordActivity openRecords(MainActivity main) throws Exception {
        // The Me row's click starts ChargeRecordActivity; follow returns that started screen, and
        // waiting for its title keeps callers from reading the list too early.
        main.findViewById(R.id.userMyOrder).performClick();
        ChargeRecordActivity records = AppLauncher.follow(main, ChargeRecordActivity.class);
        AppLauncher.waitForText(records, "充电订单");
        return records;
    }

    /** The texts of each row of the list, as each shows once scrolled to. */
    private static List<String> rows(ListView list) {
        // Asks the adapter for a new view at every position (null convertView) rather than reading
        // the list's children, so rows that are not laid out are included too.
        List<String> rows = new ArrayList<String>();
        for (int position = 0; position < list.getCount(); position++) {
            // Each row becomes the string form of its visible texts, so a row with one text reads
            // "[账户余额]"; the deduction test compares against that form.
            rows.add(AppLauncher.visibleTexts(list.getAdapter().getView(position, null, list)).toString());
        }
        return rows;
    }

    /** Me → my orders → the order listed with the text; returns its details. */
    private static ChargeDetailActivity openOrder(MainActivity main, String text) throws Exception {
        ChargeRecordActivity records = openRecords(main);
        ListView list = (ListView) records.findViewById(R.id.chargeRecordList);
        List<String> rows = rows(list);
        // Matching is by substring, so callers pass text that picks out a single order.
        for (int position = 0; position < rows.size(); position++) {
            if (rows.get(position).contains(text)) {
                // The click goes through the adapter's view for that position, the same way as a
                // user's tap, which makes the list start the details screen.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            }
        }
        // Returns the details screen that the row click started.
        return AppLauncher.follow(records, ChargeDetailActivity.class);
    }

    private static BalanceActivity openBalance(MainActivity main) throws Exception {
        // The balance row on Me starts BalanceActivity, which follow returns.
        main.findViewById(R.id.linear_mybalance).performClick();
        return AppLauncher.follow(main, BalanceActivity.class);
    }

    /** Me → 我的钱包: the recharge page. */
    private static WebVBalanceActivity openRecharge(MainActivity main) throws Exception {
        // The 我的钱包 row on Me opens the web-based recharge screen.
        main.findViewById(R.id.userMyWallet).performClick();
        return AppLauncher.follow(main, WebVBalanceActivity.class);
    }

    /** What the screen's web page calls as "teld" (the H5 pages themselves are not served here). */
    private static JavaScriptinterface bridge(WebView page) {
        // getView gives the platform android.webkit.WebView behind this WebView; its Robolectric
        // shadow keeps the objects added with addJavascriptInterface, and this returns the one
        // registered under "teld", so tests can call what the page script would call.
        return (JavaScriptinterface) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("teld");
    }

    /** Follows the pay centre that the screen opened until it closes, and hands its result back, as Android does. */
    private static void payCentreAnswers(Activity caller) throws Exception {
        // The screen has already started the pay centre; follow returns it so the test can watch
        // it.
        final PayWebActivity payCentre = AppLauncher.follow(caller, PayWebActivity.class);
        // Waits until the pay centre finishes, so the result handed back is its final one.
        AppLauncher.waitFor(() -> payCentre.isFinishing());
        // Delivers the pay centre's result to the caller the way Android returns an activity
        // result, which sets off the caller's success or failure handling.
        AppLauncher.handBack(caller, payCentre);
    }
    /**
     * Drains every start recorded on the screen and fails if any targets the given class. Because
     * the queue is consumed, later getNextStartedActivity calls on that screen see none of these
     * starts.
     */
    private static void assertOpensNo(Activity screen, Class<? extends Activity> other) {
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            // The failure message is the offending intent's string, which shows where it was
            // going.
            assertFalse(next.toString(), other.getName().equals(next.getComponent().getClassName()));
        }
    }

    /** An order's details show its code, its station and terminal, and the energy charged. */
    @Test
    public void chargeOrderDetailsShowTheOrderEnergyAndStation() throws Exception {
        ChargeDetailActivity detail = openOrder(logInReader(), "望京SOHO充电站-1号快充");
        // waitForText returns the screen's visible texts once "C900", the order code, appears; the
        // assertions below search that list.
        List<String> seen = AppLauncher.waitForText(detail, "C900");
        assertTrue(seen.toString(), seen.contains("望京SOHO充电站 - 1号快充"));
        assertTrue(seen.toString(), seen.contains("30.5度"));
    }

    /** An unpaid bill paid from the balance: the success page opens and Me shows the balance lowered by the bill. */
    @Test
    public void payingABillFromTheBalanceOpensTheSuccessPageAndLowersTheBalance() throws Exception {
        // The balance is read from the Me screen that log-in returns.
        MainActivity main = logInPayer();
        final TextView balance = (TextView) main.findViewById(R.id.userBalance);
        // Waits until the balance is formatted with two decimals, meaning the account has loaded
        // and the number can be parsed.
        AppLauncher.waitFor(() -> balance.getText().toString().matches("\\d+\\.\\d\\d"));
        // BigDecimal keeps the result exact and at two decimals: a balance of "100.00" gives
        // "85.60", the text Me must show after the 14.40 bill.
        final String lowered = new BigDecimal(balance.getText().toString()).subtract(new BigDecimal("14.40")).toPlainString();
        ChargeDetailActivity detail = openOrder(main, "望京SOHO充电站-3号慢充");
        // 去支付 appears only once the unpaid order's details have loaded.
        AppLauncher.waitForText(detail, "去支付");
        // The pay button starts the payment screen for this bill.
        detail.findViewById(R.id.chargeDetialGoPay).performClick();
        OrderPaymentActivity pay = AppLauncher.follow(detail, OrderPaymentActivity.class);
        AppLauncher.waitForText(pay, "14.40 元"); // the balance's part: all of the bill
        // The coupon chooser lists the usable coupon with its confirm button, and back leaves the bill as it was.
        pay.findViewById(R.id.payCouponLayout).performClick();
        ChoiceCouponsMainActivity coupons = AppLauncher.follow(pay, ChoiceCouponsMainActivity.class);
        AppLauncher.waitForText(coupons, "服务费8折");
        // Checks that the chooser shows its confirm button while the coupon is listed.
        assertEquals("确定", ((TextView) coupons.findViewById(R.id.choiceCouButton)).getText().toString());
        coupons.onBackPressed();
        // Back from the chooser returns to the payment screen without picking a coupon.
        AppLauncher.returnTo(pay);
        // Confirms payment from the balance; the success screen must show the bill's amount.
        pay.findViewById(R.id.payDeterMineButton).performClick();
        AppLauncher.waitForText(AppLauncher.follow(pay, PayVictoryActivity.class), "14.40");
        // Returns to Me so its balance can be read again.
        AppLauncher.returnTo(main);
        // Switching to the first tab and back to the fourth shows Me again; the test then waits
        // for the balance to reach the lowered value.
        main.findViewById(R.id.footbar_main_layout1).performClick();
        main.findViewById(R.id.footbar_main_layout4).performClick();
        // Passes only when the shown balance equals the one computed before paying.
        AppLauncher.waitFor(() -> balance.getText().toString().equals(lowered));
    }

    /** My orders list the past charge orders, the newest first. */
    @Test
    public void chargeRecordsListThePastOrdersNewestFirst() throws Exception {
        // Reads every row of U1's records, including those off screen.
        List<String> rows = rows((ListView) openRecords(logInReader()).findViewById(R.id.chargeRecordList));
        // Index of each expected order; -1 means the order was not found.
        int newer = -1, older = -1;
        for (int i = 0; i < rows.size(); i++) {
            // Later matches overwrite earlier ones, so the last row matching each text is kept.
            if (rows.get(i).contains("李先生的家用桩-家用交流桩, 05月25日 20:00, 14.40 元")) newer = i;
            if (rows.get(i).contains("望京SOHO充电站-1号快充, 05月20日 09:00, 36.60 元")) older = i;
        }
        // Both orders must be found and the newer one must come first: indices 0 and 3 pass, while
        // 3 and 0, or a missing order, fail.
        assertTrue(rows.toString(), newer >= 0 && older > newer);
    }

    /** Me → my balance shows the account's balance. */
    @Test
    public void balanceScreenShowsTheAccountBalance() throws Exception {
        // The balance screen must show U1's balance text.
        AppLauncher.waitForText(openBalance(logInReader()), "128.5");
    }

    /** The other balances: Me offers the third-party row to a user who has such an account; it lists the account with its limit. */
    @Test
    public void thirdPartyBalancesListTheAccountWithItsLimit() throws Exception {
        // Logs in as U24, the new user whom the backend gives a third-party account.
        MainActivity main = AppLauncher.logIn("13800000024", "pass2424");
        final View row = main.findViewById(R.id.linearThirdParty);
        // The third-party row is shown only after Me's data arrives, so the test waits for it
        // before clicking.
        AppLauncher.waitFor(() -> row.getVisibility() == View.VISIBLE);
        row.performClick();
        List<String> seen = AppLauncher.waitForText(AppLauncher.follow(main, ThirdBalanceActivity.class), "青岛公交卡账户");
        // The account row must show both its balance and the city it is limited to.
        assertTrue(seen.toString(), seen.contains("账户余额 66.00元") && seen.contains("仅限青岛市电站使用"));
    }

    /** Balance details: the default range (the last month) has none of last year's movements; 全部 lists them with their signs. */
    @Test
    public void balanceDetailsListTheMovementsOfTheChosenRange() throws Exception {
        // The right title-bar button on the balance screen opens the details.
        BalanceActivity balance = openBalance(logInReader());
        balance.findViewById(R.id.topbar_rightbtn).performClick();
        BalanceDetailsActivity details = AppLauncher.follow(balance, BalanceDetailsActivity.class);
        // 近1月 in the title means the default one-month range is active.
        AppLauncher.waitForText(details, "近1月");
        // Lets pending responses arrive, so the absence check below cannot pass just because
        // nothing has loaded yet.
        AppLauncher.waitForAnswers(); // the last month has no movements to show, so its answer shows nothing new
        // Last year's recharge must not appear anywhere in the window.
        assertFalse(AppLauncher.visibleTexts(details.getWindow().getDecorView()).toString().contains("+100.00元"));
        details.findViewById(R.id.topbar_rightbtn).performClick();
        // The same title button now opens the range dialog; the fourth item is the one that lists
        // every movement.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        List<String> seen = AppLauncher.waitForText(details, "+100.00元");
        // With every movement listed, both paid orders show as negative amounts beside the
        // positive recharge.
        assertTrue(seen.toString(), seen.contains("-36.60元") && seen.contains("-14.40元"));
    }

    /** Me → 我的钱包, the page's recharge of 50 through Alipay (its stand-in told to pay): the receipt, then its details. */
    @Test
    public void rechargeThroughAlipayShowsTheReceiptAndItsDetails() throws Exception {
        // Opens the recharge page as U1.
        WebVBalanceActivity page = openRecharge(logInReader());
        // Set before the call, so the pay centre's Alipay payment goes through.
        PayTask.setResult(ALIPAY_PAID);
        try {
            // Calls the page's recharge bridge with the Alipay channel, amount 50, and three empty
            // arguments.
            bridge(page.webView).recharge("ALI", "50", "", "", "");
            payCentreAnswers(page);
        } finally {
            // Cleared even when the payment fails, so later tests get a payment that does not go
            // through.
            PayTask.setResult(null);
        }
        PaymentSuccessActivity receipt = AppLauncher.follow(page, PaymentSuccessActivity.class);
        // The receipt shows the recharged amount.
        AppLauncher.waitForText(receipt, "50");
        // The receipt's details link opens the recharge record.
        receipt.findViewById(R.id.paymentDetails).performClick();
        List<String> seen = AppLauncher.waitForText(AppLauncher.follow(receipt, RechargeRecordDetailsActivity.class), "50");
        // The record must name Alipay as the way of paying.
        assertTrue(seen.toString(), seen.contains("支付宝"));
    }

    /** The recharge's refusals: no amount is refused on the page; a UnionPay payment the user cancels says so and gives no receipt. */
    @Test
    public void aRechargeNotPaidGivesNoReceipt() throws Exception {
        WebVBalanceActivity page = openRecharge(logInReader());
        // An amount of 0 is refused on the page with a toast.
        bridge(page.webView).recharge("ALI", "0", "", "", "");
        AppLauncher.waitFor(() -> "充值金额输入错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal starts nothing, the pay centre included.
        assertNull(shadowOf(page).getNextStartedActivity());

        // UnionPay with no payment result set makes the pay centre end cancelled.
        bridge(page.webView).recharge("UN", "50", "", "", "");
        payCentreAnswers(page);
        // The cancellation toast is read after the pay centre's result has been handed back.
        assertTrue(AppLauncher.toastText(), AppLauncher.toastText().contains("支付取消"));
        // No receipt screen may have been started.
        assertOpensNo(page, PaymentSuccessActivity.class);
    }

    /** Getting the deposit back; the balance screen then shows the deposit frozen. */
    @Test
    public void depositRefundLeavesTheDepositFrozen() throws Exception {
        // Uses U11, whose deposit is paid, and waits for the paid deposit's line.
        BalanceActivity balance = openBalance(logInPayer());
        AppLauncher.waitForText(balance, "已交押金99.00元");
        // The return-deposit prompt opens a confirmation dialog.
        balance.findViewById(R.id.depositPromptReturn).performClick();
        // The dialog's right button confirms the refund request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBt).performClick();
        // The deposit screen reports the request as accepted.
        AppLauncher.waitForText(AppLauncher.follow(balance, DepositActivity.class), "申请退款成功");
        AppLauncher.returnTo(balance);
        // Back on the balance screen, the frozen-deposit warning replaces the paid line.
        AppLauncher.waitForText(balance, "押金正在退款中，在此期间您的账户将无法启动充电");
    }

    /** Paying the deposit: a new user's 交押金 pays the deposit; a cancelled payment stays on the page, a paid one shows success. */
    @Test
    public void aNewUsersDepositIsPaidOnlyWhenThePaymentGoesThrough() throws Exception {
        // U24 has no deposit, so the balance screen offers 交押金.
        BalanceActivity balance = openBalance(AppLauncher.logIn("13800000024", "pass2424"));
        AppLauncher.waitForText(balance, "交押金");
        // Taps the top-up button, which starts the web-based deposit page.
        AppLauncher.tap(balance, R.id.topUpButton);
        WebVDepositActivity page = AppLauncher.follow(balance, WebVDepositActivity.class);
        // First attempt: no PayTask result is set, so the payment does not go through.
        bridge(page.webView).depositRecharge("ALI", "99.00", "");
        payCentreAnswers(page);
        // A payment that did not go through must neither start the deposit screen nor close the
        // page.
        assertOpensNo(page, DepositActivity.class);
        assertFalse(page.isFinishing());

        // Second attempt on the same page, now with a payment that goes through.
        PayTask.setResult(ALIPAY_PAID);
        try {
            bridge(page.webView).depositRecharge("ALI", "99.00", "");
            payCentreAnswers(page);
        } finally {
            // Always cleared, as in the recharge test.
            PayTask.setResult(null);
        }
        // The deposit screen shows success and the amount paid.
        List<String> seen = AppLauncher.waitForText(AppLauncher.follow(page, DepositActivity.class), "支付成功");
        assertTrue(seen.toString(), seen.contains("99.00"));
    }

    /** Balance → refunds; taps the first refundable recharge and returns its submit screen. */
    private static ApplyRefundSubmitActivity openRefundOfFirstRecharge(ApplyRefundActivity refunds) throws Exception {
        // Waits for the 50.00 recharge, so the list's rows are laid out before they are read.
        AppLauncher.waitForText(refunds, "充值50.00元");
        ListView list = (ListView) refunds.findViewById(R.id.applyList);
        // Only laid-out children are checked, so the refundable row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.canRefundLayout);
            // Rows without a refund area, or with it hidden, are skipped.
            if (row != null && row.getVisibility() == View.VISIBLE) {
                row.performClick();
                // Stops at the first refundable row, so only one submit screen is started.
                break;
            }
        }
        // Returns the submit screen that the row's click started.
        return AppLauncher.follow(refunds, ApplyRefundSubmitActivity.class);
    }

    private static ApplyRefundActivity openRefunds(MainActivity main) throws Exception {
        // Refunds are reached from the balance screen's bottom link.
        BalanceActivity balance = openBalance(main);
        balance.findViewById(R.id.bottomRefundTV).performClick();
        return AppLauncher.follow(balance, ApplyRefundActivity.class);
    }

    /**
     * Types the amount and taps submit; the button id is used as the layout spells it.
     */
    private static void submitRefund(ApplyRefundSubmitActivity submit, String amount) {
        ((EditText) submit.findViewById(R.id.refundMoneyEdit)).setText(amount);
        AppLauncher.tap(submit, R.id.submaitButton);
    }

    /** A refund of part of a recharge shows on its result screen and, in progress, in the refund history. */
    @Test
    public void refundOfARechargeShowsOnItsResultAndInTheHistory() throws Exception {
        // Uses U11, whose recharge can be refunded.
        ApplyRefundActivity refunds = openRefunds(logInPayer());
        ApplyRefundSubmitActivity submit = openRefundOfFirstRecharge(refunds);
        // Asks for 20 of the recharge's 50.
        submitRefund(submit, "20");
        // The result screen shows the refunded amount with two decimals.
        AppLauncher.waitForText(AppLauncher.follow(submit, RechargePayBackActivity.class), "20.00");
        AppLauncher.returnTo(refunds);
        // The refunds screen's right title button opens the refund history.
        refunds.findViewById(R.id.topbar_rightbtn).performClick();
        ApplyRefundHistoryActivity history = AppLauncher.follow(refunds, ApplyRefundHistoryActivity.class);
        List<String> seen = AppLauncher.waitForText(history, "退款20.00元");
        // The new refund is listed as still in progress.
        assertTrue(seen.toString(), seen.contains("退款中"));
    }

    /** The refund's limit: more than the recharge's refundable amount is refused on the spot. */
    @Test
    public void refundAboveTheRefundableAmountIsRefused() throws Exception {
        ApplyRefundSubmitActivity submit = openRefundOfFirstRecharge(openRefunds(logInPayer()));
        // 80 is more than the 50 recharge, so it is refused before any screen opens.
        submitRefund(submit, "80");
        // The refusal arrives as a toast.
        AppLauncher.waitFor(() -> AppLauncher.toastText().contains("退款金额超出限制"));
        // No result screen may have been started.
        assertOpensNo(submit, RechargePayBackActivity.class);
    }

    /** Order → its terminal → the paying account; the company account chosen is the one the terminal then shows. */
    @Test
    public void theCompanyAccountChosenAtTheTerminalIsTheOneItShows() throws Exception {
        ChargeDetailActivity detail = openOrder(logInReader(), "望京SOHO充电站-1号快充");
        // Waits for the order's code, so the terminal link is ready.
        AppLauncher.waitForText(detail, "C900");
        // The order's terminal area opens the terminal details.
        detail.findViewById(R.id.chargeDetialTerminalLayout).performClick();
        TerminalDetailsActivity terminal = AppLauncher.follow(detail, TerminalDetailsActivity.class);
        // The terminal screen has loaded its account row.
        AppLauncher.waitForText(terminal, "账  户  余  额");
        // The paying-account row opens the account choice.
        terminal.findViewById(R.id.terDetsChargingAccount).performClick();
        TerminalAccountChoiceActivity choice = AppLauncher.follow(terminal, TerminalAccountChoiceActivity.class);
        // The company account must be offered.
        AppLauncher.waitForText(choice, "望京科技有限公司");
        RecyclerView accounts = (RecyclerView) choice.findViewById(R.id.account_choice_ableview);
        // Reads laid-out rows only and clicks the first whose texts include the company.
        for (int i = 0; i < accounts.getChildCount(); i++) {
            if (AppLauncher.visibleTexts(accounts.getChildAt(i)).contains("望京科技有限公司")) {
                accounts.getChildAt(i).performClick();
                break;
            }
        }
        // Hands the choice screen's result back to the terminal screen, as Android would.
        AppLauncher.handBack(terminal, choice);
        // The terminal shows the chosen company at once.
        assertEquals("望京科技有限公司", ((TextView) terminal.findViewById(R.id.terDetsChargingAccountName)).getText().toString());
        // The company account's balance then loads on the terminal screen.
        AppLauncher.waitForText(terminal, "5000.00元");
    }

    /**
     * The deduction order: Me → 设置 → 扣款顺序; the accounts' order dragged by a row's handle and the coupon
     * threshold chosen are saved and shown when the screen opens again.
     */
    @Test
    public void deductionSettingIsSavedAndShownAgain() throws Exception {
        // Uses U11 because saving changes the account's settings.
        MainActivity main = logInPayer();
        TextView balance = (TextView) main.findViewById(R.id.userBalance);
        AppLauncher.waitFor(() -> balance.getText().toString().matches("\\d+\\.\\d\\d")); // Me's account, which 扣款顺序 reads, has loaded
        // The settings row on Me opens SettingActivity.
        main.findViewById(R.id.userMySet).performClick();
        SettingActivity settings = AppLauncher.follow(main, SettingActivity.class);
        settings.findViewById(R.id.setDeductionOrderLayout).performClick();
        SetDeductionOrderActivity deduction = AppLauncher.follow(settings, SetDeductionOrderActivity.class);
        // The threshold line shows that the screen has loaded the current setting.
        AppLauncher.waitForText(deduction, "订单金额大于1元时使用优惠券");
        // The two reorderable lists show the orders the backend holds: the coupon-side one 账户余额, the accounts' one the
        // company account, then the personal one.
        ListView accounts = (ListView) deduction.findViewById(R.id.payAccountListView);
        AppLauncher.waitFor(() -> rows(accounts).equals(Arrays.asList("[企业账户]", "[个人账户]")));
        assertEquals(Arrays.asList("[账户余额]"), rows((ListView) deduction.findViewById(R.id.deductionListView)));
        // Moves row 1 onto row 0's place, which swaps the two accounts.
        drag(accounts, 1, 0); // the personal account, by its handle, onto the company account's place
        // Picks the 10-yuan threshold.
        deduction.findViewById(R.id.tenYuan).performClick();
        AppLauncher.waitForAnswers(); // the saving request has nothing to show
        // Back leaves the screen, and the test then reopens it from settings.
        deduction.onBackPressed();
        AppLauncher.returnTo(settings);
        settings.findViewById(R.id.setDeductionOrderLayout).performClick();
        SetDeductionOrderActivity again = AppLauncher.follow(settings, SetDeductionOrderActivity.class);
        // The reopened screen reads the saved threshold.
        AppLauncher.waitForText(again, "订单金额大于10元时使用优惠券");
        ListView accountsAgain = (ListView) again.findViewById(R.id.payAccountListView);
        // And the saved account order, personal first.
        AppLauncher.waitFor(() -> rows(accountsAgain).equals(Arrays.asList("[个人账户]", "[企业账户]")));
    }

    /** A finger on a row's handle moves it onto another row's place and lets go. */
    private static void drag(ListView list, int from, int to) {
        // The drag must start on the row's handle; the test relies on the row being laid out.
        View handle = list.getChildAt(from).findViewById(R.id.deductionHandle);
        int[] listAt = new int[2], handleAt = new int[2];
        // Both positions are on screen, so their difference gives the handle's place inside the
        // list.
        list.getLocationOnScreen(listAt);
        handle.getLocationOnScreen(handleAt);
        // Handle centre in list coordinates: with the list at y 200 and a 40-high handle at y 300,
        // y is 300 - 200 + 20 = 120.
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f, y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        // x stays the same, so the finger moves straight down or up to the middle of the target
        // row; getTop is already relative to the list.
        AppLauncher.drag(list, x, y, x, list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f);
    }

    /** Me names my companies; the companies screen opens on the first, whose portal opens its company account. */
    @Test
    public void myCompaniesOpenTheCompanyAccount() throws Exception {
        // The companies screen opens on the first company.
        MyCompaniesActivity companies = openCompanies();
        AppLauncher.waitForText(companies, "望京科技有限公司");
        // Its portal must open that company's account with its balance.
        assertCompanyAccountOpens(companies, "望京科技有限公司", "5000.00");
    }

    /** Switching company: the company picked in the title's list is the one whose account the portal opens. */
    @Test
    public void theCompanyPickedInTheListIsTheOneWhoseAccountOpens() throws Exception {
        MyCompaniesActivity companies = openCompanies();
        // Clicking the title opens the company list.
        companies.findViewById(R.id.mycompaniesTitleRelative).performClick();
        AppLauncher.waitForText(companies, "青岛出行服务有限公司");
        ((ListView) companies.findViewById(R.id.mycompaniesTopWowList)).performItemClick(null, 2, 2); // row 0 is the list's header
        // The title shows the picked company.
        assertEquals("青岛出行服务有限公司", ((TextView) companies.findViewById(R.id.mycompaniesTitleText)).getText().toString());
        // The portal now opens the picked company's account and balance.
        assertCompanyAccountOpens(companies, "青岛出行服务有限公司", "800.00");
    }

    /** Coming back: the companies screen opens on the company picked before, and its list ticks only that one. */
    @Test
    public void theCompanyPickedBeforeIsTheOnlyOneTickedWhenTheScreenOpensAgain() throws Exception {
        // Same path as openCompanies, kept inline because the test returns to Me afterwards.
        MainActivity main = logInReader();
        AppLauncher.waitForText(main, "望京科技有限公司等2家");
        main.findViewById(R.id.userMyCompaniesLayout).performClick();
        MyCompaniesActivity companies = AppLauncher.follow(main, MyCompaniesActivity.class);
        companies.findViewById(R.id.mycompaniesTitleRelative).performClick();
        AppLauncher.waitForText(companies, "青岛出行服务有限公司");
        ((ListView) companies.findViewById(R.id.mycompaniesTopWowList)).performItemClick(null, 2, 2);
        // Closes the screen so that Me can start it again.
        companies.finish();
        AppLauncher.returnTo(main);
        main.findViewById(R.id.userMyCompaniesLayout).performClick();
        MyCompaniesActivity again = AppLauncher.follow(main, MyCompaniesActivity.class);
        // The reopened screen restores the company picked before.
        AppLauncher.waitForText(again, "青岛出行服务有限公司");
        AppLauncher.waitForAnswers(); // the search for the restored company has come
        // Opens the title's list to read its ticks.
        again.findViewById(R.id.mycompaniesTitleRelative).performClick();
        ListView list = (ListView) again.findViewById(R.id.mycompaniesTopWowList);
        // Waits until the other company's row exists, so the GONE check has a row to read.
        AppLauncher.waitFor(() -> AppLauncher.rowWith(list, "望京科技有限公司") != null);
        // Only the picked company's row shows the tick.
        assertEquals(View.VISIBLE, AppLauncher.rowWith(list, "青岛出行服务有限公司").findViewById(R.id.titleSelectImage).getVisibility());
        assertEquals(View.GONE, AppLauncher.rowWith(list, "望京科技有限公司").findViewById(R.id.titleSelectImage).getVisibility());
    }

    /** Me, once it names U1's companies → the companies screen. */
    private static MyCompaniesActivity openCompanies() throws Exception {
        MainActivity main = logInReader();
        // Waits until Me names U1's two companies, so the row opens a loaded screen.
        AppLauncher.waitForText(main, "望京科技有限公司等2家");
        main.findViewById(R.id.userMyCompaniesLayout).performClick();
        return AppLauncher.follow(main, MyCompaniesActivity.class);
    }

    /** The portal page's call to open the company account; the account screen shows the company and its balance. */
    private static void assertCompanyAccountOpens(MyCompaniesActivity companies, String company, String balance) throws Exception {
        // The portal WebView is the first child of its parent layout.
        WebView portal = (WebView) ((ViewGroup) companies.findViewById(R.id.web_view_parent_ll)).getChildAt(0);
        // Calls the bridge as the portal page would, asking for the company account page.
        bridge(portal).openNativePage("companyAccount", "");
        List<String> seen = AppLauncher.waitForText(AppLauncher.follow(companies, EnterpriseAccountActivity.class), company);
        // The account screen shows the given balance text.
        assertTrue(seen.toString(), seen.contains(balance));
    }

    /** Logged out, the wallet's rows of Me and the deduction order in the settings open the log-in screen instead. */
    @Test
    public void loggedOutTheWalletRowsOpenTheLogIn() throws Exception {
        // Starts the app without logging in.
        MainActivity main = AppLauncher.startApp();
        // Opens Me, the fourth tab.
        main.findViewById(R.id.footbar_main_layout4).performClick();
        // Runs the main looper for a second so that Me is laid out and its rows are shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Each wallet row of Me, including the monthly and other bill rows.
        for (int row : new int[] {R.id.userMyOrder, R.id.userMyonthBill, R.id.userMyBill, R.id.linear_mybalance, R.id.userMyWallet}) {
            assertTrue(main.findViewById(row).isShown());
            main.findViewById(row).performClick();
            // Each click's start is consumed here, so every row is checked against its own start
            // only.
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.userMySet).performClick();
        // Settings open even when logged out.
        SettingActivity settings = AppLauncher.follow(main, SettingActivity.class);
        settings.findViewById(R.id.setDeductionOrderLayout).performClick();
        // Only the deduction-order row sends the user to log in.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
