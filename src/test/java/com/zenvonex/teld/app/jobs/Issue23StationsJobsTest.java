package com.zenvonex.teld.app.jobs;

import static com.zenvonex.teld.app.AppLauncher.follow;
import static com.zenvonex.teld.app.AppLauncher.visibleTexts;
import static com.zenvonex.teld.app.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargingUnitPriceActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MyLoveCarChoiceCarsActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.activity.keywordsearch.KeyWordSearchActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteNewPlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 23 (stations and cars): search filters, places in keyword search, a station's details, the car-model picker. */
@RunWith(RobolectricTestRunner.class)
public class Issue23StationsJobsTest {

    /** Station search: the stations within 10 km; an operator, then idle terminals, picked in the filter panel give their own lists. */
    @Test
    public void twoFilterChoicesGiveTwoStationLists() throws Exception {
        StationSearchActivity search = openStationSearch();
        List<String> near = rows(search.listFragment.lsView);
        assertFalse(near.toString(), near.contains("望京SOHO充电站"));

        List<String> star = filter(search, "星星充电");
        assertTrue(star.toString(), star.contains("工体北路星星充电站") && !star.contains("国贸大厦充电站") && !star.contains("西单国网充电站"));
        List<String> idle = filter(search, "星星充电", "空闲");
        assertTrue(idle.toString(), idle.contains("工体北路星星充电站") && idle.contains("国贸大厦充电站") && !idle.contains("西单国网充电站"));
        assertNotEquals(star, idle);
    }

    /** Station search: sorted by the lowest price, the cheapest station comes first instead of the nearest. */
    @Test
    public void sortingByPriceReordersTheStations() throws Exception {
        StationSearchActivity search = openStationSearch();
        assertEquals("国贸大厦充电站", stations(search).get(0));
        search.findViewById(R.id.searchtop_bar3).performClick();
        ListView sorts = (ListView) search.helperPanel.findViewById(R.id.listview);
        tapRow(sorts, "价格最低");
        waitFor(() -> stations(search).get(0).equals("西单国网充电站"));
        assertEquals(Arrays.asList("西单国网充电站", "国贸大厦充电站", "工体北路星星充电站"), stations(search));
    }

    /** Keyword search: 北京 lists the city under 相关地点, and a tap searches stations around it. */
    @Test
    public void keywordListsTheCityAsAPlace() throws Exception {
        KeyWordSearchActivity keyword = keywordSearch("北京", "距您1.2km");
        ViewGroup results = (ViewGroup) keyword.findViewById(R.id.searchResultList);
        assertTrue(visibleTexts(results).contains("相关地点"));
        assertTrue(visibleTexts(rowWith(results, "距您1.2km")).contains("北京"));

        rowWith(results, "距您1.2km").performClick();
        Intent around = shadowOf(keyword).getNextStartedActivity();
        assertEquals(StationSearchActivity.class.getName(), around.getComponent().getClassName());
        assertEquals(39.9042, around.getDoubleExtra("staArmLatD", 0), 1e-6);
    }

    /** A station's details show its terminal filter, the cars charged there and its price periods, which open the price table. */
    @Test
    public void stationDetailsShowTerminalFilterCarsAndPricePeriods() throws Exception {
        KeyWordSearchActivity keyword = keywordSearch("望京", "望京SOHO充电站");
        rowWith((ViewGroup) keyword.findViewById(R.id.searchResultList), "望京SOHO充电站").performClick();
        PlantStationDetailsNewActivity detail = follow(keyword, PlantStationDetailsNewActivity.class);

        waitFor(() -> detail.pagerAdapter.overviewListView != null && rows(detail.pagerAdapter.overviewListView).contains("比亚迪秦EV"));
        View overview = renderedRow(detail.pagerAdapter.overviewListView, "比亚迪秦EV");
        List<String> seen = visibleTexts(overview);
        // The current period and when the next one starts, whichever half of the day it is.
        assertTrue(seen.toString(), seen.contains("08:00-24:00") ? seen.contains("00:00开始  0.90元/度") : seen.contains("08:00开始  1.20元/度"));
        assertFalse(seen.toString(), seen.contains("全天价格统一"));
        List<String> filter = visibleTexts(detail.terminalScreenView);
        assertTrue(filter.toString(), filter.containsAll(Arrays.asList("快充", "慢充", "空闲")));
        overview.findViewById(R.id.timeRelaLayout).performClick();
        assertEquals("S1", follow(detail, ChargingUnitPriceActivity.class).getIntent().getStringExtra("stationId"));
    }

    /** Route planning: the car-model picker lists the brands; a picked model comes back to the plan. */
    @Test
    public void aPickedCarModelComesBackToTheRoutePlan() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000007", "pass7777");
        main.findViewById(R.id.footbar_main_layout4).performClick();
        main.findViewById(R.id.userMyRoutePlanLinear).performClick();
        RouteNewPlanActivity plan = follow(main, RouteNewPlanActivity.class);
        plan.findViewById(R.id.route_layoutlovecar).performClick();
        MyLoveCarChoiceCarsActivity picker = follow(plan, MyLoveCarChoiceCarsActivity.class);
        ListView brands = (ListView) picker.findViewById(R.id.country_lvcountry);
        waitFor(() -> rows(brands).contains("蔚来"));
        tapRow(brands, "蔚来");
        ListView models = (ListView) picker.findViewById(R.id.list);
        waitFor(() -> models.getAdapter() != null && rows(models).contains("ES6"));
        tapRow(models, "ES6");

        assertTrue(picker.isFinishing());
        shadowOf(plan).receiveResult(shadowOf(plan).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("CT3", shadowOf(picker).getResultIntent().getStringExtra("carID"));
        assertEquals("蔚来ES6", ((TextView) plan.findViewById(R.id.route_textmylovecar)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Home's station search, once it lists the stations near by. */
    private static StationSearchActivity openStationSearch() throws Exception {
        MainActivity main = AppLauncher.startApp();
        main.findViewById(R.id.homemid_item_01).performClick();
        StationSearchActivity search = follow(main, StationSearchActivity.class);
        waitFor(() -> rows(search.listFragment.lsView).containsAll(Arrays.asList("国贸大厦充电站", "工体北路星星充电站", "西单国网充电站")));
        return search;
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

    /** Opens the filter panel, taps each named choice, applies it and returns the station list that comes back. */
    private static List<String> filter(final StationSearchActivity search, String... choices) throws Exception {
        final List<String> before = rows(search.listFragment.lsView);
        search.findViewById(R.id.searchtop_bar4).performClick();
        for (String choice : choices) {
            tapText(search.findViewById(R.id.searchtop_bar4_searchconview), choice);
        }
        search.findViewById(R.id.postion_ok4).performClick();
        waitFor(() -> !rows(search.listFragment.lsView).equals(before));
        return rows(search.listFragment.lsView);
    }

    /** Home's keyword search for the keyword, once its results show a row with the text. */
    private static KeyWordSearchActivity keywordSearch(String keyword, String shown) throws Exception {
        MainActivity main = AppLauncher.startApp();
        main.findViewById(R.id.layout_fragment_topbar_searchlayout).performClick();
        KeyWordSearchActivity search = follow(main, KeyWordSearchActivity.class);
        EditText edit = (EditText) search.findViewById(R.id.searchEdit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rowWith((ViewGroup) search.findViewById(R.id.searchResultList), shown) != null);
        return search;
    }

    /** Taps the nearest tappable view around the first text shown among the given ones. */
    private static void tapText(View root, String... texts) {
        for (String text : texts) {
            View v = viewWith(root, text);
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("none of " + java.util.Arrays.toString(texts) + " shown");
    }

    private static View viewWith(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of every row of the list, as a person scrolling through it sees them. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** The position of the list's row that shows the text. */
    private static int positionOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("\"" + text + "\" not listed; saw " + rows(list));
    }

    /** The list's row (scrolled to) that shows the text. */
    private static View renderedRow(ListView list, String text) {
        return list.getAdapter().getView(positionOf(list, text), null, list);
    }

    /** Taps the list's row that shows the text. */
    private static void tapRow(ListView list, String text) {
        int at = positionOf(list, text);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    /** The row of a list that shows the given text, or null. */
    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
