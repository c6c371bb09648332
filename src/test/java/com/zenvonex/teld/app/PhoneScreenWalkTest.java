/*
 * Walks the app's screens with simulated finger touches under Robolectric and gathers every
 * control placement problem into one shared list, which is asserted empty only at the end so that
 * one run reports all of them. The test method drives touch and visit. visit expects a touch to
 * open a screen, checks that screen, then finishes it and returns to the caller. checkControls
 * walks the decor view through check, which measures a control's midpoint with centre and uses
 * reachedAt and related to see whether a touch there lands on the control.
 */
package com.zenvonex.teld.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvonex.teld.app.activity.BalanceActivity;
import com.zenvonex.teld.app.activity.CaptureActivity;
import com.zenvonex.teld.app.activity.ChargeRecordActivity;
import com.zenvonex.teld.app.activity.ChoiceCityActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MemberPointsActivity;
import com.zenvonex.teld.app.activity.MyCouponsMainActivity;
import com.zenvonex.teld.app.activity.MyVoucherMainActivity;
import com.zenvonex.teld.app.activity.NationalMapActivity;
import com.zenvonex.teld.app.activity.PasswordBackActivity;
import com.zenvonex.teld.app.activity.PersonalInfoActivity;
import com.zenvonex.teld.app.activity.RegisteredActivity;
import com.zenvonex.teld.app.activity.SettingActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.activity.VerifyLoginedActivity;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.activity.keywordsearch.KeyWordSearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp: each control that the screen's code uses
 * has a size, lies on the screen (or in a list or scroll view that brings it there) and is what a finger at its centre
 * reaches. Each step is a finger's touch, not a call of the control's click.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenWalkTest {

    /**
     * Runs once before the class's tests, so the backend is started before the first screen opens.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppLauncher.startBackend();
    }

    @Test
    public void theScreensNearTheStartShowEachControlWhereAFingerReachesIt() throws Exception {
        MainActivity main = AppLauncher.startApp();
        checkControls(main);
        visit(main, R.id.layout_fragment_home_citylayout, ChoiceCityActivity.class);
        visit(main, R.id.layout_fragment_topbar_searchlayout, KeyWordSearchActivity.class);
        visit(main, R.id.homemid_item_01, StationSearchActivity.class);
        visit(main, R.id.homemid_item_04, NationalMapActivity.class);
        visit(main, R.id.footbar_main_layout0, CaptureActivity.class);
        // These footbar tabs stay on main, so main is touched and rechecked rather than expecting
        // a new screen to open.
        touch(main, R.id.footbar_main_layout3);
        checkControls(main);
        touch(main, R.id.footbar_main_layout4);
        checkControls(main);
        // login is null if the login screen did not open, and the next three visits would then
        // throw a NullPointerException.
        LoginActivity login = visit(main, R.id.userHeadImage, LoginActivity.class);
        visit(login, R.id.login_registBtn, RegisteredActivity.class);
        visit(login, R.id.forgetBtn, PasswordBackActivity.class);
        visit(login, R.id.verifyLogin, VerifyLoginedActivity.class);

        main = AppLauncher.logIn("13800000001", "pass1234");
        checkControls(main);
        visit(main, R.id.userHeadImage, PersonalInfoActivity.class);
        visit(main, R.id.linear_mybalance, BalanceActivity.class);
        visit(main, R.id.linear_coupons, MyVoucherMainActivity.class);
        visit(main, R.id.userFragmentCouponsLinear, MyCouponsMainActivity.class);
        visit(main, R.id.userFragmentIntegralLinear, MemberPointsActivity.class);
        visit(main, R.id.userMyOrder, ChargeRecordActivity.class);
        visit(main, R.id.userMySet, SettingActivity.class);
        visit(main, R.id.userCustomerServices, CustomerServiceActivity.class);
        // A fault does not stop the walk, so all screens' faults appear together in this one
        // failure message.
        assertTrue(faults.toString(), faults.isEmpty());
    }

    /**
     * The field is static and never cleared, so it holds entries from every visit in the class.
     */
    private static final List<String> faults = new ArrayList<String>();

    /** A finger on the control opens the screen, whose controls are then checked; the screen is closed again. */
    private static <T extends Activity> T visit(Activity from, int control, Class<T> screen) throws Exception {
        touch(from, control);
        T opened;
        try {
            opened = AppLauncher.follow(from, screen);
        } catch (AssertionError notOpened) {
            faults.add(from.getClass().getSimpleName() + ": a touch on " + from.getResources().getResourceEntryName(control)
                    + " opens no " + screen.getSimpleName());
            return null;
        }
        checkControls(opened);
        // Finishing the screen and returning to from keeps the next touch aimed at the starting
        // screen.
        opened.finish();
        AppLauncher.returnTo(from);
        return opened;
    }

    /** Puts a finger down and lifts it at the centre of the control, as the screen shows it. */
    private static void touch(Activity screen, int control) {
        View view = screen.findViewById(control);
        // With true, scrolling ancestors bring the whole control into view at once, so a control
        // below the fold moves on screen before its centre is measured.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int[] at = centre(view);
        AppLauncher.touch(screen.getWindow().getDecorView(), at[0], at[1]);
        // A second of main looper time lets click handlers and posted work, such as starting a
        // screen, run before the next step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void checkControls(Activity screen) {
        View root = screen.getWindow().getDecorView();
        List<String> found = new ArrayList<String>();
        // Starts with scrolls false, so position and reach are checked only for controls outside
        // scrolling containers.
        check(root, root, false, found);
        if (!found.isEmpty()) {
            faults.add(screen.getClass().getSimpleName() + ": " + found);
        }
    }

    private static void check(View root, View view, boolean scrolls, List<String> found) {
        // Returning here skips the view's whole subtree as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with no text, no background and no left compound drawable (index 0) shows
        // nothing and is not checked, though its children still are.
        boolean showsNothing = view instanceof TextView && ((TextView) view).getText().length() == 0
                && view.getBackground() == null && ((TextView) view).getCompoundDrawables()[0] == null;
        if (view.isClickable() && view.getId() != View.NO_ID && !showsNothing) {
            String name = view.getResources().getResourceEntryName(view.getId());
            int[] at = centre(view);
            // Size is checked even inside scrolling containers, but position and reach are not,
            // because scrolling can move them.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                found.add(name + " is 0 px");
            } else if (!scrolls && (at[0] >= root.getWidth() || at[1] >= root.getHeight() || at[0] < 0 || at[1] < 0)) {
                found.add(name + " is off the screen");
            } else if (!scrolls) {
                // reached is null when nothing clickable lies there, and the fault then reads "is
                // under null".
                View reached = reachedAt(root, at[0], at[1]);
                if (!related(reached, view)) {
                    found.add(name + " is under " + reached);
                }
            }
        }
        // Once true, the flag stays true for the whole subtree. The name match catches containers
        // that extend none of the three framework classes.
        boolean inScroll = scrolls || view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView
                || view.getClass().getSimpleName().matches(".*(ScrollView|ViewPager|RecyclerView)");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            check(root, ((ViewGroup) view).getChildAt(i), inScroll, found);
        }
    }

    /**
     * On-screen top left plus half the size, using integer division. For example, a view at (100,
     * 200) sized 51 by 40 gives (125, 220).
     */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        at[0] += view.getWidth() / 2;
        at[1] += view.getHeight() / 2;
        return at;
    }

    /** The view that a touch at (x, y) reaches: the topmost clickable one there, as a view group hands on touches. */
    private static View reachedAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Bounds include the left and top edges and exclude the right and bottom, matching the
        // range test in check.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        // Later children draw on top, so they are tried first. A view that is not a group starts
        // at -1 and skips the loop.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View reached = reachedAt(((ViewGroup) view).getChildAt(i), x, y);
            if (reached != null) {
                return reached;
            }
        }
        // If no child takes the touch, the view counts only when it is clickable; otherwise the
        // parent tries its earlier children.
        return view.isClickable() ? view : null;
    }

    private static boolean related(View reached, View control) {
        // The control is reached when the touch lands on it, inside it, or on one of its
        // ancestors.
        return reached != null && (inside(reached, control) || inside(control, reached));
    }

    private static boolean inside(View view, View group) {
        // The walk ends when getParent returns something that is not a View, such as the top of
        // the hierarchy.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == group) {
                return true;
            }
        }
        return false;
    }
}
