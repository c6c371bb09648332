package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zenvonex.teld.app.AppLauncher.dialogText;
import static com.zenvonex.teld.app.AppLauncher.tap;
import static com.zenvonex.teld.app.AppLauncher.toastText;
import static com.zenvonex.teld.app.AppLauncher.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChoiceCityActivity;
import com.zenvonex.teld.app.activity.FaceLiveDetectActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.PasswordBackActivity;
import com.zenvonex.teld.app.activity.PersonalInfoActivity;
import com.zenvonex.teld.app.activity.PwdForgetBackActivity;
import com.zenvonex.teld.app.activity.RealNameFaceRecognitionActivity;
import com.zenvonex.teld.app.activity.RealNameResultActivity;
import com.zenvonex.teld.app.activity.RegisteredActivity;
import com.zenvonex.teld.app.activity.UserModifyNickNameActivity;
import com.zenvonex.teld.app.activity.UserModifyOldPhoneNumberActivity;
import com.zenvonex.teld.app.activity.UserModifyPasswordActivity;
import com.zenvonex.teld.app.activity.UserPhoneChangeCodeActivity;
import com.zenvonex.teld.app.activity.VerifyLoginedActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TokenManager;

import org.junit.After;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Issue 7, jobs 1-8 of jobs.md: city, log in, register, forgotten password, profile, password, phone, real name. */
@RunWith(RobolectricTestRunner.class)
public class Issue7JobsTest {
    private static String backend;
    private MainActivity main;

    @BeforeClass
    public static void backend() throws Exception {
        backend = AppLauncher.startBackend();
    }

    @Before
    public void keys() {
        // The splash clears this flag; a screen built while it is set restarts the app.
        AppState.showGuide = false;
        // Logged out, as the app logs out on a token error: no user in memory nor in the database.
        AppState.userInfo = null;
        AppState.refreshTokenInfo = null;
        DbHelper.dropTable(RuntimeEnvironment.getApplication(), UserInfo.class);
        // The token answers are encrypted with the stand-in's key (the app's is not in the code), as AppLauncher sets it.
        TokenManager.cryptoKey = System.getProperty("teld.stub.key", "YOUR_KEY");
        TokenManager.cryptoIv = System.getProperty("teld.stub.iv", "YOUR_IV_");
    }

    @After
    public void logOut() {
        AccountHelper.logout2(RuntimeEnvironment.getApplication());
        AppState.currentCity = null;
    }

    // ---- job 1: pick the city

    @Test
    public void job1_firstStartPicksACityFromTheListAndOpensTheMainScreen() throws Exception {
        AppLauncher.forgetCity(RuntimeEnvironment.getApplication());
        List<Activity> reached = AppLauncher.launch();
        final ChoiceCityActivity screen = (ChoiceCityActivity) reached.get(reached.size() - 1);
        final ListView list = (ListView) screen.findViewById(R.id.friends_display);
        waitFor(() -> cityRow(list, "上海") >= 0);

        int row = cityRow(list, "上海");
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("310100", AppState.currentCity.getCityCode());
        assertTrue(new PrefStore(screen).getString("CITYINFO_LASTCITYFLAG", "").contains("310100"));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- job 2: log in (the SMS-code log-in encrypts with a key the code hides: runs up to its first screen)

    @Test
    public void job2_logInWithPhoneAndPasswordGetsATokenAndLeavesTheLoginScreen() throws Exception {
        LoginActivity login = logIn("13800000001", "pass1234");
        assertTrue(login.isFinishing());
        assertNotNull(AppState.refreshTokenInfo);
        assertEquals("13800000001", new PrefStore(login).getString("Login_Mobile", ""));
        assertEquals("张三", currentUser().getString("realname"));
    }

    @Test
    public void job2_aWrongPasswordShowsTheBackendsMessage() throws Exception {
        LoginActivity login = typeLogIn("13800000001", "wrong999");
        waitFor(() -> dialogText().contains("用户名或密码错误"));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void job2_anUnknownNumberOffersToRegisterIt() throws Exception {
        LoginActivity login = typeLogIn("13900000000", "whatever1");
        waitFor(() -> dialogText().contains("此账号尚未注册"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisteredActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000000", next.getStringExtra("telNum"));
    }

    @Test
    public void job2_theSmsCodeLogInStartsWithTheDeviceCheckScreen() throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.userName)).setText("13800000002");
        login.findViewById(R.id.verifyLogin).performClick();
        VerifyLoginedActivity verify = next(login, VerifyLoginedActivity.class);
        assertTrue(AppLauncher.visibleTexts(verify.getWindow().getDecorView()).toString().contains("13800000002"));
    }

    // ---- job 3: register (the SMS request is encrypted with a key the code hides: runs up to the register screen)

    @Test
    public void job3_theLoginScreenOpensRegistrationWhichShowsTheUserAgreement() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_registBtn).performClick();
        RegisteredActivity register = next(login, RegisteredActivity.class);

        register.findViewById(R.id.register_btn_agreement).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://www.chargeapp.example/help/charging/userProtocol.html", agreement.getStringExtra("loadUrl"));
    }

    // ---- job 4: forgotten password (step 2 encrypts with a placeholder key: runs up to step 2)

    @Test
    public void job4_forgottenPasswordVerifiesTheSmsCodeAndOpensStepTwo() throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.userName)).setText("13800000002");
        login.findViewById(R.id.forgetBtn).performClick();
        final PasswordBackActivity back = next(login, PasswordBackActivity.class);
        assertEquals("13800000002", ((EditText) back.findViewById(R.id.register_et_tel)).getText().toString());

        back.findViewById(R.id.register_btn_veritycode).performClick();
        waitFor(() -> toastText().contains("验证码发送成功"));
        ((EditText) back.findViewById(R.id.pwdback_et_code)).setText("246810");
        tap(back, R.id.layoutButton);
        Intent step2 = waitForNext(back);
        assertEquals(PwdForgetBackActivity.class.getName(), step2.getComponent().getClassName());
        assertEquals("13800000002", step2.getStringExtra("tel"));
        assertEquals("246810", step2.getStringExtra("verify"));
    }

    @Test
    public void job4_aWrongSmsCodeStaysOnStepOne() throws Exception {
        AppLauncher.saveCity(RuntimeEnvironment.getApplication(), new CityInfo(true));
        AppLauncher.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordBackActivity.class).putExtra("telNum", "13800000002");
        final PasswordBackActivity back = Robolectric.buildActivity(PasswordBackActivity.class, intent).setup().get();
        back.findViewById(R.id.register_btn_veritycode).performClick();
        waitFor(() -> toastText().contains("验证码发送成功"));
        ((EditText) back.findViewById(R.id.pwdback_et_code)).setText("111111");
        tap(back, R.id.layoutButton);
        waitFor(() -> toastText().contains("验证码错误"));
        assertEquals(null, shadowOf(back).getNextStartedActivity());
    }

    // ---- job 5: edit the profile

    @Test
    public void job5_profileOpensTheNicknameScreenWhichSavesTheNewNickname() throws Exception {
        main = AppLauncher.logIn("13800000007", "pass7777");
        PersonalInfoActivity profile = openProfile();
        AppLauncher.waitForText(profile, "13800000007");
        String nickname = currentUser().getString("alias");
        assertTrue(AppLauncher.visibleTexts(profile.getWindow().getDecorView()).contains(nickname));
        profile.findViewById(R.id.get_nickname).performClick();
        UserModifyNickNameActivity nick = next(profile, UserModifyNickNameActivity.class);

        ((EditText) nick.findViewById(R.id.txt_nickname)).setText("老王的车");
        tap(nick, R.id.layoutButton);
        waitFor(() -> toastText().contains("修改成功"));
        assertEquals("老王的车", AppState.userInfo.getAlias());
        assertEquals("老王的车", currentUser().getString("alias"));
    }

    @Test
    public void job5_savingTheNicknameAsItIsIsRefused() throws Exception {
        main = AppLauncher.logIn("13800000002", "pass5678");
        PersonalInfoActivity profile = openProfile();
        profile.findViewById(R.id.get_nickname).performClick();
        UserModifyNickNameActivity nick = next(profile, UserModifyNickNameActivity.class);

        tap(nick, R.id.layoutButton);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(toastText().contains("请输入新的昵称"));
        assertTrue(!nick.isFinishing());
    }

    // ---- job 6: change the password (the change screens encrypt with keys the code hides: runs up to them)

    @Test
    public void job6_changePasswordOffersBothMethodsAndOpensTheOldPasswordScreen() throws Exception {
        main = AppLauncher.logIn("13800000001", "pass1234");
        PersonalInfoActivity profile = openProfile();
        profile.findViewById(R.id.change_password).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppLauncher.visibleTexts(sheet).contains("通过手机验证码修改"));

        sheet.findViewById(R.id.txt_man).performClick();
        next(profile, UserModifyPasswordActivity.class);
    }

    // ---- job 7: change the phone number (the old-number and new-number screens encrypt with placeholder keys:
    // the test opens the first and runs the last, which binds the new number)

    @Test
    public void job7_theCodeSentToTheNewNumberBindsIt() throws Exception {
        main = AppLauncher.logIn("13800000008", "pass8888");
        PersonalInfoActivity profile = openProfile();
        profile.findViewById(R.id.changephonenum).performClick();
        UserModifyOldPhoneNumberActivity oldPhone = next(profile, UserModifyOldPhoneNumberActivity.class);
        assertTrue(AppLauncher.visibleTexts(oldPhone.getWindow().getDecorView()).contains("13800000008"));

        // The new-number screen opens this one with the new number once the code is sent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPhoneChangeCodeActivity.class).putExtra("tel", "13800000088");
        final UserPhoneChangeCodeActivity code = Robolectric.buildActivity(UserPhoneChangeCodeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        code.findViewById(R.id.register_btn_veritycode).performClick();
        waitFor(() -> toastText().contains("验证码发送成功"));

        ((EditText) code.findViewById(R.id.register_et_tel)).setText("246810");
        tap(code, R.id.layoutButton);
        waitFor(() -> code.isFinishing());
        assertEquals("13800000088", AppState.userInfo.getMobile());
        assertEquals("13800000088", currentUser().getString("mobile"));
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- job 8: real name (face check and ID OCR are outside services: the test covers the start and the status)

    @Test
    public void job8_realNameStartsTheFaceCheckAndTheStatusScreenShowsTheResult() throws Exception {
        main = AppLauncher.logIn("13800000001", "pass1234");
        main.findViewById(R.id.userRealNameRecognition).performClick();
        RealNameFaceRecognitionActivity face = AppLauncher.follow(main, RealNameFaceRecognitionActivity.class);
        tap(face, R.id.realNameButton);
        next(face, FaceLiveDetectActivity.class);
        AppLauncher.waitForText(openProfile(), "认证成功");

        final RealNameResultActivity result = Robolectric.buildActivity(RealNameResultActivity.class).setup().get();
        waitFor(() -> AppLauncher.visibleTexts(result.getWindow().getDecorView()).contains("张三"));
        assertTrue(AppLauncher.visibleTexts(result.getWindow().getDecorView()).contains("恭喜您，个人实名认证成功"));
    }

    // ---- helpers

    private static int cityRow(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CityInfo && ((CityInfo) item).getCityName().startsWith(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Starts the app with a city saved and taps the avatar on the Me tab, which opens the login screen while logged out. */
    private LoginActivity openLogin() throws Exception {
        AppLauncher.saveCity(RuntimeEnvironment.getApplication(), new CityInfo(true));
        List<Activity> reached = AppLauncher.launch();
        main = (MainActivity) reached.get(reached.size() - 1);
        main.findViewById(R.id.footbar_main_layout4).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.userHeadImage).performClick();
        return next(main, LoginActivity.class);
    }

    /** Types the number and password into the login screen and taps 登录. */
    private LoginActivity typeLogIn(String mobile, String password) throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.userName)).setText(mobile);
        ((EditText) login.findViewById(R.id.userPassword)).setText(password);
        tap(login, R.id.layoutButton);
        return login;
    }

    private LoginActivity logIn(String mobile, String password) throws Exception {
        final LoginActivity login = typeLogIn(mobile, password);
        waitFor(() -> login.isFinishing());
        return login;
    }

    /** Taps the avatar on the Me tab, which opens the profile once logged in. */
    private PersonalInfoActivity openProfile() {
        main.findViewById(R.id.userHeadImage).performClick();
        return next(main, PersonalInfoActivity.class);
    }

    /** The stand-in's record of the logged-in user (UserAPI-APP-GetCurrentUser with the app's token). */
    private static JSONObject currentUser() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend + "api/invoke?SID=UserAPI-APP-GetCurrentUser").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Token", AppState.refreshTokenInfo.getAccessToken());
        c.setDoOutput(true);
        c.getOutputStream().close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return JSONObject.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened after " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent waitForNext(final Activity from) throws Exception {
        final Intent[] seen = new Intent[1];
        waitFor(() -> (seen[0] = shadowOf(from).getNextStartedActivity()) != null);
        return seen[0];
    }
}
