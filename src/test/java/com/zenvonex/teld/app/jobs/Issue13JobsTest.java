package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.AttentionAndFansMainActivity;
import com.zenvonex.teld.app.activity.ChatMsgDetailActivity;
import com.zenvonex.teld.app.activity.CommentDynamicActivity;
import com.zenvonex.teld.app.activity.DynamicDetailActivity;
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.activity.HomeDynamicNewsActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MaxCharingNumberSettingActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.MyPrivateLetterActivity;
import com.zenvonex.teld.app.activity.NoticeActivity;
import com.zenvonex.teld.app.activity.PublishDynamicActivity;
import com.zenvonex.teld.app.activity.SysNoticeActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.adapter.ListViewPagerAdapter;
import com.zenvonex.teld.app.js.JavaScriptinterface;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.libs.widget.wheel.WheelView;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.utils.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 13: community feed and topics, posts, follows, private messages, message centre, settings, help, web pages. */
@RunWith(RobolectricTestRunner.class)
public class Issue13JobsTest {

    /** Starts the app as a person does (a city saved) and returns the main screen. */
    private static MainActivity startApp() throws Exception {
        AppLauncher.startBackend();
        AppLauncher.saveCity(RuntimeEnvironment.getApplication(), new CityInfo(true));
        List<Activity> reached = AppLauncher.launch();
        return (MainActivity) reached.get(reached.size() - 1);
    }

    /** Logs in through LoginActivity as a person does: phone, password, the log-in button. */
    private static void logIn(String phone, String password) {
        AppState.userInfo = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(phone);
        ((EditText) login.findViewById(R.id.userPassword)).setText(password);
        View buttonView = login.findViewById(R.id.layoutButton);
        ((ViewGroup) buttonView).getChildAt(0).findViewById(R.id.layoutButton).performClick();
        for (int i = 0; i < 200 && AppState.userInfo == null; i++) {
            tick();
        }
        assertNotNull("logged in", AppState.userInfo);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The message centre's system-notice unread count, once it shows the expected value (at most ~10 s). */
    private static String systemUnread(NoticeActivity centre, String expected) {
        String shown = null;
        for (int i = 0; i < 200 && !expected.equals(shown); i++) {
            tick();
            ListView rows = (ListView) centre.findViewById(R.id.notice_listview);
            shown = ((TextView) rows.getChildAt(0).findViewById(R.id.cnotice_num)).getText().toString();
        }
        return shown;
    }

    /** Types the text one key at a time, as a keyboard does. */
    private static void type(EditText edit, String text) {
        for (int i = 0; i < text.length(); i++) {
            edit.getText().append(text.charAt(i));
        }
    }

    /** Scrolls every list on the screen to its last row, as a person scrolls down to the newest reply. */
    private static void scrollToEnd(View root) {
        if (root instanceof ListView) {
            ((ListView) root).setSelection(((ListView) root).getCount() - 1);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) scrollToEnd(((ViewGroup) root).getChildAt(i));
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** One poll: lets the background requests run a little, then idles the main looper. */
    private static void tick() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the view tree shows the text (at most ~10 s). */
    private static List<String> waitFor(View root, String text) {
        List<String> seen = null;
        for (int i = 0; i < 200; i++) {
            tick();
            seen = AppLauncher.visibleTexts(root);
            for (String s : seen) if (s.contains(text)) return seen;
        }
        throw new AssertionError("\"" + text + "\" not shown; saw " + seen);
    }

    private static List<String> waitFor(Activity a, String text) {
        return waitFor(a.getWindow().getDecorView(), text);
    }

    private static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent();
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Idles until the screen starts the given screen (at most ~10 s); returns its intent. */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        for (int i = 0; i < 200; i++) {
            tick();
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** The row of a list that shows the text. */
    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppLauncher.visibleTexts(list.getChildAt(i)).toString().contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows \"" + text + "\"");
    }

    /** The first visible view with the id under root. */
    private static View findVisible(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findVisible(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Opens the Community tab and pulls its feed down to refresh, as a person does after logging in. */
    private static View communityFeed(MainActivity main) {
        main.findViewById(R.id.footbar_main_layout3).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return refreshFeed(main);
    }

    private static View refreshFeed(MainActivity main) {
        ListViewPagerAdapter pages = main.communityFragment.adapter;
        Object before = pages.dynamicList.isEmpty() ? null : pages.dynamicList.get(0);
        pages.refreshCurrentPage();
        for (int i = 0; i < 200 && (pages.dynamicList.isEmpty() || pages.dynamicList.get(0) == before); i++) {
            tick();
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return pages.secondListView;
    }

    // Job 40: browse the community feed and like a post
    @Test
    public void communityFeedShowsPostsAndKeepsALike() throws Exception {
        MainActivity main = startApp();
        logIn("13800000002", "pass5678");
        View feed = communityFeed(main);
        waitFor(feed, "望京SOHO的快充很稳定");
        View post = rowWith((ViewGroup) feed, "望京SOHO的快充很稳定");
        waitFor(post, "赞1");
        findVisible(post, R.id.myCommentPraise).performClick();
        waitFor(post, "赞2");
        // the like was kept by the server: a fresh feed shows it too
        waitFor(rowWith((ViewGroup) refreshFeed(main), "望京SOHO的快充很稳定"), "赞2");
    }

    // Job 40: read a topic's posts, open one and reply to it
    @Test
    public void replyToAPostInATopicIsKept() throws Exception {
        startApp();
        logIn("13800000001", "pass1234");
        Bundle extras = new Bundle();
        extras.putString("themeStr", "充电心得");
        TopicConListActivity topic = open(TopicConListActivity.class, extras);
        waitFor(topic, "望京SOHO的快充很稳定");
        findVisible(topic.getWindow().getDecorView(), R.id.myCommentMessage).performClick();
        Intent toDetail = started(topic, DynamicDetailActivity.class);
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, toDetail).setup().get();
        waitFor(detail, "望京SOHO的快充很稳定");
        findVisible(detail.getWindow().getDecorView(), R.id.commentDetialComments).performClick();
        type((EditText) findVisible(detail.getWindow().getDecorView(), R.id.faceview_send_content_edittext), "同感，很快");
        findVisible(detail.getWindow().getDecorView(), R.id.faceview_send_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        scrollToEnd(detail.getWindow().getDecorView());
        waitFor(detail, "同感，很快");
        DynamicDetailActivity again = Robolectric.buildActivity(DynamicDetailActivity.class, toDetail).setup().get();
        waitFor(again, "望京SOHO的快充很稳定");
        scrollToEnd(again.getWindow().getDecorView());
        waitFor(again, "同感，很快");
    }

    // Job 41: publish a post
    @Test
    public void publishedPostShowsInTheFeed() throws Exception {
        MainActivity main = startApp();
        logIn("13800000001", "pass1234");
        communityFeed(main);
        main.findViewById(R.id.releaseDynimicBottom).performClick();
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class,
                started(main, PublishDynamicActivity.class)).setup().get();
        type((EditText) publish.findViewById(R.id.publishDynamicEdit), "今天在望京充满了电");
        publish.findViewById(R.id.topbar_rightbtn).performClick();
        for (int i = 0; i < 200 && !publish.isFinishing(); i++) {
            tick();
        }
        assertTrue("publish screen closed", publish.isFinishing());
        waitFor(refreshFeed(main), "今天在望京充满了电");
    }

    // Job 41: a post with nothing written is refused and the screen stays open
    @Test
    public void emptyPostIsRefused() throws Exception {
        startApp();
        logIn("13800000001", "pass1234");
        PublishDynamicActivity publish = open(PublishDynamicActivity.class, null);
        publish.findViewById(R.id.topbar_rightbtn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    // Job 41: publishing is login-gated: logged out, the post button opens the log-in screen
    @Test
    public void loggedOutPostButtonOpensLogin() throws Exception {
        MainActivity main = startApp();
        AppState.userInfo = null;
        main.findViewById(R.id.footbar_main_layout3).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.releaseDynimicBottom).performClick();
        started(main, LoginActivity.class);
    }

    // Job 42: a user's page, following them, and my follow list
    @Test
    public void followingFromAUserPageAddsThemToMyFollowList() throws Exception {
        startApp();
        logIn("13800000001", "pass1234");
        Bundle extras = new Bundle();
        extras.putString("UserId", "U7");
        extras.putString("NickName", "老王");
        MyCommentListActivity page = open(MyCommentListActivity.class, extras);
        waitFor(page, "老王的社区");
        waitFor(page, "粉丝  0");
        page.findViewById(R.id.attentionText).performClick();
        waitFor(page, "粉丝  1");
        Bundle mine = new Bundle();
        mine.putString("UserId", "U1");
        AttentionAndFansMainActivity follows = open(AttentionAndFansMainActivity.class, mine);
        waitFor(follows, "老王");
        waitFor(follows, "电动李");
    }

    // Job 43: send a private message from a user's page
    @Test
    public void privateMessageIsSentAndShownInTheChat() throws Exception {
        startApp();
        logIn("13800000001", "pass1234");
        Bundle extras = new Bundle();
        extras.putString("UserId", "U2");
        extras.putString("NickName", "电动李");
        MyCommentListActivity page = open(MyCommentListActivity.class, extras);
        waitFor(page, "粉丝");
        page.findViewById(R.id.chatMsgText).performClick();
        Intent toChat = started(page, ChatMsgDetailActivity.class);
        ChatMsgDetailActivity chat = Robolectric.buildActivity(ChatMsgDetailActivity.class, toChat).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type((EditText) chat.findViewById(R.id.faceview_send_content_edittext), "你好，桩空着吗");
        chat.findViewById(R.id.faceview_send_btn).performClick();
        waitFor(chat, "你好，桩空着吗");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ChatMsgDetailActivity again = Robolectric.buildActivity(ChatMsgDetailActivity.class, toChat).setup().get();
        waitFor(again, "你好，桩空着吗");
        // the message centre's letter row opens my conversations, with the other user and the last message
        NoticeActivity centre = open(NoticeActivity.class, null);
        waitFor(centre, "你好，桩空着吗");
        shadowOf((ListView) centre.findViewById(R.id.notice_listview)).performItemClick(2);
        MyPrivateLetterActivity letters = Robolectric.buildActivity(MyPrivateLetterActivity.class,
                started(centre, MyPrivateLetterActivity.class)).setup().get();
        waitFor(letters, "电动李");
        waitFor(letters, "你好，桩空着吗");
    }

    // Job 43: the message centre lists the system notice; reading it clears its unread count
    @Test
    public void readingASystemNoticeClearsItsUnreadCount() throws Exception {
        startApp();
        logIn("13800000001", "pass1234");
        NoticeActivity centre = open(NoticeActivity.class, null);
        waitFor(centre, "充电完成");
        assertEquals("1", systemUnread(centre, "1"));
        shadowOf((ListView) centre.findViewById(R.id.notice_listview)).performItemClick(0);
        SysNoticeActivity notices = Robolectric.buildActivity(SysNoticeActivity.class,
                started(centre, SysNoticeActivity.class)).setup().get();
        waitFor(notices, "您在望京SOHO充电站的充电已完成");
        findVisible(notices.listView, R.id.sysnotice_layout).performClick();
        started(notices, WebViewActivity.class);
        NoticeActivity back = open(NoticeActivity.class, null);
        waitFor(back, "充电完成");
        assertEquals("0", systemUnread(back, "0"));
    }

    // Job 43: the message centre's reply row lists a reply someone left on my post
    @Test
    public void aReplyToMyPostShowsInMyReplies() throws Exception {
        startApp();
        logIn("13800000001", "pass1234");
        Bundle extras = new Bundle();
        extras.putString("scid", "P1");
        extras.putInt("isDynamic", 1);
        DynamicDetailActivity detail = open(DynamicDetailActivity.class, extras);
        waitFor(detail, "望京SOHO的快充很稳定");
        findVisible(detail.getWindow().getDecorView(), R.id.commentDetialComments).performClick();
        type((EditText) findVisible(detail.getWindow().getDecorView(), R.id.faceview_send_content_edittext), "什么时候去的");
        findVisible(detail.getWindow().getDecorView(), R.id.faceview_send_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        scrollToEnd(detail.getWindow().getDecorView());
        waitFor(detail, "什么时候去的");

        logIn("13800000002", "pass5678");
        NoticeActivity centre = open(NoticeActivity.class, null);
        waitFor(centre, "什么时候去的");
        shadowOf((ListView) centre.findViewById(R.id.notice_listview)).performItemClick(1);
        CommentDynamicActivity replies = Robolectric.buildActivity(CommentDynamicActivity.class,
                started(centre, CommentDynamicActivity.class)).setup().get();
        List<String> seen = waitFor(replies, "什么时候去的");
        assertTrue(seen.toString(), seen.contains("小张"));
    }

    // Job 43: settings: the maximum number of simultaneous charges
    @Test
    public void maxChargingNumberIsChangedOnTheWheel() throws Exception {
        startApp();
        logIn("13800000002", "pass5678");
        MaxCharingNumberSettingActivity settings = open(MaxCharingNumberSettingActivity.class, null);
        waitFor(settings, "1辆");
        settings.findViewById(R.id.change_charing_num).performClick();
        ShadowLooper.idleMainLooper();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(settings.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View wheel = windows.get(windows.size() - 1);
        ((WheelView) wheel.findViewById(R.id.first_wheelview)).setCurrentItem(1);
        wheel.findViewById(R.id.timepop_btnOk).performClick();
        waitFor(settings, "2辆");
        MaxCharingNumberSettingActivity again = open(MaxCharingNumberSettingActivity.class, null);
        waitFor(again, "2辆");
    }

    // Job 45: the Home news list opens with the city's news
    @Test
    public void homeNewsListShowsTheNews() throws Exception {
        startApp();
        HomeDynamicNewsActivity news = open(HomeDynamicNewsActivity.class, null);
        waitFor(news, "新能源汽车充电指南");
    }

    // Job 45: a pushed notice opens in the web page, which marks it read in the message centre
    @Test
    public void pushedNoticeOpenedInTheWebPageIsMarkedRead() throws Exception {
        startApp();
        logIn("13800000002", "pass5678");
        Bundle extras = new Bundle();
        extras.putString("loadUrl", UrlConfig.cvUrl + "module/notice.html");
        extras.putString("smrId", "M2");
        open(WebViewActivity.class, extras);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NoticeActivity centre = open(NoticeActivity.class, null);
        waitFor(centre, "周末充电活动");
        assertEquals("0", systemUnread(centre, "0"));
    }

    // Job 44: customer service: the FAQ categories show and the hotline button dials
    @Test
    public void customerServiceListsQuestionsAndCallsTheHotline() throws Exception {
        startApp();
        CustomerServiceActivity service = open(CustomerServiceActivity.class, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView questions = (RecyclerView) service.findViewById(R.id.recyclerView);
        assertTrue("FAQ categories", questions.getAdapter().getItemCount() > 0);
        service.findViewById(R.id.phoneCustomerService).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + AppState.customerServicePhone, dial.getDataString());
    }

    // Job 45: the Discover tab loads the city's page; a web page's JS bridge sets the title and opens another page
    @Test
    public void discoverTabLoadsTheCityPageAndTheJsBridgeOpensPages() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.footbar_main_layout2).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        com.tencent.smtt.sdk.WebView find = (com.tencent.smtt.sdk.WebView) main.findFragment.getView().findViewById(R.id.web_webview);
        assertEquals(UrlConfig.appFindUrl + AppState.currentCity.getCityCode(), find.getUrl());

        Bundle extras = new Bundle();
        extras.putString("loadUrl", UrlConfig.cvUrl + "module/activity.html");
        extras.putString("webTitle", "活动");
        WebViewActivity web = open(WebViewActivity.class, extras);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        JavaScriptinterface bridge = new JavaScriptinterface(web);
        bridge.setWebviewTitle("充电节");
        waitFor(web, "充电节");
        bridge.goToWeb(UrlConfig.cvUrl + "module/detail.html");
        Intent next = started(web, WebViewActivity.class);
        assertEquals(UrlConfig.cvUrl + "module/detail.html", next.getStringExtra("loadUrl"));
    }
}
