/*
 * Shows one swipeable page for each charge the signed-in user has running, fills it from the
 * BaseApi-ChargeInfo answer, and refreshes it on a timer. onResume starts a load, and callJsonBack
 * sends the answer to handleChargeInfo. That method shows the pages, retries, or shows the empty
 * message, and then re-arms refreshTask through scheduleRefresh. The resumed flag gates every
 * re-arm, so polling stops while the screen is paused and starts again from onResume.
 * chargingViews is shared by the adapter, the dot indicator and the rebuild logic, and each answer
 * updates the charging state in AppState.userInfo.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ViewPagerAdapter;
import com.zenvonex.teld.app.bean.ChargingStationModel;
import com.zenvonex.teld.app.entity.ChargingViewHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.widget.BaseViewPager;
import com.zenvonex.teld.app.widget.ChargingRoundView;
import com.zenvonex.teld.app.widget.ChargingTextView;
import com.zenvonex.teld.app.widget.ChargingTextView2;
import com.zenvonex.teld.app.widget.ChargingTextView3;
import com.zenvonex.teld.app.widget.ChargingTimesDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 充电中：每个正在充电的终端一页（BaseApi-ChargeInfo），定时刷新。
 * Extras: "terminalCode" (the page shown first) and "reFreshFlag" (a charge was just started, so an
 * empty answer is retried a few times before the screen reports that nothing is charging).
 */
public class ChargingActivity extends ActionBarActivity {

    /**
     * Request code given to WebListAsset and matched again in callJsonBack.
     */
    private static final int REQ_CHARGE_INFO = 1;
    /** Refresh period while a charge runs. */
    private static final long REFRESH_MILLIS = 30 * 1000;
    /** Retry period and count while a just-started charge is not listed yet. */
    private static final long RETRY_MILLIS = 3 * 1000;
    /**
     * Five retries three seconds apart give a just-started charge about 15 seconds to appear
     * before the empty message is shown.
     */
    private static final int MAX_RETRIES = 5;

    private BaseViewPager viewPager;
    private LinearLayout pointsLayout;
    private TextView noChargeText;
    private ViewPagerAdapter pagerAdapter;
    /**
     * This is the list instance handed to the adapter in initViews; it is only cleared and
     * refilled, never reassigned.
     */
    private List<ChargingViewHelper> chargingViews = new ArrayList<ChargingViewHelper>();

    private String terminalCode;
    /**
     * Cleared once an answer lists a charge or the retries run out, so retries only cover the
     * first empty answers after a start.
     */
    private boolean reFreshFlag = false;
    /**
     * Counts the empty answers retried while reFreshFlag is set; it is reset to 0 only when
     * charges are found.
     */
    private int retryCount = 0;
    /**
     * Stays true until the first non-empty answer, so the loading animation shows on resume until
     * then, and the one-time jump to terminalCode's page happens then.
     */
    private boolean firstLoad = true;
    /**
     * Checked by scheduleRefresh, so an answer that arrives after onPause does not restart
     * polling.
     */
    private boolean resumed = false;

    private Handler refreshHandler = new Handler();
    /**
     * Background refresh without the loading animation, posted only through scheduleRefresh.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadChargeInfo(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            terminalCode = b.getString("terminalCode");
            reFreshFlag = b.getBoolean("reFreshFlag", false);
        }
        initViews();
        skinConfig();
        setAnimMagin(0, TeldUtils.dp2px(48.0F), 0, 0);
    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, "充电中");
        viewPager = (BaseViewPager) findViewById(R.id.charging_viewpager);
        pointsLayout = (LinearLayout) findViewById(R.id.charging_points);
        noChargeText = (TextView) findViewById(R.id.charging_nocharge_text);
        pagerAdapter = new ViewPagerAdapter(this, chargingViews);
        viewPager.setAdapter(pagerAdapter);
        // Keeps the indicator dots in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoints(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Shows the loading animation only until charges have been shown once; later resumes
        // reload quietly.
        loadChargeInfo(firstLoad);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Drops the queued refresh; with resumed now false, late answers cannot queue another one.
        refreshHandler.removeCallbacks(refreshTask);
    }

    /**
     * 获取充电中信息
     */
    private void loadChargeInfo(boolean showLoading) {
        // Cancels a pending timer, so a manual or resume load does not also run a second time from
        // the queue.
        refreshHandler.removeCallbacks(refreshTask);
        // Without a signed-in user nothing is requested, and since no answer comes back, no
        // refresh is scheduled either.
        if (AppState.userInfo == null) {
            return;
        }
        setAnimLoadingFlag(showLoading);
        setAnimProsgressFlag(false);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-ChargeInfo");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);

        List<WebParam> paramsList = new ArrayList<WebParam>();
        paramsList.add(new WebParam("merchantCode", ""));
        connWebService(new WebListAsset(this, paramsList, webHelper, REQ_CHARGE_INFO));
    }

    private void scheduleRefresh(long delay) {
        // Replaces any pending run, so at most one refresh is ever queued.
        refreshHandler.removeCallbacks(refreshTask);
        if (resumed) {
            refreshHandler.postDelayed(refreshTask, delay);
        }
    }

    @Override
    public void callJsonBack(String json, int reqType) {
        switch (reqType) {
            case REQ_CHARGE_INFO:
                handleChargeInfo(json);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the screen state from one answer. A failed state reports the error and polls again in
     * 30 s. An empty list either retries in 3 s (a just-started charge, under MAX_RETRIES) or
     * clears the pages with no further polling. A non-empty list shows the pages and polls again
     * in 30 s. For example, with reFreshFlag set, five empty answers are retried and the sixth
     * shows the empty message.
     */
    private void handleChargeInfo(String json) {
        BaseBean bean = TeldAppUtils.parseBaseBean(json);
        if (!TeldAppUtils.isEqual(bean.getState(), "1")) {
            TeldAppUtils.checkResponse(this, json);
            scheduleRefresh(REFRESH_MILLIS);
            return;
        }
        // Stays null when the answer has no data, which takes the empty branch below.
        List<ChargingStationModel> models = null;
        if (!TextUtils.isEmpty(bean.getData())) {
            models = JSONObject.parseArray(bean.getData(), ChargingStationModel.class);
        }
        if (models == null || models.size() <= 0) {
            // A charge that was just started may not be listed yet.
            if (reFreshFlag && retryCount < MAX_RETRIES) {
                retryCount++;
                noChargeText.setText("正在启动充电，请稍候…");
                noChargeText.setVisibility(View.VISIBLE);
                scheduleRefresh(RETRY_MILLIS);
                return;
            }
            // No refresh is scheduled after this branch, so polling only starts again from the
            // next onResume.
            reFreshFlag = false;
            if (AppState.userInfo != null) {
                AppState.userInfo.setChargingState("1");// 未充电
            }
            chargingViews.clear();
            pagerAdapter.notifyDataSetChanged();
            // With the list now empty, showPoints hides the indicator.
            showPoints(0);
            noChargeText.setText("当前没有正在充电的订单");
            noChargeText.setVisibility(View.VISIBLE);
            return;
        }
        // A found charge ends the start-up retry mode for good.
        reFreshFlag = false;
        retryCount = 0;
        if (AppState.userInfo != null) {
            AppState.userInfo.setChargingState("0");// 充电中
        }
        noChargeText.setVisibility(View.GONE);
        showChargingPages(models);
        scheduleRefresh(REFRESH_MILLIS);
    }

    /**
     * Pages are kept while the same number of charges runs and only their values are set again, so a
     * refresh does not move the pager; a changed count rebuilds them.
     */
    private void showChargingPages(List<ChargingStationModel> models) {
        if (chargingViews.size() != models.size()) {
            chargingViews.clear();
            for (int i = 0; i < models.size(); i++) {
                // Inflated with the pager as parent for layout params but not attached here.
                View page = LayoutInflater.from(this).inflate(R.layout.layout_charging_page, viewPager, false);
                chargingViews.add(new ChargingViewHelper(page));
            }
            // The views are replaced, so the adapter is set again to drop the old pages.
            viewPager.setAdapter(pagerAdapter);
        }
        // Models and pages pair by index, which holds because the counts were made equal just
        // above.
        for (int i = 0; i < models.size(); i++) {
            chargingViews.get(i).setChargingStationModel(models.get(i));
            bindPage(chargingViews.get(i));
        }
        pagerAdapter.notifyDataSetChanged();
        // Swiping is turned off when only one charge is running.
        viewPager.setScrollable(models.size() > 1);

        // Later refreshes keep whichever page the user is on.
        int current = viewPager.getCurrentItem();
        if (firstLoad) {
            firstLoad = false;
            current = 0;
            // Only on the first shown list, jump to the page whose terminal code matches the
            // extra, otherwise page 0; e.g. extra T2 with models [T1, T2] opens page 1.
            for (int i = 0; i < models.size(); i++) {
                if (!TextUtils.isEmpty(terminalCode)
                        && TextUtils.equals(terminalCode, models.get(i).getTerminalCode())) {
                    current = i;
                    break;
                }
            }
            viewPager.setCurrentItem(current, false);
        }
        showPoints(current);
    }

    /**
     * Runs on every refresh for every page, so each listener is set again and each optional view
     * has its visibility set both ways.
     */
    private void bindPage(ChargingViewHelper helper) {
        View page = helper.getView();
        final ChargingStationModel model = helper.getChargingStationModel();

        ((TextView) page.findViewById(R.id.charging_page_station)).setText(
                textOr(model.getStationName(), "--"));
        ((TextView) page.findViewById(R.id.charging_page_terminal)).setText(
                textOr(model.getTerminalName(), textOr(model.getTerminalCode(), "--"))
                        + "  " + model.getParkCar());
        ((ChargingTextView3) page.findViewById(R.id.charging_page_state)).setText(
                textOr(model.getTerminalStateName(), "充电中"));
        ((TextView) page.findViewById(R.id.charging_page_chargetype)).setText(
                textOr(model.getChargeTypeName(), ""));

        ProgressBar socBar = (ProgressBar) page.findViewById(R.id.charging_page_socbar);
        socBar.setMax(100);
        // The bar clamps SOC to 0..100, so 105 shows full and -3 shows empty, while the percentage
        // text shows getSoc2 unchanged.
        socBar.setProgress(Math.max(0, Math.min(100, model.getSoc())));
        ((TextView) page.findViewById(R.id.charging_page_soc)).setText(model.getSoc2() + "%");

        ((TextView) page.findViewById(R.id.charging_page_electric)).setText(
                textOr(model.getElectricNum(), "--") + "度");
        ((TextView) page.findViewById(R.id.charging_page_money)).setText(
                "¥" + addMoney(model.getElectricMoney(), model.getServiceMoney()));
        ((TextView) page.findViewById(R.id.charging_page_time)).setText(
                textOr(model.getChargeTime(), "--"));
        ((TextView) page.findViewById(R.id.charging_page_lasttime)).setText(
                "预计剩余 " + model.getChargingLastTime());
        ((TextView) page.findViewById(R.id.charging_page_voltage)).setText(
                textOr(model.getVoltage(), "--") + "V");
        ((TextView) page.findViewById(R.id.charging_page_galvanic)).setText(
                textOr(model.getGalvanic(), "--") + "A");
        ((TextView) page.findViewById(R.id.charging_page_power)).setText(
                textOr(model.getPower(), "--") + "kW");

        TextView hangText = (TextView) page.findViewById(R.id.charging_page_hang);
        hangText.setVisibility(model.isHangOrder() ? View.VISIBLE : View.GONE);

        // 定时充电的时段
        ChargingTextView2 timesText = (ChargingTextView2) page.findViewById(R.id.charging_page_times);
        // Only the first period is shown, with an ellipsis when there are more; the dialog lists
        // them all.
        final List<String> times = model.getTimeRange();
        if (times != null && times.size() > 0) {
            timesText.setVisibility(View.VISIBLE);
            timesText.setAllPressFlag(true);
            timesText.setText("充电时段 " + times.get(0) + (times.size() > 1 ? " …" : ""));
            timesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ChargingTimesDialog(ChargingActivity.this, times).show();
                }
            });
        } else {
            timesText.setVisibility(View.GONE);
            // Clears a listener left from an earlier bind of the same page.
            timesText.setOnClickListener(null);
        }

        // 终端详情
        ChargingTextView detailText = (ChargingTextView) page.findViewById(R.id.charging_page_detail);
        detailText.setAllPressFlag(true);
        detailText.setText("终端详情");
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the model captured at this bind; the next refresh sets a new listener with
                // the new model.
                openTerminal(model.getTerminalCode());
            }
        });

        // 刷新
        ChargingRoundView refreshView = (ChargingRoundView) page.findViewById(R.id.charging_page_refresh);
        refreshView.setContent(AppState.skinType == 2 ? R.drawable.skin2_shape_round
                : R.drawable.skin1_shape_round, "刷新");
        refreshView.setOnRoundBtnClicked(new ChargingRoundView.OnRoundBtnClickedListener() {
            @Override
            public void onClick7(View v) {
                // A manual refresh shows the loading animation, and through loadChargeInfo it also
                // cancels the pending timer.
                loadChargeInfo(true);
            }
        });

        ImageView bg = (ImageView) page.findViewById(R.id.chaginglayout_addbg);
        // Page background follows the skin: skin2 colour for skinType 2, skin1 otherwise.
        bg.setBackgroundColor(getResources().getColor(AppState.skinType == 2 ? R.color.skin2 : R.color.skin1));
    }

    private void openTerminal(String code) {
        // A charge without a terminal code opens nothing.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("terminalCode", code);
        bundle.putString("terminalJson", "");
        bundle.putString("umengPathStr", "charging");
        bundle.putString("tag", "1");
        startNextActivity(bundle, TerminalDetailsActivity.class);
    }

    /**
     * Rebuilds the dots from scratch: hidden for zero or one page, otherwise one 8dp square per
     * page with 4dp on each side, white for the current page.
     */
    private void showPoints(int current) {
        pointsLayout.removeAllViews();
        if (chargingViews.size() <= 1) {
            pointsLayout.setVisibility(View.GONE);
            return;
        }
        pointsLayout.setVisibility(View.VISIBLE);
        int size = TeldUtils.dp2px(8);
        for (int i = 0; i < chargingViews.size(); i++) {
            View point = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            point.setLayoutParams(params);
            point.setBackgroundColor(getResources().getColor(
                    i == current ? R.color.white : R.color.textcolor_light));
            pointsLayout.addView(point);
        }
    }

    /**
     * Null or empty text falls back to the given placeholder.
     */
    private static String textOr(String text, String empty) {
        return TextUtils.isEmpty(text) ? empty : text;
    }

    /** Electricity plus service money, two decimals; "--" when neither is a number. */
    private static String addMoney(String electricMoney, String serviceMoney) {
        // Any value that is null or not a number is skipped; e.g. ("12.345", null) gives 12.35,
        // and ("1.2", "0.3") gives 1.50.
        BigDecimal sum = BigDecimal.ZERO;
        boolean any = false;
        for (String s : new String[]{electricMoney, serviceMoney}) {
            try {
                sum = sum.add(new BigDecimal(s.trim()));
                any = true;
            } catch (Exception e) {
            }
        }
        return any ? sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() : "--";
    }

    @Override
    public void requestJsonOnError(int reqType, WebListAsset jsonAsset) {
        super.requestJsonOnError(reqType, jsonAsset);
        // After a network failure, polling goes on every 30 s while the screen is resumed.
        scheduleRefresh(REFRESH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Removes the queued task so it cannot run after the activity is gone.
        refreshHandler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
    }
}
