/*
 * Lists the user's recharge records in pages, grouped under pinned month headers, and opens the
 * recharge detail screen for a tapped record. loadRecords posts a filter with task id 100.
 * callJsonBack appends the page to records, regroups all records by month and installs a new
 * adapter built on a fresh PinnedSectionIndexer. onLoadMore moves currentPage forward before the
 * request, and it is moved back when the request fails or the server rejects it, so the next
 * load-more asks for the same page again. The pageCount from the last reply decides when load-more
 * stops.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.RechargeRecordAdapter;
import com.zenvonex.teld.app.bean.RechargeRecordInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.widget.pinner.PinnedSectionIndexer;
import com.zenvonex.teld.app.widget.pinner.RechargeRecordListView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录：按月分组，点击进入充值详情
 */
public class RechargeRecordActivity extends ActionBarActivity implements XListView.XListViewListener {

    private static final int PAGE_SIZE = 20;

    private RechargeRecordListView listView;
    private RechargeRecordAdapter adapter;
    /**
     * Final and handed to every new adapter in setAdapter, so each adapter sees all loaded
     * records.
     */
    private final List<RechargeRecordInfo> records = new ArrayList<RechargeRecordInfo>();
    private int currentPage = 1;
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record_list);
        initViews();
        loadRecords(true);
    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, "充值记录");
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
        listView = (RechargeRecordListView) findViewById(R.id.rechargeRecordList);
        listView.setPinnedHeaderView(LayoutInflater.from(this)
                .inflate(R.layout.layout_record_group_header, listView, false));
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.applySkin(AppState.skinType);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views such as the pull-to-refresh header come before the data rows, so
                // they are subtracted to get the record index.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= records.size()) {
                    return;
                }
                RechargeRecordInfo record = records.get(index);
                Bundle bundle = new Bundle();
                bundle.putString("RechargeId", record.getId());
                // A missing company name is sent as an empty string, so the extra is never null.
                bundle.putString("companyName", record.getCompanyName() == null ? "" : record.getCompanyName());
                startNextActivity(bundle, RechargeRecordDetailsActivity.class);
            }
        });
        // An empty indexer gives the list an adapter before the first reply arrives.
        setAdapter(new PinnedSectionIndexer(new String[0], new int[0]));
    }

    private void setAdapter(PinnedSectionIndexer indexer) {
        // A new adapter is built each time because the section indexer can only be passed in
        // through the constructor.
        adapter = new RechargeRecordAdapter(this, indexer);
        adapter.rechargeRecords = records;
        listView.setAdapter(adapter);
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
    }

    /**
     * 充值记录列表（全部类型）
     */
    private void loadRecords(boolean showLoading) {
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(showLoading);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.rrcsgUrl);
        webHelper.setModule("api/invoke?SID=BossRRC-GetchargeList");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject filter = new JSONObject();
        filter.put("Type", "00");
        filter.put("PageNum", String.valueOf(currentPage));
        filter.put("ItemNumPerPage", String.valueOf(PAGE_SIZE));
        // The customer id is an empty string when no user is signed in; Type "00" and an empty
        // AppId are sent with every request.
        filter.put("CustomerID", AppState.userInfo == null ? "" : AppState.userInfo.getCustomerID());
        filter.put("AppId", "");
        // The server reads the filter under the name "fiter".
        params.add(new WebParam("fiter", filter.toJSONString()));
        // The request is wrapped in a WebListAsset built here, carrying task id 100.
        connWebService(new WebListAsset(this, params, webHelper, 100));
    }

    @Override
    public void callJsonBack(String result, int requestCode) {
        if (requestCode != 100) {
            return;
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        BaseBean bean = TeldAppUtils.parseBaseBean(result);
        if (!TeldAppUtils.isEqual(bean.getState(), "1")) {
            // A rejected page is undone; for example, a failed request for page 3 leaves
            // currentPage at 2, so the next load-more asks for page 3 again.
            if (currentPage > 1) {
                currentPage--;
            }
            TeldAppUtils.checkResponse(this, result);
            return;
        }
        List<RechargeRecordInfo> page = new ArrayList<RechargeRecordInfo>();
        // Parsing failures are caught and printed; the page then counts as empty and pageCount
        // keeps its previous value.
        try {
            JSONObject object = JSONObject.parseObject(bean.getData());
            String items = object.getString("items");
            if (items != null) {
                page = JSONArray.parseArray(items, RechargeRecordInfo.class);
            }
            if (object.get("pageCount") != null) {
                pageCount = object.getIntValue("pageCount");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page 1 replaces all records; later pages append.
        if (currentPage == 1) {
            records.clear();
        }
        records.addAll(page);

        // Consecutive records of one month form a group under that month's title.
        List<RechargeRecordGroup> groups = new ArrayList<RechargeRecordGroup>();
        // Example: months A, A, B, A in that order give three groups, A(2), B(1) and A(1), because
        // only neighbouring records are merged; records with no month share the empty-string
        // group.
        for (RechargeRecordInfo record : records) {
            String month = record.getOperateMonth() == null ? "" : record.getOperateMonth();
            RechargeRecordGroup last = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (last == null || !TextUtils.equals(last.getGroupName(), month)) {
                last = new RechargeRecordGroup(month, new ArrayList<RechargeRecordInfo>());
                groups.add(last);
            }
            last.getRecords().add(record);
        }
        // Parallel arrays, the form PinnedSectionIndexer takes: sections[i] is the header of group
        // i and counts[i] is the number of records under it.
        String[] sections = new String[groups.size()];
        int[] counts = new int[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            sections[i] = groups.get(i).getGroupName();
            counts[i] = groups.get(i).getRecords().size();
        }
        setAdapter(new PinnedSectionIndexer(sections, counts));
        // Because a new adapter has just been set, the list is asked to restore its scroll
        // position, but only for pages after the first.
        if (currentPage > 1) {
            listView.restoreScrollPosition(false);
        }
        listView.setNoMoreDataFlag(currentPage >= pageCount);
        // Load-more is turned off entirely while there are no records.
        listView.setPullLoadEnable(!records.isEmpty());
    }

    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Only a failed page request (task id 100) rolls back a load-more advance; page 1 is never
        // rolled back.
        if (requestCode == 100 && currentPage > 1) {
            currentPage--;
        }
        super.requestJsonOnError(requestCode, asset);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // A pull-to-refresh turns off the loading-failure flag that configActionBar turns on.
        setAnimLoadingFailureFlag(false);
        loadRecords(false);
    }

    @Override
    public void onLoadMore() {
        // On the last page no request is sent, so the footer is stopped here and currentPage is
        // left unchanged.
        if (currentPage >= pageCount) {
            listView.stopLoadMore();
            listView.setNoMoreDataFlag(true);
            return;
        }
        currentPage++;
        loadRecords(false);
    }
}
