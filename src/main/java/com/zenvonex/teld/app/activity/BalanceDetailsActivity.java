/*
 * Shows account records, balance or deposit, grouped by month with paging and pull-to-refresh.
 * loadRecords posts a filter built from the mode, the month range and the page number.
 * callJsonBack adds the page to the shared records list, rebuilds the month groups from all loaded
 * rows, and installs a new adapter. The range picker and the list's own rebinding keep the top-bar
 * button text in step with monthRange.
 */
package com.zenvonex.teld.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.BalanceRecordAdapter;
import com.zenvonex.teld.app.bean.BalanceRecordInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.widget.pinner.BalanceRecordListView;
import com.zenvonex.teld.app.widget.pinner.PinnedSectionIndexer;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额明细 / 押金明细：按月分组的账户流水
 */
public class BalanceDetailsActivity extends ActionBarActivity implements XListView.XListViewListener {

    /** true: 押金明细（调用方以 extra "isDeposit" 传入）；false: 余额明细 */
    public boolean depositMode = false;

    private static final int PAGE_SIZE = 20;
    /**
     * Indexed by monthRange - 1, so a range of 2 shows "近3月"; the same array fills the picker,
     * whose item index plus one becomes the range.
     */
    private static final String[] RANGE_NAMES = {"近1月", "近3月", "近6月", "全部"};

    private BalanceRecordListView listView;
    private BalanceRecordAdapter adapter;
    private View pinnedHeader;
    private Button rightButton;
    private final List<BalanceRecordInfo> records = new ArrayList<BalanceRecordInfo>();
    private int currentPage = 1;
    private int pageCount = 1;
    /** 1 = 近1月, 2 = 近3月, 3 = 近6月, 4 = 全部 */
    private int monthRange = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Read before setContentView and initViews because both the title and the visibility of
        // the range button depend on it.
        depositMode = extras != null && extras.getBoolean("isDeposit", false);
        setContentView(R.layout.activity_balance_details);
        initViews();
        loadRecords(true);
    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, depositMode ? "押金明细" : "余额明细");
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
        rightButton = (Button) findViewById(R.id.topbar_rightbtn);
        // Deposit mode has no range choice; loadRecords always asks for range 4 there.
        if (depositMode) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(RANGE_NAMES[monthRange - 1]);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseMonthRange();
                }
            });
        }

        listView = (BalanceRecordListView) findViewById(R.id.balanceRecordList);
        pinnedHeader = LayoutInflater.from(this).inflate(R.layout.layout_record_group_header, listView, false);
        // The pinned month header is attached only for balance records; bindGroup may still update
        // its title, but it is never shown in deposit mode.
        if (!depositMode) {
            listView.setPinnedHeaderView(pinnedHeader);
        }
        listView.groupBindListener = new BalanceRecordListView.GroupBindListener() {
            @Override
            public void bindGroup(String date, int type) {
                // The header starts on the month of the first group; scrolling rebinds it.
                TextView title = (TextView) pinnedHeader.findViewById(R.id.group_title);
                title.setText(date == null ? "" : date);
                // type is taken as a month range, and only values 1 to 4 change the button, so an
                // out-of-range value leaves the text alone instead of indexing past the array.
                if (!depositMode && type >= 1 && type <= RANGE_NAMES.length) {
                    rightButton.setText(RANGE_NAMES[type - 1]);
                }
            }
        };
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.applySkin(AppState.skinType);
        // Starts with an empty index so the list has an adapter before the first reply arrives.
        setAdapter(new PinnedSectionIndexer(new String[0], new int[0]));
    }

    /**
     * A new adapter is built on every load and shares the records list rather than copying it, so
     * records must already hold the final rows when this runs.
     */
    private void setAdapter(PinnedSectionIndexer indexer) {
        adapter = new BalanceRecordAdapter(this, indexer, monthRange, new BalanceRecordAdapter.ButtonClickListener() {
            @Override
            public void click(View v) {
                chooseMonthRange();
            }
        });
        adapter.records = records;
        listView.setAdapter(adapter);
    }

    private void chooseMonthRange() {
        new AlertDialog.Builder(this)
                .setTitle("查询其他日期")
                .setItems(RANGE_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Changing the range restarts from page 1 and loads with the full loading
                        // animation, and the page-1 reply clears the old rows.
                        monthRange = which + 1;
                        currentPage = 1;
                        listView.restoreScrollPosition(true);
                        loadRecords(true);
                    }
                }).show();
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
    }

    /**
     * 账户流水（余额或押金）
     */
    private void loadRecords(boolean showLoading) {
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(showLoading);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.ascsgUrl);
        webHelper.setModule("api/invoke?SID=ASC-GetAccountRecordList");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject filter = new JSONObject();
        filter.put("recordType", depositMode ? "deposit" : "balance");
        // Deposit records always use range 4, the whole history, whatever monthRange holds.
        filter.put("monthRange", depositMode ? 4 : monthRange);
        filter.put("pageNum", currentPage);
        filter.put("itemNumPerPage", PAGE_SIZE);
        params.add(new WebParam("filter", filter.toJSONString()));
        // Code 100 is the only code callJsonBack handles; any other reply returns at once.
        connWebService(new WebListAsset(this, params, webHelper, 100));
    }

    @Override
    public void callJsonBack(String result, int requestCode) {
        if (requestCode != 100) {
            return;
        }
        // Both pull states are stopped before the result is checked, so a failed reply does not
        // leave the spinner running.
        listView.stopRefresh();
        listView.stopLoadMore();
        BaseBean bean = TeldAppUtils.parseBaseBean(result);
        if (!TeldAppUtils.isEqual(bean.getState(), "1")) {
            TeldAppUtils.checkResponse(this, result);
            return;
        }
        List<BalanceRecordInfo> page = new ArrayList<BalanceRecordInfo>();
        // A malformed payload is only logged; the page stays empty and pageCount keeps its last
        // value, so the list is still rebuilt from the rows already loaded.
        try {
            JSONObject object = JSONObject.parseObject(bean.getData());
            String rows = object.getString("rows");
            if (rows != null) {
                page = JSONArray.parseArray(rows, BalanceRecordInfo.class);
            }
            if (object.get("pageCount") != null) {
                pageCount = object.getIntValue("pageCount");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page 1 replaces the list and later pages append, so the grouping below always covers
        // every page loaded so far.
        if (currentPage == 1) {
            records.clear();
        }
        records.addAll(page);

        // Rows come sorted by time; consecutive rows of one month form a group.
        List<BalanceRecordGroup> groups = new ArrayList<BalanceRecordGroup>();
        for (BalanceRecordInfo record : records) {
            String month = record.getOperateMonth() == null ? "" : record.getOperateMonth();
            BalanceRecordGroup last = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (last == null || !TextUtils.equals(last.getGroupName(), month)) {
                last = new BalanceRecordGroup(month, new ArrayList<BalanceRecordInfo>());
                groups.add(last);
            }
            last.getRecords().add(record);
        }
        // sections and counts line up by index, so the indexer reads group i as sections[i] with
        // counts[i] rows.
        String[] sections = new String[groups.size()];
        int[] counts = new int[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            sections[i] = groups.get(i).getGroupName();
            counts[i] = groups.get(i).getRecords().size();
        }
        setAdapter(new PinnedSectionIndexer(sections, counts));
        // The adapter was just replaced, so after a load-more the scroll position is restored
        // instead of jumping back to the top.
        if (currentPage > 1) {
            listView.restoreScrollPosition(false);
        }
        // The first section's name and the current range go to the list with the end-of-data
        // state; with pageCount 3 this is true on page 3.
        listView.setNoMoreData(currentPage >= pageCount, sections.length > 0 ? sections[0] : "", monthRange);
        // Load-more is turned off while there are no rows at all.
        listView.setPullLoadEnable(!records.isEmpty());
    }

    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Pull states are stopped before the base class handles the failure.
        super.requestJsonOnError(requestCode, asset);
    }

    @Override
    public void onRefresh() {
        // Refresh reloads page 1 without the full-screen loading animation.
        currentPage = 1;
        setAnimLoadingFailureFlag(false);
        loadRecords(false);
    }

    @Override
    public void onLoadMore() {
        // When the last page is already loaded no request is sent; the footer is stopped and
        // marked as having no more data.
        if (currentPage >= pageCount) {
            listView.stopLoadMore();
            listView.setNoMoreDataFlag(true);
            return;
        }
        currentPage++;
        loadRecords(false);
    }
}
