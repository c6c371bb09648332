/*
 * Shows paged news for AppState.currentCity in a pull-to-refresh list. loadNews sends the page
 * number, the page size and the city code with request code 124, and onNewsResult reads the rows,
 * pageNum and pageCount from the response. currentPage is shared: onRefresh sets it to 1,
 * onLoadMore raises it before its request, and each successful response overwrites it with the
 * server's pageNum. Rows are cleared only when currentPage is 1, so refreshes replace the list and
 * later pages append.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.NewsListAdapter;
import com.zenvonex.teld.app.bean.NewsDynamicModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class HomeDynamicNewsActivity extends com.zenvonex.teld.app.ActionBarActivity implements XListView.XListViewListener {


    private XListView listView;
    /**
     * Rows gathered over all loaded pages; public, and the adapter is built with this activity.
     */
    public List<NewsDynamicModel> newsList = new ArrayList<NewsDynamicModel>();

    private NewsListAdapter adapter;

    private int currentPage = 1;
    /**
     * Page size used by every load.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_dynamic_news);
        initView();
    }

    private void initView() {
        TeldAppUtils.setupTopBar(this, "");
        listView = (XListView) findViewById(R.id.dynamicXListView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        adapter = new NewsListAdapter(this);
        listView.setAdapter(adapter);
        // Only this first load passes showProgress as true; refresh and load-more pass false.
        loadNews(1, pageSize, true);
    }

    @Override
    public void configActionBar() {
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
    }

    @Override
    public void skinConfig() {

    }


    /**
     * 加载资讯列表数据
     *
     * @param pageNum     加载第几页
     * @param itemPerPage 每页加载的数据
     */
    public void loadNews(int pageNum, int itemPerPage, boolean showProgress) {

        // With no current city no request is sent, so no callback follows.
        if (AppState.currentCity != null) {
            if (showProgress) {
                setAnimProsgressFlag(false);
                setAnimLoadingFlag(true);
            } else {
                setAnimLoadingFlag(false);
            }
            setAnimLoadingFailureFlag(true);

            WebHelper helper = new WebHelper();
            List<WebParam> args = new ArrayList<WebParam>();
            helper.setServiceIp(UrlConfig.cmsApiSgUrl);
            helper.setModule("api/invoke?SID=CMS-GetNewsAPP");
            helper.setMethod(WebHelper.WebMethod.POST);
            args.add(new WebParam("pageNum", pageNum + ""));
            args.add(new WebParam("itemPerPage", itemPerPage + ""));
            args.add(new WebParam("cityCode", AppState.currentCity.getCityCode()));
            // Request code 124 is the only code callJsonBack handles.
            this.connWebService(new WebListAsset(this, args, helper, 124));
        }
    }


    @Override
    public void callJsonBack(String json, int requestCode) {
        switch (requestCode) {
            case 124:
                onNewsResult(json);
                break;
        }
    }

    /**
     * 加载动态数据回调
     */
    private void onNewsResult(String orderJson) {
        // The list is made visible on any response, even a failed one.
        listView.setVisibility(View.VISIBLE);
        BaseBean result = TeldAppUtils.parseBaseBean(orderJson);
        if (TeldAppUtils.isEqual(result.getState(), "1")) {
            String data = result.getData();
            JSONObject json = JSONObject.parseObject(data);

            String rowsJson = json.get("rows").toString();
            // Empty rows text is passed to checkResponse, and the method returns before the paging
            // state changes.
            if (TextUtils.isEmpty(rowsJson)) {
                TeldAppUtils.checkResponse(this, orderJson);
                return;
            }
            String pageNumText = json.get("pageNum").toString();
            String countText = json.get("pageCount").toString();

            List<NewsDynamicModel> rows = JSON.parseArray(
                    rowsJson, NewsDynamicModel.class);
            if (rows != null && rows.size() > 0) {
                // currentPage is 1 after a refresh, so the new rows replace the old ones. If the
                // page has no rows, the old list stays.
                if (currentPage == 1) {
                    newsList.clear();
                }
                newsList.addAll(rows);
            }

            // Pull-to-load is turned off only while no rows exist at all.
            if (newsList.size() == 0) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }

            try {
                // The server's page number replaces the local counter; pageNum "2" with pageCount
                // "2" sets no-more-data. If either value fails to parse, the flag stays as it was.
                currentPage = Integer.parseInt(pageNumText);
                int rowcount = Integer.parseInt(countText);
                if (currentPage >= rowcount) {
                    listView.setNoMoreDataFlag(true);
                } else {
                    listView.setNoMoreDataFlag(false);
                }
            } catch (Exception e) {
            }
            adapter.notifyDataSetChanged();
            // Indicators stop on both branches.
            listView.stopRefresh();
            listView.stopLoadMore();
        } else {
            TeldAppUtils.checkResponse(this, orderJson);
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }


    @Override
    public void onRefresh() {
        currentPage = 1;
        // Resets the counter before the request, so onNewsResult sees page 1 and clears the list.
        loadNews(1, pageSize, false);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; the response's pageNum then overwrites it.
        currentPage++;
        loadNews(currentPage, pageSize, false);
    }
}
