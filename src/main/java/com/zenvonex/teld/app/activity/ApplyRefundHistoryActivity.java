/*
 * Lists the user's past refunds page by page from one POST request under request code 100.
 * initView loads page 1, pull-to-refresh resets currentPage to 1, and load-more advances it.
 * callJsonBack clears the adapter's refunds list when the server reports page 1, then appends the
 * new rows. The list's no-more-data flag comes from comparing the local page counter with the
 * server's pageCount.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.RefundHistoryAdapter;
import com.zenvonex.teld.app.bean.ApplyRefundHistoryModel;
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

public class ApplyRefundHistoryActivity extends ActionBarActivity implements View.OnClickListener, XListView.XListViewListener {

    /**
     * One-based page last requested; compared with pageCount after each successful response.
     */
    private int currentPage = 1;
    private final String pageSize = "20";
    public XListView listView;
    private RefundHistoryAdapter adapter;
    /**
     * Total pages from the last successful response; 0 until one arrives, and kept unchanged if a
     * response's value does not parse.
     */
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund_history);
        initView();
    }

    /**
     * 初始化视图
     */
    public void initView() {

        TeldAppUtils.setupTopBar(this, "");
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
        listView = (XListView) findViewById(R.id.applyHistoryList);
        adapter = new RefundHistoryAdapter(this);
        // 初始化下拉刷新信息
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.applySkin(AppState.skinType);
        loadRefundHistory(true, currentPage);
    }

    /**
     * 点击事件，路由器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;

        }
    }

    @Override
    public void skinConfig() {

    }

    /**
     * 加载退款记录
     */
    private void loadRefundHistory(boolean isLoading, int currentPage) {
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(isLoading);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.rrcsgMirrorUrl);
        webHelper.setModule("api/invoke?SID=BossRRC-GetRefundListData");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);

        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject json = new JSONObject();
        json.put("page", currentPage);
        json.put("rows", pageSize);
        params.add(new WebParam("filter", json.toJSONString()));

        connWebService(webHelper, params, 100);
    }

    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset) {
        // Only failures of the history request stop the indicators and reach the base class
        // handler; other request codes are ignored.
        if (requestCode == 100) {
            listView.stopRefresh();
            listView.stopLoadMore();
            adapter.notifyDataSetChanged();
            super.requestJsonOnError(requestCode, asset);
        }

    }

    @Override
    public void configActionBar() {
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void callJsonBack(String result, int requestCode) {
        switch (requestCode) {
            case 100:// 退款记录
                BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    // 保存返回数据
                    JSONObject json = JSONObject.parseObject(baseBean.getData());
                    try {
                        pageCount = Integer.valueOf(json.get("pageCount").toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Page 1 from the server replaces the rows while later pages append, so a
                    // refresh does not duplicate entries.
                    if (Integer.valueOf(json.get("currentPage").toString()) == 1) {
                        adapter.refunds.clear();
                    }
                    List<ApplyRefundHistoryModel> list = JSONObject.parseArray(
                            json.get("refundList").toString(), ApplyRefundHistoryModel.class);
                    adapter.refunds.addAll(list);
                    // With pageCount 2, loading page 2 gives 2 >= 2 and load-more stops; loading
                    // page 1 leaves it open.
                    if (currentPage >= pageCount) {
                        listView.setNoMoreDataFlag(true);
                    } else {
                        listView.setNoMoreDataFlag(false);
                    }
                    listView.setPullLoadEnable(true);
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    adapter.notifyDataSetChanged();
                } else {
                    // On a failed state the indicators still stop and the existing rows stay
                    // shown, with the server's message as a toast.
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    adapter.notifyDataSetChanged();
                    TeldUtils.showCustomToast(ApplyRefundHistoryActivity.this, baseBean.getErrmsg(),
                            0, R.drawable.toast_fail);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Starts over from page 1; the response then clears the old rows.
        currentPage = 1;
        loadRefundHistory(false, currentPage);
    }

    @Override
    public void onLoadMore() {
        // Incremented before sending so the request asks for the next page.
        currentPage += 1;
        loadRefundHistory(false, currentPage);
    }
}
