package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.BNavigator2Activity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.SetNaviConActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteChoiceEndActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteMapPathDetailActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteMyTripListActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteNewPlanActivity;
import com.zenvonex.teld.app.activity.routeplan.RoutePlanMapAutoActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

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

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Issue 9: one-key navigation and its settings (job 13), navigating to a station (14), route planning (39). */
@RunWith(RobolectricTestRunner.class)
public class Issue9JobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppLauncher.startBackend();
        // The same place as the launcher's, with the area code and place name the location SDK also reports.
        AMapLocationClient.setMockLocation(39.915, 116.404, "北京市", "北京市", "东城区", "东长安街", "1号", "010", "110101", "天安门");
    }

    @Before
    @After
    public void loggedOut() {
        AppState.userInfo = null;
        AppState.refreshTokenInfo = null;
        AppState.myCarList = null;
    }

    /** Job 13: a logged-in user taps one-key navigation on Home; the nearest station is offered for navigation. */
    @Test
    public void oneKeyNavigationOffersTheNearestStation() throws Exception {
        MainActivity main = loggedInMain("13800000001", "pass1234");
        main.findViewById(R.id.homemid_item_05).performClick();
        final PopupWindow popup = naviPopup(main);
        waitFor(() -> popup.isShowing());
        View menu = popup.getContentView();
        assertEquals("将您导航至：\n国贸大厦充电站（快充空闲1，慢充空闲0）",
                text(menu, R.id.layoutpap_navitxt1));
    }

    /** Job 14: in the navigation menu the user picks in-app voice navigation; the navigator opens towards the station. */
    @Test
    public void voiceNavigationOpensTheNavigatorTowardsTheStation() throws Exception {
        MainActivity main = loggedInMain("13800000001", "pass1234");
        main.findViewById(R.id.homemid_item_05).performClick();
        final PopupWindow popup = naviPopup(main);
        waitFor(() -> popup.isShowing());
        View menu = popup.getContentView();
        assertEquals("语音导航", text(menu, R.id.layoutpap_navitxt2));
        menu.findViewById(R.id.layoutpap_navilayout2).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BNavigator2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(39.9087, next.getDoubleExtra("endLat", 0), 1e-6);
        assertEquals(116.4605, next.getDoubleExtra("endLng", 0), 1e-6);
        BNavigator2Activity navigator = Robolectric.buildActivity(BNavigator2Activity.class, next).setup().get();
        assertNotNull(navigator.findViewById(R.id.navi_view));
    }

    /** Job 14: with the Baidu Map app on the phone the menu also offers it, and picking it hands the route over to it. */
    @Test
    public void navigationCanBeHandedToTheBaiduMapApp() throws Exception {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        MainActivity main = loggedInMain("13800000001", "pass1234");
        main.findViewById(R.id.homemid_item_05).performClick();
        final PopupWindow popup = naviPopup(main);
        waitFor(() -> popup.isShowing());
        View menu = popup.getContentView();
        assertEquals("百度地图", text(menu, R.id.layoutpap_navitxt3));
        menu.findViewById(R.id.layoutpap_navilayout3).performClick();

        Intent handoff = shadowOf(main).getNextStartedActivity();
        while (handoff != null && !"com.baidu.BaiduMap".equals(handoff.getPackage())) {
            handoff = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(handoff);
        assertTrue(handoff.getDataString(), handoff.getDataString().contains("destination=latlng:39.9087,116.4605"));
    }

    /** Job 13, logged out: with no idle public station near by, one-key navigation says so. */
    @Test
    public void oneKeyNavigationLoggedOutTellsWhenNoPublicStationIsNear() throws Exception {
        MainActivity main = launchMain();
        main.findViewById(R.id.homemid_item_05).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && AppLauncher.visibleTexts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您附近十公里没有空闲的公共站"));
        assertFalse(naviPopup(main).isShowing());
    }

    /** Job 13 (settings): the user picks a matching condition for one-key navigation and saves it. */
    @Test
    public void navigationConditionsAreSavedForTheUser() throws Exception {
        loggedInMain("13800000001", "pass1234");
        final SetNaviConActivity settings = Robolectric.buildActivity(SetNaviConActivity.class).setup().get();
        waitFor(() -> chip(settings.getWindow().getDecorView(), "空闲") != null);
        chip(settings.getWindow().getDecorView(), "空闲").performClick();
        settings.findViewById(R.id.postion_ok4).performClick();

        waitFor(() -> settings.isFinishing());
        String saved = new PrefStore(settings).getString("USESTATIONCON_NAVI_CON", "");
        assertTrue(saved, saved.contains("{\"filterItem\":[\"1\"],\"filterTypeName\":\"stationState\"}"));
    }

    /** Job 39: a short trip from where the user stands plans with its real start and distance, is kept, listed and reopened. */
    @Test
    public void aShortTripIsPlannedFromTheRealStartKeptListedAndReopened() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        // Tiananmen to Wangjing SOHO: 11.14 km on the great circle, at 50 km/h.
        planAndKeep(main, "望京SOHO", "行驶14分钟  11.1公里");

        main.findViewById(R.id.userMyRoutePlanLinear).performClick();
        RouteMyTripListActivity trips = AppLauncher.follow(main, RouteMyTripListActivity.class);
        View row = rowWith(trips.listView, "望京SOHO");
        List<String> kept = AppLauncher.visibleTexts(row);
        assertTrue(kept.toString(), kept.contains("北京东城区东长安街1号") && kept.contains("11.14"));
        tap(trips.listView, row.getWidth() / 4f, (row.getTop() + row.getBottom()) / 2f);
        AppLauncher.waitForText(AppLauncher.follow(trips, RouteMapPathDetailActivity.class), "行驶14分钟  11.1公里");
    }

    /** Job 39: a trip beyond the car's range (Beijing to Qingdao) plans with charging stops on the way and is kept. */
    @Test
    public void aLongTripPlansWithChargingStopsAndIsKept() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        RouteMapPathDetailActivity detail = planAndKeep(main, "五四广场", "行驶11小时3分钟  552.3公里");
        assertTrue(Integer.parseInt(text(detail.getWindow().getDecorView(), R.id.route_mapauto_chargeCount0)) > 0);
    }

    // ------------------------------------------------------------------ helpers

    /** Me → 路线规划, and from My trips (once the user has some) 新增: the new plan. */
    private static RouteNewPlanActivity newPlan(final MainActivity main) throws Exception {
        main.findViewById(R.id.footbar_main_layout4).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.userMyRoutePlanLinear).performClick();
        final String list = RouteMyTripListActivity.class.getName();
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(main).peekNextStartedActivity()) != null && !list.equals(next.getComponent().getClassName())
                    && !RouteNewPlanActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(main).getNextStartedActivity();
            }
            return next != null;
        });
        if (!list.equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName())) {
            return AppLauncher.follow(main, RouteNewPlanActivity.class);
        }
        RouteMyTripListActivity trips = AppLauncher.follow(main, RouteMyTripListActivity.class);
        trips.findViewById(R.id.add_new_route).performClick();
        return AppLauncher.follow(trips, RouteNewPlanActivity.class);
    }

    /**
     * A new plan to the end (searched by name): the plan's map shows the route, 保存 keeps it, and the detail that then
     * opens shows it too; returns the detail.
     */
    private static RouteMapPathDetailActivity planAndKeep(MainActivity main, String end, String route) throws Exception {
        RouteNewPlanActivity plan = newPlan(main);
        // The user's own car is chosen for them (picking another one crashes until the car brands carry their titles).
        AppLauncher.waitForText(plan, "比亚迪秦EV");
        PoiSearch.setMockPois(Arrays.asList(new PoiItem("B000A7BD6C", new LatLonPoint(39.9960, 116.4810), "望京SOHO", "北京市朝阳区望京街10号"),
                new PoiItem("B0FFF5BER2", new LatLonPoint(36.0620, 120.3843), "五四广场", "青岛市市南区东海西路")));
        plan.findViewById(R.id.endloc_edittext).performClick();
        RouteChoiceEndActivity search = AppLauncher.follow(plan, RouteChoiceEndActivity.class);
        ((EditText) search.findViewById(R.id.searchEndEdit)).setText(end);
        final ListView found = (ListView) search.findViewById(R.id.keyWordFinalSearch_xlistview);
        waitFor(() -> found.getVisibility() == View.VISIBLE);
        found.performItemClick(null, 1, 0);
        answer(plan, search);
        AppLauncher.waitForText(plan, end);

        AppLauncher.tap(plan, R.id.route_createbtn);
        RoutePlanMapAutoActivity map = AppLauncher.follow(plan, RoutePlanMapAutoActivity.class);
        AppLauncher.waitForText(map, route);
        map.findViewById(R.id.storeBtn).performClick();
        RouteMapPathDetailActivity detail = AppLauncher.follow(map, RouteMapPathDetailActivity.class);
        AppLauncher.waitForText(detail, route);
        return detail;
    }

    /** Scrolls the list until a row shows the text, as a person does; returns that row. */
    private static View rowWith(ListView list, String text) {
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppLauncher.visibleTexts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Hands the picker's result back to the screen that opened it, as Android does when the picker finishes. */
    private static void answer(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The condition chip (a child of the wrapping grid) whose label is the text. */
    private static View chip(View root, String label) {
        if (root instanceof TextView && root.getId() == R.id.adapter_text && label.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!(v.getParent() instanceof TeldAutoReLineView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = chip(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MainActivity launchMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppLauncher.forgetCity(context);
        AppLauncher.saveCity(context, new CityInfo(true));
        List<Activity> reached = AppLauncher.launch();
        return (MainActivity) reached.get(reached.size() - 1);
    }

    /** Starts the app, logs in, and comes back to the main screen (the app started again with the saved log-in). */
    private static MainActivity loggedInMain(String mobile, String password) throws Exception {
        launchMain();
        logIn(mobile, password);
        return launchMain();
    }

    /** Logs in on the log-in screen as a person does and waits for the account to load. */
    private static void logIn(String mobile, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(mobile);
        ((EditText) login.findViewById(R.id.userPassword)).setText(password);
        // The log-in ButtonView wraps the button that a person taps (both carry the id layoutButton).
        ViewGroup loginButton = (ViewGroup) login.findViewById(R.id.layoutButton);
        findButton(loginButton, R.id.layoutButton).performClick();
        waitFor(() -> AppState.refreshTokenInfo != null && AppState.userInfo != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The navigation menu that the main screen shows. */
    private static PopupWindow naviPopup(final MainActivity main) throws Exception {
        waitFor(() -> main.popupMask != null);
        Field f = main.popupMask.getClass().getDeclaredField("popupWindow");
        f.setAccessible(true);
        return (PopupWindow) f.get(main.popupMask);
    }

    private static Button findButton(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && child.getId() == id) {
                return (Button) child;
            }
            if (child instanceof ViewGroup && findButton((ViewGroup) child, id) != null) {
                return findButton((ViewGroup) child, id);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (requests to the stand-in return on other threads); at most ~10 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not reached in time", condition.call());
    }
}
