package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocationClient;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.AppointmentChargeActivity;
import com.zenvonex.teld.app.activity.CaptureActivity;
import com.zenvonex.teld.app.activity.ChargingAppointmentActivity;
import com.zenvonex.teld.app.activity.ChargingActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.RunningLockerOrderActivity;
import com.zenvonex.teld.app.activity.SubmitChargeAppointmentActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.utils.AppState;

import org.junit.Before;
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
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Issue 10: charging at a terminal, a charge in progress, parking locks, reservations, booking a shared personal pile. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // one stand-in for the class: the lock job runs before any reservation exists
public class Issue10JobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppLauncher.startBackend();
    }

    @Before
    public void startLoggedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppState.userInfo = null;
        AppLauncher.saveCity(context, new CityInfo(true));
        if (!chargeStarted) {
            // Once a charge runs, the main screen is not started again: with a charge running it runs out of memory here.
            AppLauncher.launch();
        }
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.userPassword)).setText("pass1234");
        ((ViewGroup) login.findViewById(R.id.layoutButton)).getChildAt(0).findViewById(R.id.layoutButton).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppState.userInfo != null && AppState.refreshTokenInfo != null;
            }
        });
    }

    /** Job 18: on the scan screen a person picks "other", types the pile's code and is taken to that terminal. */
    @Test
    public void typingAPileCodeOnTheScanScreenOpensTheTerminal() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean("needChargingFlag", false);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtras(extras)).setup().get();
        capture.findViewById(R.id.layout_position).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.pop_item1).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_text)).setText("T1001");
        input.findViewById(R.id.commit_btn).performClick();
        Intent next = waitForNext(capture);
        assertEquals(TerminalDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T1001", next.getStringExtra("terminalCode"));
        assertEquals("3", next.getStringExtra("sourceType"));
    }

    /** Job 19: on a terminal opened from the station's list a person taps "start charging" and is taken to the charge. */
    @Test
    public void startingAChargeAtATerminalOpensTheChargeInProgress() throws Exception {
        Intent next = startChargeAt("T2001");
        assertEquals(ChargingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T2001", next.getStringExtra("terminalCode"));
        assertEquals("0", AppState.userInfo.getChargingState());
    }

    /** Job 20: the charge just started shows with its station and terminal on the charge-in-progress screen. */
    @Test
    public void theChargeInProgressShowsTheRunningCharge() throws Exception {
        Intent started = startChargeAt("T3001");
        final ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class, started).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppLauncher.visibleTexts(charging.getWindow().getDecorView()).contains("五四广场充电站");
            }
        });
        assertTrue(AppLauncher.visibleTexts(charging.getWindow().getDecorView()).toString().contains("1号快充"));
    }

    /** Job 21: a person lowers a bay's lock at its terminal, finds the lock order among the running ones and cancels it. */
    @Test
    public void aLoweredParkingLockShowsAsARunningLockOrderThatCanBeCancelled() throws Exception {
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
        final RunningLockerOrderActivity orders = Robolectric.buildActivity(RunningLockerOrderActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppLauncher.visibleTexts(orders.getWindow().getDecorView()).contains("望京SOHO充电站-1号快充");
            }
        });
        orders.listView.findViewById(R.id.cancel_btn).performClick();
        confirm("确定取消地锁订单吗？");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppLauncher.visibleTexts(orders.getWindow().getDecorView()).contains("没有进行中的地锁订单哦~");
            }
        });
    }

    /** Job 22: at a terminal a person taps "预约", submits the booking and finds it under "my reservations". */
    @Test
    public void aReservedTerminalShowsAmongMyReservations() throws Exception {
        TerminalDetailsActivity terminal = openTerminal("T2001");
        terminal.findViewById(R.id.terDetsStartCharge).findViewById(R.id.rightButton).performClick();
        Intent next = waitForNext(terminal);
        assertEquals(SubmitChargeAppointmentActivity.class.getName(), next.getComponent().getClassName());
        SubmitChargeAppointmentActivity submit = Robolectric.buildActivity(SubmitChargeAppointmentActivity.class, next).setup().get();
        submit.findViewById(R.id.sub_appoint_btn).findViewById(R.id.layoutButton).performClick();
        confirm("本次预约需收费5元，确定提交吗？");
        assertEquals(MainActivity.class.getName(), waitForNext(submit).getComponent().getClassName());
        final ChargingAppointmentActivity mine = Robolectric.buildActivity(ChargingAppointmentActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppLauncher.visibleTexts(mine.getWindow().getDecorView()).contains("国贸大厦充电站-A01快充");
            }
        });
    }

    /** Job 23: on another owner's shared pile a person taps "预约充电", submits the times and lands on "my reservations". */
    @Test
    public void bookingASharedPersonalPileIsSubmitted() throws Exception {
        Bundle b = new Bundle();
        b.putString("terminalCode", "T9001");
        b.putString("terminalJson", "");
        final TerminalDetailsActivity terminal = Robolectric.buildActivity(TerminalDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TerminalDetailsActivity.class).putExtras(b)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppLauncher.visibleTexts(terminal.getWindow().getDecorView()).contains("预约充电");
            }
        });
        ((ViewGroup) terminal.findViewById(R.id.terDetsStartCharge)).getChildAt(0).findViewById(R.id.layoutButton).performClick();
        Intent next = waitForNext(terminal);
        assertEquals(AppointmentChargeActivity.class.getName(), next.getComponent().getClassName());
        AppointmentChargeActivity booking = Robolectric.buildActivity(AppointmentChargeActivity.class, next).setup().get();
        booking.findViewById(R.id.appointmentTime60).performClick();
        booking.findViewById(R.id.appointmentButton).findViewById(R.id.layoutButton).performClick();
        next = waitForNext(booking);
        assertEquals(ChargingAppointmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isAppoin", false));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the terminal as the station's terminal list does, once its details and accounts have loaded. */
    private static TerminalDetailsActivity openTerminal(String code) throws Exception {
        Bundle b = new Bundle();
        b.putString("terminalCode", code);
        b.putString("terminalJson", "");
        b.putString("umengPathStr", "stationDetailsActivity_terminallistview");
        final TerminalDetailsActivity terminal = Robolectric.buildActivity(TerminalDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TerminalDetailsActivity.class).putExtras(b)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppLauncher.visibleTexts(terminal.getWindow().getDecorView()).contains("账  户  余  额");
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return terminal;
    }

    /** Opens the terminal and taps its start button, confirming; the screen it opens. */
    private static Intent startChargeAt(String code) throws Exception {
        TerminalDetailsActivity terminal = openTerminal(code);
        ViewGroup start = (ViewGroup) terminal.findViewById(R.id.terDetsStartCharge);
        start.getChildAt(0).findViewById(R.id.layoutButton).performClick();
        confirm("确定启动充电？");
        chargeStarted = true;
        return waitForNext(terminal);
    }

    private static boolean chargeStarted;

    private static void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        for (int i = 0; i < 100 && !ok; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            ok = done.call();
        }
        assertTrue("timed out", ok);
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
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
