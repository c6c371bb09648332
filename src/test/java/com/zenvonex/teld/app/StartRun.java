/*
 * Runs the whole app twice under Robolectric against the backend that AppLauncher starts, and
 * prints what each screen it reaches shows. The first run clears the saved city and the second
 * saves one, because the launch ends on a different screen depending on that setting. Each screen
 * prints as its simple class name, followed by its visible texts indented beneath it.
 */
package com.zenvonex.teld.app;

import android.app.Activity;
import android.content.Context;

import com.zenvonex.teld.app.bean.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (`-Dtest=StartRun`): runs the app in Robolectric against the backend stand-in,
 * once as a first launch and once with a saved city, and prints what each screen it reaches shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        System.out.println("Backend stand-in: " + AppLauncher.startBackend());
        Context context = RuntimeEnvironment.getApplication();

        AppLauncher.forgetCity(context);
        System.out.println("== First launch (no saved city)");
        print(AppLauncher.launch().toArray(new Activity[0]));

        AppLauncher.saveCity(context, new CityInfo(true));
        System.out.println("== Launch with a saved city");
        print(AppLauncher.launch().toArray(new Activity[0]));
    }

    private static void print(Activity... screens) {
        for (Activity screen : screens) {
            System.out.println("-- " + screen.getClass().getSimpleName());
            for (String text : AppLauncher.visibleTexts(screen.getWindow().getDecorView())) {
                // A text that spans several lines is flattened with spaces, so each text prints as
                // one line.
                System.out.println("   " + text.replace('\n', ' '));
            }
        }
    }
}
