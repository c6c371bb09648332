package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.amap.api.location.AMapLocationClient;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.AppointmentChargeActivity;
import com.zenvonex.teld.app.activity.CaptureActivity;
import com.zenvonex.teld.app.activity.ChargingAppointmentActivity;
import com.zenvonex.teld.app.activity.ChargingActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.OrderPaymentActivity;
import com.zenvonex.teld.app.activity.RunningLockerOrderActivity;
import com.zenvonex.teld.app.activity.SubmitChargeAppointmentActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 10: charging at a terminal, a charge in progress, parking locks, reservations, booking a shared personal pile. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // one stand-in for the class: the lock job runs before any reservation exists
public class Issue10JobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppLauncher.startBackend();
    }

    /**
     * Jobs 18-20: the centre button opens the scan screen, where a person types the pile's code, is taken to that
     * terminal and starts; back on the main screen with the charge running, the centre button opens that charge.
     */
    @Test
    public void theCentreButtonStartsAChargeAndThenOpensTheChargeInProgress() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        main.findViewById(R.id.footbar_main_layout0).performClick();
        CaptureActivity capture = AppLauncher.follow(main, CaptureActivity.class);
        capture.findViewById(R.id.layout_position).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_item1).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_text)).setText("T3001");
        input.findViewById(R.id.commit_btn).performClick();
        TerminalDetailsActivity terminal = loaded(AppLauncher.follow(capture, TerminalDetailsActivity.class));
        startCharge(terminal);
        AppLauncher.follow(terminal, ChargingActivity.class);
        AppLauncher.returnTo(main);
        main.findViewById(R.id.footbar_main_layout0).performClick();
        ChargingActivity charging = AppLauncher.follow(main, ChargingActivity.class);
        assertTrue(AppLauncher.waitForText(charging, "五四广场充电站").toString().contains("1号快充"));
    }

    /** Job 19, unpaid order: the start is refused and the person is offered to pay that order. */
    @Test
    public void aPersonWithAnUnpaidOrderIsOfferedToPayItInsteadOfCharging() throws Exception {
        AppLauncher.logIn("13800000011", "pass1111");
        TerminalDetailsActivity terminal = openTerminal("T2001");
        startCharge(terminal);
        AppLauncher.waitFor(() -> AppLauncher.dialogText().contains("您有未支付的充电订单，完成支付后才能启动充电。"));
        confirm("您有未支付的充电订单，完成支付后才能启动充电。");
        assertEquals("OD11A", AppLauncher.follow(terminal, OrderPaymentActivity.class).getIntent().getStringExtra("orderId"));
    }

    /** Job 19, low balance: a balance that cannot pay for one kWh at the terminal's price gets the top-up prompt. */
    @Test
    public void aPersonWhoseBalanceCannotPayForAKwhIsAskedToTopUp() throws Exception {
        AppLauncher.logIn("13800000012", "pass1212");
        startCharge(openTerminal("T2001"));
        AppLauncher.waitFor(() -> AppLauncher.dialogText().contains("请先充值"));
        assertTrue(AppLauncher.dialogText(), AppLauncher.dialogText().contains("去充值"));
    }

    /** Job 21: a person lowers a bay's lock at its terminal, finds the lock order among the running ones and cancels it. */
    @Test
    public void aLoweredParkingLockShowsAsARunningLockOrderThatCanBeCancelled() throws Exception {
        AppLauncher.logIn("13800000001", "pass1234");
        AMapLocationClient.setMockLocation(39.9960, 116.4810, "北京市", "北京市", "朝阳区"); // standing at the station's bay
        try {
            TerminalDetailsActivity terminal = openTerminal("T1001");
            terminal.findViewById(R.id.lock_control_btn).performClick();
            confirm("请您到达充电站后，再操作地锁"); // "刷新定位": the app reads where the person now stands
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            terminal.findViewById(R.id.lock_control_btn).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        } finally {
            AMapLocationClient.setMockLocation(39.915, 116.404, "北京市", "北京市", "东城区");
        }
        RunningLockerOrderActivity orders = Robolectric.buildActivity(RunningLockerOrderActivity.class).setup().get();
        AppLauncher.waitForText(orders, "望京SOHO充电站-1号快充");
        orders.listView.findViewById(R.id.cancel_btn).performClick();
        confirm("确定取消地锁订单吗？");
        AppLauncher.waitForText(orders, "没有进行中的地锁订单哦~");
    }

    /** Job 22: at a terminal a person taps "预约", submits the booking and finds it under "my reservations". */
    @Test
    public void aReservedTerminalShowsAmongMyReservations() throws Exception {
        AppLauncher.logIn("13800000001", "pass1234");
        TerminalDetailsActivity terminal = openTerminal("T2001");
        terminal.findViewById(R.id.terDetsStartCharge).findViewById(R.id.rightButton).performClick();
        Intent next = waitForNext(terminal);
        assertEquals(SubmitChargeAppointmentActivity.class.getName(), next.getComponent().getClassName());
        SubmitChargeAppointmentActivity submit = Robolectric.buildActivity(SubmitChargeAppointmentActivity.class, next).setup().get();
        submit.findViewById(R.id.sub_appoint_btn).findViewById(R.id.layoutButton).performClick();
        confirm("本次预约需收费5元，确定提交吗？");
        assertEquals(MainActivity.class.getName(), waitForNext(submit).getComponent().getClassName());
        AppLauncher.waitForText(Robolectric.buildActivity(ChargingAppointmentActivity.class).setup().get(), "国贸大厦充电站-A01快充");
    }

    /** Job 23: on another owner's shared pile a person taps "预约充电", submits the times and finds the booking in 我的预约. */
    @Test
    public void aBookedSharedPersonalPileShowsInMyReservations() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000007", "pass7777");
        Bundle b = new Bundle();
        b.putString("terminalCode", "T9001");
        b.putString("terminalJson", "");
        TerminalDetailsActivity terminal = Robolectric.buildActivity(TerminalDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TerminalDetailsActivity.class).putExtras(b)).setup().get();
        AppLauncher.waitForText(terminal, "预约充电");
        AppLauncher.tap(terminal, R.id.terDetsStartCharge);
        AppointmentChargeActivity booking = AppLauncher.follow(terminal, AppointmentChargeActivity.class);
        booking.findViewById(R.id.appointmentTime60).performClick();
        AppLauncher.tap(booking, R.id.appointmentButton);
        assertTrue(AppLauncher.follow(booking, ChargingAppointmentActivity.class).getIntent().getBooleanExtra("isAppoin", false));
        AppLauncher.returnTo(main);
        main.findViewById(R.id.footbar_main_layout4).performClick();
        main.findViewById(R.id.userMyAppointment).performClick();
        AppLauncher.waitForText(AppLauncher.follow(main, ChargingAppointmentActivity.class), "李先生的家用桩");
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the terminal as the station's terminal list does, once its details and accounts have loaded. */
    private static TerminalDetailsActivity openTerminal(String code) throws Exception {
        Bundle b = new Bundle();
        b.putString("terminalCode", code);
        b.putString("terminalJson", "");
        b.putString("umengPathStr", "stationDetailsActivity_terminallistview");
        return loaded(Robolectric.buildActivity(TerminalDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TerminalDetailsActivity.class).putExtras(b)).setup().get());
    }

    /** The terminal screen once its details and accounts have loaded. */
    private static TerminalDetailsActivity loaded(TerminalDetailsActivity terminal) throws Exception {
        AppLauncher.waitForText(terminal, "账  户  余  额");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return terminal;
    }

    /** Taps the terminal's start button and confirms. */
    private static void startCharge(TerminalDetailsActivity terminal) {
        AppLauncher.tap(terminal, R.id.terDetsStartCharge);
        confirm("确定启动充电？");
    }

    /** Answers the confirm dialog on screen that asks the question (the newest such one). */
    private static void confirm(String question) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && AppLauncher.visibleTexts(dialog.getWindow().getDecorView()).contains(question)) {
                dialog.findViewById(R.id.dialog_btn_confrim).performClick();
                return;
            }
        }
        fail("no dialog asks: " + question);
    }

    private static Intent waitForNext(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        AppLauncher.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
