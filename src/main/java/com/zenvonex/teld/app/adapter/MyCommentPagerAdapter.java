/*
 * Runs a two-page pager for MyCommentListActivity: page 0 shows the user's dynamics and page 1 the
 * user's comments. Refresh and load-more call the activity's loaders with request flags 13/14 for
 * dynamics and 11/12 for comments. onLoadFinished and setNoMoreData use the same flags to stop the
 * list spinners, show empty hints and store no-more state. Page counters are advanced in the
 * listeners when a request is sent, and the set*Data methods only change the lists.
 */
package com.zenvonex.teld.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.bean.MyCommentsModel;
import com.zenvonex.teld.app.bean.MyDynamicModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.MyCommentLayout;
import com.zenvonex.teld.app.widget.XListView3;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentPagerAdapter extends PagerAdapter {
    private MyCommentListActivity activity;
    private MyCommentLayout commentLayout;

    public XListView3 firstListView, secondListView;

    public List<MyDynamicModel> dynamicList;
    public DynamicAdapter dynamicAdapter;
    /**
     * Last comment page requested; onLoadMore increments it before sending, and a refresh sets it
     * back to 1.
     */
    public int commentPage = 1;
    private boolean commentNoMoreData = false;
    public List<MyCommentsModel> commentList;
    public MyCommentListAdapter commentAdapter;
    public int dynamicPage = 1;
    /**
     * Kept so instantiateItem can reapply the no-more state to a rebuilt dynamics page.
     */
    private boolean dynamicNoMoreData = false;

    public MyCommentPagerAdapter(MyCommentListActivity _activity, MyCommentLayout _commentLayout) {
        activity = _activity;
        commentLayout = _commentLayout;
        initAdapters();
    }

    private void initAdapters() {
        commentList = new ArrayList<MyCommentsModel>();
        dynamicList = new ArrayList<MyDynamicModel>();
        commentAdapter = new MyCommentListAdapter(activity,this);
        dynamicAdapter = new DynamicAdapter(activity,this);
    }

    /**
     * Either refresh branch clears the list, so a refresh always replaces the comments; without
     * refresh the batch is appended. comments must not be null, because size() and addAll are
     * called on it unchecked.
     */
    public void setCommentData(List<MyCommentsModel> comments, boolean refresh) {
        if (refresh && comments.size() > 0) {
            commentList.clear();
        } else if (refresh && comments.size() <= 0) {
            if (comments.size() == 0)
                commentList.clear();
        }
        commentList.addAll(comments);
        if (commentAdapter != null)
            commentAdapter.notifyDataSetChanged();
    }

    /**
     * Same replace-or-append rule as setCommentData, but null-tolerant: a null batch leaves the
     * list as it is, even on refresh.
     */
    public void setDynamicData(List<MyDynamicModel> dynamics, boolean refresh) {
        if (refresh && dynamics != null && dynamics.size() > 0) {
            dynamicList.clear();
        } else if (refresh && dynamics != null && dynamics.size() <= 0) {
            if (dynamics.size() == 0)
                dynamicList.clear();
        }
        if (dynamics != null) {
            dynamicList.addAll(dynamics);
        }
        if (dynamicAdapter != null)
            dynamicAdapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View item = LayoutInflater.from(activity).inflate(R.layout.layout_mycomment_item, view, false);
        final XListView3 listView = (XListView3) item.findViewById(R.id.community_xlistview2);
        listView.setMyCommentLayout(commentLayout);
        // Both pages allow pull-to-refresh and load-more.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setSkinType(AppState.skinType);
        switch (position) {
            case 0:
                firstListView = listView;
                // Restores the stored no-more flag so a re-instantiated page keeps its footer
                // state.
                listView.setNoMoreDataFlag(dynamicNoMoreData);
                break;
            case 1:
                secondListView = listView;
                listView.setNoMoreDataFlag(commentNoMoreData);
                break;
        }
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                switch (position) {
                    case 0:
                        // A refresh asks for page 1 and resets dynamicPage, so a later
                        // load-more goes on from page 1.
                        dynamicPage = 1;
                        // loadMyTrends takes the request flag first and the page last, while
                        // loadMyComments takes the page second and the flag last.
                        activity.loadMyTrends(13, false, 1);
                        break;
                    case 1:
                        commentPage = 1;
                        activity.loadMyComments(false, 1, 11);
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                switch (position) {
                    case 0:
                        // The counter is bumped before the request. From page 1 a load-more asks
                        // for page 2.
                        dynamicPage += 1;
                        activity.loadMyTrends(14, false, dynamicPage);
                        break;
                    case 1:
                        commentPage += 1;
                        activity.loadMyComments(false, commentPage, 12);
                        break;
                }
            }
        });

        switch (position) {
            case 0:
                listView.setAdapter(dynamicAdapter);
                view.addView(item);
                // The item is added before notifyDataSetChanged so the list draws the current
                // contents of the shared list.
                dynamicAdapter.notifyDataSetChanged();
                break;
            case 1:
                listView.setAdapter(commentAdapter);
                view.addView(item);
                commentAdapter.notifyDataSetChanged();
                break;
        }
        return item;
    }

    /**
     * 请求数据完成
     */
    public void onLoadFinished(int requestFlg) {
        if (requestFlg == 11||requestFlg == 12) {
            // The hint flag is set after any comment load, so the empty hint appears only once a
            // response has come back.
            commentAdapter.showNoCommentHint = true;
            if (secondListView != null) {
                secondListView.stopRefresh();
                secondListView.stopLoadMore();
            }
        }
        if (requestFlg == 13||requestFlg == 14) {
            dynamicAdapter.showEmptyHint = true;
            if (firstListView != null) {
                firstListView.stopRefresh();
                firstListView.stopLoadMore();
            }
        }
    }

    /**
     * A flag is stored only while its page's list exists; flags 11/12 go to the comment page and
     * 13/14 to the dynamics page.
     */
    public void setNoMoreData(int requestFlg, boolean noMoreData) {
        if (requestFlg == 11||requestFlg == 12) {
            if (secondListView != null) {
                commentNoMoreData = noMoreData;
                secondListView.setNoMoreDataFlag(noMoreData);
            }
        }

        if (requestFlg == 13||requestFlg == 14) {
            if (firstListView != null) {
                dynamicNoMoreData = noMoreData;
                firstListView.setNoMoreDataFlag(noMoreData);
            }
        }
    }
}
