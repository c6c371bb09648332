/*
 * Shows the current user's real-name certification status. onCreate wires up the views and at once
 * posts a certification-info request tagged 100. callJsonBack then fills the status image, title,
 * body text, name and credential number from the reply. Stage "3" also makes the examine button
 * visible, and its click opens the face-recognition screen. The tag passed to connWebService is
 * what ties each reply back to its handling branch.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.RealNameResultModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.List;

public class RealNameResultActivity extends ActionBarActivity {

    private TextView realNameText;
    private TextView realIdText;
    private ImageView resultImage;
    private TextView resultTitleText;
    private TextView resultContentText;

    /**
     * Made visible in callJsonBack when the stage is "3". Its click starts
     * RealNameFaceRecognitionActivity with null extras and true as the third argument.
     */
    private ButtonView examineButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_result);

        initViews();
        skinConfig();
    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, "");
        examineButton = (ButtonView) findViewById(R.id.examinationButton);
        examineButton.setText("");
        resultImage = (ImageView) findViewById(R.id.resultImage);
        resultTitleText = (TextView) findViewById(R.id.resultTieleText);
        resultContentText = (TextView) findViewById(R.id.resultContentText);

        realNameText = (TextView)findViewById(R.id.realName);
        realIdText = (TextView)findViewById(R.id.realID);


        examineButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                startNextActivity(null, RealNameFaceRecognitionActivity.class, true);

            }
        });
        // Sent last, after every view field is assigned, because the reply handler writes into
        // these fields.
        requestCertificationInfo();
    }

    @Override
    public void configActionBar() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void skinConfig() {

    }

    @Override
    public void callJsonBack(String json, int tag) {
        // The reply is parsed before the tag switch, and only tag 100 is acted on.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        switch (tag){
            case 100:
                // State "1" is the success branch. Any other state hands the raw json to
                // checkResponse instead.
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")){
                    RealNameResultModel model = JSONObject.parseObject(baseBean.getData(), RealNameResultModel.class);


                    // A stage other than "1", "2" or "3" leaves the image and texts as they were,
                    // but the name and ID below are still filled in.
                    switch (model.getCertificationStage()){
                        case "1":
                            resultImage.setImageResource(R.drawable.examine_ing);
                            resultTitleText.setText("\u4e2a\u4eba\u5b9e\u540d\u8ba4\u8bc1\u5ba1\u6838\u4e2d");
                            resultContentText.setText("\u60a8\u63d0\u4ea4\u7684\u5b9e\u540d\u8ba4\u8bc1\u9700\u8981\u5ba1\u68381-2\u4e2a\u5de5\u4f5c\u65e5\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85");
                            break;
                        case "2":
                            resultTitleText.setText("\u606d\u559c\u60a8\uff0c\u4e2a\u4eba\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f");
                            resultContentText.setText("\u60a8\u63d0\u4ea4\u7684\u8ba4\u8bc1\u8d44\u6599\u5df2\u901a\u8fc7\u5ba1\u6838");
                            resultImage.setImageResource(R.drawable.examine_adopt);
                            break;
                        case "3":
                            resultTitleText.setText("\u5f88\u9057\u61be\uff0c\u4e2a\u4eba\u5b9e\u540d\u8ba4\u8bc1\u672a\u901a\u8fc7");
                            // Unlike the other stages, the body text here is the server's failure
                            // reason rather than a fixed string.
                            resultContentText.setText(model.getFailReason());
                            resultImage.setImageResource(R.drawable.examine_no_adopt);
                            examineButton.setVisibility(View.VISIBLE);
                            break;
                    }
                    realNameText.setText(model.getRealName());
                    // Concatenating with an empty string makes sure setText receives a String
                    // whatever type the credential number has.
                    realIdText.setText("" + model.getCredentialsNo());
                }else {
                    TeldAppUtils.checkResponse(this, json);
                }

                break;
        }
    }

    private void requestCertificationInfo() {
        // Loading and progress animation flags are switched on before the request goes out.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.atmsApiUrl);
        webHelper.setModule("api/invoke?SID=ATMS-GetCertificationInfoByUserID");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        // operatorID is sent empty. userID comes from AppState.userInfo, so a user must be set
        // there before this screen requests.
        params.add(new WebParam("operatorID", ""));
        params.add(new WebParam("userID", AppState.userInfo.getUserID()));
        // Tag 100 is the value callJsonBack switches on to route this reply.
        connWebService(webHelper, params, 100);
    }
}
