package com.zenvonex.teld.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.tencent.smtt.sdk.WebView;
import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.AttentionAndFansMainActivity;
import com.zenvonex.teld.app.activity.ChatMsgDetailActivity;
import com.zenvonex.teld.app.activity.CommentDynamicActivity;
import com.zenvonex.teld.app.activity.DynamicDetailActivity;
import com.zenvonex.teld.app.activity.HomeDynamicNewsActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MaxCharingNumberSettingActivity;
import com.zenvonex.teld.app.activity.MessageNotifyActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.MyPrivateLetterActivity;
import com.zenvonex.teld.app.activity.NoticeActivity;
import com.zenvonex.teld.app.activity.PioSearchActivity;
import com.zenvonex.teld.app.activity.PublishDynamicActivity;
import com.zenvonex.teld.app.activity.SettingActivity;
import com.zenvonex.teld.app.activity.SysNoticeActivity;
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.activity.customerservice.TroubleDetailActivity;
import com.zenvonex.teld.app.adapter.ListViewPagerAdapter;
import com.zenvonex.teld.app.bean.DynamicModel;
import com.zenvonex.teld.app.js.JavaScriptinterface;
import com.zenvonex.teld.app.service.TeldPushReceiver;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.libs.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

/** Community and help: the feed and topics, posts, user pages and follows, messages and settings, customer service, Home, Discover and web pages. */
@RunWith(RobolectricTestRunner.class)
public class CommunityAndHelpJobsTest {

    private static final String POST = "望京SOHO的快充很稳定";

    /** Community → a post in the feed → its page → a reply; the post's page, opened again, shows the reply. */
    @Test
    public void aReplyToAPostIsKept() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        DynamicDetailActivity post = openPost(main, POST);
        View page = post.getWindow().getDecorView();
        AppLauncher.waitFor(() -> findVisible(page, R.id.commentDetialComments) != null); // the post's row comes with its details
        findVisible(page, R.id.commentDetialComments).performClick();
        EditText reply = (EditText) findVisible(page, R.id.faceview_send_content_edittext);
        reply.append("同感，很快");
        findVisible(page, R.id.faceview_send_btn).performClick();
        AppLauncher.waitFor(() -> reply.getText().length() == 0);
        back(post, main);
        AppLauncher.waitForText(openPost(main, POST), "同感，很快");
    }

    /** A like in the feed counts at once and is kept: the refreshed feed shows it too. */
    @Test
    public void aLikeInTheFeedIsCountedAndKept() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000007", "pass7777");
        View row = feedRow(main, POST);
        TextView likes = (TextView) findVisible(row, R.id.myCommentPraiseText);
        int before = Integer.parseInt(likes.getText().toString().replace("赞", "0")); // "赞" alone: none yet
        findVisible(row, R.id.myCommentPraise).performClick();
        AppLauncher.waitForText(main, "赞" + (before + 1));
        AppLauncher.waitForAnswers(); // the like counts before its answer, which shows nothing
        // a pull down reloads the feed from the server
        ListViewPagerAdapter pages = main.communityFragment.adapter;
        Object shown = pages.dynamicList.get(0);
        pages.refreshCurrentPage();
        AppLauncher.waitFor(() -> pages.dynamicList.get(0) != shown);
        assertEquals("赞" + (before + 1), ((TextView) findVisible(feedRow(main, POST), R.id.myCommentPraiseText)).getText().toString());
    }

    /** Community → the post button → 所在位置 → a place from those near the user, a text → 发布: the feed, reloaded on return, shows the post with its place. */
    @Test
    public void aPublishedPostShowsInTheFeed() throws Exception {
        PoiSearch.setMockPois(Arrays.asList(new PoiItem("B000A60DA1", new LatLonPoint(39.9087, 116.3975), "天安门广场", "北京市东城区东长安街"),
                new PoiItem("B000A7BM4H", new LatLonPoint(39.9149, 116.4109), "王府井步行街", "北京市东城区王府井大街")));
        MainActivity main = AppLauncher.logIn("13800000002", "pass5678");
        main.findViewById(R.id.footbar_main_layout3).performClick();
        main.findViewById(R.id.releaseDynimicBottom).performClick();
        PublishDynamicActivity publish = AppLauncher.follow(main, PublishDynamicActivity.class);
        publish.findViewById(R.id.publishDynamicLocation).performClick();
        PioSearchActivity places = AppLauncher.follow(publish, PioSearchActivity.class);
        ListView list = (ListView) places.findViewById(R.id.piosearch_xlistview);
        AppLauncher.waitFor(() -> AppLauncher.positionOf(list, "王府井步行街") >= 0);
        AppLauncher.tapRow(list, "王府井步行街");
        AppLauncher.handBack(publish, places);
        send(main, publish, "今天在望京充满了电");
        View post = feedRow(main, "今天在望京充满了电");
        List<String> row = AppLauncher.visibleTexts(post);
        assertTrue(row.toString(), row.contains("北京·王府井步行街")); // with its city, named from the city code the post was sent with
        assertNull(findVisible(post, R.id.myCommentPraisePeopleText)); // no likes yet, so no liker's name
    }

    /** Community → 话题 → a topic → 发帖 (the post starts with the topic); the topic's page, opened again, shows it. */
    @Test
    public void aPostWrittenFromATopicKeepsTheTopic() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000002", "pass5678");
        TopicConListActivity topic = openTopic(main, "#自驾游#");
        topic.findViewById(R.id.topbar_rightbtn).performClick();
        send(topic, AppLauncher.follow(topic, PublishDynamicActivity.class), "周末自驾去青岛，沿途快充很方便");
        back(topic, main);
        AppLauncher.waitForText(openTopic(main, "#自驾游#"), "#自驾游#周末自驾去青岛，沿途快充很方便");
    }

    /** Logged out, the post button opens the log-in screen; a post with nothing in it is refused. */
    @Test
    public void publishingNeedsALogInAndSomething() throws Exception {
        MainActivity main = AppLauncher.startApp();
        main.findViewById(R.id.footbar_main_layout3).performClick();
        main.findViewById(R.id.releaseDynimicBottom).performClick();
        AppLauncher.follow(main, LoginActivity.class);

        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        publish.findViewById(R.id.topbar_rightbtn).performClick();
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    /** Me → 我的社区 lists my posts and no one else's; its 关注/粉丝 lists whom I follow. */
    @Test
    public void myCommunityListsMyPostsAndWhomIFollow() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        MyCommentListActivity mine = fromMe(main, R.id.userMyComments, MyCommentListActivity.class);
        List<String> seen = AppLauncher.waitForText(mine, "国贸大厦晚上车位很充足");
        assertFalse(seen.toString(), seen.toString().contains(POST));
        mine.findViewById(R.id.attenFansLayout).performClick();
        AppLauncher.waitForText(AppLauncher.follow(mine, AttentionAndFansMainActivity.class), "电动李");
    }

    /** Community → a post's avatar → its writer's page → ＋关注: the page counts one fan more. */
    @Test
    public void followingAPostsWriterAddsAFan() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000007", "pass7777");
        MyCommentListActivity page = openWriter(main, "国贸大厦晚上车位很充足");
        AppLauncher.waitForText(page, "小张的社区");
        TextView fans = (TextView) page.findViewById(R.id.fansText);
        AppLauncher.waitFor(() -> fans.getText().toString().startsWith("粉丝"));
        int before = Integer.parseInt(fans.getText().toString().replaceAll("\\D", ""));
        page.findViewById(R.id.attentionText).performClick();
        AppLauncher.waitForText(page, "粉丝  " + (before + 1));
        assertEquals("取消关注", ((TextView) page.findViewById(R.id.attentionText)).getText().toString());
    }

    /** A post's avatar → its writer's page → 私信 → a message; the chat shows it, and so does Me → 消息中心 → 我的私信. */
    @Test
    public void aPrivateMessageReachesTheChatAndMyLetters() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        MyCommentListActivity page = openWriter(main, POST);
        ChatMsgDetailActivity chat = openChat(page);
        say(chat, "你好，桩空着吗");
        AppLauncher.waitFor(() -> ((EditText) chat.findViewById(R.id.faceview_send_content_edittext)).length() == 0); // sent: its answer clears the box
        assertFalse(AppLauncher.waitForText(chat, "你好，桩空着吗").contains("重发"));
        back(chat, page);
        back(page, main);

        NoticeActivity centre = fromMe(main, R.id.userMessageLayout, NoticeActivity.class);
        shadowOf((ListView) centre.findViewById(R.id.notice_listview)).performItemClick(2);
        List<String> letters = AppLauncher.waitForText(AppLauncher.follow(centre, MyPrivateLetterActivity.class), "你好，桩空着吗");
        assertTrue(letters.toString(), letters.contains("电动李"));
    }

    /** A message sent while the phone is offline offers 重发; back online, 重发 sends it and the offer goes. */
    @Test
    public void aFailedPrivateMessageIsSentAgainByResend() throws Exception {
        ChatMsgDetailActivity chat = openChat(openWriter(AppLauncher.logIn("13800000001", "pass1234"), POST));
        AppLauncher.waitForAnswers();
        AppLauncher.setOnline(false);
        try {
            say(chat, "桩修好了吗");
            AppLauncher.waitForText(chat, "重发");
        } finally {
            AppLauncher.setOnline(true);
        }
        findVisible(chat.getWindow().getDecorView(), R.id.chatmsg_item_rightsms_resendbtn).performClick();
        AppLauncher.waitFor(() -> !AppLauncher.visibleTexts(chat.getWindow().getDecorView()).contains("重发"));
    }

    /** Me → 消息中心 counts the unread notice; reading it (系统消息 → the notice) brings the count to 0. */
    @Test
    public void readingASystemNoticeClearsItsUnreadCount() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        NoticeActivity centre = fromMe(main, R.id.userMessageLayout, NoticeActivity.class);
        AppLauncher.waitForText(centre, "充电完成");
        assertEquals("1", systemUnread(centre));
        shadowOf((ListView) centre.findViewById(R.id.notice_listview)).performItemClick(0);
        SysNoticeActivity notices = AppLauncher.follow(centre, SysNoticeActivity.class);
        AppLauncher.waitForText(notices, "您在望京SOHO充电站的充电已完成");
        findVisible(notices.listView, R.id.sysnotice_layout).performClick();
        back(AppLauncher.follow(notices, WebViewActivity.class), notices);
        back(notices, centre);
        AppLauncher.waitFor(() -> "0".equals(systemUnread(centre)));
    }

    /** Me → 消息中心 → 评论回复 lists the reply someone left on my post (backend-data.json: 老王's on 小张's post). */
    @Test
    public void aReplyToMyPostShowsInMyReplies() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000001", "pass1234");
        NoticeActivity centre = fromMe(main, R.id.userMessageLayout, NoticeActivity.class);
        AppLauncher.waitForText(centre, "国贸晚上确实好停车");
        shadowOf((ListView) centre.findViewById(R.id.notice_listview)).performItemClick(1);
        List<String> seen = AppLauncher.waitForText(AppLauncher.follow(centre, CommentDynamicActivity.class), "国贸晚上确实好停车");
        assertTrue(seen.toString(), seen.contains("老王"));
    }

    /** Logged out, Me → 设置 shows the version, and the account's settings open the log-in screen. */
    @Test
    public void settingsShowTheVersionAndAskALoggedOutUserToLogIn() throws Exception {
        MainActivity main = AppLauncher.startApp();
        SettingActivity settings = fromMe(main, R.id.userMySet, SettingActivity.class);
        assertEquals("当前版本：3.8.3", ((TextView) settings.findViewById(R.id.setVersionText)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.setLogoutButton).getVisibility());
        settings.findViewById(R.id.setChargingNumLayout).performClick();
        AppLauncher.follow(settings, LoginActivity.class);
    }

    /**
     * Me → 设置 → 同时充电数 → the wheel's second item: the setting, and 设置 on return, show 2辆; a 消息推送
     * switch whose save is refused shows its old state when opened again.
     */
    @Test
    public void theNumberOfCarsChargingAtOnceIsSetOnTheWheel() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000002", "pass5678");
        SettingActivity settings = fromMe(main, R.id.userMySet, SettingActivity.class);
        settings.findViewById(R.id.setChargingNumLayout).performClick();
        MaxCharingNumberSettingActivity number = AppLauncher.follow(settings, MaxCharingNumberSettingActivity.class);
        AppLauncher.waitForText(number, "1辆");
        number.findViewById(R.id.change_charing_num).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(number.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View wheel = windows.get(windows.size() - 1);
        ((WheelView) wheel.findViewById(R.id.first_wheelview)).setCurrentItem(1);
        wheel.findViewById(R.id.timepop_btnOk).performClick();
        AppLauncher.waitForText(number, "2辆");
        back(number, settings);
        AppLauncher.waitForText(settings, "2辆");

        // 消息推送: turning the charge-end reminder on is refused (the switch's setting arrives empty), so the screen,
        // opened again, shows it off as before.
        settings.findViewById(R.id.setMessageNotifyLayout).performClick();
        MessageNotifyActivity notify = AppLauncher.follow(settings, MessageNotifyActivity.class);
        ToggleButton chargeEnd = (ToggleButton) notify.findViewById(R.id.message_notified);
        AppLauncher.waitFor(() -> !chargeEnd.isChecked());
        chargeEnd.performClick();
        back(notify, settings);
        settings.findViewById(R.id.setMessageNotifyLayout).performClick();
        MessageNotifyActivity reopened = AppLauncher.follow(settings, MessageNotifyActivity.class);
        AppLauncher.waitForAnswers(); // the switches as the backend holds them
        assertFalse(((ToggleButton) reopened.findViewById(R.id.message_notified)).isChecked());
    }

    /** Me → 在线客服 → a common question shows its answer; the hotline button dials the service number. */
    @Test
    public void customerServiceAnswersAQuestionAndDialsTheHotline() throws Exception {
        MainActivity main = AppLauncher.startApp();
        CustomerServiceActivity service = fromMe(main, R.id.userCustomerServices, CustomerServiceActivity.class);
        AppLauncher.waitForText(service, "如何开始充电？");
        ((View) AppLauncher.findText(service.getWindow().getDecorView(), "如何开始充电？")).performClick();
        TroubleDetailActivity answer = AppLauncher.follow(service, TroubleDetailActivity.class);
        AppLauncher.waitForText(answer, "扫描终端上的二维码");
        back(answer, service);

        service.findViewById(R.id.phoneCustomerService).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confrim).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001112222", dial.getDataString());
    }

    /** Home shows the portal, the banner, the activity's page and the news; 更多 lists the news. */
    @Test
    public void homeShowsThePortalBannerActivityAndNews() throws Exception {
        MainActivity main = AppLauncher.startApp();
        AppLauncher.waitForText(main, "夜间充电8折");
        ViewPager banners = (ViewPager) main.findViewById(R.id.home_ViewPager);
        AppLauncher.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1);
        View activity = main.findViewById(R.id.home_midad_webviewbg);
        AppLauncher.waitFor(() -> activity.getVisibility() == View.VISIBLE);
        WebView page = (WebView) activity.findViewById(R.id.home_midad_webview);
        assertTrue(shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl().endsWith("/cms/activity/AC1.html"));
        ((ListView) main.findViewById(R.id.homepage_listview)).setSelection(2);
        AppLauncher.waitForText(main, "新能源汽车充电指南");
        main.findViewById(R.id.more_dynamic_layout).performClick();
        AppLauncher.waitForText(AppLauncher.follow(main, HomeDynamicNewsActivity.class), "新能源汽车充电指南");
    }

    /**
     * Home's portal item opens its page; the banner opens its page, whose bridge (a call from the page's
     * script) sets the title, opens another page and opens customer service.
     */
    @Test
    public void homeItemsOpenTheirPagesAndThePagesBridgeActs() throws Exception {
        MainActivity main = AppLauncher.startApp();
        AppLauncher.waitForText(main, "夜间充电8折");
        main.findViewById(R.id.portal_content_layout).performClick();
        WebViewActivity portal = AppLauncher.follow(main, WebViewActivity.class);
        assertTrue(portal.getIntent().getStringExtra("loadUrl").endsWith("/cms/portal/pi1.html"));
        assertEquals("夜间充电8折", portal.getIntent().getStringExtra("shareTitle"));
        back(portal, main);

        ViewPager banners = (ViewPager) main.findViewById(R.id.home_ViewPager);
        AppLauncher.waitFor(() -> banners.getChildCount() == 1);
        banners.getChildAt(0).performClick();
        WebViewActivity web = AppLauncher.follow(main, WebViewActivity.class);
        assertTrue(web.getIntent().getStringExtra("loadUrl").endsWith("/cms/banner/BN1.html"));
        WebView view = (WebView) web.findViewById(R.id.web_webview);
        JavaScriptinterface bridge = (JavaScriptinterface) shadowOf((android.webkit.WebView) view.getView()).getJavascriptInterface("teld");
        bridge.setWebviewTitle("充电节");
        AppLauncher.waitForText(web, "充电节");
        bridge.goToWeb(UrlConfig.cvUrl + "module/detail.html");
        assertEquals(UrlConfig.cvUrl + "module/detail.html", AppLauncher.follow(web, WebViewActivity.class).getIntent().getStringExtra("loadUrl"));
        bridge.openNativePage("onlineService", "");
        AppLauncher.follow(web, CustomerServiceActivity.class);
    }

    /** The Discover tab loads the city's page. */
    @Test
    public void theDiscoverTabLoadsTheCitysPage() throws Exception {
        MainActivity main = AppLauncher.startApp();
        main.findViewById(R.id.footbar_main_layout2).performClick();
        WebView find = (WebView) main.findFragment.getView().findViewById(R.id.web_webview);
        AppLauncher.waitFor(() -> find.getUrl() != null);
        assertEquals(UrlConfig.appFindUrl + "11", find.getUrl());
    }

    /** A pushed notice (event 02) posts a notification; its tap opens the notice's page, which marks it read. */
    @Test
    public void aPushedNoticeOpensItsPageWhichMarksItRead() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000002", "pass5678");
        // Getui hands the receiver a pass-through message as action 10001 with its payload.
        Intent push = new Intent("com.igexin.sdk.action.push");
        push.putExtra("action", 10001);
        push.putExtra("payload", ("{\"eventType\":\"02\",\"title\":\"周末充电活动\",\"message\":\"周末充电服务费8折\",\"eventParam\":\""
                + UrlConfig.cvUrl + "module/notice.html,M2\"}").getBytes("UTF-8"));
        new TeldPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notices).getAllNotifications();
        posted.get(posted.size() - 1).contentIntent.send();
        MainActivity opened = AppLauncher.follow(main, MainActivity.class);
        WebViewActivity web = AppLauncher.follow(opened, WebViewActivity.class);
        assertEquals(UrlConfig.cvUrl + "module/notice.html", web.getIntent().getStringExtra("loadUrl"));
        back(web, opened);
        NoticeActivity centre = fromMe(opened, R.id.userMessageLayout, NoticeActivity.class);
        AppLauncher.waitForText(centre, "周末充电活动");
        AppLauncher.waitFor(() -> "0".equals(systemUnread(centre)));
    }

    // ---------------------------------------------------------------- steps

    /** The Community tab's feed, scrolled down to the post with the text: its row. */
    private static View feedRow(MainActivity main, String text) throws Exception {
        main.findViewById(R.id.footbar_main_layout3).performClick();
        ListViewPagerAdapter pages = main.communityFragment.adapter;
        AppLauncher.waitFor(() -> pages.secondListView != null && indexOf(pages.dynamicList, text) >= 0);
        ListView feed = pages.secondListView;
        feed.setSelection(feed.getHeaderViewsCount() + indexOf(pages.dynamicList, text));
        AppLauncher.waitFor(() -> AppLauncher.rowWith(feed, text) != null);
        return AppLauncher.rowWith(feed, text);
    }

    private static int indexOf(List<DynamicModel> posts, String text) {
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getContent() != null && posts.get(i).getContent().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Community, a tap on the post's text: the post's page. */
    private static DynamicDetailActivity openPost(MainActivity main, String text) throws Exception {
        findVisible(feedRow(main, text), R.id.myCommentMessage).performClick();
        return AppLauncher.follow(main, DynamicDetailActivity.class);
    }

    /** Community, a tap on the post's avatar: its writer's page. */
    private static MyCommentListActivity openWriter(MainActivity main, String text) throws Exception {
        findVisible(feedRow(main, text), R.id.myCommentHeadImage).performClick();
        return AppLauncher.follow(main, MyCommentListActivity.class);
    }

    /** The writer's page, once shown → 私信: the chat with the writer. */
    private static ChatMsgDetailActivity openChat(MyCommentListActivity page) throws Exception {
        AppLauncher.waitForText(page, "电动李的社区");
        page.findViewById(R.id.chatMsgText).performClick();
        return AppLauncher.follow(page, ChatMsgDetailActivity.class);
    }

    /** Types the text into the chat's box and taps 发送. */
    private static void say(ChatMsgDetailActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.faceview_send_content_edittext)).append(text);
        chat.findViewById(R.id.faceview_send_btn).performClick();
    }

    /** Community, a swipe to its topics page, a tap on the topic: the topic's page. */
    private static TopicConListActivity openTopic(MainActivity main, String name) throws Exception {
        main.findViewById(R.id.footbar_main_layout3).performClick();
        ViewPager pager = main.communityFragment.communityLayout.getViewPager();
        AppLauncher.waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(0);
        ListViewPagerAdapter pages = main.communityFragment.adapter;
        AppLauncher.waitFor(() -> pages.themeList.size() > 1);
        for (int i = 0; i < pages.themeList.size(); i++) {
            if (name.equals(pages.themeList.get(i).getThemeName())) {
                // The list's header is its first row.
                pages.firstListView.performItemClick(null, i + 1, 0);
            }
        }
        return AppLauncher.follow(main, TopicConListActivity.class);
    }

    /** The post screen that the screen opened: the text, 发布; the post screen closes and the screen gets its result. */
    /** Writes the text on the open post form and sends it; the form hands back to the screen that opened it. */
    private static void send(Activity from, PublishDynamicActivity publish, String text) throws Exception {
        ((EditText) publish.findViewById(R.id.publishDynamicEdit)).append(text);
        publish.findViewById(R.id.topbar_rightbtn).performClick();
        AppLauncher.waitFor(() -> publish.isFinishing());
        AppLauncher.handBack(from, publish);
    }

    /** Me, one of its rows: the screen the row opens. */
    private static <T extends Activity> T fromMe(MainActivity main, int row, Class<T> screen) throws Exception {
        main.findViewById(R.id.footbar_main_layout4).performClick();
        main.findViewById(row).performClick();
        return AppLauncher.follow(main, screen);
    }

    /** The unread count on the message centre's system-notice row. */
    private static String systemUnread(NoticeActivity centre) {
        ListView rows = (ListView) centre.findViewById(R.id.notice_listview);
        return ((TextView) rows.getChildAt(0).findViewById(R.id.cnotice_num)).getText().toString();
    }

    /** Back: the screen finishes and the one under it comes to the front. */
    private static void back(Activity screen, Activity under) throws Exception {
        screen.onBackPressed();
        AppLauncher.returnTo(under);
    }

    /** The first shown view with the id under root, or null. */
    private static View findVisible(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findVisible(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
