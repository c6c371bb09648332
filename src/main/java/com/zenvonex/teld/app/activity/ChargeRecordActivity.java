/*
 * Lists the user's charge orders page by page, and draws a 30-day chart from whatever orders are
 * loaded. It also runs a chain of requests that confirms the car model of an order.
 * loadOrderDetail (101) fetches the charge times, loadCarModelName (102) asks for guessed models,
 * and then either a popup or the full chooser leads to selectCarModel (103). The public static
 * fields are shared with the detail and chooser screens. pendingOrderId must name the order before
 * this chain starts, and the selected brand and model names must be set before the 103 reply
 * arrives, because markConfirmed copies them into the order.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ChargeRecordAdapter;
import com.zenvonex.teld.app.adapter.ChargeRecordCarAdapter;
import com.zenvonex.teld.app.bean.CarSpeculateModel;
import com.zenvonex.teld.app.bean.CarTypeConfirmModel;
import com.zenvonex.teld.app.bean.ChargeDetialModel;
import com.zenvonex.teld.app.bean.ChargeRecodeModel;
import com.zenvonex.teld.app.bean.MyCarChargeInfo;
import com.zenvonex.teld.app.fragment.MyCarChartFragment;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebHelper.WebMethod;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 充电记录：充电订单列表、近30天充电图表、直流订单的车型确认
 */
public class ChargeRecordActivity extends ActionBarActivity implements XListView.XListViewListener {

    /** 车型确认时选中的品牌、车型名称（ChargeDetailActivity 与车型列表共用） */
    public static String selectedCarBrandName = "";
    public static String selectedCarTypeName = "";
    /** 正在确认车型或查看详情的订单 */
    public static String pendingOrderId = "";
    /** ChargeDetailActivity 回写的订单状态名称与状态代码 */
    public static String lastCarTypeId = "";
    public static String lastCarBrandId = "";

    /**
     * Rows asked for per request; the pageCount from the reply limits how far onLoadMore goes.
     */
    private static final int PAGE_SIZE = 20;

    public PopupWindow carModelPopup;
    private XListView listView;
    private ChargeRecordAdapter adapter;
    private MyCarChartFragment chartFragment;
    private int currentPage = 1;
    private int pageCount = 1;
    private String pendingStartTime, pendingEndTime;
    /** set while ChargeDetailActivity is open for pendingOrderId */
    private boolean detailOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_record);
        // Static values outlive the screen, so the order id and the two values written back for it
        // are cleared for each new instance; the selected names are not reset here.
        pendingOrderId = "";
        lastCarTypeId = "";
        lastCarBrandId = "";
        initViews();
        loadRecords(true);
    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, "充电记录");
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
        chartFragment = new MyCarChartFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chargeRecordChart, chartFragment).commit();

        listView = (XListView) findViewById(R.id.chargeRecordList);
        adapter = new ChargeRecordAdapter(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.applySkin(AppState.skinType);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has a pull-to-refresh header at position 0.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= adapter.getCount()) {
                    return;
                }
                ChargeRecodeModel record = adapter.getItem(index);
                // These are set before the detail screen opens so onResume knows which row to
                // update when the user comes back.
                pendingOrderId = record.getId();
                lastCarTypeId = "";
                lastCarBrandId = "";
                detailOpened = true;
                Bundle bundle = new Bundle();
                bundle.putString("id", record.getId());
                bundle.putInt("type", record.getOrderType());
                startNextActivity(bundle, ChargeDetailActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Carry back what the detail screen learned about the order last opened.
        if (detailOpened && !TextUtils.isEmpty(pendingOrderId) && adapter != null) {
            detailOpened = false;
            for (ChargeRecodeModel record : adapter.getItems()) {
                if (pendingOrderId.equals(record.getId())) {
                    // Despite their names, lastCarTypeId becomes the row's state name and
                    // lastCarBrandId its state code, and only when the first one is non-empty.
                    if (!TextUtils.isEmpty(lastCarTypeId)) {
                        record.setOrderStateName(lastCarTypeId);
                        record.setOrderStateCode(lastCarBrandId);
                    }
                    // A non-empty selected brand name marks this row confirmed with the current
                    // brand and model names.
                    if (!TextUtils.isEmpty(selectedCarBrandName)) {
                        markConfirmed(record);
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
    }

    /**
     * 充电订单列表
     */
    private void loadRecords(boolean showLoading) {
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(showLoading);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.sdsgUrl);
        webHelper.setModule("api/invoke?SID=BossSD-GetChargeRecordList");
        webHelper.setMethod(WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject filter = new JSONObject();
        filter.put("pageNum", currentPage);
        filter.put("itemNumPerPage", PAGE_SIZE);
        params.add(new WebParam("filter", filter.toJSONString()));
        // Code 100 marks list replies in callJsonBack and in requestJsonOnError.
        connWebService(new WebListAsset(this, params, webHelper, 100));
    }

    /**
     * 取订单的充电起止时间，再猜车型
     */
    public void loadOrderDetail(String orderId) {
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.sdsgUrl);
        webHelper.setModule("api/invoke?SID=BossSD-ChargeDetaileRecord");
        webHelper.setMethod(WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> list = new ArrayList<WebParam>();
        list.add(new WebParam("orderID", orderId));
        connWebService(webHelper, list, 101);
    }

    private void loadCarModelName(String orderId, String beginTime, String endTime) {
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.bdpsgUrl);
        webHelper.setModule("SG/api/invoke?SID=CarModelAnalyse-GetCarModelNameByBillID");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebMethod.POST);
        List<WebParam> list = new ArrayList<WebParam>();
        list.add(new WebParam("billid", orderId));
        // Missing times are sent as empty strings, so the guess request still goes out when the
        // detail had no times.
        list.add(new WebParam("beginTime", beginTime == null ? "" : beginTime));
        list.add(new WebParam("endTime", endTime == null ? "" : endTime));
        connWebService(webHelper, list, 102);
    }

    /**
     * 确认车型
     */
    public void selectCarModel(String carModelID) {
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setNeedSIDFlag(1);
        webHelper.setModule("api/invoke?SID=BaseApi-ConfirmCarModel");
        webHelper.setMethod(WebMethod.POST);
        // The VIN stays empty when there is no car list or no car whose id equals carModelID.
        String vin = "";
        if (AppState.myCarList != null) {
            for (int i = 0; i < AppState.myCarList.size(); i++) {
                if (TextUtils.equals(carModelID, AppState.myCarList.get(i).getId())) {
                    vin = AppState.myCarList.get(i).getVin();
                    break;
                }
            }
        }
        JSONObject object = new JSONObject();
        object.put("vin", vin);
        // The order comes from the shared pendingOrderId, which the detail flow or a row tap must
        // have set.
        object.put("orderID", pendingOrderId);
        object.put("carTypeID", carModelID);
        List<WebParam> list = new ArrayList<WebParam>();
        list.add(new WebParam("param", object.toJSONString()));
        connWebService(webHelper, list, 103);
    }

    @Override
    public void callJsonBack(String returnData, int requestCode) {
        // The envelope is parsed once for every request code before the switch.
        BaseBean bean = TeldAppUtils.parseBaseBean(returnData);
        switch (requestCode) {
            case 100:
                listView.stopRefresh();
                listView.stopLoadMore();
                if (TeldAppUtils.isEqual(bean.getState(), "1")) {
                    onRecords(bean.getData());
                } else {
                    TeldAppUtils.checkResponse(this, returnData);
                }
                break;
            case 101:
                if (TeldAppUtils.isEqual(bean.getState(), "1")) {
                    ChargeDetialModel detail = null;
                    try {
                        JSONObject object = JSONObject.parseObject(bean.getData());
                        detail = JSONObject.parseObject(object.getString("chargeInfo"), ChargeDetialModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A detail that fails to parse gives empty times, and the chain still moves on
                    // to the guess request.
                    pendingStartTime = detail == null ? "" : detail.getStartTime();
                    pendingEndTime = detail == null ? "" : detail.getEndTime();
                    loadCarModelName(pendingOrderId, pendingStartTime, pendingEndTime);
                } else {
                    TeldUtils.showToast(this, bean.getErrmsg(), 0);
                }
                break;
            case 102:
                List<CarSpeculateModel> guesses = null;
                if (TeldAppUtils.isEqual(bean.getState(), "1")) {
                    try {
                        guesses = JSONArray.parseArray(bean.getData(), CarSpeculateModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A failed reply, a parse failure and an empty guess list all lead to the full
                // model chooser, whose answer arrives in onActivityResult with request code 1.
                if (guesses == null || guesses.isEmpty()) {
                    // Nothing guessed: the user picks the model from the full list.
                    Bundle bundle = new Bundle();
                    bundle.putInt("isGuess", 1);
                    startNextActivityForResult(bundle, MyLoveCarChoiceCarsActivity.class, 1);
                } else {
                    // A last entry with empty ids is added after the guesses so the popup also
                    // offers "其他车型".
                    CarSpeculateModel other = new CarSpeculateModel();
                    other.setCarBrandlName("其他车型");
                    other.setCarModelName("");
                    other.setCarModelID("");
                    other.setAccuracyRate("");
                    guesses.add(other);
                    showCarModelPopup(guesses);
                }
                break;
            case 103:
                if (TeldAppUtils.isEqual(bean.getState(), "1")) {
                    // Only the row of pendingOrderId is marked; if that order is not loaded, the
                    // list is just redrawn.
                    for (ChargeRecodeModel record : adapter.getItems()) {
                        if (TextUtils.equals(pendingOrderId, record.getId())) {
                            markConfirmed(record);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The guess popup closes only after the server confirms; on failure it stays
                    // open for another choice.
                    if (carModelPopup != null && carModelPopup.isShowing()) {
                        carModelPopup.dismiss();
                    }
                    TeldUtils.showCustomToast(this, "确认成功", 0, R.drawable.toast_success);
                } else {
                    TeldUtils.showToast(this, bean.getErrmsg(), 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset) {
        // Only the list request uses the base error handling; errors from the confirmation chain
        // show just a toast.
        if (requestCode == 100) {
            listView.stopRefresh();
            listView.stopLoadMore();
            super.requestJsonOnError(requestCode, asset);
        } else {
            TeldUtils.showToast(this, "网络在开小差，检查后再试吧", 0);
        }
    }

    private void onRecords(String data) {
        List<ChargeRecodeModel> records = new ArrayList<ChargeRecodeModel>();
        try {
            JSONObject object = JSONObject.parseObject(data);
            String rows = object.getString("rows");
            // The rows may come under "rows" or "items"; if both are missing the page is empty and
            // pageCount keeps its last value.
            if (rows == null) {
                rows = object.getString("items");
            }
            if (rows != null) {
                records = JSONArray.parseArray(rows, ChargeRecodeModel.class);
            }
            if (object.get("pageCount") != null) {
                pageCount = object.getIntValue("pageCount");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page 1 replaces the adapter's rows and later pages append to them.
        if (currentPage == 1) {
            adapter.setItems(records);
        } else {
            adapter.addItems(records);
        }
        adapter.notifyDataSetChanged();
        listView.setNoMoreDataFlag(currentPage >= pageCount);
        // The empty view depends on all loaded rows, not only on this page.
        findViewById(R.id.chargeRecordEmpty).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        // The chart is rebuilt after every page, so its totals grow as more pages are loaded.
        refreshChart();
    }

    /**
     * 近30天每天的充电量与金额（由已取到的订单累计）
     */
    private void refreshChart() {
        // Before the chart fragment has created its view, the chart is skipped; the next page load
        // draws it again.
        if (chartFragment == null || chartFragment.getView() == null) {
            return;
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat labelFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
        Map<String, BigDecimal[]> days = new LinkedHashMap<String, BigDecimal[]>();
        Map<String, String> labels = new LinkedHashMap<String, String>();
        Calendar calendar = Calendar.getInstance();
        // Starting 30 days back and stepping 31 times gives one slot for each day from 30 days ago
        // through today, in order, keyed as "yyyy-MM-dd".
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        for (int i = 0; i < 31; i++) {
            Date day = calendar.getTime();
            days.put(dayFormat.format(day), new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            labels.put(dayFormat.format(day), labelFormat.format(day));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        boolean hasData = false;
        BigDecimal totalPower = BigDecimal.ZERO;
        BigDecimal totalMoney = BigDecimal.ZERO;
        for (ChargeRecodeModel record : adapter.getItems()) {
            String date = record.getChargeDate();
            // The first ten characters of chargeDate are taken as the day key, so a date shorter
            // than that is skipped.
            if (date == null || date.length() < 10) {
                continue;
            }
            BigDecimal[] sums = days.get(date.substring(0, 10));
            // Orders outside the 31-day window add nothing to the chart or to the totals.
            if (sums == null) {
                continue;
            }
            // For example, two orders on one day with electricNum "10.5" and "4.5" give that day
            // 15.0 and add 15.0 to totalPower; a value that cannot be read counts as zero.
            BigDecimal power = toDecimal(record.getElectricNum());
            BigDecimal money = toDecimal(record.getMoney());
            sums[0] = sums[0].add(power);
            sums[1] = sums[1].add(money);
            totalPower = totalPower.add(power);
            totalMoney = totalMoney.add(money);
            hasData = true;
        }
        chartFragment.chargeInfos.clear();
        // With no order in the window the list stays empty and refreshChart gets false, but the
        // 30-day text is still set, showing zero totals.
        if (hasData) {
            for (Map.Entry<String, BigDecimal[]> entry : days.entrySet()) {
                // toPlainString keeps sums in plain digits, so a total of 1E+1 is written as "10".
                chartFragment.chargeInfos.add(new MyCarChargeInfo(labels.get(entry.getKey()),
                        entry.getValue()[0].toPlainString(), entry.getValue()[1].toPlainString()));
            }
        }
        chartFragment.refreshChart(hasData);
        if (chartFragment.near30DayText != null) {
            chartFragment.near30DayText.setText("近30天 充电" + totalPower.toPlainString() + "度 / "
                    + totalMoney.toPlainString() + "元");
        }
    }

    /**
     * A null value throws inside the try and gives zero; " 8.40 " gives 8.40, and "abc" gives
     * zero.
     */
    private static BigDecimal toDecimal(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * A confirm object is created when the row has none, so the row ends up marked confirmed with
     * the current shared brand and model names.
     */
    private void markConfirmed(ChargeRecodeModel record) {
        CarTypeConfirmModel confirm = record.getCarTypeConfirm();
        if (confirm == null) {
            confirm = new CarTypeConfirmModel();
            record.setCarTypeConfirm(confirm);
        }
        confirm.setIsConfirmed("true");
        confirm.setCarBrandName(selectedCarBrandName);
        confirm.setCarTypeName(selectedCarTypeName);
    }

    private void showCarModelPopup(List<CarSpeculateModel> carModels) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_carmodel, null);
        // The popup fills the screen and is shown at the bottom of the list view; it is kept in a
        // field so the 103 reply and onDestroy can dismiss it.
        carModelPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ListView carModelList = (ListView) view.findViewById(R.id.carModelList);
        ChargeRecordCarAdapter carAdapter = new ChargeRecordCarAdapter(this);
        carAdapter.carSpeculates = carModels;
        carModelList.setAdapter(carAdapter);
        Button cancelButton = (Button) view.findViewById(R.id.carModelCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carModelPopup.dismiss();
            }
        });
        TeldAppUtils.setupPopupWindow(carModelPopup);
        carModelPopup.showAtLocation((View) findViewById(R.id.chargeRecordList), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The full model chooser answers with the brand ("carName"), the model ("car") and its id.
        if (requestCode == 1 && data != null && data.getExtras() != null) {
            selectedCarBrandName = data.getExtras().getString("carName", "");
            selectedCarTypeName = data.getExtras().getString("car", "");
            // The chosen car id is passed on as it is, and the names set just above are what
            // markConfirmed copies when the confirmation succeeds.
            selectCarModel(data.getExtras().getString("carID"));
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reloads page 1 without the full-screen loading animation, and page 1 replaces
        // all rows.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still open at destroy time is dismissed so it does not outlive its window.
        if (carModelPopup != null && carModelPopup.isShowing()) {
            carModelPopup.dismiss();
        }
    }
}
