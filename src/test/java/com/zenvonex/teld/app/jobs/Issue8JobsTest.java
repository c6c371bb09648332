package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CollectionActivity;
import com.zenvonex.teld.app.activity.FeedBackDetailActivity;
import com.zenvonex.teld.app.activity.FeedBackListActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.NationalMapActivity;
import com.zenvonex.teld.app.activity.OptionReceiveActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.StationAddCommentActivity;
import com.zenvonex.teld.app.activity.StationCommentTagListActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.activity.keywordsearch.KeyWordSearchActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.TagInfo;
import com.zenvonex.teld.app.utils.AppState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Issue 8: finding stations (job 9), keyword search (10), the national map (11), favourites (12), station details (15),
 * reviews (16) and feedback (17).
 */
@RunWith(RobolectricTestRunner.class)
public class Issue8JobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppLauncher.startBackend();
    }

    @Before
    public void loggedOut() {
        AppState.userInfo = null;
        AppState.refreshTokenInfo = null;
        AppState.myCarList = null;
        AppState.showGuide = false;
    }

    /** Job 9: from Home the user opens the station search; the stations nearby are listed and one opens its details. */
    @Test
    public void stationSearchListsNearbyStationsAndOpensOne() throws Exception {
        MainActivity main = launchMain();
        main.findViewById(R.id.homemid_item_01).performClick();
        final StationSearchActivity search = open(main, StationSearchActivity.class);
        final ViewGroup list = search.listFragment.lsView;
        waitFor(() -> rowWith(list, "国贸大厦充电站") != null);
        // The nearest station comes first (the header row sits at position 0).
        assertEquals(1, list.indexOfChild(rowWith(list, "国贸大厦充电站")));
        search.listFragment.lsView.performItemClick(rowWith(list, "国贸大厦充电站"), 1, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(PlantStationDetailsNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S2", next.getStringExtra("stationId"));
    }

    /** Job 10: the user types a station name in the Home search box; the matching station is listed and opens its details. */
    @Test
    public void keywordSearchFindsTheStationAndOpensIt() throws Exception {
        MainActivity main = launchMain();
        main.findViewById(R.id.layout_fragment_topbar_searchlayout).performClick();
        final KeyWordSearchActivity search = open(main, KeyWordSearchActivity.class);
        EditText edit = (EditText) search.findViewById(R.id.searchEdit);
        edit.setText("国贸");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ViewGroup results = (ViewGroup) search.findViewById(R.id.searchResultList);
        waitFor(() -> rowWith(results, "国贸大厦充电站") != null);
        assertTrue(AppLauncher.visibleTexts(results).contains("国贸 | 4.9km"));
        rowWith(results, "国贸大厦充电站").performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(PlantStationDetailsNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S2", next.getStringExtra("stationId"));
    }

    /** Job 11: the national map shows a marker per province; tapping Beijing shows its cities, tapping the city opens its stations. */
    @Test
    public void nationalMapDrillsIntoACity() throws Exception {
        MainActivity main = launchMain();
        main.findViewById(R.id.homemid_item_04).performClick();
        final NationalMapActivity map = open(main, NationalMapActivity.class);
        waitFor(() -> markers(map).size() == 3);
        LatLng beijing = new LatLng(39.9042, 116.4074);
        tap(map.mapView, beijing);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(map.mapView, beijing);
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(StationSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("110100", ((CityInfo) next.getSerializableExtra("curSelectedCityInfo")).getCityCode());
        assertTrue(next.getBooleanExtra("fromNationalMap", false));
    }

    /** Job 12: a logged-in user opens favourites from Home and sees the saved station. */
    @Test
    public void favouritesListTheSavedStation() throws Exception {
        MainActivity main = launchMain();
        logIn("13800000001", "pass1234");
        main.findViewById(R.id.homemid_item_02).performClick();
        final CollectionActivity collection = open(main, CollectionActivity.class);
        waitFor(() -> AppLauncher.visibleTexts(collection.getWindow().getDecorView()).contains("望京SOHO充电站"));
    }

    /** Job 15: the station details show the station and its terminals; the user adds it to favourites and finds it there. */
    @Test
    public void stationDetailsShowTheStationAndAddItToFavourites() throws Exception {
        launchMain();
        logIn("13800000002", "pass5678");
        final PlantStationDetailsNewActivity detail = openStation("S2");
        waitFor(() -> AppLauncher.visibleTexts(detail.getWindow().getDecorView()).contains("国贸大厦充电站"));
        List<String> seen = AppLauncher.visibleTexts(detail.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.contains("空闲 1 / 共 1"));
        detail.findViewById(R.id.topbar_right3bg).performClick();
        assertTrue(detail.findViewById(R.id.topbar_rightbtn3).isSelected());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        final CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        waitFor(() -> AppLauncher.visibleTexts(collection.getWindow().getDecorView()).contains("国贸大厦充电站"));
    }

    /** Job 16: a logged-in user rates a station, picks a tag and writes a review; the review shows in the station's reviews. */
    @Test
    public void aReviewIsWrittenAndShownWithTheStationsReviews() throws Exception {
        launchMain();
        logIn("13800000002", "pass5678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationAddCommentActivity.class);
        intent.putExtra("stationId", "S2");
        final StationAddCommentActivity add = Robolectric.buildActivity(StationAddCommentActivity.class, intent).setup().get();
        final ViewGroup tags = (ViewGroup) add.findViewById(R.id.tagListBgLayout);
        waitFor(() -> tags.getChildCount() > 0);
        ((RatingBar) add.findViewById(R.id.commentScoreRB)).setRating(4);
        assertEquals("4分", ((TextView) add.findViewById(R.id.commentNumber)).getText().toString());
        ((ViewGroup) tags.getChildAt(0)).getChildAt(1).performClick();
        ((EditText) add.findViewById(R.id.commentInfo)).setText("充电很快，车位也多");
        add.findViewById(R.id.commentSubmit).performClick();
        waitFor(() -> add.isFinishing());

        Intent reviews = new Intent(RuntimeEnvironment.getApplication(), StationCommentTagListActivity.class);
        reviews.putExtra("stationName", "国贸大厦充电站");
        reviews.putExtra("stationID", "S2");
        reviews.putExtra("tagInfo", new ArrayList<TagInfo>());
        final StationCommentTagListActivity list = Robolectric.buildActivity(StationCommentTagListActivity.class, reviews).setup().get();
        waitFor(() -> AppLauncher.visibleTexts(list.getWindow().getDecorView()).contains("充电很快，车位也多"));
    }

    /** Job 17: the user sends feedback about a station, finds it in the feedback list and opens it to follow it. */
    @Test
    public void feedbackIsSentAndListed() throws Exception {
        launchMain();
        logIn("13800000001", "pass1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionReceiveActivity.class);
        intent.putExtra("type", "stationOthers");
        intent.putExtra("stationId", "S1");
        intent.putExtra("stationName", "望京SOHO充电站");
        final OptionReceiveActivity option = Robolectric.buildActivity(OptionReceiveActivity.class, intent).setup().get();
        type((EditText) option.findViewById(R.id.option_info), "2号快充枪头损坏");
        ViewGroup save = (ViewGroup) option.findViewById(R.id.saveOption);
        findButton(save).performClick();
        waitFor(() -> option.isFinishing());

        final FeedBackListActivity list = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        waitFor(() -> rowWith(list.listView, "2号快充枪头损坏") != null);
        tap(rowWith(list.listView, "2号快充枪头损坏"));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedBackDetailActivity.class.getName(), next.getComponent().getClassName());
        final FeedBackDetailActivity detail = Robolectric.buildActivity(FeedBackDetailActivity.class, next).setup().get();
        waitFor(() -> AppLauncher.visibleTexts(detail.getWindow().getDecorView()).contains("2号快充枪头损坏"));
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Favourites need an account: a logged-out tap on Home's favourites opens the log-in screen. */
    @Test
    public void favouritesAskALoggedOutUserToLogIn() throws Exception {
        MainActivity main = launchMain();
        main.findViewById(R.id.homemid_item_02).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A keyword that matches nothing says so instead of leaving the list empty. */
    @Test
    public void keywordWithoutMatchesSaysSo() throws Exception {
        MainActivity main = launchMain();
        main.findViewById(R.id.layout_fragment_topbar_searchlayout).performClick();
        final KeyWordSearchActivity search = open(main, KeyWordSearchActivity.class);
        EditText edit = (EditText) search.findViewById(R.id.searchEdit);
        edit.setText("火星");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ViewGroup results = (ViewGroup) search.findViewById(R.id.searchResultList);
        waitFor(() -> AppLauncher.visibleTexts(results).contains("暂无搜索结果"));
    }

    /** A review under five characters is refused and the screen stays open. */
    @Test
    public void aTooShortReviewIsRefused() throws Exception {
        launchMain();
        logIn("13800000002", "pass5678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationAddCommentActivity.class);
        intent.putExtra("stationId", "S2");
        final StationAddCommentActivity add = Robolectric.buildActivity(StationAddCommentActivity.class, intent).setup().get();
        final ViewGroup tags = (ViewGroup) add.findViewById(R.id.tagListBgLayout);
        waitFor(() -> tags.getChildCount() > 0);
        ((ViewGroup) tags.getChildAt(0)).getChildAt(0).performClick();
        ((EditText) add.findViewById(R.id.commentInfo)).setText("很好");
        add.findViewById(R.id.commentSubmit).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("评论内容不能少于5个字", latestToast());
        assertFalse(add.isFinishing());
    }

    /** Feedback with a phone number that is not one is refused. */
    @Test
    public void feedbackWithABadPhoneIsRefused() throws Exception {
        launchMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionReceiveActivity.class);
        intent.putExtra("type", "stationOthers");
        intent.putExtra("stationId", "S1");
        intent.putExtra("stationName", "望京SOHO充电站");
        final OptionReceiveActivity option = Robolectric.buildActivity(OptionReceiveActivity.class, intent).setup().get();
        type((EditText) option.findViewById(R.id.option_info), "车位被占");
        ((EditText) option.findViewById(R.id.option_phone)).setText("12345");
        findButton((ViewGroup) option.findViewById(R.id.saveOption)).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("手机号不合法", latestToast());
        assertFalse(option.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The text of the last toast shown (plain or with the app's own toast view). */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : AppLauncher.visibleTexts(toast.getView()).get(0);
    }

    /** A tap on the map at the given place, as a finger gives it. */
    private static void tap(MapView mapView, LatLng place) {
        Point p = mapView.getMap().getProjection().toScreenLocation(place);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** A quick tap in the middle of a view, as a finger gives it, dispatched to its parent list. */
    private static void tap(View row) {
        ViewGroup parent = (ViewGroup) row.getParent();
        float x = row.getLeft() + row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The row of a list that shows the given text, or null. */
    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppLauncher.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The markers the national map has put on the map. */
    private static List<?> markers(NationalMapActivity map) throws Exception {
        Field f = NationalMapActivity.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<?>) f.get(map);
    }

    private static MainActivity launchMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppLauncher.forgetCity(context);
        AppLauncher.saveCity(context, beijing());
        List<Activity> reached = AppLauncher.launch();
        return (MainActivity) reached.get(reached.size() - 1);
    }

    /** Beijing as the city screen gives it (from the backend's city list). */
    private static CityInfo beijing() {
        CityInfo city = new CityInfo(true);
        city.setCityCode("110100");
        city.setCityName("北京市");
        city.setCityLat("39.9042");
        city.setCityLng("116.4074");
        return city;
    }

    private static PlantStationDetailsNewActivity openStation(String id) throws Exception {
        launchMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlantStationDetailsNewActivity.class);
        intent.putExtra("stationId", id);
        return Robolectric.buildActivity(PlantStationDetailsNewActivity.class, intent).setup().get();
    }

    /** Builds the screen that the given one has just started, from the intent it sent. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Logs in on the log-in screen as a person does and waits for the account to load. */
    private static void logIn(String mobile, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(mobile);
        ((EditText) login.findViewById(R.id.userPassword)).setText(password);
        findButton((ViewGroup) login.findViewById(R.id.layoutButton)).performClick();
        waitFor(() -> AppState.refreshTokenInfo != null && AppState.userInfo != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The main button inside a ButtonView (both carry the id layoutButton), the view a person taps. */
    private static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && child.getId() == R.id.layoutButton) {
                return (Button) child;
            }
            if (child instanceof ViewGroup && findButton((ViewGroup) child) != null) {
                return findButton((ViewGroup) child);
            }
        }
        return null;
    }

    /** Types the text key by key, as a person does on the keyboard. */
    private static void type(EditText edit, String text) {
        for (int i = 0; i < text.length(); i++) {
            edit.append(text.substring(i, i + 1));
        }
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
