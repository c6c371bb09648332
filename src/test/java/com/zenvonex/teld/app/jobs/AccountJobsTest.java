/*
 * Drives the account screens end to end under Robolectric. The backend is started once for the
 * class, and each job begins from a fresh app start or log-in through AppLauncher. Taps and typing
 * go straight to views found by id. Each next screen is followed from the screen that started it,
 * and results are read from visible texts, toasts, dialogs and the extras of the next screen's
 * intent. Screens that a flow reaches only after a step the test does not complete are built
 * directly, with the one extra their caller sends. Waits are used wherever a backend reply must
 * arrive before the screen changes.
 */
package com.zenvonex.teld.app.jobs;

import static com.zenvonex.teld.app.AppLauncher.handBack;
import static com.zenvonex.teld.app.AppLauncher.dialogText;
import static com.zenvonex.teld.app.AppLauncher.follow;
import static com.zenvonex.teld.app.AppLauncher.tap;
import static com.zenvonex.teld.app.AppLauncher.toastText;
import static com.zenvonex.teld.app.AppLauncher.waitFor;
import static com.zenvonex.teld.app.AppLauncher.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChoiceCityActivity;
import com.zenvonex.teld.app.activity.DeliveryAddressActivity;
import com.zenvonex.teld.app.activity.FaceLiveDetectActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.PasswordBackActivity;
import com.zenvonex.teld.app.activity.PersonalInfoActivity;
import com.zenvonex.teld.app.activity.PwdForgetBackActivity;
import com.zenvonex.teld.app.activity.RealNameFaceRecognitionActivity;
import com.zenvonex.teld.app.activity.RealNameResultActivity;
import com.zenvonex.teld.app.activity.RegisteredActivity;
import com.zenvonex.teld.app.activity.RegisteredNextActivity;
import com.zenvonex.teld.app.activity.RegistrationVerifyCodeActivity;
import com.zenvonex.teld.app.activity.UserModifyNickNameActivity;
import com.zenvonex.teld.app.activity.UserModifyOldPhoneNumberActivity;
import com.zenvonex.teld.app.activity.UserModifyPasswordCodeActivity;
import com.zenvonex.teld.app.activity.UserPhoneChangeCodeActivity;
import com.zenvonex.teld.app.activity.VerifyCodeLoginActivity;
import com.zenvonex.teld.app.activity.VerifyLoginedActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.libs.widget.wheel.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Account: city, log in, register, forgotten password, profile, password, phone number, real name.
 * Each job from the app's start against the backend stand-in; the SMS code the stand-in sends is its settings.smsCode.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Every code screen is typed this value, so it must equal the code the backend sends, or each
     * code check ends in a wrong-code toast.
     */
    private static final String SMS_CODE = "246810";

    /**
     * Runs once before any test of the class, so all tests share one backend and whatever earlier
     * tests saved on it.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppLauncher.startBackend();
    }

    // ---- the jobs, from the start

    /** Home's city picker lists the stand-in's cities; the picked one becomes Home's city. */
    @Test
    public void homesCityPickerSwitchesTheCity() throws Exception {
        final MainActivity main = AppLauncher.startApp();
        // Home's city row starts the picker, which follow then takes from the screens that main
        // started.
        main.findViewById(R.id.layout_fragment_home_citylayout).performClick();
        ChoiceCityActivity cities = follow(main, ChoiceCityActivity.class);
        pickCity(cities, "上海");
        handBack(main, cities);
        // The city text changes only after the picked city is handed back and handled, so it is
        // polled rather than read once.
        waitFor(() -> "上海".equals(text(main, R.id.layout_fragment_home_citytxt)));
    }

    /** The number and password log in; Me then shows the user's nickname. */
    @Test
    public void logInShowsMyNicknameOnMe() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        // The nickname is awaited, not read at once, because Me fills in only after the log-in
        // reply arrives.
        waitForText(main, "小张");
    }

    /** Registering runs up to the register screen: its number check and SMS request encrypt with an empty key (hidden). */
    @Test
    public void registerOpensFromLogInAndShowsTheUserAgreement() throws Exception {
        LoginActivity login = AppLauncher.openLogin(AppLauncher.startApp());
        assertFalse(AppLauncher.visibleTexts(login.findViewById(R.id.layoutButton).getRootView()).contains("确定")); // one 登录 button
        login.findViewById(R.id.login_registBtn).performClick();
        RegisteredActivity register = follow(login, RegisteredActivity.class);
        register.findViewById(R.id.register_btn_agreement).performClick();
        WebViewActivity agreement = follow(register, WebViewActivity.class);
        // Only the loadUrl extra of the agreement screen is compared; nothing on the page itself
        // is read.
        assertEquals("https://www.chargeapp.example/help/charging/userProtocol.html", agreement.getIntent().getStringExtra("loadUrl"));
    }

    /** The forgotten password runs up to its second screen: its FindPassword request encrypts with a placeholder key and IV (hidden). */
    @Test
    public void forgottenPasswordChecksTheSmsCodeAndOpensStepTwo() throws Exception {
        LoginActivity login = AppLauncher.openLogin(AppLauncher.startApp());
        // The number is typed on log-in before the forgotten-password button is tapped, and step
        // one must arrive with that number already filled in.
        type(login, R.id.userName, "13800000002");
        login.findViewById(R.id.forgetBtn).performClick();
        PasswordBackActivity back = follow(login, PasswordBackActivity.class);
        assertEquals("13800000002", ((EditText) back.findViewById(R.id.register_et_tel)).getText().toString());
        back.findViewById(R.id.register_btn_veritycode).performClick();
        // The code request answers with a toast, which is awaited before any code is typed.
        waitFor(() -> toastText().contains("验证码发送成功"));
        // checkCode types the code and requires step two to carry both the number and the code as
        // extras.
        checkCode(back, R.id.pwdback_et_code, PwdForgetBackActivity.class, "13800000002");
    }

    /** A new nickname saved from the profile shows there and comes back from the stand-in at the next log-in. */
    @Test
    public void theProfileSavesANewNickname() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000008", "pass8888");
        PersonalInfoActivity profile = openProfile(main);
        profile.findViewById(R.id.get_nickname).performClick();
        UserModifyNickNameActivity nick = follow(profile, UserModifyNickNameActivity.class);
        type(nick, R.id.txt_nickname, "阿八");
        tap(nick, R.id.layoutButton);
        // Saving finishes the nickname screen only once the backend accepts it, and returnTo then
        // brings the profile back so its row can be read.
        waitFor(() -> nick.isFinishing());
        AppLauncher.returnTo(profile);
        assertEquals("阿八", text(profile, R.id.txt_nickname));
        // A fresh log-in proves the nickname was stored by the backend and not only shown on the
        // profile.
        waitForText(AppLauncher.logIn("13800000008", "pass8888"), "阿八");
    }

    /** A region picked from 所在地区 and a new street are saved; the profile's address row shows both after the next log-in. */
    @Test
    public void theProfileSavesADeliveryAddressWithItsRegion() throws Exception {
        PersonalInfoActivity profile = openProfile(AppLauncher.logIn("13800000001", "pass1234"));
        profile.findViewById(R.id.relative_delivery_address).performClick();
        DeliveryAddressActivity address = follow(profile, DeliveryAddressActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the region picker is built 500 ms after the screen
        address.findViewById(R.id.carType_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // latestPopup gives the picker's view, and its wheels are set directly by index instead of
        // being scrolled.
        View picker = AppLauncher.latestPopup();
        assertTrue(AppLauncher.visibleTexts(picker).containsAll(Arrays.asList("确定", "取消", "所在地区")));
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1); // 山东省, whose first city is 青岛市
        ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(1); // 崂山区
        // The city wheel is never set, so it must follow the province to that province's first
        // city for this list to match.
        assertEquals(Arrays.asList("山东省", "青岛市", "崂山区"), Arrays.asList(shown(picker, R.id.id_province), shown(picker, R.id.id_city), shown(picker, R.id.id_district)));
        picker.findViewById(R.id.tv_confirm).performClick();
        type(address, R.id.details_address_edit, "香港东路6号");
        tap(address, R.id.applyButton);
        waitFor(() -> address.isFinishing());
        handBack(profile, address);
        // The address row joins province, city, district and street with no separators between
        // them.
        assertEquals("山东省青岛市崂山区香港东路6号", text(profile, R.id.txt_delivery_address));
        waitForText(openProfile(AppLauncher.logIn("13800000001", "pass1234")), "山东省青岛市崂山区香港东路6号");
    }

    /** A street typed with double quotes is saved as typed. */
    @Test
    public void aStreetWithQuotesIsSavedAsTyped() throws Exception {
        PersonalInfoActivity profile = openProfile(AppLauncher.logIn("13800000001", "pass1234"));
        profile.findViewById(R.id.relative_delivery_address).performClick();
        DeliveryAddressActivity address = follow(profile, DeliveryAddressActivity.class);
        // The street contains double quotes, which must survive the save and come back unchanged
        // at the next log-in.
        type(address, R.id.details_address_edit, "望京街1号\"B\"座");
        tap(address, R.id.applyButton);
        waitFor(() -> address.isFinishing());
        handBack(profile, address);
        waitForText(openProfile(AppLauncher.logIn("13800000001", "pass1234")), "望京街1号\"B\"座");
    }

    /** Changing the password runs up to the code screen: its code check and the password change encrypt with an empty key (hidden). */
    @Test
    public void changingThePasswordBySmsSendsTheCodeAndOpensTheCodeScreen() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        PersonalInfoActivity profile = openProfile(main);
        profile.findViewById(R.id.change_password).performClick();
        // The password choice is a popup, which appears only after the looper is idled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View sheet = AppLauncher.latestPopup();
        assertTrue(AppLauncher.visibleTexts(sheet).contains("通过原密码修改"));
        // The view with id txt_woman is the entry that leads to the code screen, and the success
        // toast is checked right after following, with no wait.
        sheet.findViewById(R.id.txt_woman).performClick();
        UserModifyPasswordCodeActivity code = follow(profile, UserModifyPasswordCodeActivity.class);
        assertTrue(toastText().contains("验证码发送成功"));
        // The code screen shows the logged-in number split into groups of 3, 4 and 4 digits with
        // spaces between them.
        waitForText(code, "138 0000 0001");
    }

    /** Changing the phone number runs up to the old-number screen: its SMS request encrypts with a placeholder key and IV (hidden). */
    @Test
    public void changingThePhoneNumberStartsFromTheCurrentNumber() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000008", "pass8888");
        PersonalInfoActivity profile = openProfile(main);
        profile.findViewById(R.id.changephonenum).performClick();
        // The old-number screen shows the current number ungrouped, unlike the code screens.
        waitForText(follow(profile, UserModifyOldPhoneNumberActivity.class), "13800000008");
    }

    /** Real-name verification runs up to the face check: the on-device detector and the ID-card OCR service are outside (no face, placeholder keys). */
    @Test
    public void realNameStartsTheFaceCheck() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000002", "pass5678");
        main.findViewById(R.id.userRealNameRecognition).performClick();
        RealNameFaceRecognitionActivity face = follow(main, RealNameFaceRecognitionActivity.class);
        tap(face, R.id.realNameButton);
        // The only thing required is that the tap starts the face detection screen; nothing on
        // that screen is used.
        follow(face, FaceLiveDetectActivity.class);
    }

    // ---- the rules and branches they rest on

    @Test
    public void aFirstStartWithoutACityAsksForOneAndThenOpensTheMainScreen() throws Exception {
        // With no saved city the launch stops at the city picker, which is the last screen launch
        // returns.
        AppLauncher.forgetCity(RuntimeEnvironment.getApplication());
        List<Activity> reached = AppLauncher.launch();
        ChoiceCityActivity cities = (ChoiceCityActivity) reached.get(reached.size() - 1);
        pickCity(cities, "青岛");
        // On a first start the picker itself opens the main screen after a pick, whereas from Home
        // it hands the city back.
        MainActivity main = follow(cities, MainActivity.class);
        assertEquals("青岛", text(main, R.id.layout_fragment_home_citytxt));
    }

    @Test
    public void logInRefusesAWrongPasswordAndOffersToRegisterAnUnknownNumber() throws Exception {
        LoginActivity login = AppLauncher.openLogin(AppLauncher.startApp());
        // Two attempts use the same log-in screen: a known number with a wrong password, then an
        // unknown number, and each is answered by its own dialog text.
        logInWith(login, "13800000001", "wrong999");
        waitFor(() -> dialogText().contains("用户名或密码错误"));
        logInWith(login, "13900000000", "whatever1");
        waitFor(() -> dialogText().contains("此账号尚未注册"));
        // Confirming the not-registered dialog opens registration with the number carried over,
        // and log-in stays open beneath it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        RegisteredActivity register = follow(login, RegisteredActivity.class);
        assertEquals("13900000000", ((EditText) register.findViewById(R.id.register_et_tel)).getText().toString());
        assertFalse(login.isFinishing());
    }

    /** The device check encrypts with an empty key (hidden); the code screen it opens logs in with the SMS code. */
    @Test
    public void theSmsCodeLogInChecksTheDeviceThenLogsInWithTheCode() throws Exception {
        MainActivity main = AppLauncher.startApp();
        LoginActivity login = AppLauncher.openLogin(main);
        type(login, R.id.userName, "13800000002");
        login.findViewById(R.id.verifyLogin).performClick();
        waitForText(follow(login, VerifyLoginedActivity.class), "13800000002");

        // The code screen is built directly with the telNum extra that the device-check step
        // sends.
        final VerifyCodeLoginActivity code = build(VerifyCodeLoginActivity.class, "telNum", "13800000002");
        // The resend button works only after the countdown the screen starts with has run out.
        sendCodeAgain(code);
        type(code, R.id.register_et_tel, SMS_CODE);
        tap(code, R.id.layoutButton);
        waitFor(() -> toastText().contains("登录成功"));
        waitFor(() -> code.isFinishing());
        AppLauncher.returnTo(main);
        // The account name shown on Me after the code log-in proves that this number's account was
        // loaded.
        waitForText(main, "电动李");
    }

    /** Registration's code step (its caller encrypts with a hidden key) opens the password step once the code checks out. */
    @Test
    public void registrationsCodeStepOpensThePasswordStepWithTheCheckedCode() throws Exception {
        AppLauncher.startApp();
        RegistrationVerifyCodeActivity code = build(RegistrationVerifyCodeActivity.class, "tel", "13900000001");
        // The number from the tel extra is shown grouped 3, 4 and 4.
        waitForText(code, "139 0000 0001");
        sendCodeAgain(code);
        // The password step must receive the number as tel and the checked code as verify.
        checkCode(code, R.id.register_et_tel, RegisteredNextActivity.class, "13900000001");
    }

    @Test
    public void aWrongSmsCodeKeepsTheForgottenPasswordOnStepOne() throws Exception {
        AppLauncher.startApp();
        PasswordBackActivity back = build(PasswordBackActivity.class, "telNum", "13800000002");
        back.findViewById(R.id.register_btn_veritycode).performClick();
        waitFor(() -> toastText().contains("验证码发送成功"));
        // Any code other than SMS_CODE is refused with a toast, and no activity is started, so the
        // flow stays on step one.
        type(back, R.id.pwdback_et_code, "111111");
        tap(back, R.id.layoutButton);
        waitFor(() -> toastText().contains("验证码错误"));
        assertNull(shadowOf(back).getNextStartedActivity());
    }

    @Test
    public void aNicknameThatIsUnchangedOrTooLongIsRefused() throws Exception {
        AppLauncher.logIn("13800000002", "pass5678");
        // The screen is built with the current nickname as its extra, so saving that same text is
        // refused before any length check.
        UserModifyNickNameActivity nick = build(UserModifyNickNameActivity.class, "txt_nickname", "电动李");
        tap(nick, R.id.layoutButton);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(toastText().contains("请输入新的昵称"));
        // Thirteen characters are refused with the 24-character message, so the limit is not a
        // plain count of characters.
        type(nick, R.id.txt_nickname, "一二三四五六七八九十一二三");
        tap(nick, R.id.layoutButton);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(toastText().contains("限24个字符"));
        // Neither refusal finishes the screen.
        assertFalse(nick.isFinishing());
    }

    /** The last step of changing the phone number (the steps before it encrypt with a placeholder key): the code sent to the new number binds it. */
    @Test
    public void theCodeSentToTheNewNumberBindsIt() throws Exception {
        AppLauncher.logIn("13800000024", "pass2424");
        // The screen is built with the new number as tel. After binding, the profile shows that
        // number, and logging in with it and the old password reaches the same account.
        UserPhoneChangeCodeActivity code = build(UserPhoneChangeCodeActivity.class, "tel", "13800000124");
        sendCodeAgain(code);
        type(code, R.id.register_et_tel, SMS_CODE);
        tap(code, R.id.layoutButton);
        waitForText(follow(code, PersonalInfoActivity.class), "13800000124");
        // The nickname coming back under the new number proves the account moved to it.
        waitForText(AppLauncher.logIn("13800000124", "pass2424"), "新车主");
    }

    /** The profile's real-name row opens the status for a verified user. */
    @Test
    public void aVerifiedUsersRealNameRowShowsTheStatus() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        PersonalInfoActivity profile = openProfile(main);
        // The verified status is awaited on the profile row before that row is tapped.
        waitForText(profile, "认证成功");
        profile.findViewById(R.id.relative_name_authentication).performClick();
        RealNameResultActivity result = follow(profile, RealNameResultActivity.class);
        // The result screen shows the verified name together with the success message.
        assertTrue(waitForText(result, "张三").contains("恭喜您，个人实名认证成功"));
    }

    /** The profile's gender row offers 男, 女 and 保密; the picked one is saved and shows on the row. */
    @Test
    public void theGenderSheetSavesThePickedGender() throws Exception {
        PersonalInfoActivity profile = openProfile(AppLauncher.logIn("13800000007", "pass7777"));
        profile.findViewById(R.id.change_sex).performClick();
        View sheet = AppLauncher.latestPopup();
        assertTrue(AppLauncher.visibleTexts(sheet).containsAll(Arrays.asList("男", "女", "保密", "取消")));
        // The view with id txt_secret picks the 保密 entry, and the row is polled because it changes
        // only after the save reply.
        sheet.findViewById(R.id.txt_secret).performClick();
        waitFor(() -> "保密".equals(text(profile, R.id.set_sex)));
    }

    // ---- helpers

    /** Me's avatar opens the profile once logged in. */
    private static PersonalInfoActivity openProfile(MainActivity main) throws Exception {
        main.findViewById(R.id.userHeadImage).performClick();
        // follow takes the profile from the screens that main started, so the avatar click must be
        // the last start before it.
        return follow(main, PersonalInfoActivity.class);
    }

    private static void logInWith(LoginActivity login, String phone, String password) {
        type(login, R.id.userName, phone);
        type(login, R.id.userPassword, password);
        // Both fields are overwritten on every call, so one log-in screen can serve several
        // attempts in a row.
        tap(login, R.id.layoutButton);
    }

    /** Builds a screen with the one extra its caller sends. */
    private static <T extends Activity> T build(Class<T> screen, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        // setup takes the screen through create, start and resume, so it is ready for taps, but
        // any log-in its calls need must already have happened.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits out the resend countdown that a code screen starts with, then asks for the code again. */
    private static void sendCodeAgain(Activity screen) throws Exception {
        // Idles 61 seconds of main-looper time, so the countdown is over before the resend button
        // is tapped.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        screen.findViewById(R.id.register_btn_veritycode).performClick();
        waitFor(() -> toastText().contains("验证码发送成功"));
    }

    /** Types the SMS code and taps the button: the next step opens with the number and the checked code. */
    private static void checkCode(Activity screen, int codeField, Class<? extends Activity> next, String phone) throws Exception {
        type(screen, codeField, SMS_CODE);
        tap(screen, R.id.layoutButton);
        // The next screen's intent is the only evidence checked: it must carry the phone as tel
        // and SMS_CODE as verify.
        Intent step = follow(screen, next).getIntent();
        assertEquals(phone, step.getStringExtra("tel"));
        assertEquals(SMS_CODE, step.getStringExtra("verify"));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text of the item a picker's wheel has in its middle. */
    private static String shown(View picker, int wheelId) {
        WheelView wheel = (WheelView) picker.findViewById(wheelId);
        // getItem is called with no view to reuse and no parent, so it builds a fresh TextView for
        // the current index instead of reading the drawn one.
        return ((TextView) wheel.getViewAdapter().getItem(wheel.getCurrentItem(), null, null)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void pickCity(ChoiceCityActivity screen, final String name) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.friends_display);
        // The city list fills only after a reply, so the row is polled until it exists and then
        // looked up again for the click.
        waitFor(() -> cityRow(list, name) >= 0);
        int row = cityRow(list, name);
        // The row index is passed as both position and id, with no view.
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static int cityRow(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        // A missing adapter or an absent name returns -1, which keeps waitFor polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CityInfo && name.equals(((CityInfo) item).getCityName())) {
                return i;
            }
        }
        return -1;
    }
}
