/*
 * Shows the user's in-progress ground-lock orders in a pull-to-refresh list and cancels one when
 * asked by list position. loadOrders posts request type 0 and cancelOrder posts type 1, and
 * callJsonBack routes each reply to its handler. The order list inside orderAdapter is shared
 * state: every list reply replaces it, and cancelOrder reads the order ID from it. A confirmed
 * cancel triggers a fresh load, so the list is rebuilt from the server rather than edited locally.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.LockerOrderAdapter;
import com.zenvonex.teld.app.bean.OrderListModel;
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

public class RunningLockerOrderActivity extends ActionBarActivity implements
        View.OnClickListener, XListView.XListViewListener {

    private LockerOrderAdapter orderAdapter;
    public XListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_order);
        initListView();
        skinConfig();
        setAnimMagin(TeldUtils.dp2px(50.0F),0,0,0);
        // The first load shows the loading animation but not the progress indicator.
        loadOrders(true,false);
    }

    private void initListView() {
        TeldAppUtils.setupTopBar(this, "进行中的地锁订单");
        listView = (XListView) findViewById(R.id.locker_order_listView);
        // Only pull-down refresh is enabled; pull-up loading is off, which matches the empty
        // onLoadMore.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        orderAdapter=new LockerOrderAdapter(this);
        listView.setAdapter(orderAdapter);
    }

    /**
     * 取消地锁订单
     * @param position 订单在列表中的位置
     */
    public void cancelOrder(int position) {
        if(TextUtils.isEmpty(orderAdapter.orderList.get(position).getOrderID())){
            return;
        }
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        //连接取消订单
        WebHelper mWebHelper = new WebHelper();
        mWebHelper.setServiceIp(UrlConfig.basesgUrl);
        mWebHelper.setModule("api/invoke?SID=BaseApi-App0307_CancelLockOrderByID");
        mWebHelper.setMethod(WebHelper.WebMethod.POST);
        mWebHelper.setNeedSIDFlag(1);

        List<WebParam> mWebParams = new ArrayList<WebParam>();
        JSONObject object = new JSONObject();
        object.put("orderID", orderAdapter.orderList.get(position).getOrderID());
        mWebParams.add(new WebParam("param", object.toJSONString()));

        connWebService(new WebListAsset(this,mWebParams, mWebHelper,1));
    }

    /**
     * 获取订单列表
     * @param needshowAnimLoading
     * @param needShowAnimProgress
     */
    public void loadOrders(boolean needshowAnimLoading,boolean needShowAnimProgress) {
        setAnimLoadingFlag(needshowAnimLoading);
        setAnimProsgressFlag(needShowAnimProgress);
        //连接获取订单列表
        WebHelper mWebHelper = new WebHelper();
        mWebHelper.setServiceIp(UrlConfig.basesgUrl);
        mWebHelper.setModule("api/invoke?SID=BaseApi-App0307_LockOrderList");
        mWebHelper.setMethod(WebHelper.WebMethod.POST);
        mWebHelper.setNeedSIDFlag(1);

        List<WebParam> mWebParams = new ArrayList<WebParam>();
        connWebService(new WebListAsset(this,mWebParams, mWebHelper,0));
    }

    /**
     * 返回json数据
     */
    @Override
    public void callJsonBack(String result, int reqType) {

        switch (reqType) {
            case 0:
                handleListResult(result);
                break;
            case 1:
                handleCancelResult(result);
                break;
            default:
                break;
        }

    }

    /**
     * 处理取消订单的返回
     */
    public void handleCancelResult(String result){
        BaseBean base= TeldAppUtils.parseBaseBean(result);

        if(TeldAppUtils.isEqual(base.getState(),"1")){
            // A successful state whose data is missing or not "true" (in any case) ends quietly,
            // with no reload and no toast.
            if(TextUtils.isEmpty(base.getData()) || !"true".equalsIgnoreCase(base.getData())){
               return;
            }
            loadOrders(true,true);
        }else{
            TeldUtils.showCustomToast(this,base.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    /**
     * 处理返回的信息
     */
    private void handleListResult(String result) {

        BaseBean base= TeldAppUtils.parseBaseBean(result);

        if(TeldAppUtils.isEqual(base.getState(),"1")){
            // Empty data means no running orders, so the list is cleared instead of parsed. The
            // refresh header is stopped here because this path returns early.
            if(TextUtils.isEmpty(base.getData())){
                orderAdapter.orderList.clear();
                orderAdapter.notifyDataSetChanged();
                listView.stopRefresh();
                return ;
            }
            // Replaces the list wholesale with the parsed orders; nothing is merged with earlier
            // results.
            List<OrderListModel> orders=JSONObject.parseArray(base.getData(), OrderListModel.class);
            orderAdapter.orderList.clear();
            orderAdapter.orderList.addAll(orders);
            orderAdapter.notifyDataSetChanged();
        }else{
            TeldUtils.showCustomToast(this, base.getErrmsg(), 0 , R.drawable.toast_fail);
        }
        // Reached on both the success and the error-toast paths, so a pull-down refresh always
        // ends.
        listView.stopRefresh();
    }

    @Override
    public void requestJsonOnError(int reqType, WebListAsset jsonAsset) {
        listView.stopRefresh();
        setAnimLoadingFlag(false);
        super.requestJsonOnError(reqType, jsonAsset);
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
        listView.applySkin(AppState.skinType);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Pull-down reloads without the full-screen animations; the list's own header is stopped
        // in handleListResult.
        loadOrders(false, false);
    }

    @Override
    public void onLoadMore() {
    }

}
