package com.zenvonex.teld.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.zenvonex.teld.app.activity.StartActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.entity.LastCityChangeHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TokenManager;
import com.zenvonex.teld.stub.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android starts it, inside Robolectric (its host here), against the backend stand-in:
 * the launcher activity first, then each screen that the one before it opens.
 */
public final class AppLauncher {

    private static String backendUrl;

    private AppLauncher() {
    }

    /** Starts the backend stand-in once and points the app's base URLs at it (read by UrlConfig.initUrls). */
    public static synchronized String startBackend() throws IOException {
        if (backendUrl == null) {
            backendUrl = new BackendStub().start();
            System.setProperty("teld.backend", backendUrl);
            AMapLocationClient.setMockLocation(39.915, 116.404, "北京市", "北京市", "东城区");
        }
        return backendUrl;
    }

    /** Saves the city the splash reads, as the city screen does. */
    public static void saveCity(Context context, CityInfo city) {
        LastCityChangeHelper helper = new LastCityChangeHelper();
        helper.setLastSelectCityInfo(city);
        new PrefStore(context).putString("CITYINFO_LASTCITYFLAG", JSON.toJSONString(helper)).commit();
    }

    public static void forgetCity(Context context) {
        new PrefStore(context).remove("CITYINFO_LASTCITYFLAG").commit();
        AppState.currentCity = null;
    }

    /** Launches the launcher activity, lets each screen run its course and follows what it opens. */
    public static List<Activity> launch() throws Exception {
        // The token answers are encrypted with the stand-in's own key (the app's is not in the code).
        TokenManager.cryptoKey = System.getProperty("teld.stub.key", "YOUR_KEY");
        TokenManager.cryptoIv = System.getProperty("teld.stub.iv", "YOUR_IV_");
        List<Activity> reached = new ArrayList<Activity>();
        Activity current = Robolectric.buildActivity(StartActivity.class).setup().get();
        reached.add(current);
        while (reached.size() < 4) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                break;
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(screen, next).setup().get();
            reached.add(current);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return reached;
    }

    /** The texts a person sees in a view tree, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
