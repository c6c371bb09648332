/*
 * Runs the community screen: a three-page pager (themes, dynamics, replies) under a top bar that
 * moves with scrolling, plus a floating publish button and a button that switches between national
 * and city scope. initView wires the scroll, click and page listeners and attaches the pager
 * adapter after a 100 ms delay. onPageSelected asks MainActivity to load a page whose list is
 * empty. handleResult takes a response string with a type code, routes it into the adapter's lists
 * and always ends with onLoadFinished. The apply…Update methods patch the adapter's lists in place
 * from a Bundle; pendingDynamic, selectedDynamic and selectedReply must be set by callers before
 * the matching call or response arrives.
 */
package com.zenvonex.teld.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.PublishDynamicActivity;
import com.zenvonex.teld.app.adapter.ListViewPagerAdapter;
import com.zenvonex.teld.app.bean.CommunityThemeListHelper;
import com.zenvonex.teld.app.bean.DynamicModel;
import com.zenvonex.teld.app.bean.DynamicPraiseListModel;
import com.zenvonex.teld.app.bean.DynamicReplyListModel;
import com.zenvonex.teld.app.helper.PlantDetailHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.CommunityLayout;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private View rootView;
    public CommunityLayout communityLayout;
    public ListViewPagerAdapter adapter;

    /**
     * pendingDynamic is the item applyDynamicUpdate patches or removes, and it is cleared after
     * every such call; selectedDynamic is the target of handleAddReply and handleDelete, and only
     * handleAddReply clears it after a success.
     */
    public DynamicModel pendingDynamic, selectedDynamic;
    /**
     * When non-null, handleDelete removes this reply from selectedDynamic's reply list instead of
     * removing selectedDynamic itself from a page list.
     */
    public DynamicReplyListModel selectedReply;
    public String lastTag;

    private Button publishButton, cityButton;
    /**
     * 0 means national and 1 means city, as the tracked event values in the city button's click
     * show; it is read from and committed to the "Main_Community_CitySelected" preference.
     */
    public int cityScope = 0;
    /**
     * Last recorded visibility of the publish and city buttons; -1 means nothing has been recorded
     * yet, and it can't clash with View.VISIBLE or View.GONE.
     */
    private int[] buttonVisibility = {-1, -1};
    /**
     * Set by a city-button click and consumed by the next successful dynamics or replies response,
     * which shows one switch toast and clears the flag.
     */
    private boolean switchedToCity = false, switchedToNational = false;
    /** The spinner of a first-page load (50, 52, 54) is showing; set by the pager adapter. */
    public boolean loading = false;
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_community_main, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be MainActivity; every load request, activity start and
        // the face panel go through it.
        mainActivity = (MainActivity) getActivity();
        initView();
    }

    /**
     * Works with hysteresis: with triggerY 100 the publish button reappears once deltaY is above
     * -10 and hides once deltaY is -90 or lower, while between those values neither branch fires.
     * When publish hides, the city button takes its place only on tabs 1 and 2. Both results are
     * stored for setButtonsHidden.
     */
    public void updateButtonsOnScroll(int deltaY, int triggerY) {
        if (publishButton != null) {
            if (publishButton.getVisibility() == View.GONE && deltaY > -0.1f * triggerY) {
                publishButton.setVisibility(View.VISIBLE);
                cityButton.setVisibility(View.GONE);
            }
            if (publishButton.getVisibility() == View.VISIBLE && (-deltaY) >= 0.9f * triggerY) {
                publishButton.setVisibility(View.GONE);
                if (communityLayout.currentTab == 1 || communityLayout.currentTab == 2) {
                    cityButton.setVisibility(View.VISIBLE);
                } else {
                    cityButton.setVisibility(View.GONE);
                }
            }
            buttonVisibility[0] = publishButton.getVisibility();
            buttonVisibility[1] = cityButton.getVisibility();
        }
    }

    private void initView() {
        communityLayout = (CommunityLayout) rootView.findViewById(R.id.communityViewPager);
        final View topBar = rootView.findViewById(R.id.communityTopbar);
        // 44 dp converted to pixels; the bar's vertical offset and the button thresholds are both
        // scaled from it.
        final int topBarHeight = TeldUtils.dp2px(44.0f);

        communityLayout.setOnScrollListener(new CommunityLayout.ScrollListener() {
            @Override
            public void onScroll(int deltaY, int triggerY) {
                // Horizontal offset follows deltaY and vertical offset is 30% of bar height plus
                // triggerY, truncated; e.g. a 132 px bar with triggerY 68 gives (int)(0.3 × 200) =
                // 60 px.
                topBar.scrollTo(deltaY, (int) (0.30f * (topBarHeight + triggerY)));
                // triggerY is passed as the distance and the bar height as the threshold, so with
                // a 132 px bar the buttons switch at -13.2 and -118.8.
                updateButtonsOnScroll(triggerY, topBarHeight);
                topBar.postInvalidate();
            }
        });

        communityLayout.setTopBarBtnClick(new CommunityLayout.TopBarClickListener() {
            @Override
            public void onTopBarClick() {
                // A logged-out user is sent to login instead of the publisher; the floating
                // publish button below does the same check.
                if (AppState.userInfo == null) {
                    mainActivity.startNextActivity(null, LoginActivity.class);
                    return;
                }
                HashMap<String, String> eventParam = new HashMap<>();
                eventParam.put("btnType", "naviBtn");
                EventTracker.trackEventWithParams(mainActivity, getString(R.string.id_community_publish_click), eventParam);
                // Both publish entry points use request code 1002; only the tracked btnType
                // ('naviBtn' here, 'floatBtn' below) tells them apart.
                mainActivity.startNextActivityForResult(null, PublishDynamicActivity.class, 1002);
            }
        });

        // The listener is attached before the adapter so that the switch to page 1 below goes
        // through onPageSelected.
        communityLayout.getViewPager().setOnPageChangeListener(this);
        // Created now so applySkin and the other methods can use it before it is attached to the
        // pager.
        adapter = new ListViewPagerAdapter(mainActivity, communityLayout);
        Handler handler = new Handler();
        // After 100 ms the adapter is attached and page 1 (dynamics) selected; moving from item 0
        // to 1 calls onPageSelected(1), which loads the first page when the list is empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                communityLayout.getViewPager().setAdapter(adapter);
                communityLayout.getViewPager().setCurrentItem(1);
            }
        }, 100);

        publishButton = (Button) rootView.findViewById(R.id.releaseDynimicBottom);
        cityButton = (Button) rootView.findViewById(R.id.releaseCityBottom);

        // The label names the scope a tap switches to: national (0) shows the city label, city (1)
        // shows the national label.
        cityScope = new PrefStore(mainActivity).getInt("Main_Community_CitySelected", 0);
        if (cityScope == 0) {
            cityButton.setText("本市\n动态");
        } else {
            cityButton.setText("全国\n动态");
        }

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.userInfo == null) {
                    mainActivity.startNextActivity(null, LoginActivity.class);
                    return;
                }
                HashMap<String, String> eventParam = new HashMap<>();
                eventParam.put("btnType", "floatBtn");
                EventTracker.trackEventWithParams(mainActivity, getString(R.string.id_community_publish_click), eventParam);
                mainActivity.startNextActivityForResult(null, PublishDynamicActivity.class, 1002);
            }
        });

        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefStore prefStore = new PrefStore(mainActivity);
                // Stays disabled until onLoadFinished sees a first-page result of type 52 or 54,
                // so a second switch can't start while a refresh runs.
                cityButton.setEnabled(false);
                HashMap<String, String> eventParam = new HashMap<>();
                // The city-to-national branch tracks the event before switching and the other
                // branch after; each sets one switch flag for the toast, refreshes the current
                // page and commits the new scope.
                if (cityScope == 1) {
                    eventParam.put("dynamicType", "national");
                    EventTracker.trackEventWithParams(mainActivity, getString(R.string.id_community_nationalOrCity_show), eventParam);
                    cityScope = 0;
                    cityButton.setSelected(false);
                    cityButton.setText("本市\n动态");
                    switchedToNational = true;
                    adapter.refreshCurrentPage();
                    prefStore.putInt("Main_Community_CitySelected", cityScope).commit();
                } else {
                    cityScope = 1;
                    cityButton.setText("全国\n动态");
                    switchedToCity = true;
                    adapter.refreshCurrentPage();
                    prefStore.putInt("Main_Community_CitySelected", cityScope).commit();
                    eventParam.put("dynamicType", "city");
                    EventTracker.trackEventWithParams(mainActivity, getString(R.string.id_community_nationalOrCity_show), eventParam);
                }
            }
        });

        // Called last because it touches both buttons and the adapter, which only exist from here
        // on.
        applySkin(); // 更新主题
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 更新主题
     */
    public void applySkin() {
        // rootView is null before onCreateView; skin types other than 1 and 2 keep the current
        // backgrounds but still update the layout tint and the adapter.
        if (rootView != null) {
            switch (AppState.skinType) {
                case 1:
                    publishButton.setBackgroundResource(R.drawable.skin1_camera_large);
                    rootView.findViewById(R.id.topbar_rightbtn).setBackgroundResource(R.drawable.skin1_camera_small);
                    cityButton.setBackgroundResource(R.drawable.skin1_community_selector);
                    break;
                case 2:
                    publishButton.setBackgroundResource(R.drawable.skin2_camera_large);
                    rootView.findViewById(R.id.topbar_rightbtn).setBackgroundResource(R.drawable.skin2_camera_small);
                    cityButton.setBackgroundResource(R.drawable.skin2_community_selector);
                    break;
            }
            if (communityLayout != null) {
                communityLayout.updateTint();
            }
            adapter.applySkin();
        }
    }

    /**
     * Codes pair a first page with a next page: 50/51 themes, 52/53 dynamics, 54/55 replies; 60
     * adds a reply and 61 deletes. Every code, unknown ones included, ends with
     * onLoadFinished(type, false), which hides the loading view and re-enables the city button for
     * 52 and 54.
     */
    public void handleResult(String response, int type) {
        switch (type) {
            case 50:
            case 51:
                handleThemeList(response, type);
                break;

            case 52:
            case 53:
                handleDynamicPage(response, type);
                break;

            case 54:
            case 55:
                handleReplyPage(response, type);
                break;

            case 60:
                handleAddReply(response);
                break;

            case 61:
                handleDelete(response);
                break;
        }
        onLoadFinished(type, false);
    }

    private void handleThemeList(String response, int type) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
        // State "1" marks success; anything else is passed to checkResponse.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            CommunityThemeListHelper listModel = JSONObject.parseObject(baseBean.getData(), CommunityThemeListHelper.class);
            // Missing data becomes an empty helper so the paging check and setThemeData still run.
            if (null == listModel) {
                listModel = new CommunityThemeListHelper();
            }

            // Paging stops once pageNum reaches pageCount; e.g. page 3 of 3 marks no more data,
            // page 2 of 3 does not.
            if (listModel.getPageNum() >= listModel.getPageCount()) {
                adapter.setNoMoreData(type, true);
            } else {
                adapter.setNoMoreData(type, false);
            }

            // The flag is true only for type 50, the first page.
            if (type == 50) {
                adapter.setThemeData(listModel.getRows(), true);
            } else {
                adapter.setThemeData(listModel.getRows(), false);
            }
            adapter.notifyDataSetChanged();
        } else {
            TeldAppUtils.checkResponse((TeldBaseActivity) mainActivity, response);
        }
        // Runs on success and failure alike; handleResult then calls this class's onLoadFinished
        // as well.
        adapter.onLoadFinished(type, false);
    }

    private void handleDynamicPage(String response, int type) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // 切换弹出框
            if (switchedToCity) {
                switchedToCity = false;
                TeldUtils.showCustomToast(mainActivity, "已切换至本市动态", 0, R.drawable.toast_success);
            } else if (switchedToNational) {
                switchedToNational = false;
                TeldUtils.showCustomToast(mainActivity, "已切换至全国动态", 0, R.drawable.toast_success);
            }

            JSONObject obj = JSONObject.parseObject(baseBean.getData());
            // The timestamp is optional. If it is absent, the adapter keeps its previous
            // pengding.
            try {
                adapter.pengding = obj.get("timestamp").toString();
            } catch (Exception ex) {
            }

            // A missing or non-numeric value leaves pageCount at 0, so the check below reports no
            // more data for any non-negative pageNum.
            int pageNum = 0, pageCount = 0;
            try {
                pageNum = Integer.valueOf(obj.get("pageNum").toString());
                pageCount = Integer.valueOf(obj.get("pageCount").toString());
            } catch (Exception ex) {
            }

            if (pageNum >= pageCount) {
                adapter.setNoMoreData(type, true);
            } else {
                adapter.setNoMoreData(type, false);
            }

            // When rows parse to null the adapters are redrawn and the method returns before
            // adapter.onLoadFinished; handleResult's onLoadFinished still runs.
            List<DynamicModel> dynamicModels = JSONObject.parseArray(obj.get("rows").toString(), DynamicModel.class);
            if (dynamicModels == null) {
                if (adapter.dynamicAdapter != null) {
                    adapter.dynamicAdapter.notifyDataSetChanged();
                }
                adapter.notifyDataSetChanged();
                return;
            }

            // Type 52 passes true and scrolls the list back to the top, ignoring any exception
            // from that; type 53 passes false.
            if (type == 52) {
                adapter.setDynamicData(dynamicModels, true);
                try {
                    adapter.secondListView.setSelection(0);
                } catch (Exception ex) {
                }
            } else {
                adapter.setDynamicData(dynamicModels, false);
            }
            adapter.notifyDataSetChanged();
        } else {
            // After checkResponse reports the failure the lists are redrawn with their current
            // data, and any exception from the redraw is swallowed.
            TeldAppUtils.checkResponse((TeldBaseActivity) mainActivity, response);
            try {
                if (adapter.dynamicAdapter != null) {
                    adapter.dynamicAdapter.notifyDataSetChanged();
                }
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }
        adapter.onLoadFinished(type, false);
    }

    /**
     * Follows the same steps as handleDynamicPage for the replies page, without the timestamp,
     * using replyAdapter and thirdListView; it also consumes the switch flags.
     */
    private void handleReplyPage(String response, int type) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // 切换弹出框
            if (switchedToCity) {
                switchedToCity = false;
                TeldUtils.showCustomToast(mainActivity, "已切换至本市动态", 0, R.drawable.toast_success);
            } else if (switchedToNational) {
                switchedToNational = false;
                TeldUtils.showCustomToast(mainActivity, "已切换至全国动态", 0, R.drawable.toast_success);
            }
            JSONObject obj = JSONObject.parseObject(baseBean.getData());
            int pageNum = 0, pageCount = 0;
            try {
                pageNum = Integer.valueOf(obj.get("pageNum").toString());
                pageCount = Integer.valueOf(obj.get("pageCount").toString());
            } catch (Exception ex) {
            }

            // Same stop rule: unparsable paging fields leave pageCount at 0 and mark no more data.
            if (pageNum >= pageCount) {
                adapter.setNoMoreData(type, true);
            } else {
                adapter.setNoMoreData(type, false);
            }
            List<DynamicModel> list = JSONObject.parseArray(obj.get("rows").toString(),
                    DynamicModel.class);
            if (list == null) {
                if (adapter.replyAdapter != null) {
                    adapter.replyAdapter.notifyDataSetChanged();
                }
                adapter.notifyDataSetChanged();
                return;
            }

            // Type 54 is the first page and scrolls back to the top; type 55 passes false.
            if (type == 54) {
                adapter.setReplyData(list, true);
                try {
                    adapter.thirdListView.setSelection(0);
                } catch (Exception ex) {
                }
            } else {
                adapter.setReplyData(list, false);
            }
            adapter.notifyDataSetChanged();
        } else {
            TeldAppUtils.checkResponse((TeldBaseActivity) mainActivity, response);
            try {
                if (adapter.replyAdapter != null) {
                    adapter.replyAdapter.notifyDataSetChanged();
                }
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }
        adapter.onLoadFinished(type, false);
    }

    private void handleAddReply(String response) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            DynamicReplyListModel reply = JSONObject.parseObject(baseBean.getData(), DynamicReplyListModel.class);
            if (selectedDynamic != null) {
                selectedDynamic.getReplyList().add(reply);
                // The display-all flag is set once the list holds more than 5 replies; e.g. adding
                // the sixth sets it, and a list of 5 or fewer clears it.
                if (selectedDynamic.getReplyList().size() > 5) {
                    selectedDynamic.setDisplayAllReplyFlag(true);
                } else {
                    selectedDynamic.setDisplayAllReplyFlag(false);
                }
                // Cleared after a successful add so a later result can't attach to the same item;
                // with no selectedDynamic nothing changes and the face panel stays open.
                selectedDynamic = null;
                if (communityLayout.currentTab == 1) {
                    adapter.dynamicAdapter.notifyDataSetChanged();
                } else if (communityLayout.currentTab == 2) {
                    adapter.replyAdapter.notifyDataSetChanged();
                }
                mainActivity.faceView.hidePanel();
            }
        } else {
            // On failure the server's errmsg is shown and selectedDynamic is kept.
            TeldUtils.showCustomToast(mainActivity, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    private void handleDelete(String response) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // With no selectedDynamic a success changes nothing and shows no toast;
            // selectedDynamic and selectedReply are left set afterwards either way.
            if (selectedDynamic != null) {
                // A non-null selectedReply removes just that reply; otherwise the item leaves the
                // current tab's list, and on tab 0 nothing is removed.
                if (selectedReply != null) {
                    selectedDynamic.getReplyList().remove(selectedReply);
                } else {
                    if (communityLayout.currentTab == 1) {
                        adapter.dynamicList.remove(selectedDynamic);
                    } else if (communityLayout.currentTab == 2) {
                        adapter.replyList.remove(selectedDynamic);
                    }
                }
                if (communityLayout.currentTab == 1) {
                    adapter.dynamicAdapter.notifyDataSetChanged();
                } else if (communityLayout.currentTab == 2) {
                    adapter.replyAdapter.notifyDataSetChanged();
                }
                adapter.dynamicAdapter.notifyDataSetChanged();

                TeldUtils.showCustomToast(mainActivity, "已删除", 0, R.drawable.toast_success);
            }
        } else {
            TeldUtils.showCustomToast(mainActivity, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    @Override
    public void onPageScrollStateChanged(int pagerPos) {
    }

    @Override
    public void onPageScrolled(int pagerPos, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pagerPos) {
        // currentTab is read right after selectTab, so the button logic below follows the new
        // page.
        communityLayout.selectTab(pagerPos);

        // The city button shows only on tabs 1 and 2 and only while publish is hidden, so the two
        // buttons never show together.
        if (communityLayout.currentTab == 1 || communityLayout.currentTab == 2) {
            if (publishButton.getVisibility() == View.GONE) {
                cityButton.setVisibility(View.VISIBLE);
            } else {
                cityButton.setVisibility(View.GONE);
            }
        } else {
            cityButton.setVisibility(View.GONE);
        }
        // Only the city button's state is recorded; paging never changes the publish button.
        buttonVisibility[1] = cityButton.getVisibility();

        // A hidden fragment still updates its buttons but starts no loads.
        if (isHidden()) {
            return;
        }
        switch (pagerPos) {
            case 0:
                // A page loads its first page only when its list is empty and nothing has loaded
                // yet (the adapter's empty hint is set once a load finished). On tabs 1 and 2 a
                // non-empty list is reloaded only when the adapter has flagged
                // it to be cleared.
                if (!adapter.themeAdapter.showEmptyTopicHint && adapter.themeList.size() <= 0) {
                    adapter.themePage = 1;
                    mainActivity.loadThemeList(1, true);
                }
                break;
            case 1:
                if (!adapter.dynamicAdapter.showEmptyTip && adapter.dynamicList.size() <= 0) {
                    adapter.dynamicPage = 1;
                    mainActivity.loadTrendsComments(1, "", 52, false, true);
                } else {
                    // On this path the page counter is not reset to 1; the load runs with the last
                    // two flags swapped relative to the empty-list case.
                    if (adapter.clearDynamicOnLoad) {
                        mainActivity.loadTrendsComments(1, "",
                                52, true, false);
                    }
                }
                break;
            case 2:
                if (!adapter.replyAdapter.showEmptyTip && adapter.replyList.size() <= 0) {
                    adapter.replyPage = 1;
                    mainActivity.loadTrendsComments(1, "Reply", 54,
                            false, true);
                } else {
                    // Same as tab 1: replyPage is left as is and the flags are swapped.
                    if (adapter.clearReplyOnLoad) {
                        mainActivity.loadTrendsComments(1, "Reply", 54,
                                true, false);
                    }
                }
                break;
        }
    }

    /**
     * A null model is ignored. A missing list is replaced by the incoming one itself; an existing
     * list is cleared and refilled, so holders of that list see the new contents. If addAll
     * throws, the exception is swallowed and the list stays cleared.
     */
    private void fillDynamicDetails(DynamicModel dynamicModel, List<DynamicPraiseListModel> praiseList, List<DynamicReplyListModel> replyList) {
        if (dynamicModel != null) {
            if (dynamicModel.getPraise() == null) {
                dynamicModel.setPraise(praiseList);
            } else {
                dynamicModel.getPraise().clear();
                try {
                    dynamicModel.getPraise().addAll(praiseList);
                } catch (Exception ex) {
                }
            }

            if (dynamicModel.getReplyList() == null) {
                dynamicModel.setReplyList(replyList);
            } else {
                dynamicModel.getReplyList().clear();
                try {
                    dynamicModel.getReplyList().addAll(replyList);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * On tab 1 or 2 a true delDyFlag removes pendingDynamic from that tab's list and returns.
     * Otherwise, including a delete flag on tab 0, the bundle's praiseList and replyList are
     * copied into pendingDynamic. pendingDynamic is cleared on every path.
     */
    public void applyDynamicUpdate(Bundle extras) {
        if (communityLayout.currentTab == 1) {
            if (extras.getBoolean("delDyFlag")) {
                adapter.dynamicList.remove(pendingDynamic);
                adapter.dynamicAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                pendingDynamic = null;
                return;
            }
        } else if (communityLayout.currentTab == 2) {
            if (extras.getBoolean("delDyFlag")) {
                adapter.replyList.remove(pendingDynamic);
                adapter.replyAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                pendingDynamic = null;
                return;
            }
        }

        ArrayList<DynamicPraiseListModel> praiseList = (ArrayList<DynamicPraiseListModel>) extras.getSerializable("praiseList");
        ArrayList<DynamicReplyListModel> replyList = (ArrayList<DynamicReplyListModel>) extras.getSerializable("replyList");
        fillDynamicDetails(pendingDynamic, praiseList, replyList);
        // Only the current tab's adapters are redrawn; on tab 0 the patched item shows its new
        // data the next time its list redraws.
        if (communityLayout.currentTab == 1) {
            adapter.dynamicAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        } else if (communityLayout.currentTab == 2) {
            adapter.replyAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }

        pendingDynamic = null;
    }

    /**
     * Replaces entries by ID in both lists while keeping their positions: with [A, B, C] and an
     * update B' carrying B's ID at index 1, remove gives [A, C] and add(1) gives [A, B', C]. The
     * inner loops don't stop at the first match. A null or empty updateList changes nothing and
     * redraws nothing.
     */
    public void applyUpdateList(Bundle extras) {
        List<DynamicModel> updateList = (List<DynamicModel>) extras.getSerializable("updateList");
        if (updateList != null && updateList.size() > 0) {
            for (int i = 0; i < updateList.size(); i++) {
                DynamicModel bean = updateList.get(i);
                for (int j = 0; j < adapter.replyList.size(); j++) {
                    DynamicModel existed = adapter.replyList.get(j);
                    if (TextUtils.equals(bean.getID(), existed.getID())) {
                        adapter.replyList.remove(existed);
                        adapter.replyList.add(j, bean);
                    }
                }
                for (int j = 0; j < adapter.dynamicList.size(); j++) {
                    DynamicModel existed = adapter.dynamicList.get(j);
                    if (TextUtils.equals(bean.getID(), existed.getID())) {
                        adapter.dynamicList.remove(existed);
                        adapter.dynamicList.add(j, bean);
                    }
                }
            }
            // Redrawn only for tab 1 or 2, as in applyDynamicUpdate.
            if (communityLayout.currentTab == 1) {
                adapter.dynamicAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            } else if (communityLayout.currentTab == 2) {
                adapter.replyAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Patches praise and comment lists of matching items in place through fillDynamicDetails, so
     * list order and identity stay the same. The replies loop stops at its first match while the
     * dynamics loop patches every match. Afterwards only the current tab is redrawn.
     */
    public void applyPlantDetailUpdate(Bundle extras) {
        ArrayList<PlantDetailHelper> list = (ArrayList<PlantDetailHelper>) extras
                .getSerializable("updateByPlantDetail");
        for (int i = 0; i < list.size(); i++) {
            PlantDetailHelper pdHelper = list.get(i);
            for (int j = 0; j < adapter.replyList.size(); j++) {
                DynamicModel existed = adapter.replyList.get(j);
                if (TextUtils.equals(pdHelper.getID(), existed.getID())) {
                    fillDynamicDetails(existed, pdHelper.getPraiseList(), pdHelper.getCommentList());
                    break;
                }
            }
            for (int j = 0; j < adapter.dynamicList.size(); j++) {
                DynamicModel existed = adapter.dynamicList.get(j);
                if (TextUtils.equals(pdHelper.getID(), existed.getID())) {
                    fillDynamicDetails(existed, pdHelper.getPraiseList(), pdHelper.getCommentList());
                }
            }
        }
        if (communityLayout.currentTab == 1) {
            adapter.dynamicAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        } else if (communityLayout.currentTab == 2) {
            adapter.replyAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Types 52 and 54 re-enable the city button that a scope switch disabled; next-page types 53
     * and 55 leave it alone. Every type forwards the visibility to the adapter.
     */
    public void onLoadFinished(int type, boolean visible) {
        switch (type) {
            case 52:
            case 54:
                cityButton.setEnabled(true);
                break;
        }
        adapter.setLoadingVisible(type, visible);
    }

    /**
     * Only stores the flag; nothing here reads it.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * true records both visibilities, then hides both buttons. false restores only when a state
     * was recorded and both buttons are currently hidden, so a button already shown is not
     * overridden; e.g. recorded {VISIBLE, GONE} brings back just the publish button.
     */
    public void setButtonsHidden(boolean flag) {
        if (flag) {
            buttonVisibility[0] = publishButton.getVisibility();
            buttonVisibility[1] = cityButton.getVisibility();
            publishButton.setVisibility(View.GONE);
            cityButton.setVisibility(View.GONE);
        } else {
            if (buttonVisibility[0] == -1 || buttonVisibility[1] == -1) {
                return;
            }
            if (publishButton.getVisibility() == View.VISIBLE || cityButton.getVisibility() == View.VISIBLE) {
                return;
            }
            publishButton.setVisibility(buttonVisibility[0]);
            cityButton.setVisibility(buttonVisibility[1]);
        }
    }
}
