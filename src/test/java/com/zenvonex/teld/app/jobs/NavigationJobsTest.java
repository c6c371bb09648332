/*
 * Robolectric tests for one-key navigation, its condition settings, handing a route to the
 * navigator or to another map app, and route planning with kept trips. Tests start from a
 * logged-in or anonymous main screen through AppLauncher and assert on popup text, intent extras
 * and list rows. oneKeyNavigation taps Home's button and waits for the menu popup, and
 * saveConditions toggles condition chips and saves them. planAndKeep chains newPlan, a destination
 * search, route creation and storing into one call and returns the trip's detail screen. rowWith
 * and swipeLeft scroll and drag lists with real touches, so the rows' own gesture handling runs.
 */
package com.zenvonex.teld.app.jobs;

import static com.zenvonex.teld.app.AppLauncher.tapRow;
import static com.zenvonex.teld.app.AppLauncher.positionOf;
import static com.zenvonex.teld.app.AppLauncher.handBack;
import static com.zenvonex.teld.app.AppLauncher.follow;
import static com.zenvonex.teld.app.AppLauncher.visibleTexts;
import static com.zenvonex.teld.app.AppLauncher.waitFor;
import static com.zenvonex.teld.app.AppLauncher.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.BNavigator2Activity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MyLoveCarChoiceCarsActivity;
import com.zenvonex.teld.app.activity.SetNaviConActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteChoiceEndActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteMapPathDetailActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteMyTripListActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteNewPlanActivity;
import com.zenvonex.teld.app.activity.routeplan.RoutePlanMapAutoActivity;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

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

/** Navigation: one-key navigation and its settings, navigating to a station, route planning and my trips. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {

    /** A logged-in user taps 一键导航 on Home; the nearest station with an idle terminal is offered. */
    @Test
    public void oneKeyNavigationOffersTheNearestStation() throws Exception {
        // The menu's first line names the chosen station with its idle fast and slow terminal
        // counts.
        PopupWindow menu = oneKeyNavigation(AppLauncher.logIn("13800000001", "pass1234"));
        assertEquals("将您导航至：\n国贸大厦充电站（快充空闲1，慢充空闲0）", text(menu.getContentView(), R.id.layoutpap_navitxt1));
    }

    /** In the navigation menu the user picks 语音导航; the navigator opens from where the user stands to the station. */
    @Test
    public void voiceNavigationLeadsFromHereToTheStation() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        View menu = oneKeyNavigation(main).getContentView();
        assertEquals("语音导航", text(menu, R.id.layoutpap_navitxt2));
        menu.findViewById(R.id.layoutpap_navilayout2).performClick();

        Intent route = follow(main, BNavigator2Activity.class).getIntent();
        // The start is the user's own position and the end is the station's position; both are
        // compared within 1e-6 degrees.
        assertEquals(39.915, route.getDoubleExtra("startLat", 0), 1e-6);
        assertEquals(116.404, route.getDoubleExtra("startLng", 0), 1e-6);
        assertEquals(39.9087, route.getDoubleExtra("endLat", 0), 1e-6);
        assertEquals(116.4605, route.getDoubleExtra("endLng", 0), 1e-6);
    }

    /** With the Baidu Map app on the phone the menu offers it too, and picking it hands the route over to it. */
    @Test
    public void navigationIsHandedToTheBaiduMapApp() throws Exception {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Registering the package makes the package manager report the app as installed, which
        // adds the third menu entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        View menu = oneKeyNavigation(main).getContentView();
        assertEquals("百度地图", text(menu, R.id.layoutpap_navitxt3));
        menu.findViewById(R.id.layoutpap_navilayout3).performClick();

        Intent handoff;
        // Other activities may be started first, so started intents are drained until one is
        // addressed to the map package.
        do {
            handoff = shadowOf(main).getNextStartedActivity();
        } while (handoff != null && !"com.baidu.BaiduMap".equals(handoff.getPackage()));
        // handoff is checked for null inside the assertion, so a missing handoff fails with "null"
        // as the message instead of throwing.
        assertTrue(String.valueOf(handoff), handoff != null
                && handoff.getDataString().contains("origin=latlng:39.915,116.404|name:我的位置&destination=latlng:39.9087,116.4605"));
    }

    /** Logged out, one-key navigation looks for idle public stations only, and says there is none within 10 km. */
    @Test
    public void oneKeyNavigationLoggedOutTellsWhenNoPublicStationIsNear() throws Exception {
        tapOneKeyNavigation(AppLauncher.startApp());
        // dialogText is polled because the station search answers asynchronously before the dialog
        // shows.
        waitFor(() -> AppLauncher.dialogText().contains("您附近十公里没有空闲的公共站"));
        // With no station found, the menu popup never appears.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null);
    }

    /**
     * One-key navigation's settings: with conditions no station meets (国家电网's station has no idle terminal) one-key navigation
     * offers 去设置, which opens the settings; once 空闲 is dropped there, it leads to 国家电网's station.
     */
    @Test
    public void navigationConditionsAreSetThroughTheNoMatchDialog() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000002", "pass5678");
        // The settings screen is built directly here to set conditions that no station meets
        // before one-key navigation is tried.
        saveConditions(main, Robolectric.buildActivity(SetNaviConActivity.class, new Intent(main, SetNaviConActivity.class)).setup().get(),
                "国家电网", "空闲");
        tapOneKeyNavigation(main);
        waitFor(() -> AppLauncher.dialogText().contains("没有找到满足您导航条件的电站"));
        // The confirm button is 去设置, which opens the condition settings started from the main
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        // Tapping 空闲 again toggles it off, which leaves the brand condition alone.
        saveConditions(main, follow(main, SetNaviConActivity.class), "空闲");

        // The station is now offered even though it has no idle terminal at all.
        assertEquals("将您导航至：\n西单国网充电站（快充空闲0，慢充空闲0）", text(oneKeyNavigation(main).getContentView(), R.id.layoutpap_navitxt1));
    }

    /** A short trip from where the user stands plans with its real start and distance, is kept, listed, reopened and deleted. */
    @Test
    public void aShortTripIsPlannedKeptListedReopenedAndDeleted() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        // Tiananmen to Wangjing SOHO: 11.14 km on the great circle, at 50 km/h.
        planAndKeep(main, "望京SOHO", "行驶14分钟  11.1公里");

        // The user now has a kept trip, so the same row opens My trips instead of a new plan.
        main.findViewById(R.id.userMyRoutePlanLinear).performClick();
        RouteMyTripListActivity trips = follow(main, RouteMyTripListActivity.class);
        View row = rowWith(trips.listView, "望京SOHO");
        List<String> kept = visibleTexts(row);
        // The list keeps the full start address and the distance to two decimals, unlike the
        // detail's one decimal.
        assertTrue(kept.toString(), kept.contains("北京东城区东长安街1号") && kept.contains("11.14"));
        // The touch lands on the left quarter of the row, away from the delete button that a swipe
        // uncovers on the right.
        AppLauncher.touch(trips.listView, row.getWidth() / 4f, (row.getTop() + row.getBottom()) / 2f);
        waitForText(follow(trips, RouteMapPathDetailActivity.class), "行驶14分钟  11.1公里");

        // The row is found again because going back can re-lay out the list.
        AppLauncher.returnTo(trips);
        row = rowWith(trips.listView, "望京SOHO");
        swipeLeft(trips.listView, row);
        // After the swipe the delete button sits near the row's right edge, so the touch is 10 px
        // inside it.
        AppLauncher.touch(trips.listView, row.getWidth() - 10, (row.getTop() + row.getBottom()) / 2f);
        // positionOf returns a negative value once the trip has left the list.
        waitFor(() -> positionOf(trips.listView, "望京SOHO") < 0);
    }

    /** A trip beyond the car's range (Beijing to Qingdao) plans with charging stops on the way. */
    @Test
    public void aLongTripPlansWithChargingStops() throws Exception {
        RouteMapPathDetailActivity detail = planAndKeep(AppLauncher.logIn("13800000001", "pass1234"), "五四广场", "行驶11小时3分钟  552.3公里");
        // The first charge-count label shows the number of charging stops on the route.
        assertTrue(Integer.parseInt(text(detail.getWindow().getDecorView(), R.id.route_mapauto_chargeCount0)) > 0);
    }

    /** On the kept trip's detail, the route-detail button opens the drawer with the route's steps, and a second tap closes it. */
    @Test
    public void theRouteDetailButtonOpensAndClosesTheDrawer() throws Exception {
        RouteMapPathDetailActivity detail = planAndKeep(AppLauncher.logIn("13800000001", "pass1234"), "五四广场", "行驶11小时3分钟  552.3公里");
        View screen = detail.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // The first pass expects the drawer open, shown as the image being selected, and the
        // second expects it closed.
        for (boolean open : new boolean[] {true, false}) {
            detail.findViewById(R.id.route_mapauto_btn).performClick();
            waitFor(() -> {
                // Each poll draws the whole screen into an offscreen bitmap before the selected
                // state is read.
                screen.draw(frame);
                return detail.findViewById(R.id.route_mapauto_img).isSelected() == open;
            });
        }
    }

    /** A user with no trips goes straight to a new plan; the car-model picker lists the brands and the picked model comes back. */
    @Test
    public void aPickedCarModelComesBackToTheRoutePlan() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000007", "pass7777");
        main.findViewById(R.id.userMyRoutePlanLinear).performClick();
        // A user with no trips is taken straight to the new-plan screen.
        RouteNewPlanActivity plan = follow(main, RouteNewPlanActivity.class);
        plan.findViewById(R.id.route_layoutlovecar).performClick();
        MyLoveCarChoiceCarsActivity picker = follow(plan, MyLoveCarChoiceCarsActivity.class);
        ListView brands = (ListView) picker.findViewById(R.id.country_lvcountry);
        waitFor(() -> positionOf(brands, "蔚来") >= 0);
        tapRow(brands, "蔚来");
        ListView models = (ListView) picker.findViewById(R.id.list);
        // The models list gets its adapter only after a brand is tapped, so both the adapter and
        // the model are waited for.
        waitFor(() -> models.getAdapter() != null && positionOf(models, "ES6") >= 0);
        tapRow(models, "ES6");

        handBack(plan, picker);
        // The plan shows the brand and the model joined with no space.
        assertEquals("蔚来ES6", text(plan.getWindow().getDecorView(), R.id.route_textmylovecar));
    }

    // ------------------------------------------------------------------ helpers

    /** The Home tab, then its 一键导航 button. */
    private static void tapOneKeyNavigation(MainActivity main) {
        main.findViewById(R.id.footbar_main_layout1).performClick();
        // Home has to be the current tab before its one-key navigation button is tapped.
        main.findViewById(R.id.homemid_item_05).performClick();
    }

    /** Home, 一键导航: the navigation menu once it shows. */
    private static PopupWindow oneKeyNavigation(MainActivity main) throws Exception {
        tapOneKeyNavigation(main);
        // The latest popup must be both present and showing; an earlier popup can be dismissed but
        // still be the latest one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the condition chips on the settings screen, saves them and returns to the main screen. */
    private static void saveConditions(MainActivity main, SetNaviConActivity settings, String... chips) throws Exception {
        // The saved conditions the screen asks for show nothing new; one answered after 保存 would put the old ones back.
        AppLauncher.waitForAnswers();
        // Each tap toggles a chip, so a label given twice would undo itself.
        for (String label : chips) {
            // Chips are added once the saved conditions load, so each one is waited for before it
            // is tapped.
            waitFor(() -> chip(settings.getWindow().getDecorView(), label) != null);
            chip(settings.getWindow().getDecorView(), label).performClick();
        }
        // postion_ok4 is the save button; the screen finishes once the save is accepted.
        settings.findViewById(R.id.postion_ok4).performClick();
        waitFor(settings::isFinishing);
        AppLauncher.returnTo(main);
    }

    /** Me → 路线规划: the new plan, straight away or through My trips' 新增 once the user has trips. */
    private static RouteNewPlanActivity newPlan(MainActivity main) throws Exception {
        main.findViewById(R.id.userMyRoutePlanLinear).performClick();
        // Intents outside the route-plan screens are dropped until the first route-plan one is at
        // the head of the queue.
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(main).peekNextStartedActivity()) != null && !next.getComponent().getClassName().contains(".routeplan.")) {
                shadowOf(main).getNextStartedActivity();
            }
            return next != null;
        });
        // peek leaves the intent queued, so follow can still consume it.
        if (shadowOf(main).peekNextStartedActivity().getComponent().getClassName().equals(RouteNewPlanActivity.class.getName())) {
            return follow(main, RouteNewPlanActivity.class);
        }
        RouteMyTripListActivity trips = follow(main, RouteMyTripListActivity.class);
        trips.findViewById(R.id.add_new_route).performClick();
        return follow(trips, RouteNewPlanActivity.class);
    }

    /** A new plan with the user's own car to the end searched by name: the plan's map shows the route, 保存 keeps it; returns the detail then shown. */
    private static RouteMapPathDetailActivity planAndKeep(MainActivity main, String end, String route) throws Exception {
        RouteNewPlanActivity plan = newPlan(main);
        // The user's own car is loaded asynchronously and has to show before planning starts.
        waitForText(plan, "比亚迪秦EV");
        // The mock results hold both destinations; the typed name decides which one the search
        // lists.
        PoiSearch.setMockPois(Arrays.asList(new PoiItem("B000A7BD6C", new LatLonPoint(39.9960, 116.4810), "望京SOHO", "北京市朝阳区望京街10号"),
                new PoiItem("B0FFF5BER2", new LatLonPoint(36.0620, 120.3843), "五四广场", "青岛市市南区东海西路")));
        plan.findViewById(R.id.endloc_edittext).performClick();
        RouteChoiceEndActivity search = follow(plan, RouteChoiceEndActivity.class);
        ((EditText) search.findViewById(R.id.searchEndEdit)).setText(end);
        ListView found = (ListView) search.findViewById(R.id.keyWordFinalSearch_xlistview);
        // The results list becomes visible only once the search has answered.
        waitFor(() -> found.getVisibility() == View.VISIBLE);
        // Position 1 is tapped instead of position 0.
        found.performItemClick(null, 1, 0);
        handBack(plan, search);
        waitForText(plan, end);

        AppLauncher.tap(plan, R.id.route_createbtn);
        RoutePlanMapAutoActivity map = follow(plan, RoutePlanMapAutoActivity.class);
        // The map screen shows the route's duration and distance text once it has been computed.
        waitForText(map, route);
        map.findViewById(R.id.storeBtn).performClick();
        RouteMapPathDetailActivity detail = follow(map, RouteMapPathDetailActivity.class);
        // The kept trip's detail screen shows the same duration and distance text as the map.
        waitForText(detail, route);
        return detail;
    }
    /** Scrolls the list until a row shows the text, as a person does; returns that row. */
    private static View rowWith(ListView list, String text) {
        // Each position is selected in turn and the main looper is idled so the list lays out;
        // only bound child rows are checked.
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (visibleTexts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // The AssertionError fails the test when no row in the list shows the text.
        throw new AssertionError(text + " not in the list");
    }
    /** Swipes the row to the left, as a person does to uncover its delete button. */
    private static void swipeLeft(ListView list, View row) {
        // The drag starts 20 px inside the row's right edge and moves 200 px left at the same
        // height.
        float x = row.getWidth() - 20, y = (row.getTop() + row.getBottom()) / 2f;
        AppLauncher.drag(list, x, y, x - 200, y);
        // Idling the looper for a second lets the swipe finish before the next touch.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The condition chip (a child of the wrapping grid) whose label is the text. */
    private static View chip(View root, String label) {
        // A chip's label is found by the adapter_text id and an exact text match.
        if (root instanceof TextView && root.getId() == R.id.adapter_text && label.equals(((TextView) root).getText().toString())) {
            View v = root;
            // The climb stops at the direct child of the TeldAutoReLineView, which is the view
            // that reacts to taps.
            while (!(v.getParent() instanceof TeldAutoReLineView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = chip(((ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the text of the view with the id under root; the id must exist under root and belong
     * to a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
