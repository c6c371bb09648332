/*
 * Checks, inside Robolectric, where launching the app ends depending on whether a city is saved.
 * Once a city is saved, it also checks that each footer tab shows its fragment. Both tests use
 * launch() directly, so earlier screens stay open and the login state is left as it is.
 */
package com.zenvonex.teld.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.zenvonex.teld.app.activity.ChoiceCityActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.bean.CityInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs once per class; startBackend itself starts the server only on its first call.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppLauncher.startBackend();
    }

    @Test
    public void firstLaunchOpensTheCityChoice() throws Exception {
        // With no city stored, the splash has to lead to the city choice.
        AppLauncher.forgetCity(RuntimeEnvironment.getApplication());
        List<Activity> reached = AppLauncher.launch();
        // The last screen reached is where the chain of started activities stopped.
        assertEquals(ChoiceCityActivity.class, reached.get(reached.size() - 1).getClass());
    }

    @Test
    public void withACitySavedTheMainScreenShowsHomeAndItsFooterOpensTheOtherTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Forgetting first also clears AppState's in-memory city, so only the newly saved city
        // counts.
        AppLauncher.forgetCity(context);
        AppLauncher.saveCity(context, new CityInfo(true));
        List<Activity> reached = AppLauncher.launch();
        MainActivity main = (MainActivity) reached.get(reached.size() - 1);
        assertTrue(main.homeFragment.isVisible());

        main.findViewById(R.id.footbar_main_layout2).performClick();
        // Idles without moving the clock, so the tab's fragment transaction is committed before
        // its visibility is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(main.findFragment.isVisible());
        assertFalse(main.homeFragment.isVisible());

        main.findViewById(R.id.footbar_main_layout3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.communityFragment.isVisible());

        main.findViewById(R.id.footbar_main_layout4).performClick();
        ShadowLooper.idleMainLooper();
        // The fourth footer item shows userFragment, the same tab that openLogin uses to reach the
        // avatar.
        assertTrue(main.userFragment.isVisible());
    }
}
