package com.zenvonex.teld.app.jobs;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.zenvonex.teld.app.AppLauncher;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.PublishDynamicActivity;
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.adapter.ListViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 25: a post keeps its topic (job 41) and shows on the topic's page (job 40). */
@RunWith(RobolectricTestRunner.class)
public class Issue25JobsTest {

    /** Community → 话题 → a topic → 发帖 (the post starts with the topic); the topic's page, opened again, shows it. */
    @Test
    public void aPostWithATopicShowsOnTheTopicsPage() throws Exception {
        MainActivity main = AppLauncher.logIn("13800000002", "pass5678");
        TopicConListActivity topic = openTopic(main, "#自驾游#");
        topic.findViewById(R.id.topbar_rightbtn).performClick();
        final PublishDynamicActivity publish = AppLauncher.follow(topic, PublishDynamicActivity.class);
        ((EditText) publish.findViewById(R.id.publishDynamicEdit)).append("周末自驾去青岛，沿途快充很方便");
        publish.findViewById(R.id.topbar_rightbtn).performClick();
        AppLauncher.waitFor(() -> publish.isFinishing());

        AppLauncher.waitForText(openTopic(main, "#自驾游#"), "#自驾游#周末自驾去青岛，沿途快充很方便");
    }

    /** Community tab, a swipe to its topics page, a tap on the topic: the topic's page. */
    private static TopicConListActivity openTopic(MainActivity main, String name) throws Exception {
        main.findViewById(R.id.footbar_main_layout3).performClick();
        final ViewPager pager = main.communityFragment.communityLayout.getViewPager();
        AppLauncher.waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(0);
        final ListViewPagerAdapter pages = main.communityFragment.adapter;
        AppLauncher.waitFor(() -> pages.themeList.size() > 1);
        for (int i = 0; i < pages.themeList.size(); i++) {
            if (name.equals(pages.themeList.get(i).getThemeName())) {
                // The list's header is its first row.
                pages.firstListView.performItemClick(null, i + 1, 0);
            }
        }
        return AppLauncher.follow(main, TopicConListActivity.class);
    }
}
