package com.zenvonex.teld.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.StartActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.entity.LastCityChangeHelper;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TokenManager;
import com.zenvonex.teld.stub.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android starts it, inside Robolectric (its host here), against the backend stand-in:
 * the launcher activity first, then each screen that the one before it opens.
 */
public final class AppLauncher {

    private static String backendUrl;
    private static BackendStub backend;
    private static final Map<Activity, ActivityController<? extends Activity>> screens =
            new IdentityHashMap<Activity, ActivityController<? extends Activity>>();

    private AppLauncher() {
    }

    /** Starts the backend stand-in once and points the app's base URLs at it (read by UrlConfig.initUrls). */
    public static synchronized String startBackend() throws IOException {
        if (backendUrl == null) {
            backend = new BackendStub();
            backendUrl = backend.start();
            System.setProperty("teld.backend", backendUrl);
            AMapLocationClient.setMockLocation(39.915, 116.404, "北京市", "北京市", "东城区", "东长安街", "1号", "010", "110101", "天安门");
        }
        return backendUrl;
    }

    /** The phone loses its connection (the stand-in stops answering), or gets it back at the same address. */
    public static void setOnline(boolean online) throws IOException {
        if (online) {
            backend.start(java.net.URI.create(backendUrl).getPort());
        } else {
            backend.stop();
        }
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
        Activity current = build(StartActivity.class, null);
        reached.add(current);
        while (reached.size() < 4) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                break;
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = build(screen, next);
            reached.add(current);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return reached;
    }

    /**
     * Sets the screen up as Android does, up to its first frame. On a device that frame comes before any answer from the
     * network, so what reaches the main looper meanwhile waits behind a barrier that only the frame passes, then runs.
     */
    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int untilDrawn = queue.postSyncBarrier();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        queue.removeSyncBarrier(untilDrawn);
        ShadowLooper.idleMainLooper();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** Closes the screens an earlier run left open (a face check's camera thread runs until its screen pauses). */
    private static void closeAll() {
        for (ActivityController<? extends Activity> screen : screens.values()) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // paused or destroyed before
            }
        }
        screens.clear();
    }

    /**
     * Starts the app as a person does, logged out (as the app logs out on a token error) and with a city saved:
     * the splash, then the main screen, which it returns.
     */
    public static MainActivity startApp() throws Exception {
        startBackend();
        closeAll();
        AccountHelper.logout2(RuntimeEnvironment.getApplication());
        DbHelper.dropTable(RuntimeEnvironment.getApplication(), UserInfo.class);
        saveCity(RuntimeEnvironment.getApplication(), new CityInfo(true));
        List<Activity> reached = launch();
        return (MainActivity) reached.get(reached.size() - 1);
    }

    /**
     * Starts the app and logs in as a person does: Me, the avatar, the log-in screen's number, password and button.
     * Returns the main screen, back in front once the user's record has reached the app.
     */
    public static MainActivity logIn(String phone, String password) throws Exception {
        MainActivity main = startApp();
        final LoginActivity login = openLogin(main);
        ((EditText) login.findViewById(R.id.userName)).setText(phone);
        ((EditText) login.findViewById(R.id.userPassword)).setText(password);
        tap(login, R.id.layoutButton);
        waitFor(() -> login.isFinishing());
        returnTo(main);
        waitFor(() -> AppState.userInfo != null && AppState.userInfo.getUserID().length() > 0);
        return main;
    }

    /** Me, then the avatar, which opens the log-in screen while logged out. */
    public static LoginActivity openLogin(MainActivity main) throws Exception {
        main.findViewById(R.id.footbar_main_layout4).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.userHeadImage).performClick();
        return follow(main, LoginActivity.class);
    }

    /** Waits until the screen opens the given one (at most ~10 s), then builds it as Android does and returns it. */
    public static <T extends Activity> T follow(final Activity from, final Class<T> screen) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started;
            while ((started = shadowOf(from).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) {
                    next[0] = started;
                }
            }
            return next[0] != null;
        });
        // Android hands the new screen a copy of the intent, its extras included, as they cross processes.
        Parcel parcel = Parcel.obtain();
        next[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return build(screen, copy);
    }

    /**
     * Brings a screen back to the front, as Android does when the screen that it opened finishes. The answers to what it
     * asks for on its return are handled before its clock moves on, as a device's network answers come well within the
     * delays it sets itself (Me redraws its car circle 200 ms on, from the car list it asked for).
     */
    public static void returnTo(Activity screen) throws Exception {
        screens.get(screen).pause().stop().restart().start().resume();
        waitForAnswers();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The screen has finished: the one that opened it for a result gets that result, as Android hands it, and comes to the front. */
    public static void handBack(Activity caller, Activity finished) throws Exception {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        returnTo(caller);
    }

    /** The position of the list's row that shows the text, or -1. */
    public static int positionOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the list's row that shows the text. */
    public static void tapRow(ListView list, String text) {
        int at = positionOf(list, text);
        if (at < 0) {
            throw new AssertionError("\"" + text + "\" not listed");
        }
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    /** The shown row of a list that shows the text, or null. */
    public static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first shown text view under root whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the button inside a ButtonView (the screens look the ButtonView up by the id of its inner button). */
    public static void tap(Activity screen, int buttonViewId) {
        ViewGroup buttonView = (ViewGroup) screen.findViewById(buttonViewId);
        buttonView.getChildAt(0).findViewById(R.id.layoutButton).performClick();
    }

    /** Lets the main looper run until the condition holds (at most ~10 s); the stand-in answers on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not reached within 10 s");
    }

    /** Waits until the screen shows the text; returns what it shows. */
    public static List<String> waitForText(final Activity screen, final String text) throws Exception {
        try {
            waitFor(() -> visibleTexts(screen.getWindow().getDecorView()).toString().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown; saw " + visibleTexts(screen.getWindow().getDecorView()));
        }
        return visibleTexts(screen.getWindow().getDecorView());
    }

    /**
     * Lets the main looper run, its clock standing still, until every request the app has sent (all go through xUtils'
     * HTTP pool) is answered and the answer handled (at most ~10 s), as a person lets a screen finish loading: for answers
     * that show nothing to wait for.
     */
    public static void waitForAnswers() throws Exception {
        Field pool = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        pool.setAccessible(true);
        ThreadPoolExecutor http = ((PriorityExecutor) pool.get(null)).getThreadPoolExecutor();
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (http.getActiveCount() == 0 && http.getQueue().isEmpty()) {
                ShadowLooper.idleMainLooper();
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not answered within 10 s");
    }

    /** A finger put down at (x, y) on the view and lifted there. */
    public static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger put down at (x, y) on the view, moved there in ten steps to (toX, toY) and lifted. */
    public static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? "" : visibleTexts(toast.getView()).toString();
    }

    /** What the newest popup window shows. */
    public static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : visibleTexts(dialog.getWindow().getDecorView()).toString();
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
