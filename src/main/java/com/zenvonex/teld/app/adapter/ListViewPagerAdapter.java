/*
 * Runs a three-page community ViewPager: page 0 lists themes, page 1 dynamics and page 2 replies.
 * Each page is an XListView2 backed by an adapter and a list that this class owns. Pull-to-refresh
 * and load-more call MainActivity loaders, passing request ids 52/53 for dynamics and 54/55 for
 * replies. Results come back through the set*Data methods, and then through onLoadFinished,
 * setNoMoreData and setLoadingVisible. Those three map ids 50–51 to the theme page, 52–53 to
 * dynamics and 54–55 to replies. The list-view and loading-view fields stay null until their page
 * is instantiated, so the callbacks skip pages that are not built yet; the context must be a
 * MainActivity because it is cast to one throughout.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.bean.CommunityThemeListInfo;
import com.zenvonex.teld.app.bean.DynamicModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.CommunityLayout;
import com.zenvonex.teld.app.widget.XListView2;
import com.zenvonex.teld.libs.widget.listview.TeldLoadingView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ListViewPagerAdapter extends PagerAdapter {
    Context context;
    CommunityLayout communityLayout;
    /**
     * Assigned in instantiateItem by position; each stays null until its page has been built.
     */
    public XListView2 firstListView, secondListView, thirdListView;

    public MainTopicAdapter themeAdapter;
    /**
     * Next theme page to request on load-more; setThemeData advances it only when a non-empty
     * batch arrives.
     */
    public int themePage = 1;
    public boolean themeNoMoreData = false;
    public List<CommunityThemeListInfo> themeList;
    public List<DynamicModel> dynamicList;
    public CommunityDynamicAdapter dynamicAdapter;
    public int dynamicPage = 1;
    public boolean dynamicNoMoreData = false;
    /**
     * Set by refreshCurrentPage. The next refreshing onLoadFinished for ids 52/53 then empties
     * dynamicList once and resets the flag.
     */
    public boolean clearDynamicOnLoad = false;
    public String pengding = "";
    public List<DynamicModel> replyList;
    public CommunityDynamicAdapter replyAdapter;
    public int replyPage = 1;
    public boolean replyNoMoreData = false;
    public boolean clearReplyOnLoad = false;

    /**
     * Loading overlays captured per page in instantiateItem; setLoadingVisible returns early while
     * the matching view is null.
     */
    public View firstLoadingView,secondLoadingView,thirdLoadingView;
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public ListViewPagerAdapter(Context _context, CommunityLayout _communityLayout) {
        context = _context;
        communityLayout = _communityLayout;
        initAdapters();
    }

    /**
     * The three lists are created once here; this class only clears and appends to them
     * afterwards, never replaces them.
     */
    private void initAdapters() {
        themeList = new ArrayList<CommunityThemeListInfo>();
        dynamicList = new ArrayList<DynamicModel>();
        replyList = new ArrayList<DynamicModel>();
        themeAdapter = new MainTopicAdapter((MainActivity) context,this);
        dynamicAdapter = new CommunityDynamicAdapter((MainActivity) context,this, true);
        replyAdapter = new CommunityDynamicAdapter((MainActivity) context,this, false);
    }

    /**
     * A non-empty refresh clears the list and sets themePage to 2, because page 1 is now loaded; a
     * non-empty append increments the page. For example, a refresh with 10 items gives page 2, and
     * a following load-more with 10 items gives page 3. A null or empty list leaves both list and
     * page untouched, even on refresh.
     */
    public void setThemeData(List<CommunityThemeListInfo> list, boolean refresh) {
        if (refresh && list != null && list.size() > 0) {
            themePage = 2;
            themeList.clear();
        } else if (list != null && list.size() > 0) {
            themePage++;
        }
        if (list != null) {
            themeList.addAll(list);
        }
        themeAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike setThemeData, a refresh clears the list and resets the page to 1 even when the batch
     * is empty. A refresh with 5 items ends at page 2, while a refresh with no items leaves an
     * empty list at page 1.
     */
    public void setDynamicData(List<DynamicModel> dynamics, boolean refresh) {
        if (refresh) {
            dynamicList.clear();
            dynamicPage = 1;
        }
        if (dynamics != null && dynamics.size() > 0) {
            dynamicPage++;
            dynamicList.addAll(dynamics);
        }
        dynamicAdapter.notifyDataSetChanged();
    }

    /**
     * Same paging rule as setDynamicData, applied to the reply list and replyPage.
     */
    public void setReplyData(List<DynamicModel> replys, boolean refresh) {
        if (refresh) {
            replyList.clear();
            replyPage = 1;
        }

        if (replys != null && replys.size() > 0) {
            replyPage++;
            replyList.addAll(replys);
        }
        replyAdapter.notifyDataSetChanged();
    }
    /**
     * 刷新
     */
    public void refreshCurrentPage() {
        // Both the dynamic and reply paging are reset, though only the current tab is reloaded.
        // The clear flags make the next refreshing onLoadFinished empty the matching list.
        dynamicPage = 1;
        dynamicNoMoreData = false;
        replyPage = 1;
        replyNoMoreData = false;
        clearDynamicOnLoad = true;
        clearReplyOnLoad = true;
        // Tab 1 reloads dynamics and tab 2 reloads replies; on tab 0 only the resets above take
        // effect and nothing is requested.
        if (communityLayout.currentTab == 1) {
            // If no load has finished yet (no empty tip) and the list is empty, the full-page
            // spinner is shown and the loader gets the flags (false, true). Otherwise the reload
            // is sent with (true, false) and no spinner.
            if (!dynamicAdapter.showEmptyTip && dynamicList.size() <= 0) {
                setLoadingVisible(52, true);
                ((MainActivity)context).loadTrendsComments(1, "", 52, false,true);
            } else {
                ((MainActivity)context).loadTrendsComments(1, "", 52, true,false);
            }
        } else if (communityLayout.currentTab == 2) {
            if (!replyAdapter.showEmptyTip && replyList.size() <= 0) {
                setLoadingVisible(54, true);
                ((MainActivity)context).loadTrendsComments(1, "Reply", 54, false,true);
            } else {
                ((MainActivity)context).loadTrendsComments(1, "Reply", 54, true,false);
            }
        }
    }

    @Override
    public int getCount() {
        // The page count is fixed; positions 0 to 2 map to the theme, dynamic and reply pages.
        return 3;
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
        // Inflated with attachToRoot false; the item is added to the container in the final
        // switch, after its adapter is set.
        View item = LayoutInflater.from(context).inflate(R.layout.layout_community_item, view, false);
        final XListView2 listView = (XListView2) item.findViewById(R.id.community_xlistview2);
        listView.setCommunityLayout(communityLayout);
        listView.setPullRefreshEnable(true);
        listView.setSkinType(AppState.skinType);
        switch (position) {
            case 0:
                firstLoadingView=item.findViewById(R.id.community_loading);
                firstListView=listView;
                listView.setPullLoadEnable(false);
                // Each page reapplies its stored no-more flag, so a rebuilt page keeps its footer
                // state.
                listView.setNoMoreDataFlag(themeNoMoreData);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        // List positions are one ahead of themeList indexes. Position 0 gives -1,
                        // and any index past the list is ignored.
                        int index = position1 - 1;
                        if (index >= 0 && index < themeList.size()) {
                            CommunityThemeListInfo info = themeList.get(index);
                            Bundle bundle = new Bundle();
                            bundle.putString("themeStr", info.getThemeName());
                            ((ActionBarActivity) context).startNextActivity(bundle, TopicConListActivity.class, false);
                        }
                    }
                });
                break;
            case 1:
                secondLoadingView=item.findViewById(R.id.community_loading);
                secondListView=listView;
                listView.setPullLoadEnable(true);
                listView.setNoMoreDataFlag(dynamicNoMoreData);
                break;
            case 2:
                thirdLoadingView=item.findViewById(R.id.community_loading);
                thirdListView=listView;
                listView.setPullLoadEnable(true);
                listView.setNoMoreDataFlag(replyNoMoreData);
                break;
        }

        // Only the dynamic page loads on first build, and only when it is empty and no load has
        // finished; the theme and reply pages wait for a pull.
        if (position == 1 && !dynamicAdapter.showEmptyTip && dynamicList.size() <= 0) {
            ((MainActivity)context).loadTrendsComments(1, "", 52, false,true);
        }

        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // position is captured as final, so each page's listener routes to its own loader.
                switch (position) {
                    case 0:
                        ((MainActivity)context).loadThemeList(1, false);
                        break;
                    case 1:
                        ((MainActivity)context).loadTrendsComments(1, "", 52, false,false);
                        break;
                    case 2:
                        ((MainActivity)context).loadTrendsComments(1, "Reply", 54, false,false);
                        break;
                }
            }
            @Override
            public void onLoadMore() {
                switch (position) {
                    case 0:
                        ((MainActivity)context).loadThemeList(themePage, false);
                        break;
                    case 1:
                        ((MainActivity)context).loadTrendsComments(dynamicPage, "", 53, false,false);
                        break;
                    case 2:
                        ((MainActivity)context).loadTrendsComments(replyPage, "Reply", 55, false,false);
                        break;
                }
            }
        });

        switch (position) {
            case 0:
                listView.setAdapter(themeAdapter);
                // The item is added before notifyDataSetChanged so the list draws whatever the
                // shared list already holds.
                view.addView(item);
                themeAdapter.notifyDataSetChanged();
                break;
            case 1:
                listView.setAdapter(dynamicAdapter);
                view.addView(item);
                dynamicAdapter.notifyDataSetChanged();
                break;
            case 2:
                listView.setAdapter(replyAdapter);
                view.addView(item);
                replyAdapter.notifyDataSetChanged();
                break;
        }
        return item;
    }

    /**
     * 请求数据完成，
     */
    public void onLoadFinished(int requestId, boolean refresh) {
        // Setting the hint flag after any theme load lets the adapter show its empty hint only
        // once a response has come back.
        if (requestId == 50||requestId == 51) {
            themeAdapter.showEmptyTopicHint = true;
            if (firstListView != null) {
                firstListView.stopRefresh();
                firstListView.stopLoadMore();
                if (refresh) {
                    if (themeAdapter != null)
                        themeAdapter.notifyDataSetChanged();
                }
            }
        }
        // With refresh true and clearDynamicOnLoad set, dynamicList is emptied here. The flag is
        // reset only when the page exists, so it stays set while secondListView is null.
        if (requestId == 52||requestId == 53) {
            dynamicAdapter.showEmptyTip = true;
            if (secondListView != null) {
                secondListView.stopRefresh();
                secondListView.stopLoadMore();
                if (refresh) {
                    if (dynamicAdapter != null) {
                        if (clearDynamicOnLoad)
                            dynamicList.clear();
                        dynamicAdapter.notifyDataSetChanged();
                    }
                }
                clearDynamicOnLoad = false;
            }
        }
        // Same handling as the dynamic page, applied to replies with ids 54/55.
        if (requestId == 54||requestId == 55) {
            replyAdapter.showEmptyTip = true;
            if (thirdListView != null) {
                thirdListView.stopRefresh();
                thirdListView.stopLoadMore();
                if (refresh) {
                    if (replyAdapter != null) {
                        if (clearReplyOnLoad)
                            replyList.clear();
                        replyAdapter.notifyDataSetChanged();
                    }
                }
                clearReplyOnLoad = false;
            }
        }
    }

    /**
     * 显示或隐藏请求对应页面的加载视图
     */
    public void setLoadingVisible(int requestFlg, boolean visible) {
        // Only the refresh ids 50, 52 and 54 act here. communityFragment.setLoading runs before
        // the per-page view check, so it runs even when the page view is missing.
        if (requestFlg == 50||requestFlg == 52||requestFlg == 54) {
            ((MainActivity)context).communityFragment.setLoading(visible);
            TeldLoadingView loadingView=null;
            switch (requestFlg) {
                case 50:
                    if(firstLoadingView!=null){
                        loadingView=(TeldLoadingView)firstLoadingView.findViewById(R.id.layout_loading_animdog);
                    }else return;
                    break;
                case 52:
                    if(secondLoadingView!=null){
                        loadingView=(TeldLoadingView)secondLoadingView.findViewById(R.id.layout_loading_animdog);
                    }else return;
                    break;
                case 54:
                    if(thirdLoadingView!=null){
                        loadingView=(TeldLoadingView)thirdLoadingView.findViewById(R.id.layout_loading_animdog);
                    }else return;
                    break;
            }
            if(loadingView!=null){
                if (visible) {
                    // Style and skin are set each time the spinner is shown, so it follows the
                    // current AppState.skinType.
                    loadingView.setStyleType(TeldLoadingView.STYLE_SPINNING);
                    loadingView.setSkinFlag(AppState.skinType);

                    switch (requestFlg) {
                        case 50:
                            firstLoadingView.setVisibility(View.VISIBLE);
                            break;
                        case 52:
                            secondLoadingView.setVisibility(View.VISIBLE);
                            break;
                        case 54:
                            thirdLoadingView.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    try {
                        switch (requestFlg) {
                            case 50:
                                firstLoadingView.setVisibility(View.GONE);
                                break;
                            case 52:
                                secondLoadingView.setVisibility(View.GONE);
                                break;
                            case 54:
                                thirdLoadingView.setVisibility(View.GONE);
                                break;
                        }
                    } catch (Exception ex) { }
                }
            }
        }
    }

    /**
     * The flag is recorded only while that page's list exists; instantiateItem reapplies the
     * recorded value when the page is rebuilt.
     */
    public void setNoMoreData(int requestFlag, boolean noMoreData) {
        if (requestFlag == 50||requestFlag == 51) {
            if (firstListView != null) {
                themeNoMoreData = noMoreData;
                firstListView.setNoMoreDataFlag(noMoreData);
            }
        }
        if (requestFlag == 52||requestFlag == 53) {
            if (secondListView != null) {
                dynamicNoMoreData = noMoreData;
                secondListView.setNoMoreDataFlag(noMoreData);
            }
        }
        if (requestFlag == 54||requestFlag == 55) {
            if (thirdListView != null) {
                replyNoMoreData = noMoreData;
                thirdListView.setNoMoreDataFlag(noMoreData);
            }
        }
    }

    /**
     * Pushes the current skin to every built list and redraws all three adapters so their rows
     * render with it.
     */
    public void applySkin() {
        if (firstListView != null)
            firstListView.setSkinType(AppState.skinType);
        if (secondListView != null)
            secondListView.setSkinType(AppState.skinType);
        if (thirdListView != null)
            thirdListView.setSkinType(AppState.skinType);

        themeAdapter.notifyDataSetChanged();
        dynamicAdapter.notifyDataSetChanged();
        replyAdapter.notifyDataSetChanged();
    }
}
