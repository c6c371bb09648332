package com.zenvonex.teld.app.jobs;

import static com.zenvonex.teld.app.AppLauncher.rowWith;
import static com.zenvonex.teld.app.AppLauncher.tapRow;
import static com.zenvonex.teld.app.AppLauncher.positionOf;
import static com.zenvonex.teld.app.AppLauncher.follow;
import static com.zenvonex.teld.app.AppLauncher.returnTo;
import static com.zenvonex.teld.app.AppLauncher.visibleTexts;
import static com.zenvonex.teld.app.AppLauncher.waitFor;
import static com.zenvonex.teld.app.AppLauncher.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargingUnitPriceActivity;
import com.zenvonex.teld.app.activity.CollectionActivity;
import com.zenvonex.teld.app.activity.FeedBackDetailActivity;
import com.zenvonex.teld.app.activity.FeedBackListActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.NationalMapActivity;
import com.zenvonex.teld.app.activity.OptionReceiveActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.RecentStationActivity;
import com.zenvonex.teld.app.activity.StationAddCommentActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.activity.keywordsearch.KeyWordSearchActivity;
import com.zenvonex.teld.app.bean.NationalProStaInfo;
import com.zenvonex.teld.app.bean.StationInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stations: the station search with its filters, keyword search, the national map, favourites and
 * recent stations, a station's details, its reviews and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class StationsJobsTest {

    /** Home → 地图找桩 lists the stations nearby, nearest first; the operator 星星充电 keeps its one station, which opens. */
    @Test
    public void stationSearchFiltersByOperatorAndOpensAStation() throws Exception {
        StationSearchActivity search = openStationSearch(AppLauncher.startApp());
        assertEquals(Arrays.asList("国贸大厦充电站", "工体北路星星充电站", "西单国网充电站"), stations(search));
        search.findViewById(R.id.searchtop_bar4).performClick();
        tapText(search.findViewById(R.id.searchtop_bar4_searchconview), "星星充电");
        search.findViewById(R.id.postion_ok4).performClick();
        waitFor(() -> stations(search).equals(Arrays.asList("工体北路星星充电站")));
        tapRow(search.listFragment.lsView, "工体北路星星充电站");
        waitForText(follow(search, PlantStationDetailsNewActivity.class), "工体北路星星充电站");
    }

    /** A logged-in person sets the operator 星星充电 as the usual filter (设为常用筛选条件); the next station search opens with it. */
    @Test
    public void aSavedFilterHoldsForTheNextSearch() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        StationSearchActivity search = openStationSearch(main);
        search.findViewById(R.id.searchtop_bar4).performClick();
        tapText(search.findViewById(R.id.searchtop_bar4_searchconview), "星星充电");
        search.findViewById(R.id.postion_selecttxt4).performClick(); // 设为常用筛选条件
        search.findViewById(R.id.postion_ok4).performClick();
        waitFor(() -> stations(search).equals(Arrays.asList("工体北路星星充电站")));
        search.onBackPressed();
        returnTo(main);
        main.findViewById(R.id.homemid_item_01).performClick();
        StationSearchActivity again = follow(main, StationSearchActivity.class);
        waitFor(() -> stations(again).equals(Arrays.asList("工体北路星星充电站")));
    }

    /** On the station search's map, 路况 turns live traffic on; the button is lit and the toast says it is on. */
    @Test
    public void theTrafficButtonTurnsLiveTrafficOn() throws Exception {
        StationSearchActivity search = openStationSearch(AppLauncher.startApp());
        search.findViewById(R.id.topbar_rightbtn).performClick();
        View traffic = search.findViewById(R.id.stationmap_roadcon);
        traffic.performClick();
        assertTrue(traffic.isSelected());
        assertEquals("开启实时路况", ShadowToast.getTextOfLatestToast());
    }

    /** Home's search box, 国贸: the station is listed with its district and distance and opens its details. */
    @Test
    public void keywordSearchFindsTheStationAndOpensIt() throws Exception {
        KeyWordSearchActivity search = keywordSearch("国贸", "国贸大厦充电站");
        ViewGroup results = (ViewGroup) search.findViewById(R.id.searchResultList);
        assertTrue(visibleTexts(results).toString(), visibleTexts(results).contains("国贸 | 4.9km"));
        rowWith(results, "国贸大厦充电站").performClick();
        waitForText(follow(search, PlantStationDetailsNewActivity.class), "国贸大厦充电站");
    }

    /** Logged in: a station collected from the search's results, then removed, shows and goes under 我收藏的电站 on return. */
    @Test
    public void keywordSearchFavouritesFollowACollectedThenRemovedStation() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000012", "pass1212");
        main.findViewById(R.id.layout_fragment_topbar_searchlayout).performClick();
        KeyWordSearchActivity search = follow(main, KeyWordSearchActivity.class);
        waitForText(search, "您还没有收藏的电站");
        for (boolean collect : new boolean[] {true, false}) {
            search(search, "国贸");
            ViewGroup results = (ViewGroup) search.findViewById(R.id.searchResultList);
            waitFor(() -> rowWith(results, "国贸大厦充电站") != null);
            rowWith(results, "国贸大厦充电站").performClick();
            PlantStationDetailsNewActivity detail = follow(search, PlantStationDetailsNewActivity.class);
            waitForText(detail, "国贸大厦充电站");
            tapOnceBound(detail, R.id.topbar_right3bg);
            assertEquals(collect, detail.findViewById(R.id.topbar_rightbtn3).isSelected());
            AppLauncher.waitForAnswers();
            detail.onBackPressed();
            returnTo(search);
            ((EditText) search.findViewById(R.id.searchEdit)).setText("");
            List<String> shown = visibleTexts(search.findViewById(R.id.relativeTopBar));
            assertEquals(shown.toString(), collect, positionOf((ListView) search.findViewById(R.id.searchCollectionStationList), "国贸大厦充电站") >= 0);
            assertEquals(shown.toString(), !collect, shown.contains("您还没有收藏的电站"));
        }
    }

    /**
     * Home → 全国地图: a marker per province, with its stations and terminals; Shandong shows its cities, and
     * Qingdao's stations are searched; Tianjin's are listed within 50 km of its centre.
     */
    @Test
    public void nationalMapDrillsIntoACityAndListsItsStations() throws Exception {
        MainActivity main = AppLauncher.startApp();
        main.findViewById(R.id.homemid_item_04).performClick();
        NationalMapActivity map = follow(main, NationalMapActivity.class);
        waitFor(() -> markers(map).size() == 4);
        LatLng qingdao = new LatLng(36.0671, 120.3826);
        // Each province counts its stations and terminals as the data holds them (Shandong's marker stands at Qingdao).
        LatLng tianjin = new LatLng(39.0842, 117.2009);
        assertEquals(Arrays.asList(5, 9), counts(map, qingdao));
        assertEquals(Arrays.asList(2, 4), counts(map, tianjin));
        tap(map.mapView, qingdao);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(map.mapView, qingdao);
        StationSearchActivity search = follow(map, StationSearchActivity.class);
        // It opens on the map; its 列表 button lists the city's stations.
        search.findViewById(R.id.topbar_rightbtn).performClick();
        waitFor(() -> stations(search).equals(Arrays.asList("五四广场充电站")));

        // Tianjin's stations lie 40 km from its centre: its list shows them once 距离 is set to 50 km.
        returnTo(main);
        main.findViewById(R.id.homemid_item_04).performClick();
        NationalMapActivity again = follow(main, NationalMapActivity.class);
        waitFor(() -> markers(again).size() == 4);
        tap(again.mapView, tianjin);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(again.mapView, tianjin);
        StationSearchActivity city = follow(again, StationSearchActivity.class);
        city.findViewById(R.id.topbar_rightbtn).performClick();
        city.findViewById(R.id.searchtop_bar1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View bar = city.distanceSeekBar;
        // Robolectric draws no frames; the bar places its stops as it draws, so it is drawn once as a device's frame would.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        float step = (bar.getWidth() - 2 * 15 * bar.getResources().getDisplayMetrics().density) / 6;
        float from = 15 * bar.getResources().getDisplayMetrics().density + 2 * step, to = from + 2 * step; // 10km, 50km
        slide(bar, from, to);
        AppLauncher.waitForAnswers(); // the list at the first distance has come, before a person confirms another
        city.cityHeaderView.findViewById(R.id.postion_ok).performClick();
        waitFor(() -> stations(city).equals(Arrays.asList("天津武清充电站", "天津大港充电站")));
    }

    /** A logged-in user's favourites (Home → 我的收藏) and recent stations (Home → 最近充电) list the user's stations. */
    @Test
    public void favouritesAndRecentListTheUsersStations() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        main.findViewById(R.id.footbar_main_layout1).performClick();
        main.findViewById(R.id.homemid_item_02).performClick();
        waitForText(follow(main, CollectionActivity.class), "望京SOHO充电站");
        main.findViewById(R.id.homemid_item_03).performClick();
        waitForText(follow(main, RecentStationActivity.class), "望京SOHO充电站");
    }

    /** Search → 国贸大厦充电站: its details, and a swipe to the 终端 tab lists its terminals from the backend; a quick filter tag narrows them. */
    @Test
    public void stationDetailsListTheStationsTerminals() throws Exception {
        PlantStationDetailsNewActivity detail = terminalsOf(openStationFromSearch(AppLauncher.startApp(), "国贸大厦充电站"), "A01快充");
        ListView terminals = detail.pagerAdapter.terminalListView;
        List<String> first = visibleTexts(terminals.getChildAt(1));
        assertTrue(first.toString(), first.containsAll(Arrays.asList("A01快充", "T2001", "快", "空闲", "A-01")));
        assertEquals(2, detail.pagerAdapter.terminalAdapter.getCount());
        // The quick filter tag 慢充 keeps the slow terminal only.
        tapText(detail.terminalScreenView, "慢充");
        waitFor(() -> detail.pagerAdapter.terminalAdapter.getCount() == 1);
        assertEquals("A02慢充", detail.pagerAdapter.terminalAdapter.terminals.get(0).getTerminalName());
    }

    /** Home's search box, 望京 → 望京SOHO充电站's 终端 tab: 空闲优先 lists its idle terminals ahead of the charging one. */
    @Test
    public void freeFirstListsTheIdleTerminalsFirst() throws Exception {
        KeyWordSearchActivity search = keywordSearch("望京", "望京SOHO充电站");
        rowWith((ViewGroup) search.findViewById(R.id.searchResultList), "望京SOHO充电站").performClick();
        PlantStationDetailsNewActivity detail = follow(search, PlantStationDetailsNewActivity.class);
        waitForText(detail, "望京SOHO充电站");
        terminalsOf(detail, "1号快充");
        detail.terminalScreenView.findViewById(R.id.freeFirstText).performClick();
        waitFor(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < detail.pagerAdapter.terminalAdapter.getCount(); i++) {
                names.add(detail.pagerAdapter.terminalAdapter.terminals.get(i).getTerminalName());
            }
            return names.equals(Arrays.asList("1号快充", "3号慢充", "2号快充"));
        });
    }

    /**
     * A station page opened with the nearby stations to switch between, as the scan screen opens it, starts on 国贸大厦充电站's
     * 终端 tab; switching to 西单国网充电站 shows that station's terminal filter, which has no 慢充.
     */
    @Test
    public void switchingToANearbyStationLoadsItsTerminalFilter() throws Exception {
        AppLauncher.startApp();
        ArrayList<StationInfo2> nearby = new ArrayList<>();
        for (String[] s : new String[][] {{"S2", "国贸大厦充电站"}, {"S5", "西单国网充电站"}}) {
            StationInfo2 station = new StationInfo2();
            station.setId(s[0]);
            station.setName(s[1]);
            nearby.add(station);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlantStationDetailsNewActivity.class)
                .putExtra("noNeedPersonFlag", true).putExtra("stationDetailChangeList", nearby);
        PlantStationDetailsNewActivity detail = Robolectric.buildActivity(PlantStationDetailsNewActivity.class, intent).setup().get();
        waitFor(() -> detail.detailLayout.currentTab == 1 && visibleTexts(detail.terminalScreenView).contains("慢充"));
        tapOnceBound(detail, R.id.stationdetail_changebg_id);
        View other = AppLauncher.latestPopup().findViewById(R.id.stationItem6);
        assertTrue(visibleTexts(other).contains("西单国网充电站"));
        other.performClick();
        waitFor(() -> detail.pagerAdapter.terminalAdapter.getCount() == 1
                && detail.pagerAdapter.terminalAdapter.terminals.get(0).getTerminalName().equals("1号快充"));
        waitFor(() -> visibleTexts(detail.terminalScreenView).contains("快充") && !visibleTexts(detail.terminalScreenView).contains("慢充"));
    }

    /** A logged-in user, on a station's 评论 tab, writes a 4-star review with a tag; the tab then shows it. */
    @Test
    public void aReviewWrittenOnTheStationShowsInItsReviews() throws Exception {
        PlantStationDetailsNewActivity detail = openStationFromSearch(AppLauncher.logIn("13800000002", "pass5678"), "国贸大厦充电站");
        waitFor(() -> detail.detailLayout.getViewPager().getChildCount() == 3);
        swipeLeft(detail.detailLayout.getViewPager());
        swipeLeft(detail.detailLayout.getViewPager());
        waitForText(detail, "写评论");
        tapOnceBound(detail, R.id.releaseCommentsText);
        StationAddCommentActivity add = follow(detail, StationAddCommentActivity.class);
        ViewGroup tags = (ViewGroup) add.findViewById(R.id.tagListBgLayout);
        waitFor(() -> tags.getChildCount() > 0);
        ((RatingBar) add.findViewById(R.id.commentScoreRB)).setRating(4);
        assertEquals("4分", ((TextView) add.findViewById(R.id.commentNumber)).getText().toString());
        ((ViewGroup) tags.getChildAt(0)).getChildAt(1).performClick();
        ((EditText) add.findViewById(R.id.commentInfo)).setText("充电很快，车位也多");
        add.findViewById(R.id.commentSubmit).performClick();
        waitFor(() -> add.isFinishing());
        returnTo(detail);
        waitFor(() -> rows(detail.pagerAdapter.commentListView).contains("充电很快，车位也多"));
    }

    /** Me → 客服 → 意见反馈 → new feedback; the list shows it and it opens to be followed. */
    @Test
    public void feedbackIsSentListedAndOpened() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        main.findViewById(R.id.footbar_main_layout4).performClick();
        main.findViewById(R.id.userCustomerServices).performClick();
        CustomerServiceActivity service = follow(main, CustomerServiceActivity.class);
        service.findViewById(R.id.txtSuggest).performClick();
        FeedBackListActivity list = follow(service, FeedBackListActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.findViewById(R.id.topbar_rightbtn).performClick();
        OptionReceiveActivity option = follow(list, OptionReceiveActivity.class);
        type((EditText) option.findViewById(R.id.option_info), "2号快充枪头损坏");
        AppLauncher.tap(option, R.id.saveOption);
        waitFor(() -> option.isFinishing());
        returnTo(list);
        waitFor(() -> rowWith(list.listView, "2号快充枪头损坏") != null);
        tap(rowWith(list.listView, "2号快充枪头损坏"));
        waitForText(follow(list, FeedBackDetailActivity.class), "2号快充枪头损坏");
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Sorted by the lowest price, the cheapest station comes first instead of the nearest. */
    @Test
    public void sortingByPriceReordersTheStations() throws Exception {
        StationSearchActivity search = openStationSearch(AppLauncher.startApp());
        search.findViewById(R.id.searchtop_bar3).performClick();
        tapRow((ListView) search.helperPanel.findViewById(R.id.listview), "价格最低");
        waitFor(() -> stations(search).get(0).equals("西单国网充电站"));
        assertEquals(Arrays.asList("西单国网充电站", "国贸大厦充电站", "工体北路星星充电站"), stations(search));
    }

    /**
     * Keyword search: a city's name lists it under 相关地点, whose tap searches stations around it; a station's row shows
     * its price periods; nothing matching says so.
     */
    @Test
    public void keywordSearchListsPlacesAndSaysWhenNothingMatches() throws Exception {
        KeyWordSearchActivity keyword = keywordSearch("北京", "距您1.2km");
        ViewGroup results = (ViewGroup) keyword.findViewById(R.id.searchResultList);
        assertTrue(visibleTexts(results).contains("相关地点"));
        assertTrue(visibleTexts(rowWith(results, "距您1.2km")).contains("北京"));
        rowWith(results, "距您1.2km").performClick();
        assertEquals(39.9042, follow(keyword, StationSearchActivity.class).getIntent().getDoubleExtra("staArmLatD", 0), 1e-6);

        // A station with two price periods: its row shows the price now and when the next period starts.
        search(keyword, "望京");
        waitFor(() -> rowWith(results, "望京SOHO充电站") != null);
        List<String> wangjing = visibleTexts(rowWith(results, "望京SOHO充电站"));
        assertTrue(wangjing.toString(), wangjing.contains("当前") && (wangjing.contains("00:00开始")
                ? wangjing.containsAll(Arrays.asList("1.20", "0.90元/度")) : wangjing.containsAll(Arrays.asList("0.90", "08:00开始", "1.20元/度"))));

        search(keyword, "火星");
        waitFor(() -> visibleTexts(results).contains("暂无搜索结果"));
    }

    /**
     * A station's overview shows the price period in force and when the next starts, and the cars charged there;
     * the period opens the price table, which lists both of 望京SOHO's periods with their prices (electricity plus service).
     */
    @Test
    public void stationOverviewShowsThePricePeriodsAndCars() throws Exception {
        AppLauncher.startApp();
        PlantStationDetailsNewActivity detail = stationDetails("S1");
        waitFor(() -> detail.pagerAdapter.overviewListView != null && rows(detail.pagerAdapter.overviewListView).contains("比亚迪秦EV"));
        View overview = renderedRow(detail.pagerAdapter.overviewListView, "比亚迪秦EV");
        List<String> seen = visibleTexts(overview);
        // The current period and when the next one starts, whichever half of the day it is.
        assertTrue(seen.toString(), seen.contains("08:00-24:00") ? seen.contains("00:00开始  0.90元/度") : seen.contains("08:00开始  1.20元/度"));
        assertFalse(seen.toString(), seen.contains("全天价格统一"));
        overview.findViewById(R.id.timeRelaLayout).performClick();
        List<String> table = waitForText(follow(detail, ChargingUnitPriceActivity.class), "08:00-24:00");
        assertTrue(table.toString(), table.containsAll(Arrays.asList("00:00-08:00", "0.9000元/度", "08:00-24:00", "1.2000元/度")));
    }

    /** A station's 收藏 adds it to the user's favourites, which then list it. */
    @Test
    public void collectingAStationAddsItToTheFavourites() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000024", "pass2424");
        PlantStationDetailsNewActivity detail = openStationFromSearch(main, "国贸大厦充电站");
        tapOnceBound(detail, R.id.topbar_right3bg);
        assertTrue(detail.findViewById(R.id.topbar_rightbtn3).isSelected());
        AppLauncher.waitForAnswers(); // the favourites are read from the stand-in, so the add's answer comes first
        main.findViewById(R.id.homemid_item_02).performClick();
        waitForText(follow(main, CollectionActivity.class), "国贸大厦充电站");
    }

    /** Logged out, Home's favourites and recent stations and a station's 收藏 and 发表评论 open the log-in screen. */
    @Test
    public void loggedOutTapsOpenTheLogIn() throws Exception {
        MainActivity main = AppLauncher.startApp();
        for (int item : new int[] {R.id.homemid_item_02, R.id.homemid_item_03}) {
            main.findViewById(item).performClick();
            follow(main, LoginActivity.class);
        }
        PlantStationDetailsNewActivity detail = stationDetails("S2");
        waitForText(detail, "国贸大厦充电站");
        for (int button : new int[] {R.id.topbar_right3bg, R.id.releaseCommentsText}) {
            tapOnceBound(detail, button);
            follow(detail, LoginActivity.class);
        }
    }

    /** A review under five characters is refused and the screen stays open. */
    @Test
    public void aTooShortReviewIsRefused() throws Exception {
        AppLauncher.logIn("13800000002", "pass5678");
        StationAddCommentActivity add = build(StationAddCommentActivity.class, "stationId", "S2");
        ViewGroup tags = (ViewGroup) add.findViewById(R.id.tagListBgLayout);
        waitFor(() -> tags.getChildCount() > 0);
        ((ViewGroup) tags.getChildAt(0)).getChildAt(0).performClick();
        ((EditText) add.findViewById(R.id.commentInfo)).setText("很好");
        add.findViewById(R.id.commentSubmit).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[评论内容不能少于5个字]", AppLauncher.toastText());
        assertFalse(add.isFinishing());
    }

    /** Feedback with a phone number that is not one is refused. */
    @Test
    public void feedbackWithABadPhoneIsRefused() throws Exception {
        AppLauncher.startApp();
        OptionReceiveActivity option = build(OptionReceiveActivity.class, "type", "stationOthers", "stationId", "S1", "stationName", "望京SOHO充电站");
        type((EditText) option.findViewById(R.id.option_info), "车位被占");
        ((EditText) option.findViewById(R.id.option_phone)).setText("12345");
        AppLauncher.tap(option, R.id.saveOption);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(option.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Home → 地图找桩, once it lists the stations near by. */
    private static StationSearchActivity openStationSearch(MainActivity main) throws Exception {
        main.findViewById(R.id.footbar_main_layout1).performClick();
        main.findViewById(R.id.homemid_item_01).performClick();
        StationSearchActivity search = follow(main, StationSearchActivity.class);
        waitFor(() -> stations(search).size() == 3);
        return search;
    }

    /** Home → 地图找桩 → the named station's row: its details, once shown. */
    private static PlantStationDetailsNewActivity openStationFromSearch(MainActivity main, String name) throws Exception {
        StationSearchActivity search = openStationSearch(main);
        tapRow(search.listFragment.lsView, name);
        PlantStationDetailsNewActivity detail = follow(search, PlantStationDetailsNewActivity.class);
        waitForText(detail, name);
        return detail;
    }

    /** A swipe to the station's 终端 tab, once the list shows the terminal. */
    private static PlantStationDetailsNewActivity terminalsOf(PlantStationDetailsNewActivity detail, String terminal) throws Exception {
        waitFor(() -> detail.detailLayout.getViewPager().getChildCount() == 3);
        swipeLeft(detail.detailLayout.getViewPager());
        ListView terminals = detail.pagerAdapter.terminalListView;
        waitFor(() -> terminals.getVisibility() == View.VISIBLE);
        // Under Robolectric this screen's views stay marked for layout without its view root being told, so the
        // root is asked once, as a device's next frame would lay the list out.
        detail.getWindow().getDecorView().requestLayout();
        waitFor(() -> visibleTexts(terminals).contains(terminal));
        return detail;
    }

    /** A station's details as the station lists open them. */
    private static PlantStationDetailsNewActivity stationDetails(String id) {
        return build(PlantStationDetailsNewActivity.class, "stationId", id);
    }

    /** Taps the station page's button once the page's set-up thread has given it its listener. */
    private static void tapOnceBound(Activity screen, int id) throws Exception {
        View button = screen.findViewById(id);
        waitFor(button::hasOnClickListeners);
        button.performClick();
    }

    /** Builds a screen with the extras its caller sends (name, value pairs). */
    private static <T extends Activity> T build(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Home's search box with the keyword, once its results show a row with the text. */
    private static KeyWordSearchActivity keywordSearch(String keyword, String shown) throws Exception {
        MainActivity main = AppLauncher.startApp();
        main.findViewById(R.id.layout_fragment_topbar_searchlayout).performClick();
        KeyWordSearchActivity search = follow(main, KeyWordSearchActivity.class);
        search(search, keyword);
        waitFor(() -> rowWith((ViewGroup) search.findViewById(R.id.searchResultList), shown) != null);
        return search;
    }

    /** Types a keyword and searches, once the answers to what came before have come, as a person types after reading them. */
    private static void search(KeyWordSearchActivity search, String keyword) throws Exception {
        AppLauncher.waitForAnswers();
        EditText edit = (EditText) search.findViewById(R.id.searchEdit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The names of the stations listed, in order. */
    private static List<String> stations(StationSearchActivity search) {
        List<String> names = new ArrayList<String>();
        for (String text : rows(search.listFragment.lsView)) {
            if (text.endsWith("充电站")) {
                names.add(text);
            }
        }
        return names;
    }

    /** The texts of every row of the list, as a person scrolling through it sees them. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** The list's row (scrolled to) that shows the text. */
    private static View renderedRow(ListView list, String text) {
        return list.getAdapter().getView(positionOf(list, text), null, list);
    }

    /** Taps the nearest tappable view around the text. */
    private static void tapText(View root, String text) {
        View v = AppLauncher.findText(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        v.performClick();
    }

    /** Types the text key by key, as a person does on the keyboard. */
    private static void type(EditText edit, String text) {
        for (int i = 0; i < text.length(); i++) {
            edit.append(text.substring(i, i + 1));
        }
    }

    /** A quick tap on the row, as a finger gives it, dispatched to its list. */
    private static void tap(View row) {
        ViewGroup parent = (ViewGroup) row.getParent();
        AppLauncher.touch(parent, row.getLeft() + row.getWidth() / 4f, row.getTop() + row.getHeight() / 2f);
    }

    /** A tap on the map at the given place, as a finger gives it. */
    private static void tap(MapView mapView, LatLng place) {
        Point p = mapView.getMap().getProjection().toScreenLocation(place);
        AppLauncher.touch(mapView, p.x, p.y);
    }

    /** The markers the national map has put on the map. */
    private static List<?> markers(NationalMapActivity map) throws Exception {
        Field f = NationalMapActivity.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<?>) f.get(map);
    }

    /** The stations and terminals the national map counts for the province whose marker stands at the place. */
    private static List<Integer> counts(NationalMapActivity map, LatLng place) throws Exception {
        Field f = NationalMapActivity.class.getDeclaredField("provinceStaList");
        f.setAccessible(true);
        for (NationalProStaInfo p : (List<NationalProStaInfo>) f.get(map)) {
            if (Math.abs(p.getLat() - place.latitude) < 1e-4 && Math.abs(p.getLng() - place.longitude) < 1e-4) {
                return Arrays.asList(p.getOperatingNum(), p.getTerminalNum());
            }
        }
        return null;
    }

    /** A finger's slide along a seek bar's track (a third of its height down) from one x to another. */
    private static void slide(View view, float from, float to) {
        AppLauncher.drag(view, from, view.getHeight() / 3f, to, view.getHeight() / 3f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A finger's swipe from right to left across the pages, to the next tab. */
    private static void swipeLeft(View pager) {
        AppLauncher.drag(pager, pager.getWidth() * 0.9f, pager.getHeight() / 2f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
