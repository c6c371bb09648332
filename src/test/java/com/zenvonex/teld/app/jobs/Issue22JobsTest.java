package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.SettingActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Issue 22: a station's terminal tab lists its terminals; Settings shows the app's version. */
@RunWith(RobolectricTestRunner.class)
public class Issue22JobsTest {

    /** Job 15: Home → station search → a station's details → a swipe to the 终端 tab lists the station's terminals from the backend. */
    @Test
    public void theTerminalTabListsTheStationsTerminals() throws Exception {
        MainActivity main = AppLauncher.startApp();
        main.findViewById(R.id.homemid_item_01).performClick();
        final StationSearchActivity search = AppLauncher.follow(main, StationSearchActivity.class);
        final ListView list = search.listFragment.lsView;
        AppLauncher.waitFor(() -> rowWith(list, "国贸大厦充电站") != null);
        View row = rowWith(list, "国贸大厦充电站");
        list.performItemClick(row, list.indexOfChild(row), 0);
        final PlantStationDetailsNewActivity detail = AppLauncher.follow(search, PlantStationDetailsNewActivity.class);
        AppLauncher.waitForText(detail, "国贸大厦充电站");

        AppLauncher.waitFor(() -> detail.detailLayout.getViewPager().getChildCount() == 3);
        swipeLeft(detail.detailLayout.getViewPager());
        final ListView terminals = detail.pagerAdapter.terminalListView;
        AppLauncher.waitFor(() -> terminals.getVisibility() == View.VISIBLE);
        assertEquals(1, detail.detailLayout.currentTab);
        // Under Robolectric this screen's views stay marked for layout without its view root being told, so the
        // root is asked once, as a device's next frame would lay the list out.
        detail.getWindow().getDecorView().requestLayout();
        AppLauncher.waitFor(() -> AppLauncher.visibleTexts(terminals).contains("A01快充"));
        List<String> first = AppLauncher.visibleTexts(terminals.getChildAt(1));
        assertTrue(first.toString(), first.containsAll(Arrays.asList("A01快充", "T2001", "快", "空闲", "A-01")));
        assertEquals(2, detail.pagerAdapter.terminalAdapter.getCount());
    }

    /** Job 43: Me → 设置 shows the app's version from the manifest. */
    @Test
    public void settingsShowTheVersion() throws Exception {
        MainActivity main = AppLauncher.startApp();
        main.findViewById(R.id.footbar_main_layout4).performClick();
        main.findViewById(R.id.userMySet).performClick();
        SettingActivity settings = AppLauncher.follow(main, SettingActivity.class);
        assertEquals("当前版本：3.8.3", ((TextView) settings.findViewById(R.id.setVersionText)).getText().toString());
    }

    /** A finger's swipe from right to left across the pages, to the next tab. */
    private static void swipeLeft(View pager) {
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - i * 0.08f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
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
}
