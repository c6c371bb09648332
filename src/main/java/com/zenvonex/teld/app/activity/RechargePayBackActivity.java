/*
 * Shows the refund progress for a single refund bill. onCreate builds and skins the views, reads
 * the PayBackId extra and, when it is present, posts a refund-info request under request code 100.
 * callJsonBack turns the response into PayBackInfo, paints a three-step tracker from the bill's
 * state code, and fills in the amount, creation time and order code. The top-bar right button is
 * shown only for one state, and it opens a confirm dialog that calls the customer-service number
 * held in AppState.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.PayBackInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//充值详情退款信息页面
public class RechargePayBackActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Set only when a refund-info response succeeds, and read only inside that same callback.
     */
    private PayBackInfo payBackInfo;
    private TextView moneyText, stateText, stepOneText, refundIdText;
    /**
     * Top-bar right button: hidden for states 01 to 03, shown for 04, and left as inflated for
     * other codes; a click opens the call dialog.
     */
    private Button rightButton;
    /**
     * Null when the intent has no PayBackId extra; in that case no request is sent and every view
     * keeps its layout default.
     */
    private String payBackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_payback);
        // initViews must run before skinConfig, because skinConfig recolors moneyText and
        // stateText through the fields that initViews assigns.
        initViews();
        skinConfig();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payBackId = bundle.getString("PayBackId");
        }
        if (payBackId != null) {
            // The base layout shows its loading state until the request answers, through either
            // callJsonBack or requestJsonOnError.
            teldBaseLayout.showLoading();
            requestRefundInfo();
        }

    }

    /**
     * Caches the text views that callJsonBack fills and sends both top-bar buttons to onClick.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.topbar_title)).setText("");
        rightButton = (Button) findViewById(R.id.topbar_rightbtn);
        rightButton.setOnClickListener(this);
        moneyText = (TextView) findViewById(R.id.payBack_money);
        stateText = (TextView) findViewById(R.id.payBack_state);
        stepOneText = (TextView) findViewById(R.id.payback_step_one);
        refundIdText = (TextView) findViewById(R.id.refund_id);

        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
    }

    /**
     * Builds a POST to the BOSS API with the refund bill ID wrapped in a JSON filter, then hands
     * it to the base class's web call.
     */
    private void requestRefundInfo() {
        // Sets the base activity's animation flags for this request; requestJsonOnError clears
        // both of them again.
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.bossApiUrl);
        webHelper.setModule("api/invoke?SID=BossRRC-GetrefundInfo");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> paramList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("RefundBillID", payBackId);
        // The parameter name "fiter" is sent as written. For a payBackId of R1, its value is
        // {"RefundBillID":"R1"}.
        paramList.add(new WebParam("fiter", jsonObject.toJSONString()));
        // Request code 100 is how callJsonBack knows this response belongs to the refund-info
        // request.
        connWebService(webHelper, paramList, 100);
    }

    @Override
    public void callJsonBack(String json, int requestCode) {
        switch (requestCode) {
            case 100: {
                BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
                // A state of "1" marks success and leads to the data parse; any other state goes
                // to checkResponse with the raw JSON.
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    payBackInfo = JSONObject.parseObject(baseBean.getData(), PayBackInfo.class);
                    // The state code picks how much of the tracker is filled: the step circles get
                    // the filled or gray drawable, and the two connector lines get spcolor1 or
                    // separate_line.
                    switch (payBackInfo.getStateCode()) {
                        // Only step one is filled, and the line to step three stays gray.
                        case "01": {
                            findViewById(R.id.step_one).setBackgroundResource(R.drawable.recharge_details_circle);
                            findViewById(R.id.step_two).setBackgroundResource(R.drawable.recharge_details_circle_gray);
                            findViewById(R.id.step_three).setBackgroundResource(R.drawable.recharge_details_circle_gray);
                            findViewById(R.id.stepone_line).setBackgroundColor(getBaseContext().getResources().getColor(R.color.spcolor1));
                            findViewById(R.id.stepTwo_line).setBackgroundColor(getBaseContext().getResources().getColor(R.color.separate_line));
                            stateText.setText("");
                            ((TextView) findViewById(R.id.payback_real_time)).setText("退款已经原路退回");
                            ((TextView) findViewById(R.id.order_result)).setText("");
                            rightButton.setVisibility(View.GONE);
                            break;
                        }
                        case "02": {
                            // 退款审核通过，等待到账
                            findViewById(R.id.step_one).setBackgroundResource(R.drawable.recharge_details_circle);
                            findViewById(R.id.step_two).setBackgroundResource(R.drawable.recharge_details_circle);
                            findViewById(R.id.step_three).setBackgroundResource(R.drawable.recharge_details_circle_gray);
                            findViewById(R.id.stepone_line).setBackgroundColor(getBaseContext().getResources().getColor(R.color.spcolor1));
                            findViewById(R.id.stepTwo_line).setBackgroundColor(getBaseContext().getResources().getColor(R.color.spcolor1));
                            stateText.setText("退款审核通过，等待到账...");
                            ((TextView) findViewById(R.id.payback_real_time)).setText("退款已经原路退回");
                            ((TextView) findViewById(R.id.order_result)).setText("");
                            rightButton.setVisibility(View.GONE);
                            break;
                        }
                        // All three steps and both connector lines are filled, and the right
                        // button stays hidden.
                        case "03": {
                            findViewById(R.id.step_one).setBackgroundResource(R.drawable.recharge_details_circle);
                            findViewById(R.id.step_two).setBackgroundResource(R.drawable.recharge_details_circle);
                            findViewById(R.id.step_three).setBackgroundResource(R.drawable.recharge_details_circle);
                            findViewById(R.id.stepone_line).setBackgroundColor(getBaseContext().getResources().getColor(R.color.spcolor1));
                            findViewById(R.id.stepTwo_line).setBackgroundColor(getBaseContext().getResources().getColor(R.color.spcolor1));
                            ((TextView) findViewById(R.id.order_result)).setText("");
                            ((TextView) findViewById(R.id.payback_real_time)).setText("退款已经原路退回");
                            stateText.setText("");
                            rightButton.setVisibility(View.GONE);
                            break;
                        }
                        // Draws the tracker just like 03, but makes the right button visible so
                        // the user can reach the call dialog.
                        case "04": {
                            findViewById(R.id.step_one).setBackgroundResource(R.drawable.recharge_details_circle);
                            findViewById(R.id.step_two).setBackgroundResource(R.drawable.recharge_details_circle);
                            findViewById(R.id.step_three).setBackgroundResource(R.drawable.recharge_details_circle);
                            findViewById(R.id.stepone_line).setBackgroundColor(getBaseContext().getResources().getColor(R.color.spcolor1));
                            findViewById(R.id.stepTwo_line).setBackgroundColor(getBaseContext().getResources().getColor(R.color.spcolor1));
                            ((TextView) findViewById(R.id.order_result)).setText("");
                            ((TextView) findViewById(R.id.payback_real_time)).setText("");
                            stateText.setText("");
                            rightButton.setText("");
                            rightButton.setVisibility(View.VISIBLE);
                            break;
                        }
                        case "09": {
                            // 已取消
                            findViewById(R.id.step_one).setBackgroundResource(R.drawable.recharge_details_circle);
                            findViewById(R.id.step_two).setBackgroundResource(R.drawable.recharge_details_circle);
                            findViewById(R.id.stepone_line).setBackgroundColor(getBaseContext().getResources().getColor(R.color.spcolor1));
                            // The line to step three and the whole step-three row are removed, so
                            // the tracker stops at step two.
                            findViewById(R.id.stepTwo_line).setVisibility(View.GONE);
                            stateText.setText("");
                            ((TextView) findViewById(R.id.step2_tips)).setText("");
                            ((TextView) findViewById(R.id.payback_id)).setText("退款申请已取消");
                            findViewById(R.id.step3_relative).setVisibility(View.GONE);
                            break;
                        }
                        // Any other code leaves the tracker as the layout inflated it; the amount,
                        // time and order code below are filled in all the same.
                        default:
                            break;
                    }
                    if (payBackInfo.getMoney() != null) {
                        // Concatenating with an empty string turns the numeric amount into text.
                        moneyText.setText(payBackInfo.getMoney() + "");
                    }
                    // The server time uses the ISO form with a 'T' separator, and it is shown with
                    // a space in its place. If parsing fails, date stays null, timeFormat.format
                    // throws, and the catch shows the raw server string instead.
                    if (!TextUtils.isEmpty(payBackInfo.getRefundCreateTime())) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(payBackInfo.getRefundCreateTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        try {
                            String time = timeFormat.format(date);
                            stepOneText.setText(time + "");
                        } catch (Exception e) {
                            stepOneText.setText(payBackInfo.getRefundCreateTime() + "");
                        }
                    }
                    // The order code is shown only when present; otherwise refundIdText keeps its
                    // layout text.
                    if (payBackInfo.getOderCode() != null) {
                        refundIdText.setText(payBackInfo.getOderCode());
                    }
                } else {
                    TeldAppUtils.checkResponse((TeldBaseActivity) this, json);
                }
            }
        }
    }

    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset) {
        super.requestJsonOnError(requestCode, asset);
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            case R.id.topbar_rightbtn:
                // Reached only while the right button is visible, which the code allows for state
                // 04 alone.
                showCallDialog(AppState.customerServicePhone + "");
                break;
        }
    }

    /**
     * The passed number appears only as the dialog's text. On confirm, the call goes to
     * AppState.customerServicePhone, read again at that moment.
     */
    private void showCallDialog(String telephone) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("", "");
        dialog.setDescription(telephone);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                // ACTION_CALL places the call at once, without opening the dialer first, so
                // Android requires the CALL_PHONE permission for it.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + AppState.customerServicePhone));
                startActivity(intent);
                overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
                // The dialog is dismissed after the call activity starts; on cancel it is only
                // dismissed.
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void configActionBar() {
        // Passes 50dp, converted to pixels, as the first margin of the base class's loading
        // animation, and turns on its load-failure display.
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
        switch (AppState.skinType) {
            case 1: {
                moneyText.setTextColor(getBaseContext().getResources().getColor(R.color.skin1));
                stateText.setTextColor(getBaseContext().getResources().getColor(R.color.skin1));
                findViewById(R.id.screenSkin).setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin1));
                findViewById(R.id.circle_left).setBackgroundResource(R.drawable.skin1_circle_left);
                findViewById(R.id.circle_right).setBackgroundResource(R.drawable.skin1_circle_right);
                break;
            }
            case 2: {
                moneyText.setTextColor(getBaseContext().getResources().getColor(R.color.skin2));
                stateText.setTextColor(getBaseContext().getResources().getColor(R.color.skin2));
                findViewById(R.id.screenSkin).setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin2));
                findViewById(R.id.circle_left).setBackgroundResource(R.drawable.skin2_circle_left);
                findViewById(R.id.circle_right).setBackgroundResource(R.drawable.skin2_circle_right);
                break;
            }
            default:
                break;
        }
    }
}
