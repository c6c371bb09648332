/*
 * Collects photos and details for binding a personal charging pile, then posts them as one JSON
 * entity to a bind-pile API. Picked photos appear in the grid at once. A handler on the UI thread
 * then compresses them one at a time on worker threads and stores the Base64 in
 * ImageCompressionModel entries that run parallel to the grid's path list. Popups and a wheel
 * dialog set the labels and the flags publicShare, fastFlag, pileTypeCode and parkingFreeFlag,
 * which validateInput checks and submitPile copies into pileAddModel along with the map result.
 * Submission waits until every photo has data, and a success response returns to the pile list
 * with a refresh flag.
 */
package com.zenvonex.teld.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ChargingMessageImageAdapter;
import com.zenvonex.teld.app.bean.ChargingPileAddModel;
import com.zenvonex.teld.app.bean.EditImageModel;
import com.zenvonex.teld.app.entity.ImageCompressionModel;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.NoScrollGridView;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.wheel.WheelPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充电桩图文信息修改
 */
public class MyChargingMessageModifyActivity extends ActionBarActivity implements TextWatcher, android.view.View.OnClickListener {

    //图片展示
    private NoScrollGridView imageGridView;
    /**
     * Its public imageUrls list holds the paths shown in the grid; this class edits that list
     * directly and reads its size for the remaining-photo text.
     */
    private ChargingMessageImageAdapter imageAdapter;
    //充电桩图片张数
    public TextView chargingImageText;
    // 选择地址
    private RelativeLayout addressLayout;
    // 充电桩位置
    private TextView addressText;
    // 充电桩类型
    private RelativeLayout pileTypeLayout;
    /**
     * Starts as 慢充 to match fastFlag "0"; the row is visible only when otherPile is true.
     */
    private TextView pileTypeText;
    //充电桩样式
    private RelativeLayout pileStyleLayout;
    /**
     * Stays empty until a 国标 option is picked, so validateInput blocks submission until then.
     */
    private TextView pileStyleText;
    //共享方式
    private RelativeLayout shareLayout;
    /**
     * Empty until a share option is picked; validateInput requires it even though publicShare
     * starts as true.
     */
    private TextView shareText;
    //是否停车免费
    private RelativeLayout parkingFeeLayout;
    /**
     * Preset to 免费, matching the initial parkingFreeFlag of "1".
     */
    private TextView parkingFeeText;
    //详细地址
    private EditText detailedAddressEdit;
    //名称编辑
    private EditText nameEdit;
    //支付方式
    private RelativeLayout payWaysLayout;
    /**
     * Preset to 当面交易; its text is sent as payType.
     */
    private TextView payWaysText;
    //单价
    private EditText unitPriceEdit;
    //营业时间
    private RelativeLayout businessHoursLayout;
    /**
     * Set by the wheel dialog, either as a start至end range or as the 不确定 message; sent as
     * businessTime.
     */
    private TextView businessHoursText;
    //联系人
    private EditText contactNameEdit;
    //联系电话
    private EditText contactPhoneEdit;
    //停车场车位编号
    private EditText parkingNumberEdit;
    //提交按钮
    private ButtonView submitButton;
    //充电桩类型选择工具
    private PopupWindow pileTypePopup;
    //共享选择工具
    private PopupWindow sharePopup;
    //停车费用选择
    private PopupWindow parkingFeePopup;
    //充电桩样式选择
    private PopupWindow pileStylePopup;
    //停车费描述
    private EditText parkingDescEdit;
    //充电协议
    private TextView toastText;
    //营业时间选择工具
    private WheelPickerDialog businessHoursWheel;
    //默认是对外共享
    private boolean publicShare=true;
    //是否其他形式 其他的话增加桩类型编辑
    private boolean otherPile;
    /**
     * Holds one model per grid path in pick order, each with the path and, once compressed, its
     * Base64. Additions, preview deletions and compression failures change this list together with
     * imageAdapter.imageUrls.
     */
    public List<ImageCompressionModel> imageModels;
    /**
     * Request code for the photo picker; the preview screen uses 2 and the map screen uses the
     * literal 110.
     */
    private final int pickerRequestCode=1;
    private final int previewRequestCode=2;
    /**
     * Thumbnails keyed by file path, written by cacheThumbnail worker threads; a file that cannot
     * be decoded stores null under its path.
     */
    public HashMap<String,Bitmap> imageBitmapCache=new HashMap<>();
    /**
     * Paths waiting for thumbnail caching; handler messages 0, -2 and -1 take them one at a time
     * from the front.
     */
    public ArrayList<String> pendingCompressPaths=new ArrayList<>();
    //是否正在处理队列
    boolean processingQueue=false;
    /**
     * Set on the handler thread just before compressImage starts and cleared by the worker, so
     * message 1 never starts a second compression while one is running.
     */
    private boolean compressingImage=false;
    //提交的充电桩信息
    private ChargingPileAddModel pileAddModel=new ChargingPileAddModel();
    private EditImageModel editImageModel=new EditImageModel();
    private ImageView addressImage;
    //待删除的队列
    private ArrayList<String> deletedPathList=new ArrayList<>();
    //桩编号
    private String terminalCode;
    //停车费用标识
    //0:收费
    //1:免费
    private String parkingFreeFlag="1";
    //是否从捕获界面跳转过来的
    private boolean fromCapture=false;
    //桩主指定位置纬度
    private String stationLat="";
    //桩主指定位置经度
    private String stationLng="";

    /**
     * Parts of the last map result. They are sent back as old-address extras when the map reopens,
     * and cityName also prefixes the default pile name.
     */
    private String provinceName="";
    private String cityName="";
    private String districtName="";
    private String addressDesc="";
    //桩sn
    private String sn;
    //快慢充
    private String fastFlag="0";
    //国标类型代码
    private String pileTypeCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chargingpile_message);
        initViews();
        initSharePopup();
        initPileTypePopup();
        initParkingFeePopup();
        initPileStylePopup();
        initBusinessHoursWheel();


        // Must run after initBusinessHoursWheel, because it calls setSkin on businessHoursWheel,
        // which is null before that.
        skinConfig();
        // isFromCapture changes only onBackPressed: when true, back behaves normally instead of
        // starting a selection screen again.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            if(bundle.getBoolean("isFromCapture",false))
            {
                fromCapture=true;
            }
        }
    }

    /**
     * Binds views, presets default labels, fills the contact fields from the signed-in user and
     * reads the pile extras. Most EditTexts share this class as their TextWatcher, which toggles
     * the clear icons. The contact name has its own watcher because it also builds the default
     * pile name.
     */
    private void initViews()
    {
        TeldAppUtils.setupTopBar(this, "绑定个人桩");
        // The dimming backdrop starts hidden; each popup fades it in when shown and fades it out
        // in its dismiss listener.
        findViewById(R.id.popbg).setVisibility(View.INVISIBLE);

        imageGridView = (NoScrollGridView) findViewById(R.id.myChargingMeaageGridview);
        chargingImageText = (TextView) findViewById(R.id.chargingImageTxt);
        addressLayout = (RelativeLayout) findViewById(R.id.chargingPileAddressLayout);
        addressText = (TextView) findViewById(R.id.chargingPileAddressTxt);
        pileTypeLayout = (RelativeLayout) findViewById(R.id.chargingPileTypeLayout);
        pileTypeText = (TextView) findViewById(R.id.chargingPileType);
        pileTypeText.setText("慢充");
        detailedAddressEdit = (EditText) findViewById(R.id.detailed_addressTxt);
        detailedAddressEdit.addTextChangedListener(this);
        nameEdit= (EditText) findViewById(R.id.name_edit);
        nameEdit.addTextChangedListener(this);
        payWaysLayout= (RelativeLayout) findViewById(R.id.pay_ways_layout);
        payWaysText= (TextView) findViewById(R.id.pay_ways_txt);
        payWaysText.setText("当面交易");
        pileStyleLayout= (RelativeLayout) findViewById(R.id.chargingPileStyleLayout);
        pileStyleText= (TextView) findViewById(R.id.chargingPileStyle);
        shareLayout= (RelativeLayout) findViewById(R.id.chargingShareLayout);
        shareText= (TextView) findViewById(R.id.chargingShare);
        unitPriceEdit= (EditText) findViewById(R.id.unitPriceEdit);
        unitPriceEdit.addTextChangedListener(this);
        businessHoursLayout= (RelativeLayout) findViewById(R.id.businessHoursLayout);
        businessHoursLayout.setOnClickListener(this);
        businessHoursText= (TextView) findViewById(R.id.businessHoursEdit);
        contactNameEdit= (EditText) findViewById(R.id.contactsEdit);
        contactNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows or hides the clear icon. If the pile name is still empty and an address is
                // already chosen, it fills the name as city + contact + 的个人桩. The map result
                // applies the same rule, so whichever of the two is set second produces the
                // default, and a name the user typed is never replaced.
                if (!TextUtils.isEmpty(contactNameEdit.getText().toString())) {
                    findViewById(R.id.clearImage_contact_name).setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(nameEdit.getText().toString())
                            && !TextUtils.isEmpty(addressText.getText().toString())) {
                        nameEdit.setText(cityName + contactNameEdit.getText().toString()+"的个人桩");
                    }
                } else {
                    findViewById(R.id.clearImage_contact_name).setVisibility(View.INVISIBLE);
                }
            }
        });
        contactPhoneEdit= (EditText) findViewById(R.id.contactNumberEdit);
        contactPhoneEdit.addTextChangedListener(this);
        parkingNumberEdit= (EditText) findViewById(R.id.prakingEdit);
        parkingNumberEdit.addTextChangedListener(this);
        parkingFeeLayout= (RelativeLayout) findViewById(R.id.parkingfee_layout);
        parkingFeeText= (TextView) findViewById(R.id.prakingRateEdit);
        parkingFeeText.setText("免费");
        parkingDescEdit= (EditText) findViewById(R.id.prakingRateEdit_desc);
        parkingDescEdit.addTextChangedListener(this);
        submitButton= (ButtonView) findViewById(R.id.myChargingMeaageSubmit);
        toastText= (TextView) findViewById(R.id.toast_text);
        toastText.setOnClickListener(this);


        addressImage= (ImageView) findViewById(R.id.chargingPileAddressImage);
        parkingFeeLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        pileTypeLayout.setOnClickListener(this);
        pileStyleLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        bindClearButtons();
        // Setting these texts fires the watchers. The address is still empty here, so the contact
        // watcher shows its clear icon but does not fill the name.
        if(AppState.userInfo!=null)
        {
            contactNameEdit.setText(AppState.userInfo.getRealname());
            contactPhoneEdit.setText(AppState.userInfo.getMobile());
        }
        submitButton.setText("提交");
        // Reads the extras bundle directly, so this screen must be started with extras; sn falls
        // back to an empty string when absent.
        terminalCode=getIntent().getExtras().getString("terminalCode");
        otherPile=getIntent().getExtras().getBoolean("ifOtherPile");
        sn=getIntent().getExtras().getString("sn","");
        // The fast/slow row and its divider appear only for other piles, and submitPile sends a
        // fast flag only in that case.
        if(!otherPile)
        {
            pileTypeLayout.setVisibility(View.GONE);
            findViewById(R.id.charging_pile_line).setVisibility(View.GONE);
        }
        else
        {
            pileTypeLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.charging_pile_line).setVisibility(View.VISIBLE);
        }
        submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {

                // A failed check shows its own toast and nothing is sent.
                if(validateInput())
                {
                    submitPile();
                }

            }
        });
        imageModels=new ArrayList<>();
        imageAdapter=new ChargingMessageImageAdapter(this);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position inside imageUrls opens the preview at that index with the full path
                // list. Any later position opens the picker, capped at 9 minus the photos already
                // shown; for example, 4 photos allow 5 more.
                if(position<imageAdapter.imageUrls.size())
                {
                    Bundle bundle=new Bundle();
                    bundle.putInt("index",position);
                    bundle.putStringArrayList("imgPaths",imageAdapter.imageUrls);
                    bundle.putBoolean("flag",true);
                    startNextActivityForResult(bundle,ImageEyeActivity2.class,previewRequestCode);
                }
                else
                {
                    Bundle bundle=new Bundle();
                    bundle.putBoolean("showCameraFlag", true);
                    bundle.putInt("maxPicNum",9-imageAdapter.imageUrls.size());
                    startNextActivityForResult(bundle,PhotoPickerActivity.class,pickerRequestCode);
                }

            }
        });
    }

    /**
     * 初始化营业时间工具
     */
    private void initBusinessHoursWheel()
    {
        // Builds the opening-time wheel. The start list is 不确定 followed by half-hour steps from
        // 00:00 to 24:00: 20 entries for hours 0 to 9, 28 for hours 10 to 23 and a single 24:00,
        // so 49 times and 50 entries in all.
        List<String> startTime=new ArrayList<String>();
        for(int index=0;index<=24;index++)
        {
            if(index==0)
            {
                startTime.add("不确定");
            }

            if(index<10)
            {
                startTime.add("0"+index+":00");
                startTime.add("0"+index+":30");
            }
            else
            {
                startTime.add(index+":00");
                if(index==24)
                {
                    break;
                }
                startTime.add(index+":30");
            }
        }
        // The end list holds the same 49 steps without 不确定, so it is offset by one: start position
        // 1 and end position 0 are both 00:00.
        List<String> endTime=new ArrayList<String>();
        for(int index=0;index<=24;index++)
        {
            if(index<10)
            {
                endTime.add("0"+index+":00");
                endTime.add("0"+index+":30");
            }
            else
            {
                endTime.add(index+":00");
                if(index==24)
                {
                    break;
                }
                endTime.add(index+":30");
            }
        }
        businessHoursWheel=new WheelPickerDialog(this,startTime,endTime);
        businessHoursWheel.setTitles("选择开放时间","","");
        // Preselects the whole day as the default range.
        businessHoursWheel.setDefaultTimes("00:00","24:00");
        businessHoursWheel.setOnTimeSelectedListener(new WheelPickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String s, String s2) {

                // With 不确定 chosen, the end value is ignored and a fixed message is shown;
                // otherwise the label reads, for example, 08:00至22:30.
                if(TextUtils.equals("不确定",s))
                {
                    businessHoursText.setText("不确定，请联系桩主确认");
                }
                else
                {
                    businessHoursText.setText(s+"至"+s2);
                }

            }

            @Override
            public void onCancel() {

            }
        });
        businessHoursWheel.setOnWheelChangedListener(new WheelPickerDialog.OnWheelChangedListener() {
            @Override
            public void onWheelChanged(boolean isChanged, int position1, int position2) {
                // Start position 0 is 不确定, the only start entry with no time, so the end wheel is
                // hidden while it is selected and shown for any other position.
                if(isChanged)
                {
                    // 选择“不确定”时隐藏结束时间
                    if(position1==0)
                    {
                        businessHoursWheel.setEndWheelVisibility(View.GONE);
                    }
                    else
                    {
                        businessHoursWheel.setEndWheelVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Nothing to set up here; the top bar is configured in initViews.
     */
    @Override
    public void configActionBar() {

    }

    @Override
    public void skinConfig() {
        // Only skins 1 and 2 restyle the wheel; any other value keeps its default look.
        switch (AppState.skinType) {
            case 1:
                businessHoursWheel.setSkin(1);
                break;
            case 2:
                businessHoursWheel.setSkin(2);
                break;
            default:
                break;
        }
        
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.businessHoursLayout:
                businessHoursWheel.show(teldBaseLayout);
                break;
            case R.id.chargingPileAddressLayout:
            {

                Bundle bundle=new Bundle();
                // A location already picked on the map is sent back so the map reopens there.
                // Until then both values are empty and the device's current position is sent
                // instead.
                if(!"".equals(stationLat)&&!"".equals(stationLng))
                {
                    bundle.putString("stationLat",stationLat);
                    bundle.putString("stationLng",stationLng);
                }
                else
                {
                    bundle.putString("stationLat",LocationHelper.getCurrentLocation((Context) this).getLatitude()+"");
                    bundle.putString("stationLng",LocationHelper.getCurrentLocation((Context) this).getLongitude()+"");
                }
                // Also passes the earlier address text; the map result comes back through
                // onActivityResult with request code 110.
                bundle.putString("chargingPile","Y");
                bundle.putString("address_old",addressDesc);
                bundle.putString("address_old_forward",provinceName+cityName+districtName);
                startNextActivityForResult(bundle, CorrectMapLocActivity.class,110);
            }
            break;
            case R.id.chargingPileTypeLayout:
                // Each option sheet fades in the shared backdrop, then shows at the bottom of the
                // base layout; its dismiss listener fades the backdrop out again.
                TeldAppUtils.fadeIn(findViewById(R.id.popbg));
                pileTypePopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.chargingPileStyleLayout:
                TeldAppUtils.fadeIn(findViewById(R.id.popbg));
                pileStylePopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.chargingShareLayout:
                TeldAppUtils.fadeIn(findViewById(R.id.popbg));
                sharePopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.clearImage_contact_name:
                contactNameEdit.setText("");
                break;
            case R.id.parkingfee_layout:
                TeldAppUtils.fadeIn(findViewById(R.id.popbg));
                parkingFeePopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.toast_text:
            {
                Bundle bundle=new Bundle();
                bundle.putBoolean("noShareFlag",true);
                // The current time in seconds is appended as a query value, so each visit requests
                // a distinct URL.
                bundle.putString("loadUrl", "https://www.evcharge.example/help/charging/chargepointProtocol.html?v="+TeldUtils.currentTimeSeconds());
                startNextActivity(bundle,WebViewActivity.class);
            }
            break;

            case R.id.clearImage_detailed:
                detailedAddressEdit.setText("");
                break;
            case R.id.clearImage_name:
                nameEdit.setText("");
                break;
            case R.id.clearImage_contact_phone:
                contactPhoneEdit.setText("");
                break;

            case R.id.clearImage_charge_fee:
                unitPriceEdit.setText("");
                break;
            case R.id.clearImage_desc:
                parkingDescEdit.setText("");
                break;
            case R.id.clearImage_park_number:
                parkingNumberEdit.setText("");
                break;

        }
    }

    /**
     * Handles only the bind request sent with code 100; other codes are ignored.
     */
    @Override
    public void callJsonBack(String retJsonString, int requestCode) {
        switch (requestCode)
        {
            case 100:
                // State "1" means the bind was accepted. The pile list is reopened with
                // refreshFlag, CLEAR_TOP removes the screens above an existing copy of it, and
                // this screen finishes. Any other state goes to the shared response checker.
                if(TeldAppUtils.isEqual(TeldAppUtils.parseBaseBean(retJsonString).getState(),"1"))
                {
                    TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "提交成功,请等待审核", Toast.LENGTH_SHORT, R.drawable.toast_success);
                    Intent intent=new Intent(this,MyChargingPileActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putBoolean("refreshFlag",true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    TeldAppUtils.checkResponse((TeldBaseActivity) this,retJsonString);
                }
                break;
        }
    }

    /**
     * Back from the capture flow returns normally. Otherwise the screen leading here is started
     * anew, the pile-type choice for other piles or the capture screen for the rest, and this one
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if(fromCapture)
        {
            super.onBackPressed();
        }
        else
        {
            if(otherPile)
            {
                startActivity(new Intent(this,ChoicePileTypeActivity.class));
                finish();
            }
            else
            {
                startActivity(new Intent(this,CaptureIndividualPileActivity.class));
                finish();
            }
        }

    }

    /**
     * Checks fields in screen order and stops at the first gap, showing one toast and returning
     * false; true is returned only when every check passes. Price and payment are required only
     * when sharing publicly, the charging mode only for other piles, and the parking description
     * only when parking is charged (flag "0").
     */
    private boolean validateInput()
    {
        // Photos are counted from imageModels, so an image dropped after a failed compression no
        // longer counts.
        if(imageModels.size()<=0)
        {
            TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "请上传照片", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        else if(TextUtils.isEmpty(addressText.getText().toString()))
        {
            TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "请选择位置信息", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        else if(TextUtils.isEmpty(pileStyleText.getText().toString()))
        {
            TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "请选择个人桩类型", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        else if(otherPile&&TextUtils.isEmpty(pileTypeText.getText().toString()))
        {
            TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "请选择充电方式", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        else if(TextUtils.isEmpty(shareText.getText().toString()))
        {
            TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "请选择共享方式", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        else if(publicShare&&TextUtils.isEmpty(unitPriceEdit.getText().toString()))
        {
            TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "请输入充电单价", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        else if(publicShare&&TextUtils.isEmpty(payWaysText.getText().toString()))
        {
            TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "请选择支付方式", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        else if(TextUtils.isEmpty(businessHoursText.getText().toString()))
        {
            TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "请输入营业时间", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        else if(TextUtils.isEmpty(contactNameEdit.getText().toString()))
        {
            TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "请输入联系人姓名", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        else if(TextUtils.isEmpty(contactPhoneEdit.getText().toString()))
        {
            TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "请输入联系电话", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        else if(TextUtils.equals("0",parkingFreeFlag)&&TextUtils.isEmpty(parkingDescEdit.getText().toString()))
        {
            TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "请输入停车费描述", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        else
        {
            return true;
        }
        return false;
    }

    /**
     * Sends the bind request only once every photo has its Base64. Otherwise it shows a wait toast
     * and returns before touching pileAddModel, so the user has to tap submit again after
     * compression ends.
     */
    private void submitPile()
    {
        for(int index=0;index<imageModels.size();index++)
        {
            if(TextUtils.isEmpty(imageModels.get(index).getCompressionBase64()))
            {
                TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "图片正在压缩,请稍后提交", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                return;
            }
        }
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        // Builds a POST to the bind-pile API under the shared base URL with SID handling on; the
        // response arrives in callJsonBack with code 100.
        WebHelper helper=new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);
        helper.setModule("api/invoke?SID=BaseApi-BindUserPile");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> asset=new ArrayList<>();
        // Each image adds its compressed Base64 string, taken in imageModels order, to the model's
        // image list. Submission gets here only once every image is compressed, and the list is
        // cleared first so a repeated submit sends each image once.
        pileAddModel.getStationImg().clear();
        for(int index=0;index<imageModels.size();index++)
        {
            pileAddModel.getStationImg().add(imageModels.get(index).getCompressionBase64());
        }
        // Own-type piles send teldTerminal "1" and an empty isFast; other piles send "0" and the
        // fastFlag chosen in the popup.
        if(!otherPile)
        {
            pileAddModel.setTeldTerminal("1");
        }
        else{
            pileAddModel.setTeldTerminal("0");
        }
        pileAddModel.setSn(sn);
        if(publicShare)
        {
            pileAddModel.setIsShare("1");
        }
        else
        {
            pileAddModel.setIsShare("0");
        }
        if(!otherPile)
        {
            pileAddModel.setIsFast("");
        }
        else
        {
            pileAddModel.setIsFast(fastFlag);
        }
        pileAddModel.setStationName(nameEdit.getText().toString());
        pileAddModel.setPositionOther(detailedAddressEdit.getText().toString());
        pileAddModel.setPayType(payWaysText.getText().toString());
        // pileTypeCode is "01" or "02" from the style popup; validateInput's style check means it
        // is always set by this point.
        pileAddModel.setChargePoint(pileTypeCode);
        // The price goes out as free text exactly as typed, such as 1元/度.
        pileAddModel.setPriceDesc(unitPriceEdit.getText().toString());
        pileAddModel.setBusinessTime(businessHoursText.getText().toString());
        pileAddModel.setLinkManName(contactNameEdit.getText().toString());
        pileAddModel.setLinkManTel(contactPhoneEdit.getText().toString());
        pileAddModel.setIsParkFree(parkingFreeFlag);
        pileAddModel.setParkNO(parkingNumberEdit.getText().toString());
        // Free parking ("1") sends an empty description, even if text remains in the hidden field.
        if(TextUtils.equals("1",parkingFreeFlag))
        {
            pileAddModel.setParkPriceDesc("");
        }
        else
        {
            pileAddModel.setParkPriceDesc(parkingDescEdit.getText().toString());
        }
        // The whole model is serialized with fastjson and sent as a single entity parameter; its
        // location fields were filled earlier from the map result.
        asset.add(new WebParam("entity", JSONObject.toJSONString(pileAddModel)));
        connWebService(new WebListAsset(this,asset,helper,100));
    }

    /**
     * Every branch needs a non-null data intent; a result without data changes nothing, including
     * the remaining-photo text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null)
        {
            switch (requestCode)
            {
                case pickerRequestCode:
                    // The picker returns the chosen paths under pickerImgList.
                    if(resultCode== Activity.RESULT_OK)
                    {
                        addPickedImages(data.getStringArrayListExtra("pickerImgList"));
                    }
                    break;
                case previewRequestCode:

                    if(resultCode== Activity.RESULT_OK)
                    {
                        // Each deleted path is removed from the grid list and from the
                        // compression models.
                        deletedPathList=data.getStringArrayListExtra("delPathList");
                        // Each pass takes and removes the first returned path, so the loop ends
                        // once every path has been handled.
                        while (deletedPathList.size()>0)
                        {
                            String path=deletedPathList.get(0);
                            deletedPathList.remove(path);
                            for(int index=0;index<imageAdapter.imageUrls.size();index++)
                            {
                                if(TextUtils.equals(path,imageAdapter.imageUrls.get(index)))
                                {
                                    imageAdapter.imageUrls.remove(index);
                                }
                            }
                            for(int index=0;index<imageModels.size();index++)
                            {
                                if(TextUtils.equals(path,imageModels.get(index).getImageUrl()))
                                {
                                    imageModels.remove(index);
                                    index--;
                                }
                            }
                        }
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                // Result of the map screen opened with code 110. The coordinates and address parts
                // fill the model and the local copies used to reopen the map.
                case 110:

                    //存储lat和lng
                    pileAddModel.setLat(data.getExtras().getString("lat"));
                    pileAddModel.setLng(data.getExtras().getString("lng"));
                    stationLat=data.getExtras().getString("lat");
                    stationLng=data.getExtras().getString("lng");
                    pileAddModel.setPositionProvince(data.getExtras().getString("positionProvince"));
                    // An empty or missing city falls back to the province in the model, while
                    // cityName keeps the raw value.
                    if(data.getExtras().getString("positionCity")!=null&&!"".equals(data.getExtras().getString("positionCity")))
                    {
                        pileAddModel.setPositionCity(data.getExtras().getString("positionCity"));
                    }
                    else
                    {
                        pileAddModel.setPositionCity(data.getExtras().getString("positionProvince"));
                    }

                    pileAddModel.setPositionDistrict(data.getExtras().getString("positionDistrict"));
                    pileAddModel.setPositionDesc(data.getExtras().getString("positionDesc"));



                    provinceName=data.getExtras().getString("positionProvince");
                    cityName=data.getExtras().getString("positionCity");
                    districtName=data.getExtras().getString("positionDistrict");
                    addressDesc=data.getExtras().getString("positionDesc");
                    // Joins the four parts with no separator, for example province + city +
                    // district + street description.
                    addressText.setText(data.getExtras().getString("positionProvince")+
                            data.getExtras().getString("positionCity")+
                            data.getExtras().getString("positionDistrict")+
                            data.getExtras().getString("positionDesc"));
                    // Fills the default name only if none was typed and a contact exists, the same
                    // rule the contact watcher applies.
                    if (TextUtils.isEmpty(nameEdit.getText().toString())
                            && !TextUtils.isEmpty(contactNameEdit.getText().toString()))
                    {
                        nameEdit.setText(cityName+contactNameEdit.getText().toString() + "的个人桩");
                    }
                    break;
                default:
                    break;
            }
            // Runs for every result with data; for example, 3 photos shown gives 还可以选6张.
            chargingImageText.setText("还可以选" + (9 - imageAdapter.imageUrls.size()) + "张");
        }
    }

    /**
     * Adds the picked paths to the grid first so they appear at once, then adds one empty model
     * per path and starts compression with message 1. Null or empty input returns early.
     */
    private void addPickedImages(ArrayList<String> images)
    {
        if(images==null||images.size()<=0)
        {
            return;
        }

        //先显示已选择的图片
        imageAdapter.imageUrls.addAll(images);
        imageAdapter.notifyDataSetChanged();

        //再缓存图片压缩
        for(int index=0;index<images.size();index++)
        {
            ImageCompressionModel imageModel=new ImageCompressionModel();
            imageModel.setImageUrl(images.get(index));
            imageModels.add(imageModel);
        }
        //去掉 已预览删除的图片
        for(int index=0;index<imageModels.size();index++)
        {
            boolean hasImage=false;
            String filePath=imageModels.get(index).getImageUrl();
            for(int j=0;j<imageAdapter.imageUrls.size();j++)
            {
                if(TextUtils.equals(filePath,imageAdapter.imageUrls.get(j)))
                {
                    hasImage=true;
                    break;
                }
            }
            if(!hasImage)
            {
                imageModels.remove(index);
                index--;
            }
        }
        // Message 1 picks the first model without Base64. If a compression is already running it
        // does nothing, and the running one sends 1 again when it finishes.
        messageHandler.sendEmptyMessage(1);

    }

    /**
     * 异步加载显示图片
     */
    public void cacheThumbnail(final String imagePath, final boolean isQueue)
    {
        // Decodes a thumbnail on a new thread. The first decode reads only the image size; the
        // second decodes in RGB_565 with a sample size chosen from that size.
        new Thread()
        {
            @Override
            public void run() {
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(imagePath, op);
                op.inPreferredConfig = Bitmap.Config.RGB_565; //降低图片从ARGB888到RGB565
                op.inPurgeable = true;
                op.inInputShareable = true; //。当系统内存不足时可以回收
                // The sample size is the smaller of the two rounded side/150 ratios. For example,
                // 4000x3000 gives 26.67 and 20, which round to 27 and 20, so inSampleSize is 20.
                // Images no larger than 150 on both sides keep the default.
                if (op.outWidth > 150 || op.outHeight > 150) {
                    float scaleWidth = op.outWidth / 150f;
                    float scaleHeight = op.outHeight / 150f;
                    int intWidth = Math.round(scaleWidth);
                    int intHeight = Math.round(scaleHeight);
                    op.inSampleSize = intWidth < intHeight ? intWidth : intHeight;
                }
                op.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, op);
                imageBitmapCache.put(imagePath,bitmap);
                // Only queued decodes clear processingQueue and post -2, which redraws the grid
                // and checks for the next path.
                if(isQueue)
                {
                    processingQueue=false;
                    messageHandler.sendEmptyMessage(-2);
                }

            }
        }.start();

    }

    /**
     * 压缩图片
     */
    public void compressImage(final ImageCompressionModel imageModel)
    {
        //用线程去压缩 压缩后使用handler将此位置的图片替换为压缩后的图片 再压缩下张 知道最后一张
        new Thread()
        {
            // Loads the bitmap and encodes it to Base64 on a new thread. Success stores the data
            // on the model and posts 1 to compress the next one. A missing, recycled or
            // unencodable bitmap posts 3 with the model so it is removed.
            @Override
            public void run() {
                Bitmap bitmap=TeldAppUtils.loadBitmap(imageModel.getImageUrl());
                if(bitmap==null||bitmap.isRecycled())
                {
                    // The flag is cleared before posting, so when the handler runs message 3 or 1
                    // it is free to start the next compression.
                    compressingImage=false;
                    messageHandler.obtainMessage(3,imageModel).sendToTarget();
                }
                else
                {
                    String base64 = TeldUtils.bitmapToBase64(bitmap);
                    if(TextUtils.isEmpty(base64))
                    {
                        compressingImage=false;
                        messageHandler.obtainMessage(3,imageModel).sendToTarget();
                    }
                    else
                    {
                        // Base64 is stored before 1 is posted, so the handler's scan skips this
                        // model next time; the bitmap is recycled once encoded.
                        imageModel.setCompressionBase64(base64);
                        bitmap.recycle();
                        compressingImage=false;
                        messageHandler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    //界面处理handler
    public Handler messageHandler=new Handler()
    {
        // Created on the activity's thread, so every list and view change that follows a worker
        // result runs on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // Messages -2, -1 and 0 form the thumbnail queue. Message 0 takes the first path
                // and starts a queued decode, and the worker posts -2 when done. -2 redraws and
                // posts -1, which posts 0 again while paths remain and no decode is running.
                case -2:
                    imageAdapter.notifyDataSetChanged();
                    messageHandler.sendEmptyMessage(-1);
                    break;
                case -1:
                    //要处理的队列>0且队列未处理
                    if(!processingQueue&&pendingCompressPaths.size()>0)
                    {
                        //发送处理队列消息
                        messageHandler.sendEmptyMessage(0);
                    }
                    break;
                case 0:
                    processingQueue=true;
                    if(pendingCompressPaths.size()>0)
                    {
                        //缓存处理 缓存后向界面发消息 处理队列
                        String path=pendingCompressPaths.get(0);
                        // remove(Object) deletes the first equal entry, the path just read.
                        pendingCompressPaths.remove(path);
                        cacheThumbnail(path,true);
                    }
                    else
                    {
                        processingQueue=false;
                    }
                    break;
                //压缩图片
                case 1:
                    //当前没有在处理 则开始压缩图片
                    if(!compressingImage&&imageModels.size()>0)
                    {
                        try {
                            for(int index=0;index<imageModels.size();index++)
                            {
                                if(TextUtils.isEmpty(imageModels.get(index).getCompressionBase64()))
                                {
                                    compressingImage=true;
                                    compressImage(imageModels.get(index));
                                    break;
                                }
                            }
                        }
                        catch (Exception e)
                        {

                        }

                    }
                    break;
                case 3:
                    // Hides the loading view and re-enables submit so the user can go on after the
                    // failure.
                    TeldUtils.showCustomToast(MyChargingMessageModifyActivity.this, "图片压缩失败,请重新选择", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                    teldBaseLayout.hideLoading();
                    submitButton.setEnabled(true);
                    // The failed image is dropped so the remaining images keep compressing.
                    imageModels.remove(msg.obj);
                    // The grid path is removed by value, so the first matching entry goes; the
                    // count text is then updated and message 1 resumes compression.
                    imageAdapter.imageUrls.remove(((ImageCompressionModel) msg.obj).getImageUrl());
                    imageAdapter.notifyDataSetChanged();
                    chargingImageText.setText("还可以选" + (9 - imageAdapter.imageUrls.size()) + "张");
                    messageHandler.sendEmptyMessage(1);
                    break;
                //预览删除图片后 去掉删除的图片后 检查压缩图片是否完成
                case 4:
                    // Drops models whose path is no longer in the grid, then shows loading and
                    // starts message 5 to wait for compression.
                    for(int index=0;index<imageModels.size();index++)
                    {
                        boolean hasImage=false;
                        String filePath=imageModels.get(index).getImageUrl();
                        for(int j=0;j<imageAdapter.imageUrls.size();j++)
                        {
                            if(TextUtils.equals(filePath,imageAdapter.imageUrls.get(j)))
                            {
                                hasImage=true;
                                break;
                            }
                        }
                        if(!hasImage)
                        {
                            imageModels.remove(index);
                        }
                    }
                    setAnimProsgressFlag(true);
                    teldBaseLayout.showLoading();
                    messageHandler.sendEmptyMessage(5);
                    break;
                case 5:
                    // When every model has Base64 the loop completes and polling stops.
                    for(int index=0;index<imageModels.size();index++)
                    {
                        if(TextUtils.isEmpty(imageModels.get(index).getCompressionBase64()))
                        {
                            // Polling repeats every 400 ms for as long as any model lacks data. A
                            // model whose compression failed is removed by message 3, so the
                            // polling can end.
                            messageHandler.sendEmptyMessageDelayed(5,400);
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the share sheet from the two-option action-sheet layout. The first option turns
     * public sharing on and marks price and payment as required in their hints; the second turns
     * it off and marks both as optional. Cancel and taps on the sheet background only dismiss it.
     */
    private void initSharePopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.popupwindow_actionsheetsex, null);

        sharePopup = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        TeldAppUtils.setupPopupWindow(sharePopup);

        TextView manSex = (TextView) view.findViewById(R.id.txt_man);
        TextView womanSex = (TextView) view.findViewById(R.id.txt_woman);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        LinearLayout popLayout = (LinearLayout) view.findViewById(R.id.popw_sex);

        manSex.setText("对外共享");
        womanSex.setText("不对外共享");

        manSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!publicShare)
                {
                    publicShare=true;
                }

                shareText.setText("对外共享");
                payWaysText.setHint("请选择支付方式");
                unitPriceEdit.setHint("如:1元/度");
                sharePopup.dismiss();
            }
        });
        womanSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(publicShare)
                {
                    publicShare=false;
                }
                shareText.setText("不对外共享");
                unitPriceEdit.setHint("如:1元/度(选填)");
                payWaysText.setHint("请选择支付方式(选填)");
                sharePopup.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TeldAppUtils.fadeOut(findViewById(R.id.popbg));
            }
        });
    }

    /**
     * Builds the fast/slow sheet from the same two-option layout; it opens from a row that is
     * visible only for other piles.
     */
    private void initPileTypePopup()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.popupwindow_actionsheetsex, null);

        pileTypePopup = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        TeldAppUtils.setupPopupWindow(pileTypePopup);

        TextView manSex = (TextView) view.findViewById(R.id.txt_man);
        TextView womanSex = (TextView) view.findViewById(R.id.txt_woman);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        LinearLayout popLayout = (LinearLayout) view.findViewById(R.id.popw_sex);

        manSex.setText("快充");
        womanSex.setText("慢充");

        manSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pileTypeText.setText("快充");
                // fastFlag is "1" for fast and "0" for slow. It starts as "0" to match the
                // default "慢充" label.
                fastFlag="1";
                pileTypePopup.dismiss();
            }
        });
        womanSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pileTypeText.setText("慢充");
                fastFlag="0";
                pileTypePopup.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pileTypePopup.dismiss();
            }
        });
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pileTypePopup.dismiss();
            }
        });
        pileTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TeldAppUtils.fadeOut(findViewById(R.id.popbg));
            }
        });
    }

    /**
     * Builds the standard-type sheet. The first option sets 国标2011 with code "01" and the second
     * sets 国标2015 with "02". The title row opens an explanatory web page without dismissing the
     * sheet.
     */
    private void initPileStylePopup()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.popupwindow_charge_style, null);

        pileStylePopup = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        TeldAppUtils.setupPopupWindow(pileStylePopup);
        RelativeLayout titleParent= (RelativeLayout) view.findViewById(R.id.title_parent);

        TextView tilte= (TextView) view.findViewById(R.id.txt_tilte);
        TextView manSex = (TextView) view.findViewById(R.id.txt_man);
        TextView womanSex = (TextView) view.findViewById(R.id.txt_woman);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        LinearLayout popLayout = (LinearLayout) view.findViewById(R.id.popw_sex);

        tilte.setText("请选择个人桩类型");
        manSex.setText("国标2011");
        womanSex.setText("国标2015");

        titleParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("webTitle", "个人桩类型");
                bundle.putBoolean("noShareFlag", true);
                bundle.putString("loadUrl", "https://cv.evcharge.example/module/Pictivity.html#/ActivityPage3?hiCode=CD20003");
                startNextActivity(bundle, WebViewActivity.class);
            }
        });

        manSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pileStyleText.setText("国标2011");
                // This code is what submitPile sends as chargePoint.
                pileTypeCode="01";
                pileStylePopup.dismiss();
            }
        });
        womanSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pileStyleText.setText("国标2015");
                pileTypeCode="02";
                pileStylePopup.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pileStylePopup.dismiss();
            }
        });
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pileStylePopup.dismiss();
            }
        });
        pileStylePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TeldAppUtils.fadeOut(findViewById(R.id.popbg));
            }
        });
    }

    /**
     * Builds the parking fee sheet. 免费 sets flag "1" and hides the description row and its
     * divider; 收费 sets "0" and shows them, which makes the description required in validateInput.
     */
    private void initParkingFeePopup()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.popupwindow_actionsheetsex, null);

        parkingFeePopup = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        TeldAppUtils.setupPopupWindow(parkingFeePopup);

        TextView manSex = (TextView) view.findViewById(R.id.txt_man);
        TextView womanSex = (TextView) view.findViewById(R.id.txt_woman);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        LinearLayout popLayout = (LinearLayout) view.findViewById(R.id.popw_sex);

        manSex.setText("免费");
        womanSex.setText("收费");

        manSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parkingFeeText.setText("免费");
                parkingFreeFlag="1";
                findViewById(R.id.desc_parent).setVisibility(View.GONE);
                findViewById(R.id.desc_line).setVisibility(View.GONE);
                parkingFeePopup.dismiss();
            }
        });
        womanSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parkingFreeFlag="0";
                parkingFeeText.setText("收费");
                findViewById(R.id.desc_parent).setVisibility(View.VISIBLE);
                findViewById(R.id.desc_line).setVisibility(View.VISIBLE);
                parkingFeePopup.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parkingFeePopup.dismiss();
            }
        });
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parkingFeePopup.dismiss();
            }
        });
        parkingFeePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TeldAppUtils.fadeOut(findViewById(R.id.popbg));
            }
        });
    }

    /**
     * The shared watcher acts only in afterTextChanged; the other two callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    /**
     * Routes every clear icon to onClick, which empties the matching field; the empty text then
     * hides the icon through the watchers.
     */
    private void bindClearButtons()
    {
        findViewById(R.id.clearImage_detailed).setOnClickListener(this);
        findViewById(R.id.clearImage_name).setOnClickListener(this);
        findViewById(R.id.clearImage_contact_name).setOnClickListener(this);
        findViewById(R.id.clearImage_contact_phone).setOnClickListener(this);
        findViewById(R.id.clearImage_charge_fee).setOnClickListener(this);
        findViewById(R.id.clearImage_desc).setOnClickListener(this);
        findViewById(R.id.clearImage_park_number).setOnClickListener(this);
    }

    /**
     * Shared by six fields, so each change recomputes all six clear icons instead of only the
     * edited one; each icon is visible exactly when its field has text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(detailedAddressEdit.getText().toString())) {
            findViewById(R.id.clearImage_detailed).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_detailed).setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
            findViewById(R.id.clearImage_name).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_name).setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(contactPhoneEdit.getText().toString())) {
            findViewById(R.id.clearImage_contact_phone).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_contact_phone).setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(unitPriceEdit.getText().toString())) {
            findViewById(R.id.clearImage_charge_fee).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_charge_fee).setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(parkingDescEdit.getText().toString())) {
            findViewById(R.id.clearImage_desc).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_desc).setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(parkingNumberEdit.getText().toString())) {
            findViewById(R.id.clearImage_park_number).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_park_number).setVisibility(View.INVISIBLE);
        }
    }

}
