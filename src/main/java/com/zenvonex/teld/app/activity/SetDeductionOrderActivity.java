/*
 * A settings screen where the user turns automatic coupon use on or off, picks a minimum order
 * amount, and drag-sorts two lists of account codes that set the order in which accounts are
 * charged. onCreate builds the views, fills them from values cached in PrefStore, then asks the
 * server for the current settings. Every server reply comes back through callJsonBack, keyed by
 * the ids 100 to 104 that each request method passes to connWebService. The user's edits change
 * shared state: deductionOrder, couponLimitMoney, the two adapters' item lists and the two
 * empty-account flags. Each edit then posts a save request built from that state. onResume also
 * checks the Alipay score status, which can remove code "3" from the account list.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.DeductionListAdapter;
import com.zenvonex.teld.app.adapter.DeductionListAdapter2;
import com.zenvonex.teld.app.bean.AlipayScoreInfo;
import com.zenvonex.teld.app.bean.DeductionOrderModel;
import com.zenvonex.teld.app.bean.UserAccountInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.draglistview.DragSortController;
import com.zenvonex.teld.libs.widget.draglistview.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置自动扣费
 */
public class SetDeductionOrderActivity extends ActionBarActivity implements View.OnClickListener {
    /** 设置优惠券 **/
    private ToggleButton couponToggle;
    /** 优惠券金额选项布局 **/
    private LinearLayout couponFirstLayout;
    /** 优惠券 **/
    private TextView oneYuan, fiveYuan, tenYuan, twentyYuan;
    /** 订单金额 **/
    private TextView orderMoneyText;
    /** 拖动列表 **/
    private DragSortListView deductionListView;
    /** 扣费账户拖动排序列表 **/
    private DragSortListView payAccountListView;
    /** 设置扣费账号的适配器 **/
    private DeductionListAdapter deductionAdapter;
    /** 扣费账号顺序适配器 **/
    private DeductionListAdapter2 payAccountAdapter;
    /** 本地存储 **/
    private PrefStore prefs;
    /** 加载中视图 **/
    private View loadingView;
    /**
     * Margins are set on this object after setLayoutParams has already received it. That works
     * because loadingView keeps this same object and is only attached later, in showLoading.
     */
    private FrameLayout.LayoutParams loadingParams;

    /** 拖动开始模式 **/
    public int dragStartMode = 0;
    /** 拖动排序开关 */
    public boolean sortEnabled = true;

    /**
     * Mirrors the settings kept on the server. It is replaced by the cached JSON in initViews and
     * by the reply to request 100. The toggle listener rebuilds it if a parse has left it null.
     * After a successful request 101 it is written back to the cache as DEDUCTION_ORDER_JSON.
     */
    private DeductionOrderModel deductionOrder = new DeductionOrderModel();
    /** 优惠券使用金额 **/
    private int couponLimitMoney = 0;
    /** 第三方余额账户为空标记 */
    private boolean thirdBalanceAccountEmpty = false;
    /** 企业扣款账户为空标记 */
    private boolean busUnitEmpty = false;

    /**
     * setContentView must run before initViews, because initViews looks up every widget by id.
     * skinConfig comes last because it styles the views that initViews has just bound.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_deduction_order);
        initViews();

        skinConfig();
    }

    /**
     * 初始化视图
     */
    @SuppressLint("SimpleDateFormat")
    private void initViews() {
        // prefs must exist before the cache reads further down in this method.
        prefs = new PrefStore(this);
        // 自定义标题
        TeldAppUtils.setupTopBar(this, "账户及自动扣费设置");

        // Inflated once with no parent and reused by both showLoading and hideLoading.
        loadingView = LayoutInflater.from(this).inflate(R.layout.layout_progress_loading, null);
        loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(loadingParams);
        TextView loadingText = (TextView) loadingView.findViewById(R.id.build_text_tips);
        loadingText.setText("");
        // Pushes the loading overlay down by 50 dp. dp2px converts that to pixels for the current
        // screen density.
        loadingParams.topMargin = TeldUtils.dp2px(50.0F);
        loadingParams.bottomMargin = 0;
        loadingParams.leftMargin = 0;
        loadingParams.rightMargin = 0;

        couponToggle = (ToggleButton) findViewById(R.id.couponToggle);
        couponFirstLayout = (LinearLayout) findViewById(R.id.couponFirstLayout);
        oneYuan = (TextView) findViewById(R.id.oneYuan);
        fiveYuan = (TextView) findViewById(R.id.fiveYuan);
        tenYuan = (TextView) findViewById(R.id.tenYuan);
        twentyYuan = (TextView) findViewById(R.id.twentyYuan);

        orderMoneyText = (TextView) findViewById(R.id.orderMoneyText);

        deductionListView = (DragSortListView) findViewById(R.id.deductionListView);

        oneYuan.setOnClickListener(this);
        fiveYuan.setOnClickListener(this);
        tenYuan.setOnClickListener(this);
        twentyYuan.setOnClickListener(this);
        findViewById(R.id.deductionHelpImage).setOnClickListener(this);

        // 拖动排序
        deductionAdapter = new DeductionListAdapter(this);
        // Each list gets its own controller. Both controllers look for the same handle id,
        // deductionHandle, in their rows.
        DragSortController controller = createDragController(deductionListView);
        deductionListView.setFloatViewManager(controller);
        deductionListView.setOnTouchListener(controller);
        deductionListView.setDragEnabled(true);
        deductionListView.setDropListener(deductionDropListener);

        deductionListView.setAdapter(deductionAdapter);
        // Starting items for the coupon-order list. If a stored PaySeq is found,
        // showDeductionOrder replaces them.
        deductionAdapter.items.add("1");
        deductionAdapter.items.add("3");
        deductionAdapter.notifyDataSetInvalidated();
        TeldUtils.setListViewHeightByChildren(deductionListView);

        // Keeps the model and the threshold row in step with the toggle. When the toggle is
        // switched off, the model's limit resets to "5", but couponLimitMoney and the selected
        // amount view are left as they were.
        couponToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
                couponToggle.setChecked(arg1);
                if (deductionOrder == null) {
                    deductionOrder = new DeductionOrderModel();
                }
                deductionOrder.setAutoUseCoupon(arg1);

                if (arg1) {
                    couponFirstLayout.setVisibility(View.VISIBLE);
                } else {
                    couponFirstLayout.setVisibility(View.GONE);
                    // 默认是5
                    deductionOrder.setUseCouponLimitMoney("5");
                }
            }
        });

        // On a tap, CompoundButton toggles first and so runs onCheckedChanged, then calls onClick.
        // saveCouponSettings therefore reads the new checked state. A setChecked call from code
        // fires only the change listener, so it does not save.
        couponToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveCouponSettings();

            }
        });

        // 从本地加载设置
        if (!TextUtils.isEmpty(prefs.getString("DEDUCTION_ORDER_JSON", ""))) {
            deductionOrder = JSONObject.parseObject(prefs.getString("DEDUCTION_ORDER_JSON", ""),
                    DeductionOrderModel.class);
            if (deductionOrder != null) {
                showDeductionOrder(deductionOrder);
            }
        }

        // The two empty-account flags come only from this cached account info. A field that is
        // present but empty sets its flag; a null field leaves the flag false. The flags must be
        // set before loadPayAccountOrder runs below, because it reads them.
        if (!TextUtils.isEmpty(prefs.getString("USER_ACCOUNT_INFO", ""))) {
            UserAccountInfo accountInfo = JSONObject.parseObject(prefs.getString("USER_ACCOUNT_INFO", ""),
                    UserAccountInfo.class);

            // 存在并且为空
            if ((accountInfo.getThirdBalanceAccount() != null)
                    && accountInfo.getThirdBalanceAccount().equalsIgnoreCase("")) {
                this.thirdBalanceAccountEmpty = true;
            }
            if ((accountInfo.getBusUnit() != null) && accountInfo.getBusUnit().equalsIgnoreCase("")) {
                this.busUnitEmpty = true;
            }
        }

        // 加载扣费拖动账户顺序
        payAccountListView = (DragSortListView) findViewById(R.id.payAccountListView);
        // Same drag setup as the first list, with its own adapter and drop listener.
        payAccountAdapter = new DeductionListAdapter2(SetDeductionOrderActivity.this);
        DragSortController controller2 = createDragController(payAccountListView);
        payAccountListView.setFloatViewManager(controller2);
        payAccountListView.setOnTouchListener(controller2);
        payAccountListView.setDragEnabled(true);
        payAccountListView.setDropListener(payAccountDropListener);
        payAccountListView.setAdapter(payAccountAdapter);
        // Uses the cached order, falling back to "2&3&1&4". Worked example with both flags false:
        // [2,3,1,4] loses "2" and then "4", leaving [3,1]. "3" may then also go, depending on
        // AppState.alipayScoreInfo.
        loadPayAccountOrder(new PrefStore(this).getString("USER_ACCOUT_SET", "2&3&1&4"));

        // 从后台请求默认扣款顺序
        requestPayNoSetting();
        requestAccountNo();
    }

    /**
     * addView throws if loadingView already has a parent, so that case is swallowed here. The
     * frame animation is started 200 ms later through a Handler on the main thread.
     */
    public void showLoading() {
        try {
            teldBaseLayout.addView(loadingView);
        } catch (Throwable t) {
        }

        final ImageView iv = (ImageView) loadingView.findViewById(R.id.build_image);
        iv.setBackgroundResource(R.drawable.buildloading);
        final AnimationDrawable ad = (AnimationDrawable) iv.getBackground();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ad.start();
            }
        }, 200);
    }

    public void hideLoading() {
        try {
            teldBaseLayout.removeView(loadingView);
        } catch (Throwable t) {
        }
    }

    /**
     * 加载拖动顺序
     */
    private void loadPayAccountOrder(String temOrder) {

        // Rebuilds the account list from an "&"-joined string. An empty string builds a default
        // list from the flags and the Alipay status. A non-empty string is copied, then pruned.
        payAccountAdapter.items.clear();
        String orders[] = temOrder.split("&");
        // 未设置时按默认顺序
        if (TextUtils.isEmpty(temOrder)) {
            if (busUnitEmpty) {
                payAccountAdapter.items.add("2"); // 企业余额
            }
            // 芝麻分开通判断
            if (null != AppState.alipayScoreInfo && !"false".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())
                    && (!"true".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())
                            || !"false".equalsIgnoreCase(AppState.alipayScoreInfo.getWithhold())
                            || !"true".equalsIgnoreCase(AppState.alipayScoreInfo.getRiskManage()))) {
                payAccountAdapter.items.add("3"); // 支付宝
            }

            payAccountAdapter.items.add("1");
            if (thirdBalanceAccountEmpty) {
                payAccountAdapter.items.add("4"); // 第三方余额
            }
        } else {
            for (int i = 0; i < orders.length; i++) {
                payAccountAdapter.items.add(orders[i]);
            }

            // "2" stays only when busUnitEmpty is true, and "4" stays only when
            // thirdBalanceAccountEmpty is true. The same flags decide in saveAccountOrder where
            // these codes are added back.
            if (busUnitEmpty) {
                if (!thirdBalanceAccountEmpty) { // 没有第三方账不让顺位
                    for (int i = 0; i < payAccountAdapter.items.size(); i++) {
                        if (TextUtils.equals("4", payAccountAdapter.items.get(i))) {
                            payAccountAdapter.items.remove(i);
                        }
                    }
                }
            } else {
                for (int i = 0; i < payAccountAdapter.items.size(); i++) {
                    if (TextUtils.equals("2", payAccountAdapter.items.get(i))) {
                        payAccountAdapter.items.remove(i);
                    }
                }
                if (!thirdBalanceAccountEmpty) { // 没有第三方账不让顺位
                    for (int i = 0; i < payAccountAdapter.items.size(); i++) {
                        if (TextUtils.equals("4", payAccountAdapter.items.get(i))) {
                            payAccountAdapter.items.remove(i);
                        }
                    }
                }
            }

            // 按芝麻分授权状态移除支付宝项
            for (int i = 0; i < payAccountAdapter.items.size(); i++) {
                if (TextUtils.equals("3", payAccountAdapter.items.get(i))) {
                    if (null != AppState.alipayScoreInfo
                            && ("false".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())
                                    || ("true".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())
                                            && "false".equalsIgnoreCase(AppState.alipayScoreInfo.getWithhold())
                                            && "true".equalsIgnoreCase(AppState.alipayScoreInfo.getRiskManage())))) {
                        payAccountAdapter.items.remove(i);
                    }
                }
            }
        }
        // 更新数据账户顺序
        new PrefStore(this).putString("USER_ACCOUT_SET", temOrder).commit();

        // The item list was replaced rather than edited in place, so the adapter is invalidated.
        // The list height is recomputed from the new row count.
        payAccountAdapter.notifyDataSetInvalidated();
        TeldUtils.setListViewHeightByChildren(payAccountListView);
    }

    /**
     * 展示扣费设置
     * 
     * @param model
     */
    private void showDeductionOrder(DeductionOrderModel model) {
        // If the toggle state actually changes here, the listener from initViews fires and writes
        // into deductionOrder. This method does not trigger a save.
        try {
            couponToggle.setChecked(model.isAutoUseCoupon());
            if (model.isAutoUseCoupon()) {
                couponFirstLayout.setVisibility(View.VISIBLE);
            } else {
                couponFirstLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            couponToggle.setChecked(false);
            couponFirstLayout.setVisibility(View.GONE);
        }

        try {
            // The server sends the limit as a decimal string, so it is truncated to whole yuan:
            // "10.00" gives 10, and "7.50" gives 7, which falls to the default case. If parsing
            // throws, couponLimitMoney keeps its previous value; on first load that is 0, which
            // also takes the default case.
            couponLimitMoney = (int) Double.parseDouble(model.getUseCouponLimitMoney());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only 1, 5, 10 and 20 have their own view. Any other value selects 5 and sets
        // couponLimitMoney to 5, so a later save sends "5.00".
        switch (couponLimitMoney) {
            case 1:
                oneYuan.setSelected(true);
                fiveYuan.setSelected(false);
                tenYuan.setSelected(false);
                twentyYuan.setSelected(false);
                couponLimitMoney = 1;
                orderMoneyText.setText("订单金额大于1元时使用优惠券");
                break;
            case 5:
                oneYuan.setSelected(false);
                fiveYuan.setSelected(true);
                tenYuan.setSelected(false);
                twentyYuan.setSelected(false);
                couponLimitMoney = 5;
                orderMoneyText.setText("订单金额大于5元时使用优惠券");
                break;
            case 10:
                oneYuan.setSelected(false);
                fiveYuan.setSelected(false);
                tenYuan.setSelected(true);
                twentyYuan.setSelected(false);
                couponLimitMoney = 10;
                orderMoneyText.setText("订单金额大于10元时使用优惠券");
                break;
            case 20:
                oneYuan.setSelected(false);
                fiveYuan.setSelected(false);
                tenYuan.setSelected(false);
                twentyYuan.setSelected(true);
                couponLimitMoney = 20;
                orderMoneyText.setText("订单金额大于20元时使用优惠券");
                break;
            default:
                oneYuan.setSelected(false);
                fiveYuan.setSelected(true);
                tenYuan.setSelected(false);
                twentyYuan.setSelected(false);
                couponLimitMoney = 5;
                orderMoneyText.setText("订单金额大于5元时使用优惠券");
                break;
        }

        // An empty or null PaySeq leaves the current items unchanged.
        String paySeq = model.getPaySeq();
        if (!TextUtils.isEmpty(paySeq)) {

            // 分割并转为列表
            String paySeqs[] = paySeq.split("&");
            deductionAdapter.items.clear();
            for (int i = 0; i < paySeqs.length; i++) {
                deductionAdapter.items.add(i, paySeqs[i]);
            }

            // 移除企业账户(2)和第三方余额(4)
            for (int i = 0; i < deductionAdapter.items.size(); i++) {
                if (deductionAdapter.items.get(i).equals("2")) {
                    deductionAdapter.items.remove(i);
                }
            }
            for (int i = 0; i < deductionAdapter.items.size(); i++) {
                if (deductionAdapter.items.get(i).equals("4")) {
                    deductionAdapter.items.remove(i);
                }
            }
            deductionAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Reads dragStartMode and sortEnabled once, when the controller is created. Changing those
     * fields later does not affect controllers that already exist.
     */
    public DragSortController createDragController(DragSortListView dragListView) {
        DragSortController controller = new DragSortController(dragListView);
        controller.setDragHandleId(R.id.deductionHandle);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        return controller;
    }

    /**
     * 设置扣费排序监听
     */
    private DragSortListView.DropListener deductionDropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // from and to are row positions. The item is moved, and the coupon settings are saved
            // again because this list's order becomes their PaySeq.
            if (from != to) {
                String item = deductionAdapter.items.get(from);
                deductionAdapter.removeItem(from);
                deductionAdapter.addItem(to, item);

                deductionAdapter.notifyDataSetChanged();
                saveCouponSettings();
            }
        }
    };

    /**
     * 扣费拖动监听
     */
    private DragSortListView.DropListener payAccountDropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Moves the dragged code and writes a joined string into deductionOrder. That string
            // can reach the cache through a later successful request 101. The sequence actually
            // sent is rebuilt from the list in saveAccountOrder.
            if (from != to) {
                String item = payAccountAdapter.items.get(from);
                payAccountAdapter.removeItem(from);
                payAccountAdapter.addItem(to, item);

                payAccountAdapter.notifyDataSetChanged();

                String paySeq = "";
                for (int i = 0; i < payAccountAdapter.items.size(); i++) {
                    if (i == payAccountAdapter.items.size()) {
                        paySeq += payAccountAdapter.items.get(i);
                    } else {
                        paySeq += payAccountAdapter.items.get(i) + "&";
                    }
                }
                deductionOrder.setPaySeq(paySeq);
                saveAccountOrder();
            }
        }
    };

    @Override
    public void configActionBar() {
    }

    /**
     * Each amount view sets the model value, the selection, couponLimitMoney and the hint text
     * together. The save after the switch runs for every click routed here, including the help
     * icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oneYuan:
                deductionOrder.setUseCouponLimitMoney("1");
                oneYuan.setSelected(true);
                fiveYuan.setSelected(false);
                tenYuan.setSelected(false);
                twentyYuan.setSelected(false);
                couponLimitMoney = 1;
                orderMoneyText.setText("订单金额大于1元时使用优惠券");
                break;
            case R.id.fiveYuan:
                deductionOrder.setUseCouponLimitMoney("5");
                oneYuan.setSelected(false);
                fiveYuan.setSelected(true);
                tenYuan.setSelected(false);
                twentyYuan.setSelected(false);
                couponLimitMoney = 5;
                orderMoneyText.setText("订单金额大于5元时使用优惠券");
                break;
            case R.id.tenYuan:
                deductionOrder.setUseCouponLimitMoney("10");
                oneYuan.setSelected(false);
                fiveYuan.setSelected(false);
                tenYuan.setSelected(true);
                twentyYuan.setSelected(false);
                couponLimitMoney = 10;
                orderMoneyText.setText("订单金额大于10元时使用优惠券");
                break;
            case R.id.twentyYuan:
                deductionOrder.setUseCouponLimitMoney("20");
                oneYuan.setSelected(false);
                fiveYuan.setSelected(false);
                tenYuan.setSelected(false);
                twentyYuan.setSelected(true);
                couponLimitMoney = 20;
                orderMoneyText.setText("订单金额大于20元时使用优惠券");
                break;
            case R.id.deductionHelpImage:
                showHelpDialog();
                break;
            default:
                break;
        }

        saveCouponSettings();
    }

    /**
     * Queries the Alipay status 1000 ms after each resume. The reply, id 104, may then remove "3"
     * from the account list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 延迟查询芝麻分授权情况
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                requestAlipayCheckInfo();
            }
        }, 1000);
    }

    /**
     * Skin types 1 and 2 pick a toggle background. Any other value keeps the drawable from the
     * layout.
     */
    @Override
    public void skinConfig() {
        TeldAppUtils.setSkinTextStyle(this, oneYuan);
        TeldAppUtils.setSkinTextStyle(this, fiveYuan);
        TeldAppUtils.setSkinTextStyle(this, tenYuan);
        TeldAppUtils.setSkinTextStyle(this, twentyYuan);

        switch (AppState.skinType) {
            case 1:
                couponToggle.setBackgroundResource(R.drawable.skin1_toggle_selector);
                break;
            case 2:
                couponToggle.setBackgroundResource(R.drawable.skin2_toggle_selector);
                break;
            default:
                break;
        }
    }

    /**
     * id matches the request that produced the reply: 100 requestPayNoSetting, 101
     * saveCouponSettings, 102 requestAccountNo, 103 saveAccountOrder, 104 requestAlipayCheckInfo.
     * A state of "1" means success; any other state goes to checkResponse.
     */
    @Override
    public void callJsonBack(String resultJson, int id) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(resultJson);
        switch (id) {
            case 100:
                // 默认扣款设置
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    // The server model replaces the local one and its raw data is cached before
                    // the screen is redrawn. A null parse result falls back to a fresh model.
                    deductionOrder = JSONObject.parseObject(baseBean.getData(), DeductionOrderModel.class);
                    if (deductionOrder == null) {
                        deductionOrder = new DeductionOrderModel();
                    }
                    prefs.putString("DEDUCTION_ORDER_JSON", baseBean.getData()).commit();
                    showDeductionOrder(deductionOrder);
                } else {
                    TeldAppUtils.checkResponse(this, resultJson);
                }
                break;
            case 101:
                // 自动优惠券设置
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    // The cache is updated only after the server accepts the save. If the save
                    // fails, the screen shows the new choice but the cache keeps the old one.
                    prefs.putString("DEDUCTION_ORDER_JSON", JSONObject.toJSONString(deductionOrder)).commit();
                } else {
                    TeldAppUtils.checkResponse(this, resultJson);
                }
                break;
            case 102:
                // 扣费账户顺序
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    // The data is the "&"-joined account order. loadPayAccountOrder both shows it
                    // and caches it.
                    loadPayAccountOrder(baseBean.getData());
                } else {
                    TeldAppUtils.checkResponse(this, resultJson);
                }
                break;
            case 103:
                // 保存扣费顺序
                if (!TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    TeldAppUtils.checkResponse(this, resultJson);
                }
                break;
            case 104:
                // The overlay is removed before the state is checked, so a failed reply also
                // clears it.
                hideLoading();
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    handleAlipayScoreInfo(resultJson);
                } else {
                    TeldAppUtils.checkResponse(this, resultJson);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 请求默认扣款设置
     */
    private void requestPayNoSetting() {
        // Both flags are cleared so this background fetch runs without the base activity's loading
        // indicators.
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(false);

        // The service id travels in the module query string. The request sends no parameters.
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl);
        webHelper.setModule("api/invoke?SID=CSC-GetCustomerSetPayNo");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        connWebService(webHelper, params, 100);
    }

    /**
     * 查询客户默认账户支付顺序设置
     *
     */
    private void requestAccountNo() {
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(false);

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl);
        webHelper.setModule("api/invoke?SID=CSC-GetCustomerAccountNo");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("", "true"));
        connWebService(webHelper, params, 102);
    }

    /**
     * 保存优惠券设置
     */
    private void saveCouponSettings() {
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(false);

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl);
        webHelper.setModule("api/invoke?SID=CSC-CustomerSetCouponPayNo");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject object = new JSONObject();
        // The checked state is read from the view itself. The limit goes out as couponLimitMoney
        // with ".00" appended, so 10 becomes "10.00".
        object.put("AutoUseCoupon", couponToggle.isChecked()); // 是否自动使用优惠券
        object.put("UseCouponLimitMoney", couponLimitMoney + ".00"); // 使用优惠券的限额
        object.put("Origin", "android");
        // Joins the visible codes with "&", with no separator after the last one. [1,3] gives
        // "1&3", and "&2&4" then makes it "1&3&2&4". An empty list sends "&2&4".
        String paySeq = "";
        for (int i = 0; i < deductionAdapter.items.size(); i++) {
            if (i == deductionAdapter.items.size() - 1) {
                paySeq += deductionAdapter.items.get(i);
            } else {
                paySeq += deductionAdapter.items.get(i) + "&";
            }
        }
        object.put("PaySeq", paySeq + "&2&4");
        params.add(new WebParam("SetInfo", object.toJSONString())); // 扣费设置参数
        connWebService(webHelper, params, 101);
    }

    /**
     * 保存扣费顺序
     */
    private void saveAccountOrder() {
        setAnimProsgressFlag(false); // 设置请求是否显示加载圈标识
        setAnimLoadingFlag(false);

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl); // 设置ServiceIp
        webHelper.setModule("api/invoke?SID=CSC-CustomerSetAccountNo"); // 设置请求地址
        webHelper.setNeedSIDFlag(1); // 是否需要SID鉴权
        webHelper.setMethod(WebHelper.WebMethod.POST);

        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject object = new JSONObject();

        // Joins the visible codes, then adds back the codes that loadPayAccountOrder hides. "2"
        // goes in front unless busUnitEmpty is true; "4" goes at the end unless
        // thirdBalanceAccountEmpty is true, but when busUnitEmpty is true it is added only while
        // thirdBalanceAccountEmpty is false. Example with both flags false and [3,1]: "2&3&1&4".
        String paySeq = "";
        for (int i = 0; i < payAccountAdapter.items.size(); i++) {
            if (i == payAccountAdapter.items.size() - 1) {
                paySeq += payAccountAdapter.items.get(i);
            } else {
                paySeq += payAccountAdapter.items.get(i) + "&";
            }
        }
        if (busUnitEmpty) {
            if (!thirdBalanceAccountEmpty) {
                paySeq = paySeq + "&4"; // 第三方余额
            }
        } else {
            if (thirdBalanceAccountEmpty) {
                paySeq = "2&" + paySeq;// 企业账户前置
            } else {
                paySeq = "2&" + paySeq + "&4";// 企业账户前置 第三方后置
            }
        }
        // 补充芝麻分扣款顺序
        if (null != AppState.alipayScoreInfo
                && ("false".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())
                        || ("true".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())
                                && "false".equalsIgnoreCase(AppState.alipayScoreInfo.getWithhold())
                                && "true".equalsIgnoreCase(AppState.alipayScoreInfo.getRiskManage())))) {
            paySeq = paySeq + "&3"; // 芝麻分后置
        }
        object.put("PaySeq", paySeq);

        params.add(new WebParam("PaySeq", paySeq));
        connWebService(webHelper, params, 103);

        // Cached as soon as the request is sent, without waiting for reply 103.
        new PrefStore(this).putString("USER_ACCOUT_SET", paySeq).commit();

    }

    /**
     * 请求芝麻分授权情况
     */
    private void requestAlipayCheckInfo() {
        // Returns early when no user is logged in. This request uses a WebListAsset carrying id
        // 104.
        if (AppState.userInfo == null) {
            return;
        }
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl); // 设置ServiceIp
        webHelper.setModule("api/invoke?SID=CSC-GetAlipayCheckInfo"); // 设置请求地址
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1); // 是否需要SID鉴权

        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("appType", "1"));
        WebListAsset listAsset = new WebListAsset(this, params, webHelper, 104);
        connWebService(listAsset);

    }

    /**
     * Replaces the shared AppState.alipayScoreInfo, which loadPayAccountOrder and saveAccountOrder
     * also read, then removes "3" from the shown list under the same test. The list is refreshed
     * and resized afterwards.
     */
    private void handleAlipayScoreInfo(String resultJson) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(resultJson);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            AppState.alipayScoreInfo = JSONObject.parseObject(baseBean.getData(), AlipayScoreInfo.class);
            for (int i = 0; i < payAccountAdapter.items.size(); i++) {
                if (TextUtils.equals("3", payAccountAdapter.items.get(i))) {
                    if (null != AppState.alipayScoreInfo
                            && ("false".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())
                                    || ("true".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())
                                            && "false".equalsIgnoreCase(AppState.alipayScoreInfo.getWithhold())
                                            && "true".equalsIgnoreCase(AppState.alipayScoreInfo.getRiskManage())))) {
                        payAccountAdapter.items.remove(i);
                    }
                }
            }
            payAccountAdapter.notifyDataSetChanged();
            TeldUtils.setListViewHeightByChildren(payAccountListView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (data != null) {
                    try {
                        boolean needAliFlag = data.getBooleanExtra("needAliFlag", false);
                        boolean checkAuthorFlag = data.getBooleanExtra("checkAuthorFlag", false);
                        data.getStringExtra("existOther");
                        if (needAliFlag) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                }
                            }, 400);
                        }
                        if (checkAuthorFlag) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 400);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void showHelpDialog() {
        // A locked dialog whose confirm and cancel callbacks both just dismiss it. The text
        // explains that accounts are chosen by default in the order set above.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("", "");
        dialog.setLocked(true);
        dialog.setLeftDescription("当您通过扫码或者其他方式进入终端详情开启充电时，系统将按照以上顺序默认为您选择支付账户，您也可手动切换至其他支付账户");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showTipDialog() {
        // Built the same way as the help dialog; both callbacks only dismiss it.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("", "");
        dialog.setLocked(true);
        dialog.setDescription("");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
