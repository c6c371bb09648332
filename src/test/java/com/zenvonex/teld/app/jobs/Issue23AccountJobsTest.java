package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.tencent.smtt.sdk.WebView;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MemberCenterActivity;
import com.zenvonex.teld.app.activity.MemberGrouthValueActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.MyCompaniesActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 23 (companies, community, Home, member): each job from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Issue23AccountJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppLauncher.startBackend();
    }

    /** Job 32: Me shows the user's companies; the companies screen opens on the first and lists both. */
    @Test
    public void meShowsMyCompaniesAndTheCompaniesScreenListsThem() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        AppLauncher.waitForText(main, "望京科技有限公司等2家");
        main.findViewById(R.id.userMyCompaniesLayout).performClick();
        MyCompaniesActivity companies = AppLauncher.follow(main, MyCompaniesActivity.class);
        AppLauncher.waitForText(companies, "望京科技有限公司");
        companies.findViewById(R.id.mycompaniesTitleRelative).performClick();
        AppLauncher.waitForText(companies, "青岛出行服务有限公司");
    }

    /** Job 42: Me's community page lists my own posts and no one else's. */
    @Test
    public void myCommunityListsOnlyMyPosts() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        main.findViewById(R.id.userMyComments).performClick();
        MyCommentListActivity mine = AppLauncher.follow(main, MyCommentListActivity.class);
        List<String> seen = AppLauncher.waitForText(mine, "国贸大厦晚上车位很充足");
        assertFalse(seen.toString(), seen.toString().contains("望京SOHO的快充很稳定"));
    }

    /** Job 45: Home shows the banner (its page opens on a tap), the activity block with the activity's page, and the news. */
    @Test
    public void homeShowsBannersTheActivityAndNews() throws Exception {
        final MainActivity main = AppLauncher.startApp();
        final ViewPager banners = (ViewPager) main.findViewById(R.id.home_ViewPager);
        AppLauncher.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1 && banners.getChildCount() == 1);
        final View activity = main.findViewById(R.id.home_midad_webviewbg);
        AppLauncher.waitFor(() -> activity.getVisibility() == View.VISIBLE);
        WebView page = (WebView) activity.findViewById(R.id.home_midad_webview);
        assertTrue(shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl().endsWith("/cms/activity/AC1.html"));

        ((ListView) main.findViewById(R.id.homepage_listview)).setSelection(2);
        AppLauncher.waitForText(main, "新能源汽车充电指南");

        banners.getChildAt(0).performClick();
        WebViewActivity web = AppLauncher.follow(main, WebViewActivity.class);
        assertTrue(web.getIntent().getStringExtra("loadUrl").endsWith("/cms/banner/BN1.html"));
    }

    /** Job 45: the portal's item opens the page it names. */
    @Test
    public void thePortalItemOpensItsPage() throws Exception {
        MainActivity main = AppLauncher.startApp();
        AppLauncher.waitForText(main, "夜间充电8折");
        main.findViewById(R.id.portal_content_layout).performClick();
        WebViewActivity web = AppLauncher.follow(main, WebViewActivity.class);
        assertTrue(web.getIntent().getStringExtra("loadUrl").endsWith("/cms/portal/pi1.html"));
        assertEquals("夜间充电8折", web.getIntent().getStringExtra("shareTitle"));
    }

    /** Job 34: the member centre's growth details list the records that changed the growth value. */
    @Test
    public void memberGrowthDetailsListTheRecords() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        main.findViewById(R.id.userMemberLayout).performClick();
        MemberCenterActivity member = AppLauncher.follow(main, MemberCenterActivity.class);
        member.findViewById(R.id.memberGrowupLayout).performClick();
        MemberGrouthValueActivity growth = AppLauncher.follow(member, MemberGrouthValueActivity.class);
        List<String> seen = AppLauncher.waitForText(growth, "充电奖励");
        assertTrue(seen.toString(), seen.contains("+20"));
    }
}
