/*
 * Shows the details of one recharge record. onCreate reads the RechargeId and companyName extras,
 * shows or hides the company row, and posts the recharge-info request under code 100. callJsonBack
 * fills the amount, state, target user, time, payment type and two copyable codes from
 * RechargeDetailsInfo. When the record names a target user, it chains a member-grade request under
 * code 200, whose answer shows or hides the grade label. rechargeDetails is shared state: the user
 * row's click handler reads it to open that user's comment list, so it relies on a successful
 * response having arrived first.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.MemberInformationModel;
import com.zenvonex.teld.app.bean.RechargeDetailsInfo;
import com.zenvonex.teld.app.helper.LinkTouchMovementMethod;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.TeldCopyTextView;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//充值详情页面
public class RechargeRecordDetailsActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Set by a successful code-100 response. After that, requestMemberGrade and the user-row click
     * both read it.
     */
    RechargeDetailsInfo rechargeDetails;
    private TextView moneyText, moneyToastText, typeNameText, rechargeTimeText, rechargeWaysText, memberGradeText, companyNameText;
    private TeldCircleImageView userHeadView;
    private TeldCopyTextView rechargeCodeView, dealCodeView;
    /**
     * rechargeId stays null when the intent has no extras, and then no request is made.
     * companyName defaults to an empty string when its extra is missing.
     */
    private String rechargeId, companyName;
    /**
     * Resolved once in onCreate and passed as all three colors of each TouchableSpan on the two
     * code views.
     */
    private int separateLineColor;
    private RelativeLayout companyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        // Read before initViews because it does not depend on any view.
        separateLineColor = getResources().getColor(R.color.separate_line);
        initViews();
        skinConfig();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            rechargeId = bundle.getString("RechargeId");
            companyName = bundle.getString("companyName", "");
        }
        // An empty or missing company name hides the whole company row; otherwise the row shows
        // the name.
        if (TextUtils.isEmpty(companyName)) {
            companyLayout.setVisibility(View.GONE);
        } else {
            companyLayout.setVisibility(View.VISIBLE);
            companyNameText.setText(companyName);
        }
        if (rechargeId != null) {
            // Unlike the refund page, this request starts with the progress flag on and the
            // loading flag off; requestMemberGrade later turns both on.
            setAnimProsgressFlag(true);
            setAnimLoadingFlag(false);
            teldBaseLayout.showLoading();
            requestRechargeInfo();
        }

    }

    /**
     * Caches every view that callJsonBack and skinConfig write to, and sends the back button and
     * the target-user row to onClick.
     */
    private void initViews() {

        ((TextView) findViewById(R.id.topbar_title)).setText("");

        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

        findViewById(R.id.user_recharge).setOnClickListener(this);

        moneyText = (TextView) findViewById(R.id.money);
        moneyToastText = (TextView) findViewById(R.id.money_toast);

        typeNameText = (TextView) findViewById(R.id.type_name);
        userHeadView = (TeldCircleImageView) findViewById(R.id.user_head);

        rechargeTimeText = (TextView) findViewById(R.id.recharge_time);
        rechargeWaysText = (TextView) findViewById(R.id.recharge_ways);

        rechargeCodeView = (TeldCopyTextView) findViewById(R.id.recharge_code);
        dealCodeView = (TeldCopyTextView) findViewById(R.id.deal_code);

        memberGradeText = (TextView) findViewById(R.id.memberGradeText);
        companyLayout = (RelativeLayout) findViewById(R.id.company_relative);
        companyNameText = (TextView) findViewById(R.id.company_name);
    }

    /**
     * Posts to the BOSS API with the bill ID and the logged-in customer's ID in one JSON filter;
     * the reply comes back to callJsonBack under code 100.
     */
    private void requestRechargeInfo() {
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.bossApiUrl);
        webHelper.setModule("api/invoke?SID=BossRRC-GetchargeInfo");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> paramList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ChargeBillID", rechargeId);
        // Requires AppState.userInfo to be set, since its customer ID is read here with no null
        // check.
        jsonObject.put("CustomerID", AppState.userInfo.getCustomerID());
        paramList.add(new WebParam("fiter", jsonObject.toJSONString()));
        connWebService(webHelper, paramList, 100);
    }

    //获取会员等级
    private void requestMemberGrade() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        String url = UrlConfig.atmsApiUrl;
        // The target user ID goes straight into the module's query string, and the parameter list
        // stays empty.
        String model = "api/invoke?SID=ATMS-GetAssociatorLevelInfoByUserID&userID=" + rechargeDetails.getChargeToUserID() + "&operatorID=";
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(url);
        webHelper.setModule(model);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        // Unlike the recharge-info request, this one is sent with the SID flag off.
        webHelper.setNeedSIDFlag(0);
        ArrayList<WebParam> paramList = new ArrayList<>();
        // Uses the WebListAsset form of the base call, with code 200 so that callJsonBack sends
        // the reply to the member-grade branch.
        connWebService(new WebListAsset(this, paramList, webHelper, 200));

    }

    @Override
    public void callJsonBack(String json, int requestCode) {
        switch (requestCode) {
            case 100: {
                BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    rechargeDetails = JSONObject.parseObject(baseBean.getData(), RechargeDetailsInfo.class);
                    // The grade request goes out before the rest of the views are filled. Without
                    // a target user ID, memberGradeText keeps its layout visibility.
                    if (!TextUtils.isEmpty(rechargeDetails.getChargeToUserID())) {
                        requestMemberGrade();
                    }

                    if (rechargeDetails.getMoney() != null) {
                        moneyText.setText(rechargeDetails.getMoney() + "");
                    }

                    if (rechargeDetails.getChargeStateName() != null) {
                        moneyToastText.setText(rechargeDetails.getChargeStateName());
                    }

                    String chargeToType = rechargeDetails.getChargeToType();

                    // Defaults.mode minus 198dp caps the width of the nickname. For example, with
                    // Defaults.mode at 1080 and a density of 3, 198dp is 594px, which leaves a cap
                    // of 486px.
                    int maxWidth = (Defaults.mode - TeldUtils.dp2px(198.0F));
                    typeNameText.setMaxWidth(maxWidth);
                    // A null type is mapped to an empty string so the switch cannot throw and
                    // instead falls through to default.
                    switch (chargeToType != null ? chargeToType : "") {
                        // Hides the target-user row and the dashed line above it, so the record
                        // has no user to open.
                        case "00":
                            findViewById(R.id.dashed_lineBottom).setVisibility(View.GONE);
                            findViewById(R.id.user_recharge).setVisibility(View.GONE);
                            break;

                        // Shows the target-user row with the Ipay view visible.
                        case "01":
                            findViewById(R.id.dashed_lineBottom).setVisibility(View.VISIBLE);
                            findViewById(R.id.user_recharge).setVisibility(View.VISIBLE);
                            findViewById(R.id.Ipay).setVisibility(View.VISIBLE);
                            if (rechargeDetails.getChargeToUserNickName() != null) {
                                typeNameText.setText(rechargeDetails.getChargeToUserNickName());
                            }
                            ((TextView) findViewById(R.id.type_ways)).setText("");
                            break;

                        // Shows the same row as 01, but with the Ipay view hidden.
                        case "02":
                            findViewById(R.id.dashed_lineBottom).setVisibility(View.VISIBLE);
                            findViewById(R.id.user_recharge).setVisibility(View.VISIBLE);
                            findViewById(R.id.Ipay).setVisibility(View.GONE);
                            if (rechargeDetails.getChargeToUserNickName() != null) {
                                typeNameText.setText(rechargeDetails.getChargeToUserNickName());
                            }
                            ((TextView) findViewById(R.id.type_ways)).setText("");
                            break;

                        default:
                            break;
                    }

                    // The skin picks the placeholder head image. For skins other than 1 and 2, no
                    // image is loaded.
                    switch (AppState.skinType) {
                        case 1: {
                            ImageLoader.loadImage(userHeadView, rechargeDetails.getChargeToUserImg(), R.drawable.skin1_head);
                            break;
                        }
                        case 2: {
                            ImageLoader.loadImage(userHeadView, rechargeDetails.getChargeToUserImg(), R.drawable.skin2_head);
                            break;
                        }
                        default:
                            break;
                    }

                    // Turns the ISO 'T' time into one with a space separator. If parsing fails,
                    // date stays null, so format throws and the second catch shows the raw server
                    // string in place of the "-" set just before. An empty time shows "-".
                    if (!TextUtils.isEmpty(rechargeDetails.getOperateTime())) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(rechargeDetails.getOperateTime());
                        } catch (ParseException e) {
                            rechargeTimeText.setText("-");
                            e.printStackTrace();
                        }
                        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            String time = timeFormat.format(date);
                            rechargeTimeText.setText(time);
                        } catch (Exception e) {
                            rechargeTimeText.setText(rechargeDetails.getOperateTime());
                        }

                    } else {
                        rechargeTimeText.setText("-");
                    }
                    if (rechargeDetails.getChargeTypeName() != null) {
                        rechargeWaysText.setText(rechargeDetails.getChargeTypeName());
                    } else {
                        rechargeWaysText.setText("-");
                    }
                    // The order code is wrapped in a span across its full length so that
                    // LinkTouchMovementMethod can route touches to it. The span's click does
                    // nothing, and updateDrawState draws the text dark with no underline, so it
                    // looks like plain text. setNeedCopyTxtStr supplies the text that the copy
                    // view copies.
                    if (rechargeDetails.getOderCode() != null) {
                        rechargeCodeView.setMovementMethod(new LinkTouchMovementMethod());
                        SpannableString spannableString = new SpannableString(rechargeDetails.getOderCode());
                        spannableString.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {

                            @Override
                            public void onClick(View widget) {
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(getResources().getColor(R.color.textcolor_dark));
                                ds.setUnderlineText(false);
                            }
                        }, 0, rechargeDetails.getOderCode().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rechargeCodeView.setNeedCopyTxtStr(rechargeDetails.getOderCode());
                        rechargeCodeView.setText(spannableString);
                    } else {
                        rechargeCodeView.setText("-");
                    }

                    // The transaction code gets the same non-clickable full-length span and copy
                    // text as the order code, with "-" when it is missing.
                    if (rechargeDetails.getTransactionCode() != null) { //交易号
                        dealCodeView.setMovementMethod(new LinkTouchMovementMethod());
                        dealCodeView.setNeedCopyTxtStr(rechargeDetails.getTransactionCode());
                        dealCodeView.setMovementMethod(new LinkTouchMovementMethod());
                        SpannableString spannableString = new SpannableString(rechargeDetails.getTransactionCode());
                        spannableString.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {

                            @Override
                            public void onClick(View widget) {

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(getResources().getColor(R.color.textcolor_dark));
                                ds.setUnderlineText(false);
                            }
                        }, 0, rechargeDetails.getTransactionCode().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dealCodeView.setText(spannableString);
                    } else {
                        dealCodeView.setText("-");
                    }

                } else {
                    TeldAppUtils.checkResponse((TeldBaseActivity) this, json);
                }
                break;
            }
            case 200: {
                // The member-grade reply is parsed the same way as the recharge reply, with state
                // "1" as success.
                BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    MemberInformationModel memberInformationModel = JSONObject.parseObject(baseBean.getData(), MemberInformationModel.class);
                    // An empty grade number hides the label, and a non-empty one shows it as text.
                    if (!TextUtils.isEmpty(memberInformationModel.getGradeNO())) {
                        memberGradeText.setVisibility(View.VISIBLE);
                        memberGradeText.setText(memberInformationModel.getGradeNO() + "");
                    } else {
                        memberGradeText.setVisibility(View.GONE);
                    }
                } else {
                    TeldAppUtils.checkResponse((TeldBaseActivity) this, json);
                }
                break;
            }
        }
    }

    @Override
    public void configActionBar() {
        // Passes 50dp, converted to pixels, as the first margin of the loading animation, and
        // turns on the load-failure display, just like the refund page.
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
        switch (AppState.skinType) {
            case 1: {
                findViewById(R.id.screenSkin).setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin1));
                findViewById(R.id.circle_left).setBackgroundResource(R.drawable.skin1_circle_left);
                findViewById(R.id.circle_right).setBackgroundResource(R.drawable.skin1_circle_right);
                moneyText.setTextColor(getBaseContext().getResources().getColor(R.color.skin1));
                moneyToastText.setTextColor(getBaseContext().getResources().getColor(R.color.skin1));
                break;
            }
            case 2: {
                findViewById(R.id.screenSkin).setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin2));
                findViewById(R.id.circle_left).setBackgroundResource(R.drawable.skin2_circle_left);
                findViewById(R.id.circle_right).setBackgroundResource(R.drawable.skin2_circle_right);
                moneyText.setTextColor(getBaseContext().getResources().getColor(R.color.skin2));
                moneyToastText.setTextColor(getBaseContext().getResources().getColor(R.color.skin2));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            case R.id.user_recharge:
                // Opens the list only when the record has a target user ID, passing the ID, head
                // image URL and nickname as extras.
                if (rechargeDetails.getChargeToUserID() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("UserId", rechargeDetails.getChargeToUserID());
                    bundle.putString("HeadImg", rechargeDetails.getChargeToUserImg());
                    bundle.putString("NickName", rechargeDetails.getChargeToUserNickName());
                    startNextActivity(bundle, MyCommentListActivity.class);
                }
                break;
        }
    }

}
