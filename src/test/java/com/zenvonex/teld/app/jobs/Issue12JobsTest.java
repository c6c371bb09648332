package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CaptureIndividualPileActivity;
import com.zenvonex.teld.app.activity.ChargingPileOrderMessageActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MemberCenterActivity;
import com.zenvonex.teld.app.activity.ChoicePileTypeActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MyCarListActivity;
import com.zenvonex.teld.app.activity.MyChargingApplyActivity;
import com.zenvonex.teld.app.activity.MyChargingMessageModifyActivity;
import com.zenvonex.teld.app.activity.MyChargingMessageSeeActivity;
import com.zenvonex.teld.app.activity.MyChargingPileActivity;
import com.zenvonex.teld.app.activity.MyCarNewActivity;
import com.zenvonex.teld.app.activity.MyCouponsMainActivity;
import com.zenvonex.teld.app.activity.MyVoucherMainActivity;
import com.zenvonex.teld.app.activity.PersonalPileApplyActivity;
import com.zenvonex.teld.app.activity.PileOwerOrderDetailsActivity;
import com.zenvonex.teld.app.activity.VoucherUsingDetailsActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.utils.AppState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Issue 12: coupons and vouchers, member centre, my cars, binding, applying for and managing a home pile (jobs 33-38). */
@RunWith(RobolectricTestRunner.class)
public class Issue12JobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppLauncher.startBackend();
    }

    /** Job 33: the user opens my coupons and sees the unused coupon and the tab counts. */
    @Test
    public void myCouponsListsTheUnusedCoupon() throws Exception {
        logIn("13800000001", "pass1234");
        MyCouponsMainActivity coupons = open(MyCouponsMainActivity.class, null);
        waitForText(coupons, "充电服务费8折");
        assertTrue(texts(coupons).contains("可使用(1)"));
        assertTrue(texts(coupons).contains("已过期(1)"));
    }

    /** Job 34: in the member centre the user signs in for the day; the screen shows the run of days. */
    @Test
    public void dailySignInInTheMemberCentre() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        AppLauncher.waitForText(main, "350");
        main.findViewById(R.id.userMemberLayout).performClick();
        MemberCenterActivity member = AppLauncher.follow(main, MemberCenterActivity.class);
        waitForText(member, "L2");
        member.findViewById(R.id.memberSignLayout).performClick();
        waitForText(member, "连续签到");
        assertTrue(((TextView) member.findViewById(R.id.memberSignText)).getText().toString().endsWith("天"));
    }

    /** Job 35: Me's car menu shows the user's car; my cars (from the member centre) lists it next to the demo car. */
    @Test
    public void myCarsListsTheCarAndTheDemoCar() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        AppLauncher.waitForText(main, "京A12345");
        main.findViewById(R.id.userMemberLayout).performClick();
        MemberCenterActivity member = AppLauncher.follow(main, MemberCenterActivity.class);
        member.findViewById(R.id.memberMycarButton).performClick();
        MyCarListActivity cars = AppLauncher.follow(member, MyCarListActivity.class);
        waitForText(cars, "车牌号：京A12345");
        assertTrue(texts(cars).contains("体验车辆"));
    }

    /** Job 36: binding an own-brand pile: the typed serial number is checked and the pile form opens with it. */
    @Test
    public void aValidSerialNumberOpensThePileForm() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        main.findViewById(R.id.userMyChargingPile).performClick();
        MyChargingPileActivity piles = AppLauncher.follow(main, MyChargingPileActivity.class);
        piles.findViewById(R.id.myChargPileBound).performClick();
        ChoicePileTypeActivity type = AppLauncher.follow(piles, ChoicePileTypeActivity.class);
        type.findViewById(R.id.teld_pile_image).performClick();
        CaptureIndividualPileActivity capture = AppLauncher.follow(type, CaptureIndividualPileActivity.class);
        ((EditText) capture.findViewById(R.id.edit_txt)).setText("SN0000002");
        capture.findViewById(R.id.btn_ok).performClick();
        Intent next = waitForNext(capture);
        assertEquals(MyChargingMessageModifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN0000002", next.getStringExtra("sn"));
        assertEquals(false, next.getBooleanExtra("ifOtherPile", true));
    }

    /** Job 37: the user fills in an installation application and submits it; the list of applications shows it. */
    @Test
    public void anInstallationApplicationIsSubmittedAndListed() throws Exception {
        logIn("13800000001", "pass1234");
        MyChargingApplyActivity apply = open(MyChargingApplyActivity.class, null);
        ((EditText) apply.findViewById(R.id.applyName)).setText("张三");
        ((EditText) apply.findViewById(R.id.applyPhone)).setText("13800000001");
        apply.findViewById(R.id.applyCar).performClick();
        answer(apply, new Intent().putExtra("carName", "比亚迪").putExtra("car", "秦EV").putExtra("carID", "CT1"));
        apply.findViewById(R.id.applyAddress_linear).performClick();
        answer(apply, new Intent().putExtra("lat", "39.99").putExtra("lng", "116.48").putExtra("positionProvince", "北京市")
                .putExtra("positionCity", "北京市").putExtra("positionDistrict", "朝阳区").putExtra("positionDesc", "望京街1号"));
        apply.findViewById(R.id.charge_type_linear).performClick();
        answer(apply, new Intent().putExtra("chargePointID", "EQ1").putExtra("chargePointName", "7kW家用交流桩"));
        apply.findViewById(R.id.need_install_linear).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_man).performClick();
        while (shadowOf(apply).getNextStartedActivity() != null) {
            // the pickers answered above
        }
        apply.findViewById(R.id.applyButton).findViewById(R.id.layoutButton).performClick();

        Intent next = waitForNext(apply);
        assertEquals(PersonalPileApplyActivity.class.getName(), next.getComponent().getClassName());
        PersonalPileApplyActivity list = Robolectric.buildActivity(PersonalPileApplyActivity.class, next).setup().get();
        waitForText(list, "7kW家用交流桩");
        assertTrue(texts(list).contains("比亚迪秦EV"));
        assertTrue(texts(list).contains("待受理"));
    }

    /** Job 38: the pile owner sees the bookings of their pile and opens one. */
    @Test
    public void thePileOwnerSeesABookingAndOpensIt() throws Exception {
        logIn("13800000002", "pass5678");
        ChargingPileOrderMessageActivity bookings = open(ChargingPileOrderMessageActivity.class, null);
        waitForText(bookings, "小张");
        ListView list = (ListView) bookings.findViewById(R.id.order_message_list);
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(bookings).getNextStartedActivity();
        assertEquals(PileOwerOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        PileOwerOrderDetailsActivity details = Robolectric.buildActivity(PileOwerOrderDetailsActivity.class, next).setup().get();
        assertEquals("13800000001", ((TextView) details.findViewById(R.id.user_mobile)).getText().toString());
    }

    /** Job 38: the owner opens their pile from my piles; its page shows the pile's details. */
    @Test
    public void theOwnerOpensTheirPile() throws Exception {
        logIn("13800000002", "pass5678");
        MyChargingPileActivity piles = open(MyChargingPileActivity.class, null);
        waitForText(piles, "李先生的家用桩");
        assertTrue(texts(piles).contains("对外共享"));
        ((ListView) piles.findViewById(R.id.myChargingPileList)).performItemClick(null, 1, 0);
        Intent next = shadowOf(piles).getNextStartedActivity();
        assertEquals(MyChargingMessageSeeActivity.class.getName(), next.getComponent().getClassName());
        MyChargingMessageSeeActivity pile = Robolectric.buildActivity(MyChargingMessageSeeActivity.class, next).setup().get();
        waitForText(pile, "北京市北京市海淀区中关村大街");
        assertTrue(texts(pile).contains("1号楼地下车库"));
    }

    // ---------------------------------------------------------------- rules and error paths the jobs rest on

    /** Job 33: tapping a voucher shows where it was used. */
    @Test
    public void aVoucherShowsWhereItWasUsed() throws Exception {
        logIn("13800000001", "pass1234");
        MyVoucherMainActivity vouchers = open(MyVoucherMainActivity.class, null);
        waitForText(vouchers, "50.00元");
        ListView list = (ListView) vouchers.findViewById(R.id.myCouponsCodeXListView);
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(vouchers).getNextStartedActivity();
        assertEquals(VoucherUsingDetailsActivity.class.getName(), next.getComponent().getClassName());
        VoucherUsingDetailsActivity uses = Robolectric.buildActivity(VoucherUsingDetailsActivity.class, next).setup().get();
        waitForText(uses, "望京SOHO充电站-001号");
    }

    /** Job 35: opening a car loads its record (the call quotes the id: &id='CAR1') without an error. */
    @Test
    public void openingACarLoadsItsPage() throws Exception {
        logIn("13800000001", "pass1234");
        MyCarNewActivity car = open(MyCarNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCarNewActivity.class)
                .putExtra("id", "CAR1").putExtra("vin", "LGXC16DF0J0000001"));
        waitForText(car, "京A12345");
        assertEquals("", toastText());
    }

    /** Job 36: a serial number that is already bound is refused with the server's reason. */
    @Test
    public void anAlreadyBoundSerialNumberIsRefused() throws Exception {
        logIn("13800000001", "pass1234");
        CaptureIndividualPileActivity capture = open(CaptureIndividualPileActivity.class, null);
        ((EditText) capture.findViewById(R.id.edit_txt)).setText("SN0000001");
        capture.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> dialogText().contains("该序列号已绑定"));
        assertEquals(null, shadowOf(capture).getNextStartedActivity());
    }

    /** Job 37: an application without a contact name is not sent. */
    @Test
    public void anApplicationWithoutANameIsNotSent() throws Exception {
        logIn("13800000001", "pass1234");
        MyChargingApplyActivity apply = open(MyChargingApplyActivity.class, null);
        ((EditText) apply.findViewById(R.id.applyName)).setText("");
        apply.findViewById(R.id.applyButton).findViewById(R.id.layoutButton).performClick();
        assertEquals("[请输入联系人姓名]", toastText());
        assertEquals(null, shadowOf(apply).getNextStartedActivity());
    }

    /** Job 38: the owner cancels a booking of their pile; the booking reads cancelled, also when the list is loaded again. */
    @Test
    public void theOwnerCancelsABooking() throws Exception {
        logIn("13800000002", "pass5678");
        ChargingPileOrderMessageActivity bookings = open(ChargingPileOrderMessageActivity.class, null);
        waitForText(bookings, "已预约");
        ((ListView) bookings.findViewById(R.id.order_message_list)).performItemClick(null, 1, 0);
        PileOwerOrderDetailsActivity details = Robolectric.buildActivity(PileOwerOrderDetailsActivity.class,
                shadowOf(bookings).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.cancel_order_button).findViewById(R.id.layoutButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        waitForText(details, "已取消");
        ChargingPileOrderMessageActivity again = open(ChargingPileOrderMessageActivity.class, null);
        waitForText(again, "已取消");
    }

    // ---------------------------------------------------------------- helpers

    private static void logIn(String mobile, String password) throws Exception {
        AppLauncher.logIn(mobile, password);
    }

    private static void clickInner(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == R.id.layoutButton && child instanceof android.widget.Button) {
                child.performClick();
                return;
            }
            if (child instanceof ViewGroup) {
                clickInner((ViewGroup) child);
            }
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        Intent i = intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent;
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Answers the screen's last forResult request as the picker it opened would. */
    private static void answer(Activity activity, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? "" : AppLauncher.visibleTexts(toast.getView()).toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : AppLauncher.visibleTexts(dialog.getWindow().getDecorView()).toString();
    }

    private static List<String> texts(Activity activity) {
        return AppLauncher.visibleTexts(activity.getWindow().getDecorView());
    }

    private static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(() -> texts(activity).contains(text));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        for (int i = 0; i < 100 && !ok; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            ok = done.call();
        }
        assertTrue("timed out", ok);
    }

    private static Intent waitForNext(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
