/*
 * Shows the bill for one charging order and settles it through a chain of server calls. initViews
 * reads orderId from the launching intent and starts the bill request (code 301) and the device
 * wallet query. onBillInfoLoaded sets up the account rows and calls refreshCouponSection, which
 * fetches the voucher list (31) or directly the amount split (302). onPaymentAmountLoaded keeps
 * the split amounts and verifyCode in fields, and submitPayment sends them back unchanged with
 * code 303. callJsonBack routes every response by request code, and onActivityResult merges
 * choices from the coupon and voucher pickers and the outcome of the external payment; the click
 * handlers keep at most one of the six payment-method images selected, and that image decides how
 * the third-party part is paid.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CouponsModel;
import com.zenvonex.teld.app.bean.OrderPayModel;
import com.zenvonex.teld.app.bean.UseCoupon;
import com.zenvonex.teld.app.bean.YinLianTypeModel;
import com.zenvonex.teld.app.entity.PayForCharingModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.DecimalUtil;
import com.zenvonex.teld.app.utils.DensityUtil2;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.TeldPayUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单支付信息
 */
public class OrderPaymentActivity extends ActionBarActivity implements View.OnClickListener {
    private TextView stationNameText;// 充电站名称
    private TextView startTimeText;// 充电开始时间
    private TextView payMoneyText;// 支付金额
    private TextView couponText;// 优惠券名字
    private TextView couponMoneyText;// 优惠券金额
    private RelativeLayout accountPreferentialLayout;// 账户优惠
    private TextView accountNameText;
    private LinearLayout couponLayout;// 优惠券布局
    private LinearLayout volumeLayout;// 代金券布局
    private TextView volumeText;// 代金券名称
    private TextView volumeMoneyText;
    private LinearLayout iousLayout;// 赊账
    private TextView iousMoneyText;// 赊账金额
    private ImageView iousImage;
    private TextView balanceMoneyText;// 余额费用
    private ImageView balanceImage;
    private LinearLayout weixinLayout;
    private ImageView weixinImage;
    private LinearLayout zhifubaoLayout;
    private ImageView zhifubaoImage;
    private LinearLayout yinlianLayout;
    private ImageView yinlianImage;
    private Button payButton;//支付按钮
    private TextView besidesHint;// 其余支付提示信息
    private RelativeLayout networkLayout;
    private LinearLayout noNetworkLayout;
    private ImageView noNetworkImage;
    private Button resetButton;
    /**
     * Order being paid, read from the launching intent; sent in every bill, split, voucher, coupon
     * and settlement request and passed on to the picker, detail and result screens.
     */
    private String orderId;
    /**
     * Bill parsed from the 301 response; null until that response succeeds and replaced wholesale
     * on each successful reload, so marks set on it locally, such as earlier and couponslist, last
     * only until the next bill response. The picker launches and onActivityResult expect it to be
     * loaded.
     */
    private OrderPayModel orderPayModel;
    /**
     * Set by updateCouponState and when refreshCouponSection finds a coupon already on the bill,
     * cleared when the coupon-for-voucher lookup returns none; the coupon picker gets "coupon" 0
     * and the current couponId when it is true, "coupon" 1 otherwise.
     */
    private boolean hasCouponSelected = false;
    private TextView balanceText;
    private TextView iousText;
    private TextView weixinText;
    private TextView zhifubaoText;
    private TextView yinlianText;
    private TextView debText;
    /**
     * True only when the bill has neither a third-party account name nor a companyId. When false,
     * onBillInfoLoaded hides every third-party row and the pay button refuses an order that still
     * needs a positive third-party amount.
     */
    public boolean isPersonalAccount;
    private TextView balancePayTypeText;
    private LinearLayout debLayout;
    private ImageView debImage;
    /**
     * Empty for personal accounts; filled from the bill for company accounts and sent to the
     * voucher and coupon services and to both pickers.
     */
    public String companyId = "";
    /**
     * Id of the applied coupon, or empty for none; set through updateCouponState or cleared
     * directly, sent in every split and settlement request, and cleared once the external payment
     * is handed off.
     */
    private String couponId = "";
    /**
     * Drives the useBalance flag of the split request. submitPayment reads balanceImage's
     * selection instead, and onPaymentAmountLoaded may select that image without touching this
     * flag, so the two are tracked separately.
     */
    private boolean useBalance = false;
    /**
     * Starts true so the first onResume does not repeat the bill request made in onCreate. The pay
     * button sets it false after submitting, so the next onResume reloads the bill; launching a
     * picker or the detail screen sets it true again so returning from them keeps local choices.
     */
    private boolean needReload = true;
    /**
     * "Y" or "N" exactly as sent in the split request; onBillInfoLoaded turns it on when usable
     * credit is positive, and the credit row toggles it.
     */
    private String useCredit = "N";
    /**
     * True once the voucher picker has returned a non-empty selection; only then does the voucher
     * picker receive the stored couponslist. Choosing a different coupon resets it because the
     * voucher list is then fetched again for that coupon.
     */
    private boolean hasVoucherList = false;
    /**
     * Int extra "type" of the launching intent, 0 when absent, forwarded unchanged to the success
     * screen.
     */
    private int orderType = 0;
    /**
     * Copied from the bill's pill code after refreshCouponSection runs; used by both pickers and
     * requestCouponForVoucher, while requestVoucherForCoupon reads the pill code straight from
     * orderPayModel.
     */
    private String terminalCode;
    private CheckBox billingCheckBox;//发票标记
    /**
     * Persisted in PrefStore under ORDERPAY_ISBILLING with default true, and sent by
     * requestSetInvoiceTag each time the pay button is pressed.
     */
    private boolean applyInvoice = false;// 是否申请开发票
    private LinearLayout baiduLayout;
    private TextView baiduText;
    private ImageView baiduImage;
    private LinearLayout androidPayLayout;
    private ImageView androidPayIcon;
    private TextView androidPayName;
    private TextView androidPayText;
    private ImageView androidPayImage;
    /**
     * Wallet type reported by TeldPayUtils.querySePayInfo and passed to startPay when
     * androidPayImage is the chosen method; stays null until that query succeeds.
     */
    private TeldPayUtils.TeldPayMethod selectedPayMethod;
    /**
     * Replaced with a new dialog on each tap of a promotion rule icon; the dialog's callbacks
     * dismiss whichever instance this field holds at that moment.
     */
    private ConfirmDialog ruleDialog;

    /**
     * Request code of the promotion-info call; its responses go to showPayActivities and its
     * errors are dropped by requestJsonOnError.
     */
    private final int apiRequestCode = 400;
    /**
     * Set once the wallet query succeeds; showPayActivities skips the ANDROID promotion entry
     * while it is false, so that entry is bound only if the query answered before the 400 response
     * arrived.
     */
    private boolean androidPayAvailable = false;

    /**
     * The layout must be set before initViews looks up its views; initViews also starts the bill
     * and wallet requests, and the tracking event is sent once per creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_payment);
        initViews();
        EventTracker.trackEvent(this, getString(R.string.id_chargeDetail_pay));
    }

    /**
     * Binds every view and click listener, applies the skin, reads the intent extras and only then
     * starts the bill request and the wallet query, because the response handlers write into the
     * views found here.
     */
    private void initViews() {
        // 设置顶部导航条
        TeldAppUtils.setupTopBar(this, "订单支付");

        // 实例化控件信息
        stationNameText = (TextView) findViewById(R.id.payStarionName);
        startTimeText = (TextView) findViewById(R.id.payStartTime);
        payMoneyText = (TextView) findViewById(R.id.payMoney);
        accountPreferentialLayout = (RelativeLayout) findViewById(R.id.payAccountPreferential);
        accountNameText = (TextView) findViewById(R.id.payAccountName);
        couponLayout = (LinearLayout) findViewById(R.id.payCouponLayout);
        couponText = (TextView) findViewById(R.id.payCouponText);
        couponMoneyText = (TextView) findViewById(R.id.payCouponMoney);
        volumeLayout = (LinearLayout) findViewById(R.id.payVolumeLayout);
        volumeText = (TextView) findViewById(R.id.payVolumeText);
        volumeMoneyText = (TextView) findViewById(R.id.payVolumeMoney);
        iousLayout = (LinearLayout) findViewById(R.id.payIousLayout);
        iousMoneyText = (TextView) findViewById(R.id.payIousMoney);
        iousImage = (ImageView) findViewById(R.id.payIousImage);
        balanceMoneyText = (TextView) findViewById(R.id.payBalanceMoney);
        balanceImage = (ImageView) findViewById(R.id.payBalanceImage);
        weixinLayout = (LinearLayout) findViewById(R.id.payWeixinLayout);
        weixinImage = (ImageView) findViewById(R.id.payWeixinImage);
        zhifubaoLayout = (LinearLayout) findViewById(R.id.payZhifubaoLayout);
        zhifubaoImage = (ImageView) findViewById(R.id.payZhifubaoImage);
        yinlianLayout = (LinearLayout) findViewById(R.id.payYinlianLayout);
        yinlianImage = (ImageView) findViewById(R.id.payYinlianImage);
        payButton = (Button) findViewById(R.id.payDeterMineButton);
        besidesHint = (TextView) findViewById(R.id.payBesides);
        balanceText = (TextView) findViewById(R.id.payBalanceText);
        iousText = (TextView) findViewById(R.id.payIousText);
        balancePayTypeText = (TextView) findViewById(R.id.payBalancePayType);
        debLayout = (LinearLayout) findViewById(R.id.payDEBLayout);
        debText = (TextView) findViewById(R.id.payDEBText);
        debImage = (ImageView) findViewById(R.id.payDEBImage);
        baiduLayout = (LinearLayout) findViewById(R.id.payBaiduLayout);
        baiduText = (TextView) findViewById(R.id.payBaiduText);
        baiduImage = (ImageView) findViewById(R.id.payBaiduImage);
        androidPayLayout = (LinearLayout) findViewById(R.id.android_pay_ll);
        androidPayName = (TextView) findViewById(R.id.android_pay_name_tv);
        androidPayIcon = (ImageView) findViewById(R.id.android_pay_icon_iv);
        androidPayText = (TextView) findViewById(R.id.android_Pay_Text);
        androidPayImage = (ImageView) findViewById(R.id.android_Pay_Image);

        networkLayout = (RelativeLayout) findViewById(R.id.netWorkLayout);
        noNetworkLayout = (LinearLayout) findViewById(R.id.noNetwork);
        noNetworkImage = (ImageView) findViewById(R.id.noNetworkImage);
        resetButton = (Button) findViewById(R.id.resetButton);
        weixinText = (TextView) findViewById(R.id.payWeixinText);
        zhifubaoText = (TextView) findViewById(R.id.payZhifubaoText);
        yinlianText = (TextView) findViewById(R.id.payYinlianText);
        billingCheckBox = (CheckBox) findViewById(R.id.billingCheckBox);
        // The invoice choice carries over between orders: it is read here with default true and
        // written back by the listener below on each change, e.g. unchecking stores false and the
        // next order opens unchecked.
        PrefStore prefs = new PrefStore(this);
        applyInvoice = prefs.getBoolean("ORDERPAY_ISBILLING", true);//默认发票
        billingCheckBox.setChecked(applyInvoice);
        billingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes the preference before the field is updated; setting the box to the
                // state it already has does not fire this listener again, since CompoundButton
                // notifies only on a change.
                prefs.putBoolean("ORDERPAY_ISBILLING", isChecked).commit();
                billingCheckBox.setChecked(isChecked);
                applyInvoice = isChecked;
            }
        });

        //客服电话
        Button rightButton = (Button) findViewById(R.id.topbar_rightbtn);
        // The top bar's right button opens the customer-service dialog through the topbar_rightbtn
        // case of onClick.
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("联系客服");
        rightButton.setTextColor(getResources().getColorStateList(R.color.topbarright_text));

        // 设置图标状态
        weixinImage.setSelected(false);
        balanceImage.setSelected(false);

        // 设置查看费用明细按钮样式
        findViewById(R.id.payChargeDetail).setOnClickListener(this);
        findViewById(R.id.payChargeDetail).setBackgroundResource(R.drawable.btn_order_details);
        // 偏好布局切换按钮
        couponLayout.setOnClickListener(this);
        volumeLayout.setOnClickListener(this);
        findViewById(R.id.payBalanceLayout).setOnClickListener(this);
        // 支付选择类型按钮
        weixinLayout.setOnClickListener(this);
        zhifubaoLayout.setOnClickListener(this);
        yinlianLayout.setOnClickListener(this);
        // 确认支付按钮
        payButton.setOnClickListener(this);
        iousLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        debLayout.setOnClickListener(this);
        baiduLayout.setOnClickListener(this);
        androidPayLayout.setOnClickListener(this);

        // 设置皮肤样式
        skinConfig();

        // 获取传递值
        Bundle extras = getIntent().getExtras();
        // Needs extras carrying a String orderId, which must be set before requestPaymentInfo
        // below sends it; a missing int type reads as 0.
        orderId = extras.getString("orderId");
        orderType = extras.getInt("type");

        // 请求获取订单信息
        requestPaymentInfo();

        //查询付款方式
        queryPayMethods();
    }


    /**
     * Asks TeldPayUtils which device wallet is available and adapts the extra payment row: success
     * makes the row visible and records the method, an error hides it. Two wallet types widen the
     * name view to 100dp and the icon to 44dp, the others keep the layout's sizes, and types with
     * no case keep the layout's default name and icon.
     */
    private void queryPayMethods() {

        TeldPayUtils.querySePayInfo(this, new TeldPayUtils.PayResultCallback() {
            @Override
            public void onPaySuccess(TeldPayUtils.TeldPayMethod teldPayMethod) {

                androidPayAvailable = true;
                if (androidPayLayout.getVisibility() != View.VISIBLE) {
                    androidPayLayout.setVisibility(View.VISIBLE);
                }
                selectedPayMethod = teldPayMethod;
                switch (teldPayMethod) {
                    case PAY_SAMSUNG:
                        androidPayName.setText("Samsung Pay");
                        androidPayIcon.setImageResource(R.drawable.samsung_pay);
                        break;
                    case PAY_HUAWEI:
                        ViewGroup.LayoutParams huaweiNameParams = androidPayName.getLayoutParams();
                        huaweiNameParams.width = (int) DensityUtil2.dpToPx(100);
                        androidPayName.setLayoutParams(huaweiNameParams);
                        androidPayName.setText("Huawei Pay");
                        ViewGroup.LayoutParams huaweiIconParams = androidPayIcon.getLayoutParams();
                        huaweiIconParams.width = (int) DensityUtil2.dpToPx(44);
                        androidPayIcon.setLayoutParams(huaweiIconParams);
                        androidPayIcon.setImageResource(R.drawable.huawei_pay);
                        break;
                    case PAY_MEIZU:
                        ViewGroup.LayoutParams meizuNameParams = androidPayName.getLayoutParams();
                        meizuNameParams.width = (int) DensityUtil2.dpToPx(100);
                        androidPayName.setLayoutParams(meizuNameParams);
                        androidPayName.setText("Meizu Pay");
                        ViewGroup.LayoutParams meizuIconParams = androidPayIcon.getLayoutParams();
                        meizuIconParams.width = (int) DensityUtil2.dpToPx(44);
                        androidPayIcon.setLayoutParams(meizuIconParams);
                        androidPayIcon.setImageResource(R.drawable.meizu_pay);
                        break;
                    case PAY_LE:
                        androidPayName.setText("Le Pay");
                        androidPayIcon.setImageResource(R.drawable.pay_icon);
                        break;
                    case PAY_ZTE:
                        androidPayName.setText("ZTE Pay");
                        androidPayIcon.setImageResource(R.drawable.pay_icon);
                        break;
                    case PAY_MI:
                        androidPayName.setText("Mi Pay");
                        androidPayIcon.setImageResource(R.drawable.mi_pay);
                        break;
                    case PAY_VIVO:
                        androidPayName.setText("vivo Pay");
                        androidPayIcon.setImageResource(R.drawable.pay_icon);
                        break;
                    case PAY_SMARTISAN:
                        androidPayName.setText("Smartisan Pay");
                        androidPayIcon.setImageResource(R.drawable.pay_icon);
                        break;
                }
            }

            @Override
            public void onPayError(String s, String s1, String s2, String s3) {
                // Any query error hides the row and leaves androidPayAvailable and
                // selectedPayMethod as they were.
                if (androidPayLayout.getVisibility() != View.GONE) {
                    androidPayLayout.setVisibility(View.GONE);
                }
            }
        });


    }


    /**
     * Reloads the bill only after a settlement was submitted (needReload false), e.g. when this
     * screen returns to the foreground after an external payment; coming back from the pickers or
     * the detail screen keeps the current selection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!needReload) {
            requestPaymentInfo();
        }
    }

    /**
     * Routes every tap on this screen. The six third-party rows share one rule: without a loaded
     * split the tap does nothing, a tap on the chosen row deselects it, and a tap on another row
     * selects it alone and shows the remaining amount beside it. The balance and credit rows
     * instead change the split request inputs and fetch a new split.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.android_pay_ll:
                // No split has been loaded yet, so there is no amount to show and the tap is
                // ignored.
                if (thirdDeductionMoney == null) {
                    return;
                }
                // Deselecting leaves no method chosen; the pay button then refuses to submit while
                // a positive third-party amount has no method.
                if (androidPayImage.isSelected()) {
                    androidPayImage.setSelected(false);
                    androidPayText.setText("");
                } else {
                    try {
                        // Reaching here means the image was not selected, so both branches end
                        // alike: this row alone is selected and shows the amount, e.g. "12.50 元".
                        // A value Double cannot parse throws, is logged and leaves the selection
                        // as it was.
                        if (!(Double.parseDouble(thirdDeductionMoney) > 0)) {//不需要第三方支付
                            if (androidPayImage.isSelected()) {
                                androidPayImage.setSelected(false);
                                androidPayText.setText("");
                            } else {
                                weixinImage.setSelected(false);
                                zhifubaoImage.setSelected(false);
                                yinlianImage.setSelected(false);
                                debImage.setSelected(false);
                                baiduImage.setSelected(false);
                                androidPayImage.setSelected(true);
                                weixinText.setText("");
                                zhifubaoText.setText("");
                                yinlianText.setText("");
                                debText.setText("");
                                androidPayText.setText(thirdDeductionMoney + " 元");
                                baiduText.setText("");
                            }
                        } else {//需要第三方支付
                            weixinImage.setSelected(false);
                            zhifubaoImage.setSelected(false);
                            yinlianImage.setSelected(false);
                            debImage.setSelected(false);
                            baiduImage.setSelected(false);
                            androidPayImage.setSelected(true);
                            baiduText.setText("");
                            weixinText.setText("");
                            zhifubaoText.setText("");
                            yinlianText.setText("");
                            debText.setText("");
                            androidPayText.setText(thirdDeductionMoney + " 元");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same selection rule as the other third-party rows, applied to baiduImage.
            case R.id.payBaiduLayout:
                if (thirdDeductionMoney == null) {
                    return;
                }
                if (baiduImage.isSelected()) {
                    baiduImage.setSelected(false);
                    baiduText.setText("");
                } else {
                    try {
                        if (!(Double.parseDouble(thirdDeductionMoney) > 0)) {//不需要第三方支付
                            if (baiduImage.isSelected()) {
                                baiduImage.setSelected(false);
                                baiduText.setText("");
                            } else {
                                weixinImage.setSelected(false);
                                zhifubaoImage.setSelected(false);
                                yinlianImage.setSelected(false);
                                debImage.setSelected(false);
                                baiduImage.setSelected(true);
                                androidPayImage.setSelected(false);
                                weixinText.setText("");
                                zhifubaoText.setText("");
                                yinlianText.setText("");
                                debText.setText("");
                                androidPayText.setText("");
                                baiduText.setText(thirdDeductionMoney + " 元");
                            }
                        } else {//需要第三方支付
                            weixinImage.setSelected(false);
                            zhifubaoImage.setSelected(false);
                            yinlianImage.setSelected(false);
                            debImage.setSelected(false);
                            baiduImage.setSelected(true);
                            androidPayImage.setSelected(false);
                            androidPayText.setText("");
                            weixinText.setText("");
                            zhifubaoText.setText("");
                            yinlianText.setText("");
                            debText.setText("");
                            baiduText.setText(thirdDeductionMoney + " 元");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // onBillInfoLoaded makes this image INVISIBLE when the balance is not positive, which
            // disables the row.
            case R.id.payBalanceLayout:// 余额选择
                if (balanceImage.getVisibility() == View.INVISIBLE) {
                    break;
                }
                // Flips useBalance and asks the server for a new split, so every displayed amount
                // comes from the server rather than being computed here.
                if (balanceImage.isSelected()) {
                    useBalance = false;
                    balanceImage.setSelected(false);
                    balanceMoneyText.setText("");
                } else {
                    useBalance = true;
                    balanceImage.setSelected(true);
                }
                requestPaymentAmount();
                break;
            // Same selection rule as the other third-party rows, applied to debImage.
            case R.id.payDEBLayout:// DEB支付
                if (thirdDeductionMoney == null) {
                    return;
                }
                if (debImage.isSelected()) {
                    debImage.setSelected(false);
                    debText.setText("");
                } else {
                    try {
                        if (!(Double.parseDouble(thirdDeductionMoney) > 0)) {//不需要第三方支付
                            if (debImage.isSelected()) {
                                debImage.setSelected(false);
                                debText.setText("");
                            } else {
                                weixinImage.setSelected(false);
                                zhifubaoImage.setSelected(false);
                                yinlianImage.setSelected(false);
                                debImage.setSelected(true);
                                baiduImage.setSelected(false);
                                androidPayImage.setSelected(false);
                                androidPayText.setText("");
                                baiduText.setText("");
                                weixinText.setText("");
                                zhifubaoText.setText("");
                                yinlianText.setText("");
                                debText.setText(thirdDeductionMoney + " 元");
                            }
                        } else {//需要第三方支付
                            weixinImage.setSelected(false);
                            zhifubaoImage.setSelected(false);
                            yinlianImage.setSelected(false);
                            baiduImage.setSelected(false);
                            androidPayImage.setSelected(false);
                            androidPayText.setText("");
                            debImage.setSelected(true);
                            baiduText.setText("");
                            weixinText.setText("");
                            zhifubaoText.setText("");
                            yinlianText.setText("");
                            debText.setText(thirdDeductionMoney + " 元");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Opens the coupon picker with request code 100, answered in onActivityResult;
            // needReload is set so onResume does not reload the bill and drop the current picks.
            case R.id.payCouponLayout:
                needReload = true;
                Bundle couponsList = new Bundle();

                couponsList.putString("companyId", companyId);
                couponsList.putString("terminalCode", terminalCode);
                couponsList.putString("orderId", orderId);
                // With a coupon chosen, the picker gets "coupon" 0 and its id, and the current
                // voucherId only when earlier is set to something other than "coupon"; otherwise
                // an empty voucherId. Without a chosen coupon it gets "coupon" 1 and the current
                // voucherId.
                if (hasCouponSelected) {
                    couponsList.putInt("coupon", 0);
                    couponsList.putSerializable("couponsId", couponId);
                    if (orderPayModel.getEarlier() != null) {
                        if (orderPayModel.getEarlier().equals("coupon")) {
                            couponsList.putString("voucherId", "");
                        } else {
                            couponsList.putString("voucherId", voucherId);
                        }
                    } else {
                        couponsList.putString("voucherId", "");
                    }

                } else {
                    couponsList.putInt("coupon", 1);
                    couponsList.putString("voucherId", voucherId);
                }
                startNextActivityForResult(couponsList, ChoiceCouponsMainActivity.class, 100);
                break;
            // Needs the bill. havePay is total minus outstanding debt from DecimalUtil.subtract2,
            // e.g. total 100.00 and debt 30.00 give their difference as havePay and 30.00 as
            // needPay; with no debt field havePay is "0.00" and needPay null.
            case R.id.payChargeDetail:// 费用明细
                if (orderPayModel == null) {
                    return;
                }
                needReload = true;
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                if (orderPayModel.getOrderAllDebt() != null) {
                    bundle.putString("havePay", DecimalUtil.subtract2(orderPayModel.getOrderAllMoney(), orderPayModel.getOrderAllDebt()));
                    bundle.putString("needPay", orderPayModel.getOrderAllDebt());
                } else {
                    bundle.putString("havePay", "0.00");
                    bundle.putString("needPay", orderPayModel.getOrderAllDebt());
                }
                startNextActivity(bundle, ChargeDetailParticularsActivity.class);
                break;

            // A hidden credit image (no usable credit, set in onBillInfoLoaded) disables the row;
            // otherwise the tap flips useCredit between "Y" and "N" and fetches a new split.
            case R.id.payIousLayout:// 赊账
                if (iousImage.getVisibility() == View.INVISIBLE) {
                    break;
                }
                if (iousImage.isSelected()) {
                    iousImage.setSelected(false);
                    useCredit = "N";
                } else {
                    iousImage.setSelected(true);
                    useCredit = "Y";
                }
                requestPaymentAmount();
                break;
            // Opens the voucher picker with request code 1. It gets "coupon" 1 when the voucher
            // label reads "无可用", else 0, and the current voucherId as cardID; couponId goes along
            // only when earlier is set and not "voucher", and the stored card list only after an
            // earlier picker result.
            case R.id.payVolumeLayout:// 代金券
                needReload = true;
                Bundle volumeList = new Bundle();
                volumeList.putString("companyId", companyId);
                volumeList.putString("terminalCode", terminalCode);
                volumeList.putString("orderId", orderId);
                if (volumeMoneyText.getText().equals("无可用")) {
                    volumeList.putInt("coupon", 1);
                } else {
                    volumeList.putInt("coupon", 0);
                }
                volumeList.putString("cardID", voucherId);
                volumeList.putString("orderId", orderId);
                if (orderPayModel.getEarlier() != null) {
                    if (orderPayModel.getEarlier().equals("voucher")) {
                        volumeList.putString("couponId", "");
                    } else {
                        volumeList.putString("couponId", couponId);
                    }
                } else {
                    volumeList.putString("couponId", "");
                }
                try {
                    if (hasVoucherList) {
                        volumeList.putSerializable("couponslist",
                                (Serializable) orderPayModel.getCouponslist());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startNextActivityForResult(volumeList, ChoiceVolumeMainActivity.class,
                        1);
                break;
            // Same selection rule as the other third-party rows, applied to weixinImage, which
            // onPaymentAmountLoaded also picks by default.
            case R.id.payWeixinLayout:
                if (thirdDeductionMoney == null) {
                    return;
                }
                if (weixinImage.isSelected()) {
                    weixinImage.setSelected(false);
                    weixinText.setText("");
                } else {
                    try {
                        if (!(Double.parseDouble(thirdDeductionMoney) > 0)) {//不需要第三方支付
                            if (weixinImage.isSelected()) {
                                weixinImage.setSelected(false);
                                weixinText.setText("");
                            } else {
                                weixinImage.setSelected(true);
                                zhifubaoImage.setSelected(false);
                                yinlianImage.setSelected(false);
                                debImage.setSelected(false);
                                baiduImage.setSelected(false);
                                androidPayImage.setSelected(false);
                                androidPayText.setText("");
                                baiduText.setText("");
                                weixinText.setText(thirdDeductionMoney + " 元");
                                zhifubaoText.setText("");
                                yinlianText.setText("");
                                debText.setText("");
                            }
                        } else {//需要第三方支付
                            weixinImage.setSelected(true);
                            zhifubaoImage.setSelected(false);
                            yinlianImage.setSelected(false);
                            debImage.setSelected(false);
                            baiduImage.setSelected(false);
                            androidPayImage.setSelected(false);
                            androidPayText.setText("");
                            baiduText.setText("");
                            weixinText.setText(thirdDeductionMoney + " 元");
                            zhifubaoText.setText("");
                            yinlianText.setText("");
                            debText.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same selection rule as the other third-party rows, applied to zhifubaoImage.
            case R.id.payZhifubaoLayout:
                if (thirdDeductionMoney == null) {
                    return;
                }
                if (zhifubaoImage.isSelected()) {
                    zhifubaoImage.setSelected(false);
                    zhifubaoText.setText("");
                } else {
                    try {
                        if (!(Double.parseDouble(thirdDeductionMoney) > 0)) {//不需要第三方支付
                            if (zhifubaoImage.isSelected()) {
                                zhifubaoImage.setSelected(false);
                                zhifubaoText.setText("");
                            } else {
                                weixinImage.setSelected(false);
                                zhifubaoImage.setSelected(true);
                                yinlianImage.setSelected(false);
                                debImage.setSelected(false);
                                baiduImage.setSelected(false);
                                androidPayImage.setSelected(false);
                                androidPayText.setText("");
                                baiduText.setText("");
                                weixinText.setText("");
                                zhifubaoText.setText(thirdDeductionMoney + " 元");
                                yinlianText.setText("");
                                debText.setText("");
                            }
                        } else {//需要第三方支付
                            weixinImage.setSelected(false);
                            zhifubaoImage.setSelected(true);
                            yinlianImage.setSelected(false);
                            debImage.setSelected(false);
                            baiduImage.setSelected(false);
                            androidPayImage.setSelected(false);
                            androidPayText.setText("");
                            baiduText.setText("");
                            weixinText.setText("");
                            zhifubaoText.setText(thirdDeductionMoney + " 元");
                            yinlianText.setText("");
                            debText.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same selection rule as the other third-party rows, applied to yinlianImage.
            case R.id.payYinlianLayout:
                if (thirdDeductionMoney == null) {
                    return;
                }

                if (yinlianImage.isSelected()) {
                    yinlianImage.setSelected(false);
                    yinlianText.setText("");
                } else {
                    try {
                        if (!(Double.parseDouble(thirdDeductionMoney) > 0)) {//不需要第三方支付
                            if (yinlianImage.isSelected()) {
                                yinlianImage.setSelected(false);
                                yinlianText.setText("");
                            } else {
                                weixinImage.setSelected(false);
                                zhifubaoImage.setSelected(false);
                                yinlianImage.setSelected(true);
                                debImage.setSelected(false);
                                baiduImage.setSelected(false);
                                androidPayImage.setSelected(false);
                                androidPayText.setText("");
                                baiduText.setText("");
                                weixinText.setText("");
                                zhifubaoText.setText("");
                                yinlianText.setText(thirdDeductionMoney + " 元");
                                debText.setText("");
                            }
                        } else {//需要第三方支付
                            weixinImage.setSelected(false);
                            zhifubaoImage.setSelected(false);
                            yinlianImage.setSelected(true);
                            debImage.setSelected(false);
                            baiduImage.setSelected(false);
                            androidPayImage.setSelected(false);
                            androidPayText.setText("");
                            baiduText.setText("");
                            weixinText.setText("");
                            zhifubaoText.setText("");
                            yinlianText.setText(thirdDeductionMoney + " 元");
                            debText.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Sends the invoice flag first, so it is stored even when the checks below stop the
            // payment. Then it needs a loaded bill and split, refuses a non-personal account that
            // still owes a positive third-party amount, and requires one method image when that
            // amount is positive; a parse failure in either check is logged and does not block
            // submission.
            case R.id.payDeterMineButton:
                // 提交发票状态
                requestSetInvoiceTag();
                // 检测用户是否可用账户余额，不可用则提示不能支付
                if (thirdDeductionMoney == null || orderPayModel == null) {
                    return;
                }
                // 校验账户余额
                try {
                    if (!isPersonalAccount && Double.parseDouble(thirdDeductionMoney) > 0) {
                        TeldUtils.showToast(this, "账户余额不足，请联系企业负责人进行充值", Toast.LENGTH_SHORT);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 校验第三方
                try {
                    if (Double.parseDouble(thirdDeductionMoney) > 0) {
                        if (!weixinImage.isSelected() && !zhifubaoImage.isSelected()
                                && !yinlianImage.isSelected() && !debImage.isSelected() && !baiduImage.isSelected() && !androidPayImage.isSelected()) {
                            TeldUtils.showToast(this, "请选择支付方式", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 提交结算订单
                submitPayment();
                // After submitting, the next onResume reloads the bill so the screen shows what
                // the server recorded.
                needReload = false;
                break;
            // Retry button of the no-network layout that requestJsonOnError shows when the bill
            // request fails.
            case R.id.resetButton:// 获取订单信息
                requestPaymentInfo();
                break;
            case R.id.topbar_rightbtn:
                //客服电话
                showServiceCallDialog("客服电话：4000-000-000\n7×24小时");
                break;
        }
    }

    /**
     * Dispatches responses by the request code each call was started with: 31 and 32 update
     * voucher or coupon choices and then re-request the split, 400 fills promotions, 301 the bill,
     * 302 the split and 303 the settlement result. Codes without a case, such as those of the
     * invoice and call-log requests, are ignored.
     */
    @Override
    public void callJsonBack(String json, int requestCode) {
        switch (requestCode) {
            case 31:
                onCouponsLoaded(json);
                requestPaymentAmount();
                break;
            case 32:
                onCouponForVoucherLoaded(json);
                requestPaymentAmount();
                break;
            case apiRequestCode:
                showPayActivities(json);
                break;
            case 301:
                onBillInfoLoaded(json);
                break;
            case 302:
                onPaymentAmountLoaded(json);
                break;
            // Settlement response. PaymentResult "Y" with a positive thirdDeductionMoney starts
            // the external payment for that amount with the method whose image is selected;
            // verifyCode from this response replaces the stored one, and any other PaymentResult
            // re-requests the split.
            case 303:
                BaseBean bs = TeldAppUtils.parseBaseBean(json);
                if (TeldAppUtils.isEqual(bs.getState(), "1")) {
                    JSONObject payData = JSONObject.parseObject(bs.getData());
                    // PaymentResult, thirdDeductionMoney and verifyCode are read with
                    // get(...).toString(), so all three must be present in the data object.
                    String paymentResult = payData.get("PaymentResult").toString();
                    String thirdDeduction = payData.get("thirdDeductionMoney").toString();
                    verifyCode = payData.get("verifyCode").toString();
                    if (paymentResult.equals("Y")) {// 已支付，检测是否交付第三方支付
                        if (Double.parseDouble(thirdDeduction) > 0) {// 需要第三方支付
                            if (weixinImage.isSelected()) {
                                TeldPayUtils.startPay(this, thirdDeduction, TeldPayUtils.TeldPayMethod.WX, "支付中心", 5, orderId);
                            } else if (zhifubaoImage.isSelected()) {
                                try {
                                    TeldPayUtils.startPay(this, thirdDeduction, TeldPayUtils.TeldPayMethod.ALI, "支付中心", 5, orderId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (yinlianImage.isSelected()) {
                                TeldPayUtils.startPay(this, thirdDeduction, TeldPayUtils.TeldPayMethod.UN, "支付中心", 5, orderId);
                            } else if (debImage.isSelected()) {
                                TeldPayUtils.startPay(this, thirdDeduction, TeldPayUtils.TeldPayMethod.SGC, "支付中心", 5, orderId);
                            } else if (baiduImage.isSelected()) {
                                TeldPayUtils.startPay(this, thirdDeduction, TeldPayUtils.TeldPayMethod.BD, "支付中心", 5, orderId);
                            } else if (androidPayImage.isSelected()) {
                                TeldPayUtils.startPay(this, thirdDeduction, selectedPayMethod, "支付中心", 5, orderId);
                            }
                            // Coupon and voucher ids are cleared once the payment is handed off,
                            // even if no method image was selected; the outcome returns through
                            // onActivityResult.
                            couponId = "";
                            voucherId = "";
                        } else {// 支付完成
                            // No third-party part remains, so the order is settled and the success
                            // screen opens with the bill's station, start time, debt, energy and
                            // pile fields.
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderId);
                            bundle.putString("stationName", orderPayModel.getStaName());
                            bundle.putString("chatgeTime", orderPayModel.getChargeBeginTime());
                            bundle.putString("payMoney", orderPayModel.getOrderAllDebt());
                            bundle.putString("electricity", orderPayModel.getOrderElectricNum());
                            bundle.putString("stationId", orderPayModel.getStaID());
                            bundle.putString("terminalCode", orderPayModel.getPillName());
                            bundle.putInt("type", orderType);
                            startNextActivity(bundle, PayVictoryActivity.class, true);
                        }
                    } else {
                        requestPaymentAmount();
                    }
                } else {
                    // This error code is handled as an order already paid: a toast, then the
                    // order's detail screen. Any other error is shown by checkResponse and the
                    // split is fetched again.
                    if ("4103".equals(bs.getErrcode())) {// 订单已支付
                        TeldUtils.showToast(this, "该订单已经支付", Toast.LENGTH_SHORT);
                        // 转入订单记录详情
                        Bundle bundle = new Bundle();
                        bundle.putString("id", orderId);
                        startNextActivity(bundle, ChargeDetailActivity.class, true);
                    } else {
                        TeldAppUtils.checkResponse(this, json);
                        requestPaymentAmount();
                    }
                }
                break;
        }

    }

    /**
     * Fills the promotion block under each third-party row from the 400 response. Each entry's
     * payType is trimmed and matched to a row; an empty payType ends the loop so later entries are
     * not shown, types without a case are skipped, and ANDROID is skipped while the wallet query
     * has not succeeded.
     */
    private void showPayActivities(String json) {
        BaseBean bs = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bs.getState(), "1")) {
            String data = bs.getData();
            List<YinLianTypeModel> activities = JSONArray.parseArray(data, YinLianTypeModel.class);
            for (YinLianTypeModel model : activities) {
                String payType = model.getPayType();
                payType=payType.trim();
                if (TextUtils.isEmpty(payType)) {
                    return;
                }
                switch (payType) {
                    case "ANDROID":
                        if (!androidPayAvailable) {
                            continue;
                        }
                        TextView andActivity1 = (TextView) findViewById(R.id.android_activity_1);
                        TextView andActivity2 = (TextView) findViewById(R.id.android_activity_2);
                        TextView andActiTitle = (TextView) findViewById(R.id.pay_android_activity_tv);
                        LinearLayout androidPayActivityLL = (LinearLayout) findViewById(R.id.pay_android_activity_ll);
                        ImageView androidInfo = (ImageView) findViewById(R.id.pay_android_activity_info_iv);
                        bindPayActivity(andActivity1, andActivity2, andActiTitle, androidPayActivityLL, androidInfo, model);
                        break;
                    case "WX":
                        TextView wxActivity1 = (TextView) findViewById(R.id.wx_activity_1);
                        TextView wxActivity2 = (TextView) findViewById(R.id.wx_activity_2);
                        TextView wxActiTitle = (TextView) findViewById(R.id.pay_wx_activity_tv);
                        LinearLayout wxPayActivityLL = (LinearLayout) findViewById(R.id.pay_wx_activity_ll);
                        ImageView wxInfo = (ImageView) findViewById(R.id.pay_wx_activity_info_iv);
                        bindPayActivity(wxActivity1, wxActivity2, wxActiTitle, wxPayActivityLL, wxInfo, model);
                        break;
                    case "BD":
                        TextView bdActivity1 = (TextView) findViewById(R.id.bd_activity_1);
                        TextView bdActivity2 = (TextView) findViewById(R.id.bd_activity_2);
                        TextView bdActiTitle = (TextView) findViewById(R.id.pay_bd_activity_tv);
                        LinearLayout bdPayActivityLL = (LinearLayout) findViewById(R.id.pay_bd_activity_ll);
                        ImageView bdInfo = (ImageView) findViewById(R.id.pay_bd_activity_info_iv);
                        bindPayActivity(bdActivity1, bdActivity2, bdActiTitle, bdPayActivityLL, bdInfo, model);

                        break;
                    case "UN":
                        TextView unActivity1 = (TextView) findViewById(R.id.yin_lian_activity_1);
                        TextView unActivity2 = (TextView) findViewById(R.id.yin_lian_activity_2);
                        TextView unActiTitle = (TextView) findViewById(R.id.pay_yin_lian_activity_tv);
                        LinearLayout unPayActivityLL = (LinearLayout) findViewById(R.id.pay_yin_activity_ll);
                        ImageView unInfo = (ImageView) findViewById(R.id.pay_yin_activity_info_iv);
                        bindPayActivity(unActivity1, unActivity2, unActiTitle, unPayActivityLL, unInfo, model);
                        break;
                    case "SGC":
                        TextView sgcActivity1 = (TextView) findViewById(R.id.deb_activity_1);
                        TextView sgcActivity2 = (TextView) findViewById(R.id.deb_activity_2);
                        TextView sgcActiTitle = (TextView) findViewById(R.id.pay_deb_activity_tv);
                        LinearLayout sgcPayActivityLL = (LinearLayout) findViewById(R.id.pay_deb_activity_ll);
                        ImageView sgcInfo = (ImageView) findViewById(R.id.pay_deb_activity_info_iv);
                        bindPayActivity(sgcActivity1, sgcActivity2, sgcActiTitle, sgcPayActivityLL, sgcInfo, model);
                        break;
                    case "ALI":
                        TextView aliActivity1 = (TextView) findViewById(R.id.ali_activity_1);
                        TextView aliActivity2 = (TextView) findViewById(R.id.ali_activity_2);
                        TextView aliActiTitle = (TextView) findViewById(R.id.pay_ali_activity_tv);
                        LinearLayout aliPayActivityLL = (LinearLayout) findViewById(R.id.pay_ali_activity_ll);
                        ImageView aliInfo = (ImageView) findViewById(R.id.pay_ali_activity_info_iv);
                        bindPayActivity(aliActivity1, aliActivity2, aliActiTitle, aliPayActivityLL, aliInfo, model);
                        break;
                }

            }
        }
    }

    /**
     * Shows one row's promotion: a non-empty ActivityNumDesc makes the block and its title
     * visible, otherwise both hide. Only the first two content strings are used, each hiding its
     * view when empty; with a one-item list the second view keeps its layout state. The info icon
     * opens a rule dialog only when ActivityRuleDesc is non-empty.
     */
    private void bindPayActivity(TextView activityTView1, TextView activityTV2, TextView activityTitle, LinearLayout payActivityLL, ImageView infoImageView, final YinLianTypeModel model) {
        String activityTitleStr = model.getActivityNumDesc();
        if (!TextUtils.isEmpty(activityTitleStr)) {
            payActivityLL.setVisibility(View.VISIBLE);
            activityTitle.setVisibility(View.VISIBLE);
            activityTitle.setText(activityTitleStr);
        } else {
            payActivityLL.setVisibility(View.GONE);
            activityTitle.setVisibility(View.GONE);
        }

        List<String> activityContents = model.getActivityContent();
        // e.g. contents ["A", "", "C"] show A in the first view, hide the second and ignore C.
        for (int i = 0; i < activityContents.size(); i++) {
            String content = activityContents.get(i);
            if (i == 0) {
                if (!TextUtils.isEmpty(content)) {
                    activityTView1.setVisibility(View.VISIBLE);
                    activityTView1.setText(content);
                } else {
                    activityTView1.setVisibility(View.GONE);
                }
            } else if (i == 1) {
                if (!TextUtils.isEmpty(content)) {
                    activityTV2.setVisibility(View.VISIBLE);
                    activityTV2.setText(content);
                } else {
                    activityTV2.setVisibility(View.GONE);
                }
            }
        }
        if (TextUtils.isEmpty(model.getActivityRuleDesc())) {
            //隐藏规则图标
            infoImageView.setVisibility(View.GONE);
        } else {
            // A new locked ConfirmDialog is built on every tap, and both of its callbacks only
            // dismiss it.
            infoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ruleDialog = new ConfirmDialog(OrderPaymentActivity.this);
                    ruleDialog.setLocked(true);
                    ruleDialog.setDescription(model.getActivityRuleDesc());
                    ruleDialog.lockWithConfirmText(getResources().getString(R.string.sure));
                    ruleDialog.setListener(new ConfirmDialog.ConfirmCallback() {

                        @Override
                        public void onConfirm() {
                            ruleDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            ruleDialog.dismiss();
                        }
                    });
                    ruleDialog.show();
                }
            });

        }
    }

    /**
     * Errors of the promotion request are dropped because that block is optional; all others go to
     * the base handler. A failed bill request also swaps the content for the no-network layout,
     * whose retry button calls requestPaymentInfo again.
     */
    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset) {
        if (requestCode != apiRequestCode) {
            super.requestJsonOnError(requestCode, asset);
            if (requestCode == 301) {
                networkLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取订单金额
     */
    private void onPaymentAmountLoaded(String json) {
        // Applies the split the server computed for the current coupon, voucher, balance and
        // credit choices. couponDeductionMoney, cardDeductionMoney, balanceDeductionMoney,
        // thirdDeductionMoney, creditDeductionMoney and verifyCode are read with
        // get(...).toString(), so all must be present; they stay in fields and submitPayment sends
        // them back unchanged. Coupon and voucher labels reading "未选择" or "无可用" keep that text.
        BaseBean bs = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bs.getState(), "1")) {
            JSONObject amounts = JSONObject.parseObject(bs.getData());
            couponDeductionMoney = amounts.get("couponDeductionMoney").toString();// 优惠券金额
            if (!couponMoneyText.getText().equals("未选择")
                    && !couponMoneyText.getText().equals("无可用")) {
                couponMoneyText.setText(couponDeductionMoney + " 元");
            }
            cardDeductionMoney = amounts.get("cardDeductionMoney").toString();// 代金券金额
            if (!volumeMoneyText.getText().equals("未选择")
                    && !volumeMoneyText.getText().equals("无可用")) {
                volumeMoneyText.setText(cardDeductionMoney + " 元");
            }
            balanceDeductionMoney = amounts.get("balanceDeductionMoney").toString();// 账户余额
            // If balance was already chosen, a zero deduction shows "0.00 元" and the image stays
            // selected; if not, a positive deduction selects it, e.g. "15.00" selects balance and
            // shows "15.00 元". useBalance is not changed here.
            if (balanceImage.isSelected()) {
                try {
                    if (Double.parseDouble(balanceDeductionMoney) > 0) {// 余额足够抵扣
                        balanceMoneyText.setText(balanceDeductionMoney + " 元");
                    } else {// 余额不足，不能使用
                        balanceMoneyText.setText("0.00 元");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (Double.parseDouble(balanceDeductionMoney) > 0) {// 余额足够抵扣
                        balanceImage.setSelected(true);
                        balanceMoneyText.setText(balanceDeductionMoney + " 元");
                    } else {// 余额不足，不能使用
                        balanceImage.setSelected(false);
                        balanceMoneyText.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            thirdDeductionMoney = amounts.get("thirdDeductionMoney").toString();// 第三方支付金额

            // Only the exact string "0.00" clears every method; a value such as "0" goes to the
            // branch below, is not positive there and leaves the current selection and texts as
            // they were.
            if (thirdDeductionMoney == null || thirdDeductionMoney.equals("0.00")) {//重设第三方金额
                weixinText.setText("");
                zhifubaoText.setText("");
                yinlianText.setText("");
                debText.setText("");
                baiduText.setText("");
                androidPayText.setText("");
                androidPayImage.setSelected(false);
                weixinImage.setSelected(false);
                zhifubaoImage.setSelected(false);
                yinlianImage.setSelected(false);
                debImage.setSelected(false);
                baiduImage.setSelected(false);
            } else {//设置第三方金额
                try {
                    // A positive amount is shown beside the chosen method; with none chosen
                    // weixinImage is picked, e.g. "8.00" with nothing chosen shows "8.00 元" beside
                    // weixinImage.
                    if (Double.parseDouble(thirdDeductionMoney) > 0) {// 需要第三方支付，并更新页面显示支付金额
                        if (weixinImage.isSelected()) {
                            weixinText.setText(thirdDeductionMoney + " 元");
                            zhifubaoText.setText("");
                            yinlianText.setText("");
                            debText.setText("");
                            baiduText.setText("");
                            androidPayText.setText("");
                        } else if (zhifubaoImage.isSelected()) {
                            zhifubaoText.setText(thirdDeductionMoney + " 元");
                            weixinText.setText("");
                            yinlianText.setText("");
                            debText.setText("");
                            baiduText.setText("");
                            androidPayText.setText("");
                        } else if (yinlianImage.isSelected()) {
                            yinlianText.setText(thirdDeductionMoney + " 元");
                            weixinText.setText("");
                            zhifubaoText.setText("");
                            debText.setText("");
                            baiduText.setText("");
                            androidPayText.setText("");
                        } else if (debImage.isSelected()) {
                            debText.setText(thirdDeductionMoney + " 元");
                            weixinText.setText("");
                            zhifubaoText.setText("");
                            yinlianText.setText("");
                            baiduText.setText("");
                        } else if (baiduImage.isSelected()) {
                            baiduText.setText(thirdDeductionMoney + " 元");
                            debText.setText("");
                            weixinText.setText("");
                            zhifubaoText.setText("");
                            yinlianText.setText("");
                            androidPayText.setText("");
                        } else if (androidPayImage.isSelected()) {
                            androidPayText.setText(thirdDeductionMoney + " 元");
                            baiduText.setText("");
                            debText.setText("");
                            weixinText.setText("");
                            zhifubaoText.setText("");
                            yinlianText.setText("");
                        } else {//默认选择微信支付
                            androidPayImage.setSelected(false);
                            weixinImage.setSelected(true);
                            zhifubaoImage.setSelected(false);
                            yinlianImage.setSelected(false);
                            debImage.setSelected(false);
                            baiduImage.setSelected(false);
                            weixinText.setText(thirdDeductionMoney + " 元");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Credit follows the balance rule: if chosen, a zero deduction shows "0.00 元"; if not,
            // a positive deduction selects the credit image. The split request sends useCredit,
            // while submitPayment sends this image's state.
            creditDeductionMoney = amounts.get("creditDeductionMoney").toString();// 赊账金额
            if (iousImage.isSelected()) {// 勾选赊账
                try {
                    if (Double.parseDouble(creditDeductionMoney) > 0) {// 可以赊账，并更新页面显示赊账金额
                        iousMoneyText.setText(creditDeductionMoney + " 元");
                    } else {// 余额不足以赊账
                        iousMoneyText.setText("0.00 元");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {// 取消赊账
                try {
                    if (Double.parseDouble(creditDeductionMoney) > 0) {// 可以赊账，并更新页面显示赊账金额
                        iousImage.setSelected(true);
                        iousMoneyText.setText(creditDeductionMoney + " 元");
                    } else {// 余额不足以赊账
                        iousImage.setSelected(false);
                        iousMoneyText.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // submitPayment sends this code, so a settlement carries the code of the last split or
            // settlement response received.
            verifyCode = amounts.get("verifyCode").toString();
        } else {
            TeldAppUtils.checkResponse(this, json);
        }
    }

    /**
     * Amount still to be paid outside the account, as a string from the last split; null until the
     * first 302 response, which keeps the method rows and the pay button inactive.
     */
    String thirdDeductionMoney;
    /**
     * Code returned with each split and settlement response and sent back by submitPayment.
     */
    String verifyCode;
    /**
     * Raw comma-separated card ids from the last voucher picker result.
     */
    String cardIds;
    /**
     * Kept in step with the picker result and updateVoucherDeduction; sent as one string in the
     * split request and split into an array for settlement.
     */
    private String voucherId = "";// 代金券ID，多个代金券以","分割；无则为空;
    String couponDeductionMoney;// 优惠券金额
    String cardDeductionMoney;// 代金券金额
    String balanceDeductionMoney;// 账户余额
    String creditDeductionMoney;// 赊账金额

    /**
     * Acts only when data is not null: request code 1 comes from the voucher picker, 100 from the
     * coupon picker, and every other code is read as an external payment outcome from resultCode.
     * Both picker branches end by re-requesting the split so the amounts match the new choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Voucher picker result: cardID holds comma-separated ids, price the total to show and
            // couponsList a JSON array of cards. The first kind of discount chosen is kept in
            // orderPayModel.earlier; when vouchers came first and the bill has coupons,
            // requestCouponForVoucher asks which coupon still fits those cards.
            if (requestCode == 1) {
                cardIds = "";
                cardIds = data.getExtras().getString("cardID");
                String[] cardIdlist = cardIds.split(",");
                if (!TextUtils.isEmpty(cardIds)) {
                    if (orderPayModel.getEarlier() == null) {
                        orderPayModel.setEarlier("voucher");
                    }
                    voucherId = cardIds;
                    hasVoucherList = true;
                    List<UseCoupon> list = JSONObject
                            .parseArray(data.getExtras().getString("couponsList"), UseCoupon.class);
                    // The picker's card list replaces the stored one, and markSelectedCards then
                    // flags the returned ids in it.
                    orderPayModel.setCouponslist(list);
                    if (orderPayModel.getEarlier().equals("voucher")) {
                        markSelectedCards(cardIdlist);
                        if (orderPayModel.getHasCoupon().equalsIgnoreCase("Y")) {
                            requestCouponForVoucher(companyId, cardIds, "1");
                        }
                    } else {
                        markSelectedCards(cardIdlist);
                    }
                    if (cardIds.contains(",")) {
                        volumeText.setText("代金券抵扣");
                        volumeMoneyText.setText(data.getExtras().getString("price") + " 元");
                    } else {
                        volumeText.setText("代金券抵扣");
                        volumeMoneyText.setText(data.getExtras().getString("price") + " 元");
                    }
                } else {
                    // Empty selection: the voucher label shows "未选择" and, if no coupon is chosen
                    // either, the priority mark is cleared so the next pick sets it afresh.
                    volumeMoneyText.setText("未选择");
                    voucherId = "";
                    if (orderPayModel.getEarlier() != null && TextUtils.isEmpty(couponId)) {
                        orderPayModel.setEarlier(null);
                    }
                }
                requestPaymentAmount();
            } else if (requestCode == 100) {// 优惠券信息
                // 选择优惠券
                CouponsModel item = (CouponsModel) data.getExtras().getSerializable("couponsModel");
                // Coupon picker result: a coupon with an id is a choice, a null id means none.
                // When coupons came first, a new or changed coupon replaces the current one and,
                // if the bill has cards, the voucher list is fetched again for it with
                // hasVoucherList reset; the same id changes nothing. When vouchers came first the
                // coupon is only stored.
                String itemID = item.getId();
                if (item.getId() != null) {// 已选择优惠券
                    if (orderPayModel.getEarlier() == null) {
                        orderPayModel.setEarlier("coupon");
                    }
                    if (orderPayModel.getEarlier().equals("coupon")) {// 优惠券优先
                        if (orderPayModel.getCoupon() != null) {
                            if (orderPayModel.getCoupon().getId() == null) {
                                orderPayModel.setCoupon(item);
                                updateCouponState();
                                if (orderPayModel.getHasCards().equalsIgnoreCase("Y")) {
                                    hasVoucherList = false;
                                    requestVoucherForCoupon(companyId, itemID, "1");
                                }
                            } else {
                                if (!orderPayModel.getCoupon().getId().equals(itemID)) {
                                    orderPayModel.setCoupon(item);
                                    if (orderPayModel.getHasCards().equalsIgnoreCase("Y")) {
                                        hasVoucherList = false;
                                        requestVoucherForCoupon(companyId, itemID, "1");
                                    }
                                    updateCouponState();
                                }
                            }
                        } else {// 订单偏好还没加载出来
                            orderPayModel.setCoupon(item);
                            if (orderPayModel.getHasCards().equalsIgnoreCase("Y")) {
                                requestVoucherForCoupon(companyId, itemID, "1");
                            }
                            updateCouponState();
                        }
                    } else {// 代金券优先
                        orderPayModel.setCoupon(item);
                        updateCouponState();
                    }
                } else {
                    // No coupon: couponId is cleared, couponToVoucher set to 0, and the priority
                    // mark cleared if no voucher is chosen either.
                    couponId = "";
                    orderPayModel.setCoupon(item);
                    orderPayModel.setCouponToVoucher(0);// 优惠券不具备代金券能力
                    couponMoneyText.setText("未选择");
                    if (orderPayModel.getEarlier() != null && TextUtils.isEmpty(voucherId)) {
                        orderPayModel.setEarlier(null);
                    }
                }
                requestPaymentAmount();
            } else {
                // Any other request code with data is taken as the payment outcome: resultCode
                // 5001 opens the success screen, every other value reloads the bill so the screen
                // shows what the server recorded.
                switch (resultCode) {
                    case 5001:// 支付成功
                        EventTracker.trackEvent(this, getString(R.string.id_chargePay_confirmPay));
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        bundle.putString("stationName", orderPayModel.getStaName());
                        bundle.putString("chatgeTime", orderPayModel.getChargeBeginTime());
                        bundle.putString("payMoney", orderPayModel.getOrderAllDebt());
                        bundle.putString("electricity", orderPayModel.getOrderElectricNum());
                        bundle.putInt("type", orderType);
                        bundle.putString("stationId", orderPayModel.getStaID());
                        bundle.putString("terminalCode", orderPayModel.getPillName());
                        startNextActivity(bundle, PayVictoryActivity.class, true);
                        break;
                    case 5002:
                    case 5003:
                    case 5004:
                    case 5005:
                    case 5006:
                        requestPaymentInfo();
                        break;
                    default:
                        requestPaymentInfo();
                        break;
                }
            }
        }
    }

    /**
     * Flags the stored cards whose ids appear in the picker's list and unflags the rest, comparing
     * every card with every id, e.g. cards A, B, C and ids ["A", "C"] leave A and C flagged and B
     * not; a null array leaves all flags as they are.
     */
    private void markSelectedCards(String[] cardIdlist) {
        if (cardIdlist == null) {
            return;
        }
        for (int i = 0; i < orderPayModel.getCouponslist().size(); i++) {
            orderPayModel.getCouponslist().get(i).setSelectedFlag(false);
            for (int j = 0; j < cardIdlist.length; j++) {
                if (orderPayModel.getCouponslist().get(i).getCardID().equals(cardIdlist[j])) {
                    orderPayModel.getCouponslist().get(i).setSelectedFlag(true);
                }
            }

        }
    }

    /**
     * Enables the base activity's loading and progress flags; the request methods set the same
     * flags before each call.
     */
    @Override
    public void configActionBar() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
    }

    /**
     * 请求订单信息
     */
    private void requestPaymentInfo() {
        // Posts the order id to the bill service with request code 301; success goes to
        // onBillInfoLoaded and failure to requestJsonOnError. Called at start, from the retry
        // button, from onResume after a settlement and after every activity result that is not
        // from a picker.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper objWebHelper = new WebHelper();
        objWebHelper.setServiceIp(UrlConfig.sdsgUrl);
        objWebHelper.setModule("api/invoke?SID=BossSD-GetBillPaymentInfo");
        objWebHelper.setMethod(WebHelper.WebMethod.POST);
        objWebHelper.setNeedSIDFlag(1);

        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("orderId", orderId));
        params.add(new WebParam("plateform", "app"));
        connWebService(objWebHelper, params, 301);
    }


    /**
     * 显示充电账单信息
     */
    private void onBillInfoLoaded(String json) {
        // Builds the screen from the bill: amount, credit, account type, balance and discounts,
        // then starts the discount chain through refreshCouponSection, which leads to the split
        // request. A failed state goes to checkResponse and the content stays as it was.
        BaseBean bs = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bs.getState(), "1")) {
            networkLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            orderPayModel = JSONObject.parseObject(bs.getData(), OrderPayModel.class);
            stationNameText.setText(orderPayModel.getStaName());
            startTimeText.setText(TeldAppUtils.formatDate(orderPayModel.getChargeBeginTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));
            // The debt is shown, with the extra hint, only when it differs from the total, e.g.
            // total "50.00" and debt "20.00" show 20.00 with the hint; the values are compared as
            // strings, so both need the same format.
            if (orderPayModel.getOrderAllDebt() == null) {
                besidesHint.setVisibility(View.INVISIBLE);
                payMoneyText.setText(orderPayModel.getOrderAllMoney());
            } else {
                if (orderPayModel.getOrderAllDebt().equals(orderPayModel.getOrderAllMoney())) {
                    besidesHint.setVisibility(View.INVISIBLE);
                    payMoneyText.setText(orderPayModel.getOrderAllMoney());
                } else {
                    besidesHint.setVisibility(View.VISIBLE);
                    payMoneyText.setText(orderPayModel.getOrderAllDebt());
                }
            }

            // 额度大于1亿时显示额度充足
            String creditMoney = orderPayModel.getCreditAvailableMoney();
            // The credit row shows whenever hasCredit is y; credit that does not parse counts as 0
            // and hides the credit image. Above 100000000 the label shows the fixed text instead
            // of the amount, e.g. 200000000 does, while "5000" shows "(可用5000元)".
            if (orderPayModel.getHasCredit().equalsIgnoreCase("y")) {
                iousLayout.setVisibility(View.VISIBLE);
                try {
                    double cMoney = 0.00;
                    try {
                        cMoney = Double.parseDouble(creditMoney);
                    } catch (NumberFormatException e2) {
                        e2.printStackTrace();
                    }
                    if (cMoney > 0) {
                        useCredit = "Y";
                        if (cMoney > 100000000) {
                            iousText.setText("(剩余额度充足)");
                        } else {
                            iousText.setText("(可用" + orderPayModel.getCreditAvailableMoney() + "元)");
                        }

                    } else {
                        useCredit = "N";
                        iousImage.setVisibility(View.INVISIBLE);
                        iousText.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    useCredit = "N";
                    iousImage.setVisibility(View.INVISIBLE);
                    iousText.setText("");
                }
            } else {
                useCredit = "N";
                iousLayout.setVisibility(View.GONE);
                iousImage.setSelected(false);
            }

            // A bound third-party account name or a company id makes the account non-personal;
            // only personal accounts fetch third-party promotions, and non-personal ones lose the
            // third-party rows further below.
            if (!TextUtils.isEmpty(orderPayModel.getThirdBalanceAccountName())) {// 已绑定第三方账户
                isPersonalAccount = false;
                balancePayTypeText.setText("支付方式");
                accountPreferentialLayout.setVisibility(View.GONE);
                debLayout.setVisibility(View.GONE);
            } else {
                accountPreferentialLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(orderPayModel.getCompanyId())) {
                    isPersonalAccount = true;
                    accountNameText.setText("个人账户优惠");
                    //请求第三方优惠活动信息
                    requestThirdPayActivityInfo();
                } else {
                    isPersonalAccount = false;
                    companyId = orderPayModel.getCompanyId();
                    accountNameText.setText(orderPayModel.getCompanyName() + "优惠");
                    debLayout.setVisibility(View.GONE);
                    baiduLayout.setVisibility(View.GONE);
                }
            }

            // A balance that is not positive hides and deselects the balance image, which also
            // disables its row in onClick; a balance that does not parse leaves useBalance as it
            // was.
            balanceText.setText("(可用" + orderPayModel.getBalance() + "元)");
            try {
                if (Double.parseDouble(orderPayModel.getBalance()) > 0) {
                    useBalance = true;
                } else {
                    useBalance = false;
                    balanceImage.setSelected(false);
                    balanceImage.setVisibility(View.INVISIBLE);
                    balanceMoneyText.setText("");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


            // Must run after companyId is set above, because it passes companyId to the voucher
            // request.
            refreshCouponSection();

            // Set after refreshCouponSection; the voucher request reads the pill code from
            // orderPayModel directly, so it does not depend on this order.
            terminalCode = orderPayModel.getPillCode();

            // Hides all third-party rows for non-personal accounts, matching the pay button's
            // refusal of a positive third-party amount for them.
            if (!isPersonalAccount) {
                weixinLayout.setVisibility(View.GONE);
                zhifubaoLayout.setVisibility(View.GONE);
                yinlianLayout.setVisibility(View.GONE);
                baiduLayout.setVisibility(View.GONE);
                androidPayLayout.setVisibility(View.GONE);
            }
        } else {
            TeldAppUtils.checkResponse(this, json);
        }
    }

    private void requestThirdPayActivityInfo() {
        // Requests promotion info with no parameters under apiRequestCode; answered in
        // showPayActivities, and failures are dropped by requestJsonOnError.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper objWebHelper = new WebHelper();
        objWebHelper.setServiceIp(UrlConfig.rrcsgUrl);
        objWebHelper.setModule("api/invoke?SID=BossRRC-GetThirdPayActivityInfo");
        objWebHelper.setMethod(WebHelper.WebMethod.POST);
        objWebHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        connWebService(objWebHelper, params, apiRequestCode);
    }

    /**
     * 提交结算订单
     */
    private void submitPayment() {
        // Sends the settlement with request code 303, echoing the amounts and verifyCode of the
        // last split, so it has to follow a completed 302 response, which the pay button's null
        // check ensures. voucherId "A,C" becomes the array ["A", "C"] and an empty one null;
        // credit and balance come from their images' selection, not from useCredit or useBalance.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper objWebHelper = new WebHelper();
        objWebHelper.setServiceIp(UrlConfig.sdsgUrl);
        objWebHelper.setModule("api/invoke?SID=BossSD-ChargeBillTally");
        objWebHelper.setMethod(WebHelper.WebMethod.POST);
        objWebHelper.setNeedSIDFlag(1);
        PayForCharingModel payModel = new PayForCharingModel();
        payModel.setOrderId(orderId);
        if (voucherId != null && !"".equals(voucherId)) {
            payModel.setCardIds(voucherId.split(","));
        } else {
            payModel.setCardIds(null);
        }
        payModel.setCouponId(couponId);
        if (iousImage.isSelected()) {
            payModel.setUseCredit("Y");
        } else {
            payModel.setUseCredit("N");
        }
        if (balanceImage.isSelected()) {
            payModel.setUseBalance("Y");
        } else {
            payModel.setUseBalance("N");
        }
        payModel.setCouponDeductionMoney(couponDeductionMoney);
        payModel.setCardDeductionMoney(cardDeductionMoney);
        payModel.setBalanceDeductionMoney(balanceDeductionMoney);
        payModel.setCreditDeductionMoney(creditDeductionMoney);
        payModel.setThirdDeductionMoney(thirdDeductionMoney);
        payModel.setVerifyCode(verifyCode);
        String parameter = JSONObject.toJSONString(payModel);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("parameter", parameter));
        connWebService(objWebHelper, params, 303);
    }

    @Override
    public void skinConfig() {
        TeldAppUtils.setRetryButton(this, resetButton);
        int skin1 = getResources().getColor(R.color.skin1);
        int skin2 = getResources().getColor(R.color.skin2);
        switch (AppState.skinType) {
            case 1:
                payButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
                noNetworkImage.setBackgroundResource(R.drawable.skin1_noinformation);
                payMoneyText.setTextColor(skin1);
                ((TextView) findViewById(R.id.payYuan)).setTextColor(skin1);
                couponText.setTextColor(skin1);
                couponMoneyText.setTextColor(skin1);
                volumeText.setTextColor(skin1);
                volumeMoneyText.setTextColor(skin1);
                balanceMoneyText.setTextColor(skin1);
                iousMoneyText.setTextColor(skin1);
                weixinText.setTextColor(skin1);
                zhifubaoText.setTextColor(skin1);
                yinlianText.setTextColor(skin1);
                debText.setTextColor(skin1);
                baiduText.setTextColor(skin1);
                baiduImage.setImageResource(R.drawable.pay_check_selector);
                androidPayText.setTextColor(skin1);
                androidPayImage.setImageResource(R.drawable.pay_check_selector);
                balanceImage.setImageResource(R.drawable.pay_check_selector);
                iousImage.setImageResource(R.drawable.pay_check_selector);
                weixinImage.setImageResource(R.drawable.pay_check_selector);
                zhifubaoImage.setImageResource(R.drawable.pay_check_selector);
                yinlianImage.setImageResource(R.drawable.pay_check_selector);
                debImage.setImageResource(R.drawable.pay_check_selector);
                break;
            case 2:
                payMoneyText.setTextColor(skin2);
                ((TextView) findViewById(R.id.payYuan)).setTextColor(skin2);
                couponText.setTextColor(skin2);
                couponMoneyText.setTextColor(skin2);
                volumeText.setTextColor(skin2);
                volumeMoneyText.setTextColor(skin2);
                balanceMoneyText.setTextColor(skin2);
                iousMoneyText.setTextColor(skin2);
                weixinText.setTextColor(skin2);
                zhifubaoText.setTextColor(skin2);
                yinlianText.setTextColor(skin2);
                debText.setTextColor(skin2);

                androidPayText.setTextColor(skin2);
                baiduText.setTextColor(skin2);
                debImage.setImageResource(R.drawable.pay_check_selector_skin2);
                baiduImage.setImageResource(R.drawable.pay_check_selector_skin2);
                androidPayImage.setImageResource(R.drawable.pay_check_selector_skin2);
                balanceImage.setImageResource(R.drawable.pay_check_selector_skin2);
                iousImage.setImageResource(R.drawable.pay_check_selector_skin2);
                weixinImage.setImageResource(R.drawable.pay_check_selector_skin2);
                zhifubaoImage.setImageResource(R.drawable.pay_check_selector_skin2);
                yinlianImage.setImageResource(R.drawable.pay_check_selector_skin2);
                debImage.setImageResource(R.drawable.pay_check_selector_skin2);
                payButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
                noNetworkImage.setBackgroundResource(R.drawable.skin2_noinformation);
                break;
        }
    }

    /**
     * 刷新优惠券或代金券的可选状态
     */
    private void refreshCouponSection() {
        // Decides which of the coupon and voucher rows show and which discount takes priority,
        // from hasCoupon, hasCards, hasAvailableCards and any coupon already on the bill. Every
        // branch ends by fetching either the voucher list (31, after which the split is fetched)
        // or the split itself (302), except the branch that restores an already loaded voucher
        // list.
        if (orderPayModel.getHasCoupon().equalsIgnoreCase("Y")) {// 有可用优惠券
            couponLayout.setVisibility(View.VISIBLE);
            // No coupon chosen yet but cards exist: vouchers take priority and the voucher list is
            // fetched with an empty coupon id.
            if (orderPayModel.getCoupon() == null) { // 优惠券未选
                if (orderPayModel.getHasCards().equalsIgnoreCase("Y")) {
                    volumeLayout.setVisibility(View.VISIBLE);
                    if (orderPayModel.getHasCards().equalsIgnoreCase("Y")) {
                        couponMoneyText.setText("无可用");
                        couponText.setText("优惠券");
                        orderPayModel.setEarlier("voucher");
                        requestVoucherForCoupon(companyId, "", "1");
                    } else {
                        // 置灰
                        couponMoneyText.setText("无可用");
                        volumeMoneyText.setText("无可用");
                        couponText.setText("优惠券");
                        requestPaymentAmount();
                    }
                } else {// 无代金券
                    // 只显示优惠券
                    couponMoneyText.setText("无可用");
                    couponText.setText("优惠券");
                    volumeLayout.setVisibility(View.GONE);
                    requestPaymentAmount();
                }
            } else { // 优惠券已选
                // A coupon is already on the bill. With usable cards and a priority already set, a
                // stored card list restores the labels and voucherId; without one, the labels
                // depend on couponToVoucher.
                hasCouponSelected = true;
                if (orderPayModel.getHasCards().equalsIgnoreCase("Y")) {// 有代金券
                    if (orderPayModel.getHasAvailableCards().equalsIgnoreCase("Y")) {// 有可用的代金券
                        volumeLayout.setVisibility(View.VISIBLE);
                        if (orderPayModel.getEarlier() != null) { // 已有优先选择
                            if (orderPayModel.getCouponslist() != null) {// 已加载代金券 更新状态
                                updateCouponState();
                                updateVoucherDeduction(orderPayModel.getCouponslist());
                            } else {
                                if (orderPayModel.getCouponToVoucher() == 0) {
                                    couponMoneyText.setText("未选择");
                                    couponText.setText("优惠券");
                                } else {
                                    volumeMoneyText.setText("无可用");
                                }
                                requestPaymentAmount();
                            }
                        } else {// 尚无优先选择
                            // No priority yet: an empty CouponsModel is stored so later
                            // getCoupon() calls find an object, and its null applyTo makes
                            // updateCouponState treat it as no coupon.
                            orderPayModel.setCoupon(new CouponsModel());
                            volumeMoneyText.setText("未选择");
                            couponMoneyText.setText("未选择");
                            couponText.setText("优惠券");
                            requestPaymentAmount();
                        }
                    } else {// 无可用代金券
                        // Cards exist but none usable: coupons take priority and the voucher row
                        // shows "无可用".
                        volumeMoneyText.setText("无可用");
                        volumeLayout.setVisibility(View.VISIBLE);
                        orderPayModel.setEarlier("coupon");
                        updateCouponState();
                        requestPaymentAmount();
                    }
                } else {// 无代金券
                    // 隐藏代金券
                    volumeLayout.setVisibility(View.GONE);
                    updateCouponState();
                    requestPaymentAmount();
                }
            }
        } else {// 无可用优惠券
            // No coupons: the coupon row hides; with cards the voucher list is fetched with an
            // empty coupon id, otherwise the whole discount block hides and the split is
            // requested.
            couponLayout.setVisibility(View.GONE);
            if (orderPayModel.getHasCards().equalsIgnoreCase("Y")) {// 有代金券
                accountPreferentialLayout.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.VISIBLE);
                if (orderPayModel.getHasCards().equalsIgnoreCase("Y")) {
                    requestVoucherForCoupon(companyId, "", "1");
                } else {
                    volumeMoneyText.setText("无可用");
                    requestPaymentAmount();
                }
            } else {// 无代金券
                volumeLayout.setVisibility(View.GONE);
                teldBaseLayout.hideLoading();
                accountPreferentialLayout.setVisibility(View.GONE);
                requestPaymentAmount();
            }
        }
    }

    /**
     * Copies orderPayModel's coupon into couponId and the labels: a coupon with applyTo counts as
     * chosen and leaves the amount label blank for onPaymentAmountLoaded to fill, one without
     * applyTo clears couponId and shows "未选择". hasCouponSelected becomes true either way.
     */
    private void updateCouponState() {
        hasCouponSelected = true;
        if (orderPayModel.getCoupon().getApplyTo() != null) {
            couponId = orderPayModel.getCoupon().getId();
            couponText.setText("优惠券抵扣");
            couponMoneyText.setText("");
        } else {
            couponId = "";
            couponMoneyText.setText("未选择");
            couponText.setText("优惠券");
        }
    }

    /**
     * Rebuilds voucherId from the cards flagged as selected, e.g. flags on A and C give "A,C," and
     * then "A,C" once the trailing comma is cut. With none flagged the label shows "未选择" and
     * voucherId is left unchanged.
     */
    private void updateVoucherDeduction(List<UseCoupon> list) {
        String couponSelectId = "";// 已选择代金券ID
        String couponSelectIds = "";// 已选择代金券ID列表
        String price = "0";// 已选择代金券面值
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelectedFlag()) {
                couponSelectId = list.get(i).getCardID() + ",";
                couponSelectIds += couponSelectId;
                price = DecimalUtil.add2(price, list.get(i).getBalance());
            }
        }
        if (!TextUtils.isEmpty(couponSelectIds)) {// 不为空时去掉末尾的','
            volumeText.setText("代金券抵扣");
            volumeMoneyText.setText("");
            voucherId = couponSelectIds.substring(0, couponSelectIds.length() - 1);
        } else {
            volumeMoneyText.setText("未选择");
        }
    }

    /**
     * 获取代金券
     */
    private void onCouponsLoaded(String json) {
        // Handles the voucher list (31): every returned card is flagged selected and stored, so
        // all returned vouchers apply until the user changes them. An empty list with hasCards "Y"
        // sets couponToVoucher to 1 and shows "无可用"; without cards or on an error the voucher row
        // hides, and callJsonBack requests the split afterwards in every case.
        BaseBean bs = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bs.getState(), "1")) {
            List<UseCoupon> list = JSONObject.parseArray(bs.getData(), UseCoupon.class);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelectedFlag(true);
                }
                // 订单新增 代金券list
                orderPayModel.setCouponslist(list);
                updateVoucherDeduction(list);
            } else {// 无可用代金券
                if (orderPayModel.getHasCards().equalsIgnoreCase("Y")) { // 注意没有代金券和没有可用代金券
                    orderPayModel.setCouponToVoucher(1);
                    orderPayModel.setCouponslist(null);
                    volumeMoneyText.setText("无可用");
                } else {
                    volumeLayout.setVisibility(View.GONE);
                }
            }
            teldBaseLayout.hideLoading();
        } else {
            TeldAppUtils.checkResponse(this, json);
            volumeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 请求代金券列表
     */
    private void requestVoucherForCoupon(String companyId, String couponId, String type) {
        // Fetches the vouchers usable with a given coupon, an empty id for none, under request
        // code 31. The couponId and companyId parameters shadow the fields, so the values sent are
        // the arguments, e.g. "" from refreshCouponSection even while the field holds a coupon.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper objWebHelper = new WebHelper();
        objWebHelper.setServiceIp(UrlConfig.vsmsgUrl);
        objWebHelper.setModule("api/invoke?SID=VSM-GetVoucherForCoupon");
        objWebHelper.setMethod(WebHelper.WebMethod.POST);
        objWebHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("companyId", companyId));
        params.add(new WebParam("terminalCode", orderPayModel.getPillCode()));
        params.add(new WebParam("couponId", couponId));
        params.add(new WebParam("orderId", orderId));
        params.add(new WebParam("type", type));
        params.add(new WebParam("plateform", "app"));
        connWebService(objWebHelper, params, 31);
    }

    /**
     * 请求代金券可用的优惠券
     */
    private void requestCouponForVoucher(String companyId, String cards, String type) {
        // Fetches the coupons usable with the comma-separated card ids, sent as cardsId, under
        // request code 32; uses the terminalCode field, which onBillInfoLoaded sets.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper objWebHelper = new WebHelper();
        objWebHelper.setServiceIp(UrlConfig.vsmsgUrl);
        objWebHelper.setModule("api/invoke?SID=VSM-GetCouponForVoucher");
        objWebHelper.setMethod(WebHelper.WebMethod.POST);
        objWebHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("companyId", companyId));
        params.add(new WebParam("terminalCode", terminalCode));
        params.add(new WebParam("orderId", orderId));
        params.add(new WebParam("cardsId", cards));
        params.add(new WebParam("type", type));
        params.add(new WebParam("plateform", "app"));
        connWebService(objWebHelper, params, 32);
    }

    /**
     * Asks the server to split the order across coupon, vouchers, balance, credit and third party
     * (302), sending the current choices as one JSON string, e.g. orderId, cardIds "A,C", couponId
     * "", useBalance "Y", useCredit "N" and plateform "app". Unlike submitPayment, cardIds stays a
     * comma-separated string here.
     */
    private void requestPaymentAmount() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper objWebHelper = new WebHelper();
        objWebHelper.setServiceIp(UrlConfig.sdsgUrl);
        objWebHelper.setModule("api/invoke?SID=BossSD-GetBillPaymentAmount");
        objWebHelper.setMethod(WebHelper.WebMethod.POST);
        objWebHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject json = new JSONObject();
        json.put("orderId", orderId);
        json.put("cardIds", voucherId);
        json.put("couponId", couponId);
        if (useBalance) {
            json.put("useBalance", "Y");
        } else {
            json.put("useBalance", "N");
        }
        json.put("useCredit", useCredit);
        json.put("plateform", "app");

        params.add(new WebParam("parameter", json.toJSONString()));
        connWebService(objWebHelper, params, 302);
    }

    /**
     * 订单优惠券抵代金券响应
     */
    private void onCouponForVoucherLoaded(String json) {
        // Handles the coupons usable with the chosen vouchers (32). None: an empty coupon is
        // stored, voucherToCoupon set to 1, hasCouponSelected cleared and the row shows "无可用".
        // Otherwise the first returned coupon is applied through updateCouponState.
        BaseBean bs = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bs.getState(), "1")) {
            List<CouponsModel> list = JSONObject.parseArray(bs.getData(), CouponsModel.class);
            // 订单优惠券偏好
            if (list.size() == 0) {// 无可用优惠券
                orderPayModel.setVoucherToCoupon(1);
                orderPayModel.setCoupon(new CouponsModel());
                hasCouponSelected = false;
                couponMoneyText.setText("无可用");
                couponText.setText("优惠券");
            } else {
                orderPayModel.setCoupon(list.get(0));
                updateCouponState();
            }
        } else {
            TeldAppUtils.checkResponse(this, json);
        }
    }

    /**
     * Asks before calling customer service; the dialog only shows desc, while the dialled number
     * comes from AppState.customerServicePhone. Confirming tracks the event, logs the call for the
     * station and starts an ACTION_CALL intent, which Android allows only with the CALL_PHONE
     * permission.
     */
    private void showServiceCallDialog(String desc) {
        ConfirmDialog dlg = new ConfirmDialog(this);
        dlg.setButtonTexts("呼叫", "取消");
        dlg.setDescription(desc);
        dlg.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                HashMap<String, String> params = new HashMap<>();
                params.put("cateItemType", "payCharge");
                EventTracker.trackEventWithParams(OrderPaymentActivity.this, getString(R.string.id_userCenter_customService_click), params);
                logServiceCall();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppState.customerServicePhone));
                startActivity(intent);
                OrderPaymentActivity.this.overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
                dlg.dismiss();
            }

            @Override
            public void onCancel() {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Records a customer-service call against the bill's station and needs the bill for its
     * station id. Loading indicators are switched off first so the log request runs without them,
     * and no case in callJsonBack matches 10000, so the response is not used.
     */
    public void logServiceCall() {
        if (orderPayModel == null) {
            return;
        }
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(false);
        setAnimLoadingFailureFlag(false);
        WebHelper objWebHelper = new WebHelper();
        objWebHelper.setServiceIp(UrlConfig.smsApiUrl);
        objWebHelper.setModule("api/invoke?SID=SMS-InsertStationOperation");
        objWebHelper.setNeedSIDFlag(2);
        objWebHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject json = new JSONObject();
        json.put("Type", "1");
        json.put("Content", "拨打客服电话");
        json.put("StaID", orderPayModel.getStaID());
        params.add(new WebParam("staOper", json.toJSONString()));
        connWebService(new WebListAsset(this, params, objWebHelper, 10000));
    }

    /**
     * Stores the invoice choice for this order without loading indicators. The order id is wrapped
     * as a one-element JSON array string, e.g. orderId abc gives ["abc"], applyInvoice goes as
     * "true" or "false", and no case in callJsonBack matches 803.
     */
    private void requestSetInvoiceTag() {
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(false);
        WebHelper objWebHelper = new WebHelper();
        objWebHelper.setServiceIp(UrlConfig.sdsgUrl);
        objWebHelper.setModule("api/invoke?SID=BossSD-SetInvoiceTag");
        objWebHelper.setMethod(WebHelper.WebMethod.POST);
        objWebHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("orderID", "[\"" + orderId + "\"]"));
        params.add(new WebParam("applyInvoice", applyInvoice + ""));
        connWebService(new WebListAsset(this, params, objWebHelper, 803));
    }
}
