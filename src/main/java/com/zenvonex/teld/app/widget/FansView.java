/*
 * A fans list page inside AttentionAndFansMainActivity; each constructor casts its context to that
 * activity, so any other context throws. Pull-to-refresh, load-more and the retry button ask the
 * activity for a page through requestList, and pageIndex records which page was asked for. Results
 * come back through two public entry points: setStationList switches between the list and the
 * error layout, and setFansJson fills or extends fansList and refreshes the adapter.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.AttentionAndFansMainActivity;
import com.zenvonex.teld.app.adapter.FansAdapter;
import com.zenvonex.teld.app.bean.FansListModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.widget.listview.TeldLoadingView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FansView extends LinearLayout implements XListView.XListViewListener {

    public FansAdapter adapter;

    public XListView listView;

    /** 加载动画所在view */
    public View loadingView;
    /** 请求失败时显示的提示布局 */
    private LinearLayout noNetworkLayout;

    /** 点击重试按钮 */
    private Button resetButton;

    /** 对应空白状态图片控件 */
    private ImageView noNetworkImage;

    /**
     * Page number of the latest request, starting at 1; onRefresh resets it and onLoadMore
     * advances it before requesting.
     */
    public int pageIndex = 1;

    public boolean loading = false;

    /**
     * Rows already loaded; replaced on page 1 and appended to on later pages.
     */
    public List<FansListModel> fansList = new ArrayList<FansListModel>();

    private AttentionAndFansMainActivity activity;

    private View rootView;
    
    public FansView(Context context) {
        super(context);
        activity = (AttentionAndFansMainActivity) context;
        initView();
    }

    public FansView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (AttentionAndFansMainActivity) context;
        initView();
    }
    
    public FansView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (AttentionAndFansMainActivity) context;
        initView();
    }

    /**
     * Shows the loading view as soon as the list is built; setFansJson hides it again.
     */
    private void initView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.plant_station_detail_fragment, null);
        addView(rootView);
        loadingView = rootView.findViewById(R.id.community_loading);
        listView = (XListView) rootView.findViewById(R.id.plantStationDetailListview);
        resetButton = (Button) rootView.findViewById(R.id.station_item_reset_button);
        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.station_item_no_network);
        noNetworkImage = (ImageView) rootView.findViewById(R.id.station_item_no_network_image);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for page 1 with true as the third argument, where refresh and
                // load-more pass false.
                activity.requestList(3, 13, true, 1);
            }
        });
        adapter = new FansAdapter(activity, this);
        listView.setAdapter(adapter);
        TeldAppUtils.setRetryButton(activity, resetButton);
        listView.setSkinType(AppState.skinType);
        showLoading(true);
    }

    /**
     * 根据请求结果显示列表或失败提示
     * */
    public void setStationList(String json) {
        // An empty string means no response arrived, so the no-network image and retry button
        // replace the list.
        if ("".equals(json)) {
            // 网络链接断开
            setNoNetworkImage(noNetworkImage);
            noNetworkLayout.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            // State "1" counts as success; any other state shows the same error layout as a
            // missing response.
            BaseBean bean = TeldAppUtils.parseBaseBean(json);
            if (TeldAppUtils.isEqual(bean.getState(), "1")) { // 请求成功
                listView.stopRefresh();
                listView.stopLoadMore();
                noNetworkLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {// 请求错误
                setNoNetworkImage(noNetworkImage);
                noNetworkLayout.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On success the data must contain pageCount, because a missing value throws. Rows missing
     * means only the spinners and loading view are cleared and the current list is kept.
     */
    public void setFansJson(String json) {
        BaseBean bean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            JSONObject pageData = JSONObject.parseObject(bean.getData());
            int pageCount = Integer.valueOf(pageData.get("pageCount").toString());

            if (pageData.get("rows") == null) {
                this.showLoading(false);
                listView.stopRefresh();
                listView.stopLoadMore();
                adapter.notifyDataSetChanged();
                return;
            }

            List<FansListModel> rows = JSONObject.parseArray(pageData.get("rows").toString(), FansListModel.class);
            // Page 1 replaces the list and later pages append, so a refresh discards older rows.
            if (pageIndex == 1) {
                fansList.clear();
            }
            fansList.addAll(rows);
            listView.stopRefresh();
            listView.stopLoadMore();
            // Example: with pageCount 3, page 2 leaves load-more on and page 3 turns the
            // no-more-data flag on.
            if (pageIndex >= pageCount) {
                listView.setNoMoreDataFlag(true);
            } else {
                listView.setNoMoreDataFlag(false);
            }
            adapter.notifyDataSetChanged();
        } else {
            listView.stopRefresh();
            listView.stopLoadMore();
            // Error responses are passed to checkResponse after the pull spinners are stopped.
            TeldAppUtils.checkResponse(activity, json);
        }
        this.showLoading(false);
    }

    /**
     * 根据皮肤设置对应空白提示图片样式
     * */
    private void setNoNetworkImage(ImageView imageView) {

        // Skin 1 gets the skin1 image; every other skin value gets the skin2 image.
        if (AppState.skinType != 1) {
            imageView.setBackgroundResource(R.drawable.skin2_noinformation);
        } else {
            imageView.setBackgroundResource(R.drawable.skin1_noinformation);
        }

    }

    /**
     * 显示加载动画
     * */
    public void showLoading(boolean isShow) {
        // Looks up the spinner every time; showing it sets the spinning style and the current
        // skin.
        TeldLoadingView loadingDog = (TeldLoadingView) loadingView.findViewById(R.id.layout_loading_animdog); // 加载动画的图片
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
            loadingDog.setStyleType(TeldLoadingView.STYLE_SPINNING);
            loadingDog.setSkinFlag(AppState.skinType);
        } else {
            try {
                loadingView.setVisibility(View.GONE);
            } catch (Exception ex) {}
        }
    }

    /**
     * 回调刷新数据方法
     */
    @Override
    public void onRefresh() {
        // Resets to page 1 so the next setFansJson replaces the list.
        this.pageIndex = 1;
        activity.requestList(3, 13, false, pageIndex);
    }

    /**
     * 回调加载更多数据方法
     */
    @Override
    public void onLoadMore() {
        // Advanced before the request, so setFansJson appends the page it asked for and compares
        // that number with pageCount.
        this.pageIndex += 1;
        activity.requestList(3, 13, false, pageIndex);
    }
}
