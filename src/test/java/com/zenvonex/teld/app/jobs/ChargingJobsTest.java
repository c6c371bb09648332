/*
 * Drives the app's charging screens end to end under Robolectric: it logs in as backend-data users
 * and walks through typing a code on the scan screen, terminal pages, the charging screen, lock
 * orders and reservations. Tests reach each next screen through AppLauncher.follow from the
 * activity that started it. The one exception is openTerminal, which builds a terminal page
 * directly with the extras a station list passes. The helpers at the end type a code into the scan
 * screen's input dialog, hold until a terminal page shows its balance row, and find or confirm
 * dialogs by their question text. Every check goes through AppLauncher's waitFor or waitForText,
 * because the text shown only appears once the screens have loaded their data.
 */
package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.AppointmentChargeActivity;
import com.zenvonex.teld.app.activity.CaptureActivity;
import com.zenvonex.teld.app.activity.ChargingActivity;
import com.zenvonex.teld.app.activity.ChargingAppointmentActivity;
import com.zenvonex.teld.app.activity.ChargingAppointmentDetialActivity;
import com.zenvonex.teld.app.activity.ChargingWayChoiceActivity;
import com.zenvonex.teld.app.activity.ChoiceTerminalTimeActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MyChargingMessageModifyActivity;
import com.zenvonex.teld.app.activity.OrderPaymentActivity;
import com.zenvonex.teld.app.activity.RealNameFaceRecognitionActivity;
import com.zenvonex.teld.app.activity.RunningLockerOrderActivity;
import com.zenvonex.teld.app.activity.ScavengingChargeActivity;
import com.zenvonex.teld.app.activity.SettingActivity;
import com.zenvonex.teld.app.activity.SubmitChargeAppointmentActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.activity.WebVBalanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Charging: a pile's code typed on the scan screen, a charge set up and started at a terminal, the
 * charge in progress, parking-lock orders, reserving a public terminal, booking a shared personal
 * pile. Who charges is kept apart: U1 starts the one charge (T2001), U8 has one running in the data.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingJobsTest {

    /** Centre button → scan screen → 其他 → 终端录入 "T3001": that terminal's page, with the person's balance. */
    @Test
    public void aTypedPileCodeOpensThatTerminal() throws Exception {
        // terminal() reaches the page through the scan screen's code lookup rather than building
        // it, and returns only after the balance row has appeared.
        TerminalDetailsActivity terminal = terminal(AppLauncher.logIn("13800000002", "pass5678"), "T3001");
        List<String> shown = AppLauncher.waitForText(terminal, "五四广场充电站");
        // containsAll over the visible texts ignores their order and any other texts; the balance
        // figure is this person's, so it also shows that their accounts loaded.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("T3001", "直流", "快", "空闲", "5.00元")));
        assertFalse(shown.toString(), shown.contains("降下地锁")); // it has no lock
        assertFalse(shown.toString(), shown.contains("重试")); // its accounts have loaded
    }

    /** At T2001 a person picks 定时充电 and the offered window, then starts; the charge runs in that window. */
    @Test
    public void aTimedChargeStartsAndRunsInItsWindow() throws Exception {
        TerminalDetailsActivity terminal = terminal(AppLauncher.logIn("13800000001", "pass1234"), "T2001");
        // The timed way is chosen on a separate screen and handed back before the set-time row is
        // used, because the time row belongs to the timed way.
        terminal.findViewById(R.id.terDetsChargingWayLinear).performClick();
        ChargingWayChoiceActivity way = AppLauncher.follow(terminal, ChargingWayChoiceActivity.class);
        way.findViewById(R.id.chargingWayTiming).performClick();
        AppLauncher.handBack(terminal, way);
        terminal.findViewById(R.id.terDetsSetTime).performClick();
        ChoiceTerminalTimeActivity time = AppLauncher.follow(terminal, ChoiceTerminalTimeActivity.class);
        // The window is read from the picker's digit views instead of being fixed, so the final
        // check compares against whatever the picker offers; digits 0, 8, 3, 0 give "08:30".
        String start = digits(time, R.id.startTimeHourTen, R.id.startTimeHourBits, R.id.startTimeMinuteTen, R.id.startTimeMinuteBits);
        String end = digits(time, R.id.endTimeHourTen, R.id.endTimeHourBits, R.id.endTimeMinuteTen, R.id.endTimeMinuteBits);
        AppLauncher.tap(time, R.id.setTimeOK);
        AppLauncher.handBack(terminal, time);
        AppLauncher.tap(terminal, R.id.terDetsStartCharge);
        // A timed start asks a different question from a plain start (see startCharge), so this
        // confirm also shows that the timed way was kept.
        confirm("确定启动定时充电？");
        List<String> shown = AppLauncher.waitForText(AppLauncher.follow(terminal, ChargingActivity.class), "国贸大厦充电站");
        // The charging screen must show the same start-end pair the picker offered, joined by "-".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("A01快充  A-01", "充电时段 " + start + "-" + end)));
    }

    /** U8's charge runs (backend-data); the centre button opens it with its energy, cost and charge level. */
    @Test
    public void theCentreButtonFollowsTheChargeInProgress() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000008", "pass8888");
        // In typeCode the same centre button opens the scan screen; here it is pressed only after
        // the charging icon shows, which is when the main screen knows a charge is running and
        // leads to it instead.
        AppLauncher.waitFor(() -> main.findViewById(R.id.footbar_main_img0_charging).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.footbar_main_layout0).performClick();
        List<String> shown = AppLauncher.waitForText(AppLauncher.follow(main, ChargingActivity.class), "西单国网充电站");
        // Energy, cost and charge level are the backend-data figures for this person's running
        // charge.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("1号快充  B1-01", "12.5度", "¥11.88", "56%")));
    }

    /** U8's lowered lock (backend-data) shows as a banner on Home; its list cancels the order. */
    @Test
    public void aRunningLockOrderIsListedFromTheBannerAndCancelled() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000008", "pass8888");
        // The lock-order banner is awaited on Home (layout1); lockstate_textview is the banner
        // itself.
        main.findViewById(R.id.footbar_main_layout1).performClick();
        AppLauncher.waitForText(main, "1笔进行中的地锁订单");
        main.findViewById(R.id.lockstate_textview).performClick();
        RunningLockerOrderActivity orders = AppLauncher.follow(main, RunningLockerOrderActivity.class);
        AppLauncher.waitForText(orders, "望京SOHO充电站-1号快充");
        // findViewById on the list returns the first row's cancel button, and the data holds just
        // one running order.
        orders.listView.findViewById(R.id.cancel_btn).performClick();
        confirm("确定取消地锁订单吗？");
        // The empty-list message shows that the cancel removed the order, not just that a dialog
        // closed.
        AppLauncher.waitForText(orders, "没有进行中的地锁订单哦~");
    }

    /**
     * At T1001 a person taps 预约 and submits; Home counts down to it and extends it once (30 min, 5元); its
     * terminal page, opened from 我的预约, cancels it with a reason, and 我的预约 then lists it as cancelled.
     */
    @Test
    public void aReservedTerminalCountsDownOnHomeAndShowsInMyReservations() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000002", "pass5678");
        TerminalDetailsActivity terminal = terminal(main, "T1001");
        // The reserve action is the right-hand button nested inside the start-charge view, so the
        // lookup is scoped to that view.
        terminal.findViewById(R.id.terDetsStartCharge).findViewById(R.id.rightButton).performClick();
        SubmitChargeAppointmentActivity submit = AppLauncher.follow(terminal, SubmitChargeAppointmentActivity.class);
        AppLauncher.tap(submit, R.id.sub_appoint_btn);
        confirm("本次预约需收费5元，确定提交吗？");
        AppLauncher.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null); // back to the main screen (CLEAR_TOP)
        // The submit screen has started the main screen; returnTo brings the test back to its
        // existing main object.
        AppLauncher.returnTo(main);
        main.findViewById(R.id.footbar_main_layout1).performClick();
        AppLauncher.waitForText(main, "您预约的时间为");
        main.findViewById(R.id.layout_makertime_delaybtn).performClick();
        // The extension price is checked before it is confirmed; if it were confirmed first,
        // dialogText would no longer show it.
        assertTrue(AppLauncher.dialogText(), AppLauncher.dialogText().contains("延长预约30分钟需支付5元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        AppLauncher.waitFor(() -> AppLauncher.toastText().contains("延长预约成功"));
        main.findViewById(R.id.footbar_main_layout4).performClick();
        main.findViewById(R.id.userMyAppointment).performClick();
        ChargingAppointmentActivity reservations = AppLauncher.follow(main, ChargingAppointmentActivity.class);
        AppLauncher.waitForText(reservations, "望京SOHO充电站-1号快充");
        // tapRow picks the row by its text, so the row's position in the list does not matter.
        AppLauncher.tapRow((ListView) reservations.findViewById(R.id.charging_appointment_list), "望京SOHO充电站-1号快充");
        TerminalDetailsActivity reserved = loaded(AppLauncher.follow(reservations, TerminalDetailsActivity.class));
        TextView time = (TextView) reserved.findViewById(R.id.terminalAppointmentTime);
        AppLauncher.waitFor(() -> time.length() > 0); // the reservation's details have loaded, and with them its menu
        reserved.findViewById(R.id.terTitleAppointmentRightMore).performClick();
        // pop_item3 opens the cancel-reason popup, which the next wait detects by its reason list.
        AppLauncher.latestPopup().findViewById(R.id.pop_item3).performClick();
        AppLauncher.waitFor(() -> AppLauncher.latestPopup().findViewById(R.id.cancel_reason_list) != null);
        // A reason row is selected before submit so that the confirmation question appears.
        AppLauncher.tapRow((ListView) AppLauncher.latestPopup().findViewById(R.id.cancel_reason_list), "行程有变");
        AppLauncher.latestPopup().findViewById(R.id.cancel_reason_submit).performClick();
        confirm("取消预约不退预约占用费，确定取消吗？");
        AppLauncher.waitFor(() -> AppLauncher.toastText().contains("取消预约成功"));
        AppLauncher.returnTo(reservations);
        // Back on 我的预约, the same row must now read as cancelled.
        AppLauncher.waitForText(reservations, "预约已取消");
    }

    /**
     * At another owner's shared pile (T9001) a person books an hour; 我的预约 lists the pile, its details show
     * the booking's end time, and 取消预约 there cancels it, as 我的预约 then shows.
     */
    @Test
    public void aBookedSharedPersonalPileShowsInMyReservations() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000007", "pass7777");
        // This page is not passed through loaded(), which waits for the balance row; it is awaited
        // instead by its 预约充电 button text.
        TerminalDetailsActivity terminal = AppLauncher.follow(typeCode(main, "T9001"), TerminalDetailsActivity.class);
        AppLauncher.waitForText(terminal, "预约充电");
        AppLauncher.tap(terminal, R.id.terDetsStartCharge);
        AppointmentChargeActivity booking = AppLauncher.follow(terminal, AppointmentChargeActivity.class);
        booking.findViewById(R.id.appointmentTime60).performClick();
        // Only the digits are kept, so the two screens' formats compare equal; "18:30" becomes
        // "1830".
        String end = ((TextView) booking.findViewById(R.id.appointmentEndTime)).getText().toString().replaceAll("\\D", "");
        AppLauncher.tap(booking, R.id.appointmentButton);
        // A successful booking opens the reservations screen with isAppoin set, and the default of
        // false makes a missing extra fail.
        assertTrue(AppLauncher.follow(booking, ChargingAppointmentActivity.class).getIntent().getBooleanExtra("isAppoin", false));
        AppLauncher.returnTo(main);
        main.findViewById(R.id.footbar_main_layout4).performClick();
        main.findViewById(R.id.userMyAppointment).performClick();
        ChargingAppointmentActivity reservations = AppLauncher.follow(main, ChargingAppointmentActivity.class);
        AppLauncher.waitForText(reservations, "李先生的家用桩");
        AppLauncher.tapRow((ListView) reservations.findViewById(R.id.charging_appointment_list), "李先生的家用桩");
        ChargingAppointmentDetialActivity details = AppLauncher.follow(reservations, ChargingAppointmentDetialActivity.class);
        AppLauncher.waitForText(details, "预留截止时间：");
        assertEquals(end, ((TextView) details.findViewById(R.id.order_time_end)).getText().toString().replaceAll("\\D", ""));
        // The cancel button is found by its text anywhere in the window.
        AppLauncher.findText(details.getWindow().getDecorView(), "取消预约").performClick();
        // The first reason option is chosen, then the popup's commit button is pressed.
        AppLauncher.latestPopup().findViewById(R.id.image_one_parent).performClick();
        AppLauncher.latestPopup().findViewById(R.id.commitButton).findViewById(R.id.layoutButton).performClick();
        AppLauncher.waitForText(details, "预约已取消");
        AppLauncher.returnTo(reservations);
        AppLauncher.waitForText(reservations, "已取消");
    }

    // ---------------------------------------------------------------- rules and error paths

    /** Logged out, the code box refuses an unknown code, and a start at a known terminal asks for a log-in. */
    @Test
    public void loggedOutAnUnknownCodeIsRefusedAndAStartGoesToLogIn() throws Exception {
        // startApp opens the main screen with no one logged in.
        MainActivity main = AppLauncher.startApp();
        typeCode(main, "T0000");
        // The refusal is only required to appear; it is not answered, and the same main screen is
        // used to type the next code.
        dialogAsking("终端不存在");
        TerminalDetailsActivity terminal = AppLauncher.follow(typeCode(main, "T3001"), TerminalDetailsActivity.class);
        AppLauncher.waitForText(terminal, "五四广场充电站");
        AppLauncher.tap(terminal, R.id.terDetsStartCharge);
        // follow fails unless the start opened the log-in screen.
        AppLauncher.follow(terminal, LoginActivity.class);
    }

    /** Scan setting 扫码直接充电: a typed code starts the charge at once, so an unpaid order is met there and paid. */
    @Test
    public void inChargeAtOnceModeATypedCodeMeetsTheUnpaidOrderAndLeadsToPayIt() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000011", "pass1111");
        // Settings are reached through layout4, which also holds 我的预约 in the other tests.
        main.findViewById(R.id.footbar_main_layout4).performClick();
        main.findViewById(R.id.userMySet).performClick();
        SettingActivity settings = AppLauncher.follow(main, SettingActivity.class);
        settings.findViewById(R.id.setScavengingChargeLayout).performClick();
        // Choosing charge-at-once here holds for the typeCode that follows, so the typed code
        // starts a charge instead of opening the terminal page.
        AppLauncher.follow(settings, ScavengingChargeActivity.class).findViewById(R.id.gotoChargeLaytou).performClick();
        CaptureActivity capture = typeCode(main, "T3001");
        confirm("您有未支付的充电订单，完成支付后才能启动充电。");
        // The payment screen receives the backend-data id of this person's unpaid order.
        assertEquals("OD11A", AppLauncher.follow(capture, OrderPaymentActivity.class).getIntent().getStringExtra("orderId"));
    }

    /** The terminal's start refused: an unpaid order offers to pay it; a balance below one kWh's price offers a top-up. */
    @Test
    public void aTerminalRefusesToStartForAnUnpaidOrderOrALowBalance() throws Exception {
        // Only the log-in matters here; openTerminal builds its page separately from the main
        // screen.
        AppLauncher.logIn("13800000011", "pass1111");
        TerminalDetailsActivity terminal = openTerminal("T3001");
        startCharge(terminal);
        confirm("您有未支付的充电订单，完成支付后才能启动充电。");
        assertEquals("OD11A", AppLauncher.follow(terminal, OrderPaymentActivity.class).getIntent().getStringExtra("orderId"));

        // Logging in again switches to a second person within the same test.
        AppLauncher.logIn("13800000012", "pass1212");
        terminal = openTerminal("T3001");
        startCharge(terminal);
        // A balance of 0.50 is below one kWh at 1.10, so the start is refused and the top-up
        // screen must follow.
        confirm("账户余额0.50元，不足以支付1度电（当前1.10元/度），请先充值");
        AppLauncher.follow(terminal, WebVBalanceActivity.class);
    }

    /** A pile's serial-number code ("XLH:"): without real-name verification it asks for it; verified, it opens binding. */
    @Test
    public void aPileSerialNumberCodeNeedsRealNameThenOpensBinding() throws Exception {
        // A code with the "XLH:" prefix leads to pile binding rather than to a terminal lookup;
        // this person is not verified.
        CaptureActivity capture = typeCode(AppLauncher.logIn("13800000012", "pass1212"), "XLH:SN0000002");
        confirm("实名认证通过后才能绑定个人桩");
        AppLauncher.follow(capture, RealNameFaceRecognitionActivity.class);

        // The same code typed by a verified person goes straight to the binding screen.
        capture = typeCode(AppLauncher.logIn("13800000011", "pass1111"), "XLH:SN0000002");
        MyChargingMessageModifyActivity bind = AppLauncher.follow(capture, MyChargingMessageModifyActivity.class);
        // The binding screen gets the whole code, prefix included, as "sn".
        assertEquals("XLH:SN0000002", bind.getIntent().getStringExtra("sn"));
    }

    /** A parking lock is lowered only at the station: far from it the lock button asks the person to get there. */
    @Test
    public void theLockButtonAwayFromTheStationAsksToArriveFirst() throws Exception {
        AppLauncher.logIn("13800000001", "pass1234");
        TerminalDetailsActivity terminal = openTerminal("T1001");
        AppLauncher.waitForText(terminal, "128.50元"); // the paying account has loaded: the lock waits for it
        View capacity = terminal.findViewById(R.id.terminalParkNumberText);
        AppLauncher.waitFor(() -> capacity.getVisibility() == View.GONE); // and so has the lock's state, which takes its place
        AppLauncher.waitFor(() -> terminal.findViewById(R.id.txt_new_lockrelayout).getVisibility() == View.VISIBLE); // its lock row shows
        // The press happens only after the three waits above, so the answer reflects the lock's
        // loaded state and not an unloaded page.
        terminal.findViewById(R.id.lock_control_btn).performClick();
        // The request is only required to show; it is not answered.
        dialogAsking("请您到达充电站后，再操作地锁");
    }

    // ---------------------------------------------------------------- helpers

    /** Centre button → scan screen → 其他 → 终端录入: types the code and sends it. */
    private static CaptureActivity typeCode(MainActivity main, String code) throws Exception {
        // With no charge running, the centre button opens the scan screen.
        main.findViewById(R.id.footbar_main_layout0).performClick();
        CaptureActivity capture = AppLauncher.follow(main, CaptureActivity.class);
        // layout_position opens a popup menu, and its pop_item1 opens the code input dialog.
        capture.findViewById(R.id.layout_position).performClick();
        AppLauncher.latestPopup().findViewById(R.id.pop_item1).performClick();
        // The newest dialog is the input dialog the popup item has just opened.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_text)).setText(code);
        // The scan screen is returned so that callers can follow whatever it opens next, or read
        // its dialogs.
        input.findViewById(R.id.commit_btn).performClick();
        return capture;
    }

    /** The terminal's page reached by typing its code, once its details (and a logged-in person's accounts) have loaded. */
    private static TerminalDetailsActivity terminal(MainActivity main, String code) throws Exception {
        // loaded() holds until the page has its details and accounts before it is returned.
        return loaded(AppLauncher.follow(typeCode(main, code), TerminalDetailsActivity.class));
    }

    /** The terminal's page as the station's terminal list opens it. */
    private static TerminalDetailsActivity openTerminal(String code) throws Exception {
        // These extras match what the station's terminal list passes, so the page loads the
        // terminal by its code.
        Bundle b = new Bundle();
        b.putString("terminalCode", code);
        b.putString("terminalJson", "");
        b.putString("umengPathStr", "stationDetailsActivity_terminallistview");
        // setup() takes the activity through create, start and resume, so it is live before
        // loaded() polls it.
        return loaded(Robolectric.buildActivity(TerminalDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TerminalDetailsActivity.class).putExtras(b)).setup().get());
    }

    /**
     * Holds until the balance label shows, then runs the main looper for one more second so that
     * work posted after the load has run before the caller touches the page.
     */
    private static TerminalDetailsActivity loaded(TerminalDetailsActivity terminal) throws Exception {
        AppLauncher.waitForText(terminal, "账  户  余  额");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return terminal;
    }

    /**
     * Taps start on a terminal page and answers yes to the plain start question; a timed start
     * asks differently.
     */
    private static void startCharge(TerminalDetailsActivity terminal) throws Exception {
        AppLauncher.tap(terminal, R.id.terDetsStartCharge);
        confirm("确定启动充电？");
    }
    /** The time a screen shows in four digit views, as HH:mm. */
    private static String digits(Activity screen, int... ids) {
        // Expects exactly four ids, in hour-ten, hour, minute-ten, minute order.
        StringBuilder time = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // A colon goes in front of the third digit only: digits 1, 4, 0, 5 give "14:05".
            time.append(i == 2 ? ":" : "").append(((TextView) screen.findViewById(ids[i])).getText());
        }
        return time.toString();
    }

    /** Waits for a shown dialog that asks the question (the newest such one). */
    private static Dialog dialogAsking(final String question) throws Exception {
        // A one-element array lets the lambda hand its match out of the poll.
        final Dialog[] found = new Dialog[1];
        try {
            AppLauncher.waitFor(() -> {
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                // The search runs from newest to oldest and stops at the first match; dismissed
                // dialogs are skipped, so an earlier closed dialog with the same text is never
                // returned.
                for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                    if (shown.get(i).isShowing() && AppLauncher.visibleTexts(shown.get(i).getWindow().getDecorView()).contains(question)) {
                        found[0] = shown.get(i);
                    }
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // A timed-out wait surfaces as an AssertionError, which is rethrown naming the
            // question and the latest dialog's text.
            throw new AssertionError("no dialog asks: " + question + "; latest: " + AppLauncher.dialogText());
        }
        return found[0];
    }

    /** Answers yes to the dialog that asks the question. */
    private static void confirm(String question) throws Exception {
        // Fails through dialogAsking if no shown dialog asks the question, so the confirm button
        // is never pressed on the wrong dialog.
        dialogAsking(question).findViewById(R.id.dialog_btn_confrim).performClick();
    }
}
