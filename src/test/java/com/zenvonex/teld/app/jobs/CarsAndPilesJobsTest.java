package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CaptureActivity;
import com.zenvonex.teld.app.activity.CaptureIndividualPileActivity;
import com.zenvonex.teld.app.activity.ChargingActivity;
import com.zenvonex.teld.app.activity.ChargingPileOrderMessageActivity;
import com.zenvonex.teld.app.activity.ChoicePileTypeActivity;
import com.zenvonex.teld.app.activity.CorrectMapLocActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MemberCenterActivity;
import com.zenvonex.teld.app.activity.MemberGrouthValueActivity;
import com.zenvonex.teld.app.activity.MyCarAuthenticateActivity;
import com.zenvonex.teld.app.activity.MyCarNewActivity;
import com.zenvonex.teld.app.activity.MyChargingApplyActivity;
import com.zenvonex.teld.app.activity.MyChargingMessageModifyActivity;
import com.zenvonex.teld.app.activity.MyChargingMessageSeeActivity;
import com.zenvonex.teld.app.activity.MyChargingPileActivity;
import com.zenvonex.teld.app.activity.MyLoveCarChoiceCarsActivity;
import com.zenvonex.teld.app.activity.MyCouponsMainActivity;
import com.zenvonex.teld.app.activity.MyVoucherMainActivity;
import com.zenvonex.teld.app.activity.PersonalPileApplyActivity;
import com.zenvonex.teld.app.activity.PileOwerOrderDetailsActivity;
import com.zenvonex.teld.app.activity.RealNameFaceRecognitionActivity;
import com.zenvonex.teld.app.activity.VoucherUsingDetailsActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Coupons and vouchers, the member centre, my cars, binding, applying for and managing a home pile. */
@RunWith(RobolectricTestRunner.class)
public class CarsAndPilesJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppLauncher.startBackend();
    }

    /** Me's coupons list the unused coupon with the tab counts; Me's vouchers show where a voucher was used. */
    @Test
    public void myCouponsAndWhereMyVoucherWasUsed() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        main.findViewById(R.id.userFragmentCouponsLinear).performClick();
        MyCouponsMainActivity coupons = AppLauncher.follow(main, MyCouponsMainActivity.class);
        AppLauncher.waitForText(coupons, "充电服务费8折");
        AppLauncher.waitForText(coupons, "已过期(1)");
        assertTrue(AppLauncher.visibleTexts(coupons.getWindow().getDecorView()).contains("可使用(1)"));
        assertTrue(AppLauncher.visibleTexts(coupons.getWindow().getDecorView()).contains("8折")); // the coupon's discount

        main.findViewById(R.id.linear_coupons).performClick();
        MyVoucherMainActivity vouchers = AppLauncher.follow(main, MyVoucherMainActivity.class);
        AppLauncher.waitForText(vouchers, "50.00元");
        ((ListView) vouchers.findViewById(R.id.myCouponsCodeXListView)).performItemClick(null, 1, 0);
        VoucherUsingDetailsActivity uses = AppLauncher.follow(vouchers, VoucherUsingDetailsActivity.class);
        AppLauncher.waitForText(uses, "望京SOHO充电站-001号");
    }

    /** In the member centre the user signs in for the day; the growth records then list the sign-in. */
    @Test
    public void memberCentreSignInAddsAGrowthRecord() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        main.findViewById(R.id.userMemberLayout).performClick();
        MemberCenterActivity member = AppLauncher.follow(main, MemberCenterActivity.class);
        AppLauncher.waitForText(member, "L2");
        member.findViewById(R.id.memberSignLayout).performClick();
        AppLauncher.waitForText(member, "连续签到");
        member.findViewById(R.id.memberGrowupLayout).performClick();
        MemberGrouthValueActivity growth = AppLauncher.follow(member, MemberGrouthValueActivity.class);
        List<String> seen = AppLauncher.waitForText(growth, "每日签到");
        assertTrue(seen.toString(), seen.contains("充电奖励"));
    }

    /** Me's car menu shows the user's car; tapping it opens the car's page, loaded without an error. */
    @Test
    public void meCarMenuOpensMyCar() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        AppLauncher.waitForText(main, "京A12345");
        tapItem((ViewGroup) main.findViewById(R.id.id_menulayout), "京A12345");
        MyCarNewActivity car = AppLauncher.follow(main, MyCarNewActivity.class);
        AppLauncher.waitForText(car, "京A12345");
        assertEquals(null, ShadowToast.getLatestToast());
    }

    /** Scan screen → 切换车型: the picker lists the person's own entries first, in their order (不选择车型, then the car), then the brands. */
    @Test
    public void theScanScreensCarPickerListsOwnEntriesFirstInTheirOrder() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        main.findViewById(R.id.footbar_main_layout0).performClick();
        CaptureActivity capture = AppLauncher.follow(main, CaptureActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.guide_captureclose).performClick();
        capture.findViewById(R.id.carModelTextView3).performClick();
        ListView cars = (ListView) AppLauncher.follow(capture, MyLoveCarChoiceCarsActivity.class).findViewById(R.id.country_lvcountry);
        AppLauncher.waitFor(() -> cars.getAdapter() != null && AppLauncher.positionOf(cars, "蔚来") >= 0);
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(AppLauncher.positionOf(cars, "不选择车型"),
                AppLauncher.positionOf(cars, "比亚迪秦EV"), AppLauncher.positionOf(cars, "比亚迪")));
    }

    /**
     * Binding an own-brand pile: the typed serial number is checked and the pile form opens with it; its place
     * opens the pile map where the user is, which shows that place's address, and 确认位置 puts it on the form.
     */
    @Test
    public void aValidSerialNumberOpensThePileForm() throws Exception {
        MyChargingPileActivity piles = myPiles("13800000001", "pass1234");
        piles.findViewById(R.id.myChargPileBound).performClick();
        ChoicePileTypeActivity type = AppLauncher.follow(piles, ChoicePileTypeActivity.class);
        type.findViewById(R.id.teld_pile_image).performClick();
        CaptureIndividualPileActivity capture = AppLauncher.follow(type, CaptureIndividualPileActivity.class);
        capture.findViewById(R.id.layout_sortingd).performClick();
        ((EditText) capture.findViewById(R.id.edit_txt)).setText("SN0000002");
        capture.findViewById(R.id.btn_ok).performClick();
        MyChargingMessageModifyActivity form = AppLauncher.follow(capture, MyChargingMessageModifyActivity.class);
        assertEquals("SN0000002", form.getIntent().getStringExtra("sn"));
        assertTrue(AppLauncher.visibleTexts(form.getWindow().getDecorView()).contains("绑定个人桩"));

        GeocodeSearch.setMockAddress("北京市东城区东长安街1号", "北京市", "", "东城区", "东长安街", "1号", null);
        form.findViewById(R.id.chargingPileAddressLayout).performClick();
        CorrectMapLocActivity map = AppLauncher.follow(form, CorrectMapLocActivity.class);
        AppLauncher.waitForText(map, "东长安街1号");
        AppLauncher.tap(map, R.id.layoutButton);
        assertTrue(map.isFinishing());
        AppLauncher.handBack(form, map);
        AppLauncher.waitForText(form, "北京市东城区东长安街1号");
    }

    /** The user fills in an installation application from my piles and submits it; the list of applications shows it. */
    @Test
    public void anInstallationApplicationIsSubmittedAndListed() throws Exception {
        MyChargingPileActivity piles = myPiles("13800000001", "pass1234");
        piles.findViewById(R.id.myChargPileApply).performClick();
        MyChargingApplyActivity apply = AppLauncher.follow(piles, MyChargingApplyActivity.class);
        apply.findViewById(R.id.applyCar).performClick();
        answer(apply, new Intent().putExtra("carName", "比亚迪").putExtra("car", "秦EV").putExtra("carID", "CT1"));
        apply.findViewById(R.id.applyAddress_linear).performClick();
        answer(apply, new Intent().putExtra("lat", "39.99").putExtra("lng", "116.48").putExtra("positionProvince", "北京市")
                .putExtra("positionCity", "北京市").putExtra("positionDistrict", "朝阳区").putExtra("positionDesc", "望京街1号"));
        apply.findViewById(R.id.charge_type_linear).performClick();
        answer(apply, new Intent().putExtra("chargePointID", "EQ1").putExtra("chargePointName", "7kW家用交流桩"));
        apply.findViewById(R.id.need_install_linear).performClick();
        AppLauncher.latestPopup().findViewById(R.id.txt_man).performClick();
        AppLauncher.tap(apply, R.id.applyButton);
        PersonalPileApplyActivity list = AppLauncher.follow(apply, PersonalPileApplyActivity.class);
        List<String> seen = AppLauncher.waitForText(list, "7kW家用交流桩");
        assertTrue(seen.toString(), seen.contains("比亚迪秦EV") && seen.contains("待受理"));
    }

    /** The owner opens their pile from my piles, changes its price and saves; the page reloads with it, and 立即充电 starts a charge on it. */
    @Test
    public void theOwnerChangesTheirPilesPrice() throws Exception {
        MyChargingPileActivity piles = myPiles("13800000002", "pass5678");
        AppLauncher.waitForText(piles, "李先生的家用桩");
        ((ListView) piles.findViewById(R.id.myChargingPileList)).performItemClick(null, 1, 0);
        MyChargingMessageSeeActivity pile = AppLauncher.follow(piles, MyChargingMessageSeeActivity.class);
        AppLauncher.waitForText(pile, "北京市北京市海淀区中关村大街");
        pile.findViewById(R.id.topbar_rightbtn).performClick();
        ((EditText) pile.findViewById(R.id.meaageSeeUnitPriceTxt)).setText("1.20");
        AppLauncher.tap(pile, R.id.meaageSeeStart);
        AppLauncher.waitFor(() -> AppLauncher.toastText().contains("保存成功"));
        List<String> seen = AppLauncher.waitForText(pile, "立即充电");
        assertTrue(seen.toString(), seen.contains("1.20") && seen.contains("对外共享"));
        AppLauncher.tap(pile, R.id.meaageSeeStart);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        ChargingActivity charging = AppLauncher.follow(pile, ChargingActivity.class);
        List<String> shown = AppLauncher.waitForText(charging, "李先生的家用桩");
        assertTrue(shown.toString(), shown.contains("充电中") && shown.contains("李先生的家用桩"));
    }

    // ---------------------------------------------------------------- rules and error paths the jobs rest on

    /** Logged out, each of Me's coupon, voucher, member, points, sign-in, mall, pile and add-car entries opens only the log-in. */
    @Test
    public void loggedOutTheMeEntriesOpenTheLogIn() throws Exception {
        MainActivity main = AppLauncher.startApp();
        main.findViewById(R.id.footbar_main_layout4).performClick();
        int[] rows = {R.id.userFragmentCouponsLinear, R.id.linear_coupons, R.id.userMemberLayout, R.id.userFragmentIntegralLinear,
                R.id.userSignLayout, R.id.userIntegralMall, R.id.userMyChargingPile};
        for (int row : rows) {
            main.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        }
        tapItem((ViewGroup) main.findViewById(R.id.id_menulayout), "添加爱车");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user without real-name verification is asked to verify before the points mall; "先看看" still opens their mall. */
    @Test
    public void thePointsMallAsksAnUnverifiedUserToVerify() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000002", "pass5678");
        main.findViewById(R.id.userIntegralMall).performClick();
        AppLauncher.waitFor(() -> AppLauncher.dialogText().contains("实名认证后才能进行积分兑换"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        WebViewActivity mall = AppLauncher.follow(main, WebViewActivity.class);
        assertTrue(mall.getIntent().getStringExtra("loadUrl").endsWith("mall/autologin?user=U2"));
    }

    /**
     * A new owner's car added from Me's car menu without a licence shows in the menu on return and waits
     * unverified: it opens its form again, where it can be deleted.
     */
    @Test
    public void anAddedUnverifiedCarOpensItsFormAndIsDeleted() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000024", "pass2424");
        tapItem((ViewGroup) main.findViewById(R.id.id_menulayout), "添加爱车");
        MyCarAuthenticateActivity add = AppLauncher.follow(main, MyCarAuthenticateActivity.class);
        add.findViewById(R.id.authenticateCarModelLayout).performClick();
        answer(add, new Intent().putExtra("carName", "比亚迪").putExtra("car", "汉EV").putExtra("carID", "CT2"));
        ((EditText) add.findViewById(R.id.txtCarNo)).setText("B54321");
        AppLauncher.tap(add, R.id.submitAuthenticateButton);
        AppLauncher.waitFor(add::isFinishing);
        AppLauncher.returnTo(main);
        AppLauncher.waitForText(main, "京B54321");
        tapItem((ViewGroup) main.findViewById(R.id.id_menulayout), "京B54321");
        MyCarAuthenticateActivity form = AppLauncher.follow(main, MyCarAuthenticateActivity.class);
        assertTrue(AppLauncher.visibleTexts(form.getWindow().getDecorView()).contains("比亚迪汉EV"));
        form.findViewById(R.id.topbar_rightbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        AppLauncher.waitFor(form::isFinishing);
        AppLauncher.returnTo(main);
        AppLauncher.waitFor(() -> !AppLauncher.visibleTexts(main.findViewById(R.id.id_menulayout)).contains("京B54321"));
    }

    /** Binding a pile needs real-name verification; an unverified user is offered the face check. */
    @Test
    public void bindingAPileNeedsRealNameVerification() throws Exception {
        MyChargingPileActivity piles = myPiles("13800000002", "pass5678");
        piles.findViewById(R.id.myChargPileBound).performClick();
        AppLauncher.waitFor(() -> AppLauncher.dialogText().contains("实名认证通过后才能绑定个人桩"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        AppLauncher.follow(piles, RealNameFaceRecognitionActivity.class);
    }

    /** An empty serial number is not sent; a bound or unknown one is refused with the server's reason and opens no form. */
    @Test
    public void emptyBoundAndUnknownSerialNumbersAreRefused() throws Exception {
        AppLauncher.logIn("13800000001", "pass1234");
        CaptureIndividualPileActivity capture = Robolectric.buildActivity(CaptureIndividualPileActivity.class).setup().get();
        capture.findViewById(R.id.layout_sortingd).performClick();
        capture.findViewById(R.id.btn_ok).performClick();
        assertEquals("序列号不能为空", ShadowToast.getTextOfLatestToast());
        for (String[] sn : new String[][] {{"SN0000001", "该序列号已绑定"}, {"SN9999999", "序列号无效"}}) {
            ((EditText) capture.findViewById(R.id.edit_txt)).setText(sn[0]);
            capture.findViewById(R.id.btn_ok).performClick();
            AppLauncher.waitFor(() -> AppLauncher.dialogText().contains(sn[1]));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        }
        assertEquals(null, shadowOf(capture).getNextStartedActivity());
    }

    /** An application without a contact name, with a malformed phone or without a car model is not sent. */
    @Test
    public void anIncompleteApplicationIsNotSent() throws Exception {
        AppLauncher.logIn("13800000001", "pass1234");
        MyChargingApplyActivity apply = Robolectric.buildActivity(MyChargingApplyActivity.class).setup().get();
        String[][] cases = {{"", "13800000001", "请输入联系人姓名"}, {"张三", "1380000", "联系人电话格式有误，固话请加区号"},
                {"张三", "13800000001", "请选择爱车车型"}};
        for (String[] c : cases) {
            ((EditText) apply.findViewById(R.id.applyName)).setText(c[0]);
            ((EditText) apply.findViewById(R.id.applyPhone)).setText(c[1]);
            AppLauncher.tap(apply, R.id.applyButton);
            assertEquals("[" + c[2] + "]", AppLauncher.toastText());
        }
        assertEquals(null, shadowOf(apply).getNextStartedActivity());
    }

    /** The owner cancels a booking of their pile from Home's bookings; it reads cancelled. */
    @Test
    public void theOwnerCancelsABookingFromHome() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000002", "pass5678");
        main.findViewById(R.id.footbar_main_layout1).performClick();
        AppLauncher.waitFor(() -> main.findViewById(R.id.yuyue_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.yuyue_layout).performClick();
        ChargingPileOrderMessageActivity bookings = AppLauncher.follow(main, ChargingPileOrderMessageActivity.class);
        AppLauncher.waitForText(bookings, "已预约");
        ((ListView) bookings.findViewById(R.id.order_message_list)).performItemClick(null, 1, 0);
        PileOwerOrderDetailsActivity details = AppLauncher.follow(bookings, PileOwerOrderDetailsActivity.class);
        AppLauncher.tap(details, R.id.cancel_order_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        AppLauncher.waitForText(details, "已取消");
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in and opens my piles from the Me tab. */
    private static MyChargingPileActivity myPiles(String phone, String password) throws Exception {
        MainActivity main = AppLauncher.logIn(phone, password);
        main.findViewById(R.id.userMyChargingPile).performClick();
        return AppLauncher.follow(main, MyChargingPileActivity.class);
    }

    /** Taps the item of a menu that shows the text. */
    private static void tapItem(ViewGroup menu, String text) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (AppLauncher.visibleTexts(menu.getChildAt(i)).contains(text)) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + AppLauncher.visibleTexts(menu));
    }

    /** Answers the screen's last request for a result as the picker it opened would. */
    private static void answer(Activity screen, Intent data) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
    }
}
