/*
 * Shows the signed-in user's profile screen and lets the user edit gender, birthday, education,
 * income, avatar, skin and password, or open other editors for the remaining fields. Rows are
 * filled from the shared AppState.userInfo, from JSON cached in PrefStore, and from server
 * replies. Each edit builds a small CustInfo JSON and posts it through connWebService under a
 * numeric request code. The reply comes back in callJsonBack, whose switch on that code updates
 * the view, writes the new value into AppState.userInfo and saves it to the database on a
 * background thread. Fields such as selectedGender, selectedBirthday, educationName/educationCode
 * and pendingSkin carry the chosen value from a request to its reply, so each reply must be read
 * against the request that set them.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.EducationModel;
import com.zenvonex.teld.app.bean.MemberLevelModel;
import com.zenvonex.teld.app.bean.RealNameResultModel;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.libs.clipimage.TeldClipImgActivity;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.wheel.LabelPicker;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import com.zenvonex.teld.libs.widget.wheel.DatePickerPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInfoActivity extends ActionBarActivity implements View.OnClickListener, DatePickerPopup.OnDateSetListener {
    /**
     * Tappable rows; every one except certificationLayout is registered in initViews, and onClick
     * dispatches on the view id. certificationLayout only gets a listener once a certification
     * stage is known, either from the cache in onCreate or from reply 300.
     */
    private RelativeLayout changePhoneLayout,headPortraitLayout, qrCodeLayout, nicknameLayout,
            trueNameLayout, sexLayout, birthdayLayout, educationLayout, professionLayout,incomeLayout, memberLevelLayout,
            certificationLayout, livingCityLayout, deliveryAddressLayout,changePasswordLayout;

    /**
     * The avatar is always loaded with a placeholder chosen by AppState.skinType: skin1_head for
     * skin 1, skin2_head for any other value.
     */
    private TeldCircleImageView avatarView;
    private ImageView certificationImage;
    private ProgressBar certificationProgress, memberLevelProgress;
    private TextView nicknameText, trueNameText, sexText, birthdayText, educationText,oldPhoneText,
            professionText, incomeText,deliveryAddressText, livingCityText, certificationText,myLevelText;
    /**
     * Bottom sheets that are created once in initViews and reused. Each fades the popbg overlay
     * out when dismissed, and the code that shows it fades the overlay in first.
     */
    private PopupWindow avatarPopup, sexPopup,passwordPopup;
    /**
     * Stay null until a non-empty label list arrives, from the cache in onCreate or from reply
     * 800/1000, so onClick checks for null before showing them.
     */
    private LabelPicker educationWheel,incomeWheel;
    /**
     * Created in a runnable posted from initViews, so it is null until the main looper has run
     * that runnable.
     */
    private DatePickerPopup birthdayPicker;
    /**
     * Decoded from the cropped file on a worker thread in compressAvatar, then Base64-encoded for
     * the upload, then used as the placeholder drawable after the upload succeeds. It is recycled
     * when the user presses back.
     */
    private Bitmap avatarBitmap;
    /**
     * shouldCheckSkin is true after a male or female pick and false after the private pick; only
     * when it is true does onGenderUpdated run checkSkinChange. skinChanged is set true when the
     * current skin already matches the chosen gender.
     */
    private boolean shouldCheckSkin = true,skinChanged;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT. Result code 101 reads the photo from here
     * rather than from the returned intent.
     */
    private Uri cameraUri;
    /**
     * These values come back as requestCode in callJsonBack (11 gender, 12 birthday, 13 avatar, 14
     * skin).
     */
    private final int sexRequestCode = 11, birthdayRequestCode = 12, avatarRequestCode = 13,
            skinRequestCode = 14;
    /**
     * Path of the single image returned by the album picker; it is passed straight on to the crop
     * screen.
     */
    String pickedImagePath;
    /**
     * selectedGender holds the displayed label ("男", "女" or "保密"). buildGenderJson turns it into
     * genderCode "1", "2" or "0", and that code is stored into userInfo only after the server
     * accepts it.
     */
    private String selectedGender, selectedBirthday, genderCode;
    /**
     * Kept in the same order as the education wheel's labels, so a confirmed label can be mapped
     * back to its code.
     */
    private List<EducationModel> educationList = new ArrayList<EducationModel>();
    /**
     * Same role as educationList, for the income wheel.
     */
    private List<EducationModel> incomeList = new ArrayList<EducationModel>();
    /**
     * The pending pick, held from onConfirm until reply 900 or 1200 commits it into the view and
     * into userInfo.
     */
    private String educationCode = "", educationName = "",incomeCode = "", incomeName = "";
    /**
     * Tell whether the user's saved value appears among the wheel labels. The delayed preselection
     * uses the saved value only when it does, and selects "" otherwise.
     */
    private boolean incomeMatched = false,educationMatched = false;
    /**
     * The skin that matches the chosen gender: 1 for male, 2 for female. The private choice leaves
     * whatever value was set before.
     */
    private int pendingSkinType = 1;
    /**
     * certificationStage is "0" to "3"; stage "2" blocks gender and birthday edits, and stage "0"
     * sends a tap to face recognition instead of the result page.
     */
    private String certificationStage, certificationStageName;
    private MemberLevelModel memberLevel;
    /**
     * Read from the "isFromMember" extra; when it is true, back only finishes this screen instead
     * of returning to MainActivity.
     */
    private boolean fromMember = false;
    /**
     * Copied from pendingSkinType in checkSkinChange. updateSkin writes it into AppState.skinType
     * and sends it to the server.
     */
    private int pendingSkin;
    /**
     * Static so that other screens can read it. It is set only when the first avatar save
     * completes an otherwise full profile.
     */
    public static String lastFormalSchoolingId;
    /**
     * The cropped file being uploaded; it is deleted and cleared after a successful upload.
     */
    String cropImagePath = null;
    /**
     * Reset to false when compression starts and set true when the upload reply arrives. This
     * stops the delayed "show loading" message from covering the screen after the reply has
     * already come back.
     */
    private boolean avatarReplied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and initViews must run before
        // fillUserInfo and the cache reads write into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        initViews();
        fillUserInfo();
        final PrefStore prefs=new PrefStore(PersonalInfoActivity.this);
        prefs.getString("MEMBER_INFORMATION","");
        // With no cached member info, the level text is hidden behind a spinner and fetched (reply
        // 500). Otherwise the cached grade is shown at once, e.g. gradeNO 3 is displayed as "L3".
        if (TextUtils.isEmpty(prefs.getString("MEMBER_INFORMATION", ""))) {
            memberLevelProgress.setVisibility(View.VISIBLE);
            myLevelText.setVisibility(View.GONE);
            fetchMemberLevel(false,false);
        } else {
            MemberLevelModel modelLevel = JSONObject.parseObject(prefs.getString("MEMBER_INFORMATION", ""), MemberLevelModel.class);
            ((TextView) findViewById(R.id.txt_mylevel)).setText("L" + modelLevel.getGradeNO());
        }
        final PrefStore s2=new PrefStore(PersonalInfoActivity.this);
        // A cached certification model lets the row show its state and become tappable before the
        // fresh request issued below returns.
        if (!TextUtils.isEmpty(s2.getString("NAME_AUTHENTICATION_MODEL", ""))) {
            RealNameResultModel model = JSONObject.parseObject(s2.getString("NAME_AUTHENTICATION_MODEL", ""), RealNameResultModel.class);
            certificationLayout.setOnClickListener(this);
            certificationProgress.setVisibility(View.GONE);
            certificationText.setVisibility(View.VISIBLE);
            certificationStage = model.getCertificationStage();
            // Any stage other than "0" to "3" leaves the image and the text as they were laid out.
            switch (model.getCertificationStage()) {
                case "0":
                    certificationImage.setBackgroundResource(R.drawable.certification_unpass);
                    ((TextView) findViewById(R.id.txt_name_authentication)).setText("未认证");
                    break;
                case "1":
                    certificationImage.setBackgroundResource(R.drawable.certification_dealing);
                    ((TextView) findViewById(R.id.txt_name_authentication)).setText("认证中");
                    break;
                case "2":
                    certificationImage.setBackgroundResource(R.drawable.certification_pass);
                    ((TextView) findViewById(R.id.txt_name_authentication)).setText("认证成功");
                    break;
                case "3":
                    certificationImage.setBackgroundResource(R.drawable.certification_unpass);
                    ((TextView) findViewById(R.id.txt_name_authentication)).setText("认证失败");
                    break;
            }
        }

        final PrefStore s3=new PrefStore(PersonalInfoActivity.this);
        // Cached option lists build the wheels without waiting for the network; each label list is
        // built in the same order as the model list it mirrors.
        if (!TextUtils.isEmpty(s3.getString("EducationJSON", ""))) {
            List<EducationModel> modelList = JSONObject.parseArray(s3.getString("EducationJSON", ""), EducationModel.class);
            educationList.clear();
            educationList.addAll(modelList);
            List<String> educationStringList = new ArrayList<String>();
            for (int i = 0; i < modelList.size(); i++) {
                educationStringList.add(modelList.get(i).getName());
            }
            setupEducationWheel(educationStringList);
        }
        if (!TextUtils.isEmpty(s3.getString("IncomeListJSON", ""))) {
            List<EducationModel> modelList = JSONObject.parseArray(s3.getString("IncomeListJSON", ""), EducationModel.class);
            incomeList.clear();
            incomeList.addAll(modelList);
            List<String> incomeStringList = new ArrayList<String>();
            for (int i = 0; i < modelList.size(); i++) {
                incomeStringList.add(modelList.get(i).getName());
            }
            setupIncomeWheel(incomeStringList);
        }
        // Certification is refreshed on every create. Reply 300 overwrites both the cache and the
        // row.
        fetchCertificationInfo(false,false);
        Bundle bundle = this.getIntent().getExtras();
        // Extras can be absent when the screen is opened without a bundle; fromMember then keeps
        // its default of false.
        if(bundle!=null){
            fromMember = bundle.getBoolean("isFromMember");
        }
    }

    /**
     * Builds the education wheel only for a non-empty label list, so an empty list leaves
     * educationWheel null and the row tap shows nothing.
     */
    private void setupEducationWheel(final List<String> educationStringList) {
        if (educationStringList.size() > 0) {
            educationWheel = new LabelPicker(this, educationStringList);
            educationWheel.setTitleAndLabel("填写后，对所有人保密", "");
            educationWheel.setAnchorView(findViewById(R.id.popbg));
            // Scans the labels for the user's saved education text. A saved value missing from the
            // list leaves educationMatched false, so nothing stale is preselected.
            if (!TextUtils.isEmpty(AppState.userInfo.getRecordOfFormalSchoolingValue())) {
                for (int i = 0; i < educationStringList.size(); i++) {
                    if (TextUtils.equals(educationStringList.get(i), AppState.userInfo.getRecordOfFormalSchoolingValue())) {
                        educationMatched = true;
                        break;
                    }
                }
            }
            // Preselection is delayed by 500 ms, and AppState.userInfo is re-checked because it
            // may have changed by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppState.userInfo != null) {
                        if (!TextUtils.isEmpty(AppState.userInfo.getRecordOfFormalSchoolingValue()) &&educationMatched) {
                            educationWheel.selectItem(AppState.userInfo.getRecordOfFormalSchoolingValue());
                        } else {
                            educationWheel.selectItem("");
                        }
                    }
                }
            }, 500);
            // Scrolling is ignored; only the confirm callback below acts.
            educationWheel.setOnWheelSelectListener(new LabelPicker.OnWheelSelectListener() {
                @Override
                public void onSelected(boolean b, int i, int i1) {

                }
            });
            educationWheel.setOnLabelPickListener(new LabelPicker.OnLabelPickListener() {
                @Override
                public void onConfirm(String value) {
                    // A pick equal to the text already shown sends no request.
                    if (!TextUtils.equals(value, educationText.getText().toString())) {
                        educationName = value;
                        // Looks up the code for the picked label. The loop runs to the end, so the
                        // last entry whose name equals the label wins. With no match,
                        // educationCode keeps its previous value, which starts as "".
                        for (int i = 0; i < educationList.size(); i++) {
                            if (!TextUtils.isEmpty(educationList.get(i).getName()) && TextUtils.equals(value, educationList.get(i).getName())) {
                                educationCode = educationList.get(i).getCode();
                            }
                        }
                        // The reply arrives as request 900, which commits educationName and
                        // educationCode.
                        updateEducation(educationCode);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Mirrors setupEducationWheel for income, using incomeList and reply 1200.
     */
    private void setupIncomeWheel(final List<String> incomeStringList) {
        if (incomeStringList.size() > 0) {
            incomeWheel = new LabelPicker(this, incomeStringList);
            incomeWheel.setTitleAndLabel("填写后，对所有人保密", "");
            incomeWheel.setAnchorView(findViewById(R.id.popbg));
            // Sets incomeMatched only when the saved income text is one of the labels.
            if (!TextUtils.isEmpty(AppState.userInfo.getIncomeValue())) {
                for (int i = 0; i < incomeStringList.size(); i++) {
                    if (TextUtils.equals(incomeStringList.get(i), AppState.userInfo.getIncomeValue())) {
                        incomeMatched = true;
                        break;
                    }
                }
            }
            // Delayed preselection for income, 500 ms after setup, in the same way as the
            // education wheel.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(AppState.userInfo.getIncomeValue()) &&incomeMatched) {
                        incomeWheel.selectItem(AppState.userInfo.getIncomeValue());
                    } else {
                        incomeWheel.selectItem("");
                    }
                }
            }, 500);
            incomeWheel.setOnWheelSelectListener(new LabelPicker.OnWheelSelectListener() {
                @Override
                public void onSelected(boolean b, int i, int i1) {

                }
            });
            incomeWheel.setOnLabelPickListener(new LabelPicker.OnLabelPickListener() {
                @Override
                public void onConfirm(String value) {
                    // Skips the request when the confirmed value equals the income text already
                    // shown.
                    if (!TextUtils.equals(value, incomeText.getText().toString())) {
                        incomeName = value;
                        // The last matching name sets incomeCode; with no match it keeps its
                        // previous value.
                        for (int i = 0; i < incomeList.size(); i++) {
                            if (!TextUtils.isEmpty(incomeList.get(i).getName()) && TextUtils.equals(value, incomeList.get(i).getName())) {
                                incomeCode = incomeList.get(i).getCode();
                            }
                        }
                        updateIncome(incomeCode);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, "个人信息");
        changePhoneLayout = (RelativeLayout) findViewById(R.id.changephonenum);
        oldPhoneText = (TextView) findViewById(R.id.old_phone_num);
        avatarView = (TeldCircleImageView) findViewById(R.id.image_touxiang);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.get_QRCode);
        trueNameText = (TextView) findViewById(R.id.txt_name);
        nicknameText = (TextView) findViewById(R.id.txt_nickname);
        birthdayText = (TextView) findViewById(R.id.txt_birthDay);
        trueNameLayout = (RelativeLayout) findViewById(R.id.true_name);
        changePasswordLayout = (RelativeLayout) findViewById(R.id.change_password);
        headPortraitLayout = (RelativeLayout) findViewById(R.id.Headportrait);
        birthdayLayout = (RelativeLayout) findViewById(R.id.relative_birthday);
        sexLayout = (RelativeLayout) findViewById(R.id.change_sex);
        sexText = (TextView) findViewById(R.id.set_sex);
        nicknameLayout = (RelativeLayout) findViewById(R.id.get_nickname);
        deliveryAddressLayout = (RelativeLayout) findViewById(R.id.relative_delivery_address);
        professionLayout = (RelativeLayout) findViewById(R.id.relative_profession);
        professionText = (TextView) findViewById(R.id.txt_profession);
        educationLayout = (RelativeLayout) findViewById(R.id.relative_education);
        incomeLayout= (RelativeLayout) findViewById(R.id.relative_income);
        memberLevelLayout = (RelativeLayout) findViewById(R.id.relative_mylevel);
        memberLevelProgress = (ProgressBar) findViewById(R.id.mylevel_Pb);
        myLevelText = (TextView) findViewById(R.id.txt_mylevel);
        certificationLayout = (RelativeLayout) findViewById(R.id.relative_name_authentication);
        livingCityLayout = (RelativeLayout) findViewById(R.id.relative_living_city);
        certificationImage = (ImageView) findViewById(R.id.authentication_image);
        certificationProgress = (ProgressBar) findViewById(R.id.chargeingUserNumberPb);
        certificationText = (TextView) findViewById(R.id.txt_name_authentication);
        deliveryAddressText = (TextView) findViewById(R.id.txt_delivery_address);
        // Caps the address width at Defaults.mode minus 130 dp converted to pixels, so a long
        // address does not push the row's other views off screen.
        deliveryAddressText.setMaxWidth(Defaults.mode - TeldUtils.dp2px(130f));
        incomeText = (TextView) findViewById(R.id.txt_income);
        educationText = (TextView) findViewById(R.id.txt_education);
        livingCityText = (TextView) findViewById(R.id.txt_living_city);
        // Every row listed here routes to onClick. The certification row is registered later, once
        // its stage is known.
        headPortraitLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        trueNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        professionLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        livingCityLayout.setOnClickListener(this);
        deliveryAddressLayout.setOnClickListener(this);
        memberLevelLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        // Posting delays building the date picker until after onCreate's current message. A
        // birthday string that setDate cannot take is swallowed, and the picker keeps its default
        // date.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                birthdayPicker = new DatePickerPopup(PersonalInfoActivity.this, 0);
                birthdayPicker.setAnchorView(findViewById(R.id.popbg));
                birthdayPicker.setOnDateSetListener(PersonalInfoActivity.this);
                try{
                    if(!TextUtils.isEmpty(AppState.userInfo.getBirthday())){
                        birthdayPicker.setDate(AppState.userInfo.getBirthday());
                    }
                }catch (Exception e){

                }
            }
        });
        // The three sheets are built once here and reused for every tap.
        initSexPopup();
        initAvatarPopup();
        initPasswordPopup();
    }

    /**
     * Returns "" when there is no head image. For a URL containing "resource." that is not yet
     * sized and is not a "stationDefault" image, it inserts "_w200h200" before the last dot, e.g.
     * "resource.cdn/u/42.png" becomes "resource.cdn/u/42_w200h200.png".
     */
    private String getAvatarUrl() {
        String headImg = "";
        if (!TextUtils.isEmpty(AppState.userInfo.getHeadImg())) {
            headImg = AppState.userInfo.getHeadImg();
            if (headImg.contains("resource.") && !headImg.contains("w200h200.") && !headImg.contains("stationDefault")) {
                // The suffix keeps the dot, so splicing before it yields "_w200h200.png" and not
                // "_w200h200png".
                String suffix = headImg.substring(headImg.lastIndexOf("."), headImg.length());
                headImg = headImg.substring(0, headImg.lastIndexOf(".")) + "_w200h200" + suffix;
            }
        }
        return headImg;
    }

    private void fillUserInfo() {
        if (AppState.userInfo != null) {
            if (AppState.skinType == 1) {
                ImageLoader.loadImage(avatarView, getAvatarUrl(), R.drawable.skin1_head);
            } else {
                ImageLoader.loadImage(avatarView, getAvatarUrl(), R.drawable.skin2_head);
            }
            // Gender codes map "1" to male, "2" to female and "0" to private. Any other value,
            // including empty, shows the "not filled" hint instead of text.
            if (TextUtils.equals("1", AppState.userInfo.getGender())) {
                sexText.setText("男");
            } else if (TextUtils.equals("2", AppState.userInfo.getGender())) {
                sexText.setText("女");
            } else if (TextUtils.equals("0", AppState.userInfo.getGender())) {
                sexText.setText("保密");
            } else {
                sexText.setHint("未填写");
            }
            birthdayText.setText(AppState.userInfo.getBirthday());
            educationText.setText(AppState.userInfo.getRecordOfFormalSchoolingValue());
            incomeText.setText(AppState.userInfo.getIncomeValue());
            //地址
            if(AppState.userInfo.getDeliveryAddressInfo().getProvinceValue()!=null){
                String province = AppState.userInfo.getDeliveryAddressInfo().getProvinceValue();
                if(AppState.userInfo.getDeliveryAddressInfo().getCityValue()!=null){
                    String city = AppState.userInfo.getDeliveryAddressInfo().getCityValue();
                    if(AppState.userInfo.getDeliveryAddressInfo().getDistrictValue()!=null){
                        String area = AppState.userInfo.getDeliveryAddressInfo().getDistrictValue();
                        if(AppState.userInfo.getDeliveryAddressInfo().getOtherAddress()!=null){
                            String otherAddress = AppState.userInfo.getDeliveryAddressInfo().getOtherAddress();
                            livingCityText.setText(AppState.userInfo.getLiveCityValue());
                            deliveryAddressText.setText(province + city + area + otherAddress);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The whole refresh sits in a try, so an exception thrown here is swallowed and the rows
        // keep whatever they showed before.
        try {
            if (AppState.userInfo != null) {
                professionText.setText(AppState.userInfo.getOccuopationValue());
                nicknameText.setText(AppState.userInfo.getAlias());
                trueNameText.setText(AppState.userInfo.getRealname());
                oldPhoneText.setText(AppState.userInfo.getMobile());
                // hasPassword is compared case-insensitively with "TRUE". Any other value asks the
                // server for the current user (reply 305), which then sets the password row text.
                if (TextUtils.equals(AppState.userInfo.getHasPassword().toUpperCase(), "TRUE")) {
                    ((TextView) findViewById(R.id.change_psw_txt)).setText("修改密码");
                } else {
                    loadCurrentUser();
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Opens the full-size viewer under request 15; returning with RESULT_OK reloads the avatar.
     */
    private void viewLargeImage(String imgPaths) {
        Bundle bundle = new Bundle();
        bundle.putString("imgPaths", imgPaths);
        startNextActivityForResult(bundle, ViewImageLargerActivity.class, 15);
    }

    @Override
    public void onClick(View v) {

        // Every tap is ignored until a user with a non-empty id is loaded.
        if (AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID()))
            return;

        switch (v.getId()) {

            case R.id.changephonenum:
                Bundle bundleTelephone = new Bundle();
                bundleTelephone.putString("telphone", AppState.userInfo.getMobile());
                startNextActivity(bundleTelephone, UserModifyOldPhoneNumberActivity.class);
                break;
            case R.id.get_QRCode:
                startNextActivity(null, MyQRCodeActivity.class);
                break;
            case R.id.get_nickname:
                Bundle bundle = new Bundle();
                bundle.putString("txt_nickname", nicknameText.getText().toString());
                startNextActivity(bundle, UserModifyNickNameActivity.class);
                break;
            case R.id.change_password:
                // With a password already set, the sheet offers change-by-old-password or
                // change-by-SMS. Without one, the user goes straight to the set-password screen.
                if (TextUtils.equals(AppState.userInfo.getHasPassword().toUpperCase(), "TRUE")) { //已设置密码，弹出修改密码方式选择
                    fadeView(findViewById(R.id.popbg), 0f, 1f);
                    passwordPopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {//当没有设置密码的时候，跳转到设置密码页面
                    startNextActivity(null, UserSetPasswordActivity.class);
                }
                break;
            case R.id.true_name:
                Bundle bundle3 = new Bundle();
                bundle3.putString("truename", trueNameText.getText().toString());
                startNextActivity(bundle3, UserModifyTrueNameActivity.class);
                break;
            case R.id.Headportrait:
                // With no avatar yet, the tap opens the sheet to pick or take one. Otherwise it
                // shows the full-size image: "_w200h200" is stripped when present, e.g.
                // "42_w200h200.png" becomes "42.png".
                if (TextUtils.isEmpty(AppState.userInfo.getHeadImg())) {
                    fadeView(findViewById(R.id.popbg), 0f, 1f);
                    avatarPopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    String imgPath = AppState.userInfo.getHeadImg();
                    if (!TextUtils.isEmpty(imgPath) && imgPath.contains("w200h200.")) {
                        imgPath = imgPath.replace("_w200h200", "");
                    }
                    viewLargeImage(imgPath);
                }
                break;
            case R.id.change_sex:
                fadeView(findViewById(R.id.popbg), 0f, 1f);
                sexPopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.relative_birthday:
                showBirthdayPicker();
                break;
            case R.id.relative_education:
                // The options are always re-fetched. A wheel built from the cache is shown at
                // once, and reply 800 either builds and shows the wheel (first time) or swaps in
                // changed items.
                fetchEducationOptions();
                if(educationWheel !=null && !TextUtils.isEmpty(new PrefStore(PersonalInfoActivity.this).getString("EducationJSON", ""))){
                    educationWheel.show(teldBaseLayout);
                }
                break;
            case R.id.relative_income:
                // Same pattern as education, using the income cache and reply 1000.
                fetchIncomeOptions();
                if(incomeWheel !=null && !TextUtils.isEmpty(new PrefStore(PersonalInfoActivity.this).getString("IncomeListJSON", ""))){
                    incomeWheel.show(teldBaseLayout);
                }
                break;
            case R.id.relative_profession:
                // Codes 11100, 9000 and 8000 come back in onActivityResult carrying the new
                // occupation, city or address text.
                startNextActivityForResult(null, MyProfessionActivity.class, 11100);
                break;
            case R.id.relative_mylevel:
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("personalJumpFlag", true);
                startNextActivity(bundle1, MemberCenterActivity.class);
                break;
            case R.id.relative_name_authentication:
                // Only stage "0" (not certified) goes to face recognition; every other stage,
                // including an unknown one, opens the result page.
                if (TextUtils.equals("0", certificationStage)) {//非实名认证
                    startNextActivity(null, RealNameFaceRecognitionActivity.class);
                } else {
                    startNextActivity(null, RealNameResultActivity.class);
                }
                break;
            case R.id.relative_living_city:
                startNextActivityForResult(null, ChoicePersonalCityActivity.class, 9000);
                break;
            case R.id.relative_delivery_address:
                startNextActivityForResult(null, DeliveryAddressActivity.class, 8000);
                break;

        }


    }

    /**
     * Shows the loading overlay; the reply comes back as sexRequestCode and is handled by
     * onGenderUpdated.
     */
    private void updateGender(String gender) {
        setAnimMagin(0, 0, 0, 0);
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl);
        webHelper.setModule("api/invoke?SID=CSC-CustomerInfomationUpdate");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("CustInfo", buildGenderJson()));
        connWebService(webHelper, params, sexRequestCode);
    }

    /**
     * Maps the chosen label to a code; anything other than male or female, including "保密", becomes
     * "0". genderCode is kept in the field so that the reply handler can store it.
     */
    private String buildGenderJson() {
        if (TextUtils.equals("男", selectedGender)) {
            genderCode = "1";
        } else if (TextUtils.equals("女", selectedGender)) {
            genderCode = "2";
        } else {
            genderCode = "0";
        }
        String jsonString = null;
        try {
            Map<String, String> custInfo = new HashMap<String, String>();
            custInfo.put("gender", genderCode);
            // updatekbn is "1" only when gender is still empty and every other profile field is
            // filled, meaning this save completes the profile; otherwise it is "0".
            if(TextUtils.isEmpty(AppState.userInfo.getGender()) && !TextUtils.isEmpty(AppState.userInfo.getHeadImg()) && !TextUtils.isEmpty(AppState.userInfo.getAlias())
                    && !TextUtils.isEmpty(AppState.userInfo.getRealname()) && !TextUtils.isEmpty(AppState.userInfo.getBirthday()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getRecordOfFormalSchoolingID()) && !TextUtils.isEmpty(AppState.userInfo.getOccuopationID()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getIncomeID()) && !TextUtils.isEmpty(AppState.userInfo.getLiveCityID()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceCode())){ //判断资料是否完整
                custInfo.put("updatekbn", "1");   //资料完整状态
            }else{
                custInfo.put("updatekbn", "0");   //资料不完整状态
            }
            JSONObject jsonObject = new JSONObject();
            // Copies the map into a fastjson object so it can be serialised. If any step throws,
            // the method returns null.
            jsonObject.putAll(custInfo);
            jsonString = jsonObject.toJSONString();
        } catch (Exception ignored) {
        }
        return jsonString;
    }

    /**
     * Runs only while the user has no password on record; the reply is handled under code 305 by
     * onUserInfoFetched.
     */
    public void loadCurrentUser() {
        if (AppState.userInfo != null && !"True".equalsIgnoreCase(AppState.userInfo.getHasPassword())) {

            // Both flags are false, so this check runs without the loading overlay or progress
            // indicator.
            setAnimLoadingFlag(false);
            setAnimProsgressFlag(false);
            WebHelper webHelper = new WebHelper();
            webHelper.setServiceIp(UrlConfig.userApiUrl);
            webHelper.setModule("api/invoke?SID=UserAPI-APP-GetCurrentUser");
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(1);
            ArrayList<WebParam> params = new ArrayList<WebParam>();
            // Unlike the other requests, this one goes through WebListAsset with an empty
            // parameter list, and the request code travels inside that object.
            connWebService(new WebListAsset(PersonalInfoActivity.this, params, webHelper, 305));
        }
    }

    @SuppressWarnings("unused")
    private void updateBirthday(String mbirthday) {
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl);
        webHelper.setModule("api/invoke?SID=CSC-CustomerInfomationUpdate");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("CustInfo", buildBirthdayJson()));
        webHelper.setNeedSIDFlag(1);
        connWebService(webHelper, params, birthdayRequestCode);
    }

    private String buildBirthdayJson() {
        String jsonString = null;
        try {
            Map<String, String> custInfo = new HashMap<String, String>();
            custInfo.put("birthday", selectedBirthday);
            // Marks the profile as becoming complete ("1") only when birthday is currently empty
            // and every other field is filled.
            if(TextUtils.isEmpty(AppState.userInfo.getBirthday()) && !TextUtils.isEmpty(AppState.userInfo.getHeadImg()) && !TextUtils.isEmpty(AppState.userInfo.getAlias())
                    && !TextUtils.isEmpty(AppState.userInfo.getRealname()) && !TextUtils.isEmpty(AppState.userInfo.getGender()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getRecordOfFormalSchoolingID()) && !TextUtils.isEmpty(AppState.userInfo.getOccuopationID()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getIncomeID()) && !TextUtils.isEmpty(AppState.userInfo.getLiveCityID()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceCode())){ //判断资料是否完整
                custInfo.put("updatekbn", "1");   //资料完整状态
            }else{
                custInfo.put("updatekbn", "0");   //资料不完整状态
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.putAll(custInfo);
            jsonString = jsonObject.toJSONString();
        } catch (Exception ignored) {
        }
        return jsonString;
    }

    /**
     * Sends the picked education code; reply 900 commits it.
     */
    private void updateEducation(String code) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl);
        webHelper.setModule("api/invoke?SID=CSC-CustomerInfomationUpdate");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("CustInfo", buildEducationJson(code)));
        webHelper.setNeedSIDFlag(1);
        connWebService(webHelper, params, 900);
    }

    /**
     * code may be "" when the picked label had no matching entry.
     */
    private String buildEducationJson(String code) {
        String jsonString = null;
        try {
            Map<String, String> custInfo = new HashMap<String, String>();
            custInfo.put("recordOfFormalSchoolingID", code);
            // updatekbn is "1" only when the education id is empty now and all other fields are
            // present.
            if(TextUtils.isEmpty(AppState.userInfo.getRecordOfFormalSchoolingID()) && !TextUtils.isEmpty(AppState.userInfo.getHeadImg()) && !TextUtils.isEmpty(AppState.userInfo.getAlias())
                    && !TextUtils.isEmpty(AppState.userInfo.getRealname()) && !TextUtils.isEmpty(AppState.userInfo.getGender()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getBirthday()) && !TextUtils.isEmpty(AppState.userInfo.getOccuopationID()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getIncomeID()) && !TextUtils.isEmpty(AppState.userInfo.getLiveCityID()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceCode())){ //判断资料是否完整
                custInfo.put("updatekbn", "1");   //资料完整状态
            }else{
                custInfo.put("updatekbn", "0");   //资料不完整状态
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.putAll(custInfo);
            jsonString = jsonObject.toJSONString();
        } catch (Exception ignored) {
        }
        return jsonString;
    }

    /**
     * Sends the picked income code; reply 1200 commits it.
     */
    private void updateIncome(String code) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl);
        webHelper.setModule("api/invoke?SID=CSC-CustomerInfomationUpdate");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("CustInfo", buildIncomeJson(code)));
        webHelper.setNeedSIDFlag(1);
        connWebService(webHelper, params, 1200);
    }

    private String buildIncomeJson(String code) {
        String jsonString = null;
        try {
            Map<String, String> custInfo = new HashMap<String, String>();
            custInfo.put("incomeID", code);
            // Same completeness test, keyed on the income id being empty.
            if(TextUtils.isEmpty(AppState.userInfo.getIncomeID()) && !TextUtils.isEmpty(AppState.userInfo.getHeadImg()) && !TextUtils.isEmpty(AppState.userInfo.getAlias())
                    && !TextUtils.isEmpty(AppState.userInfo.getGender()) && !TextUtils.isEmpty(AppState.userInfo.getBirthday()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getRecordOfFormalSchoolingID()) && !TextUtils.isEmpty(AppState.userInfo.getOccuopationID()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getRealname()) && !TextUtils.isEmpty(AppState.userInfo.getLiveCityID()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceCode())){ //判断资料是否完整
                custInfo.put("updatekbn", "1");   //资料完整状态
            }else{
                custInfo.put("updatekbn", "0");   //资料不完整状态
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.putAll(custInfo);
            jsonString = jsonObject.toJSONString();
        } catch (Exception ignored) {
        }
        return jsonString;
    }

    /**
     * checkSkinChange passes only 10 or 11. Type 10 asks about the green skin and any other value
     * (besides 1) asks about the romantic skin. Confirm applies pendingSkin through updateSkin;
     * cancel leaves the skin unchanged.
     */
    private void showSkinConfirmDialog(final int dialogType) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        if (dialogType == 1) {
            dialog.setDescription("确定退出登录？");
        } else if (dialogType == 10) {
            dialog.setDescription("是否切换绿色畅行皮肤？");
        } else {
            dialog.setDescription("是否切换浪漫之旅皮肤？");
        }
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                updateSkin();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateSkin() {
        // AppState.skinType is switched before the request is sent, and the reply handler reads it
        // to pick the avatar placeholder and rebuild the top bar.
        AppState.skinType = pendingSkin;
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl);
        webHelper.setModule("api/invoke?SID=CSC-CustomerInfomationUpdate");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("CustInfo", buildSkinJson()));
        connWebService(webHelper, params, skinRequestCode);
    }

    private String buildSkinJson() {
        String jsonString = null;
        try {
            Map<String, String> custInfo = new HashMap<String, String>();
            // Sends the skin number as a string, e.g. pendingSkin 2 gives {"skin":"2"}.
            custInfo.put("skin", pendingSkin + "");
            JSONObject jsonObject = new JSONObject();
            jsonObject.putAll(custInfo);
            jsonString = jsonObject.toJSONString();
        } catch (Exception ignored) {
        }
        return jsonString;
    }

    public void sendSmsCode() {

        String smsCodeInfoStr = "";
        try {
            // The SMS request JSON is encrypted with CipherUtil.encryptCbc. If encryption throws,
            // the empty string is sent as smsCodeInfo.
            smsCodeInfoStr = CipherUtil.encryptCbc(buildSmsJson(), "YOUR_KEY", "YOUR_IV_");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestSmsCode(smsCodeInfoStr);
    }

    private void requestSmsCode(String smsCodeInfoStr) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.userApiUrl);
        webHelper.setModule("api/invoke?SID=UserAPI-APP-SendSMSCode");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        // Sent without the SID flag, unlike the profile updates; the reply is code 1300, handled
        // by onPasswordSmsSent.
        webHelper.setNeedSIDFlag(0);

        List<WebParam> params = new ArrayList<WebParam>();
        try {
            params.add(new WebParam("smsCodeInfo", smsCodeInfoStr));
        } catch (Exception ignored) {
        }
        connWebService(webHelper, params, 1300);
    }

    private String buildSmsJson() {
        Map<String, String> maps = new HashMap<String, String>();
        // Carries the user's mobile number and a fixed send type of "8".
        maps.put("Mobile", AppState.userInfo.getMobile());
        maps.put("SendType", "8");
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(maps);
        return jsonObject.toJSONString();
    }

    /**
     * 修改头像
     */
    private void initAvatarPopup() {
        // The sheet fills the window, so taps outside its buttons land on headLayout, which
        // dismisses it.
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_actionsheet, null);
        avatarPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TeldAppUtils.setupPopupWindow(avatarPopup);
        TextView selectAlbumButton = (TextView) view.findViewById(R.id.local_pic);
        TextView photographButton = (TextView) view.findViewById(R.id.take_photo);
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel);
        LinearLayout headLayout = (LinearLayout) view.findViewById(R.id.headLayout);
        selectAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("showCameraFlag", false);
                bundle.putInt("maxPicNum", 1);
                // Opens the album picker under request 0x23, with its camera entry hidden and a
                // limit of one image.
                startNextActivityForResult(bundle, PhotoPickerActivity.class, 0x23);
                avatarPopup.dismiss();
            }
        });
        photographButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // openCamera stores the target file URI that result code 101 reads.
                openCamera();
                avatarPopup.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                avatarPopup.dismiss();
            }
        });
        headLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                avatarPopup.dismiss();
            }
        });
        // Every path that closes the sheet, including a back press, fades the overlay out.
        avatarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fadeView(findViewById(R.id.popbg), 1f, 0f);
            }
        });
    }

    /**
     * 修改性别
     */
    private void initSexPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_actionsheetsex, null);
        sexPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TeldAppUtils.setupPopupWindow(sexPopup);
        TextView sexButton1 = (TextView) view.findViewById(R.id.txt_man);
        TextView sexButton2 = (TextView) view.findViewById(R.id.txt_woman);
        TextView sexButton3 = (TextView) view.findViewById(R.id.txt_secret);
        // This layout is shared with the password sheet, which hides the third option, so the
        // private option and its divider are made visible explicitly here.
        sexButton3.setVisibility(View.VISIBLE);
        View line = view.findViewById(R.id.secret_line);
        line.setVisibility(View.VISIBLE);
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel);
        LinearLayout sexLayout = (LinearLayout) view.findViewById(R.id.popw_sex);
        sexButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once certification has passed, gender cannot be changed, and the sheet closes
                // with a notice.
                if(TextUtils.equals(certificationStage,"2")){
                    TeldUtils.showCustomToast(PersonalInfoActivity.this, "您已通过实名认证，不能修改性别", 0, R.drawable.toast_fail);
                    sexPopup.dismiss();
                }else{
                    selectedGender = "男";
                    shouldCheckSkin = true;
                    // Choosing male sets the matching skin to 1; the skin check runs after the
                    // server accepts the change.
                    pendingSkinType = 1;
                    // A pick equal to the shown label just closes the sheet. Otherwise the sheet
                    // stays open until onGenderUpdated dismisses it.
                    if (!selectedGender.equals(sexText.getText().toString())) {
                        updateGender(selectedGender);
                    } else {
                        sexPopup.dismiss();
                    }
                }
            }
        });
        sexButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.equals(certificationStage,"2")){
                    TeldUtils.showCustomToast(PersonalInfoActivity.this, "您已通过实名认证，不能修改性别", 0, R.drawable.toast_fail);
                    sexPopup.dismiss();
                }else{
                    selectedGender = "女";
                    shouldCheckSkin = true;
                    // Choosing female sets the matching skin to 2.
                    pendingSkinType = 2;
                    if (!selectedGender.equals(sexText.getText().toString())) {
                        updateGender(selectedGender);
                    } else {
                        sexPopup.dismiss();
                    }
                }
            }
        });
        sexButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.equals(certificationStage,"2")){
                    TeldUtils.showCustomToast(PersonalInfoActivity.this, "您已通过实名认证，不能修改性别", 0, R.drawable.toast_fail);
                    sexPopup.dismiss();
                }else{
                    selectedGender = "保密";
                    // The private choice turns off the skin check and leaves pendingSkinType
                    // unchanged.
                    shouldCheckSkin = false;
                    if (!selectedGender.equals(sexText.getText().toString())) {
                        updateGender(selectedGender);
                    } else {
                        sexPopup.dismiss();
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexPopup.dismiss();
            }
        });
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexPopup.dismiss();
            }
        });
        sexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fadeView(findViewById(R.id.popbg), 1f, 0f);
            }
        });
    }


    /**
     * Reuses the gender sheet layout, relabelling its first two buttons and hiding the third
     * option with its divider.
     */
    private void initPasswordPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_actionsheetsex, null);
        passwordPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TeldAppUtils.setupPopupWindow(passwordPopup);
        TextView sexButton1 = (TextView) view.findViewById(R.id.txt_man);
        sexButton1.setText("通过原密码修改");
        TextView sexButton2 = (TextView) view.findViewById(R.id.txt_woman);
        sexButton2.setText("通过手机验证码修改");
        TextView sexButton3 = (TextView) view.findViewById(R.id.txt_secret);
        sexButton3.setVisibility(View.GONE);
        View line = view.findViewById(R.id.secret_line);
        line.setVisibility(View.GONE);
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel);
        LinearLayout sexLayout = (LinearLayout) view.findViewById(R.id.popw_sex);
        sexButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNextActivity(null, UserModifyPasswordActivity.class);
                passwordPopup.dismiss();
            }
        });
        sexButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the SMS code first; a successful reply (1300) opens the code-entry screen.
                sendSmsCode();
                passwordPopup.dismiss();
            }
        });
        // The button is hidden, but it still closes the sheet if it is ever reached.
        sexButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });
        passwordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fadeView(findViewById(R.id.popbg), 1f, 0f);
            }
        });
    }

    /**
     * birthdayPicker is built in a posted runnable, so a tap that arrives before that runnable has
     * run would find it null.
     */
    private void showBirthdayPicker() {
        birthdayPicker.show(teldBaseLayout);
    }

    /**
     * Example: with skinType 1, choosing male (1) sets skinChanged true and shows no dialog;
     * choosing female (2) sets it false and asks with dialog type 11.
     */
    private void checkSkinChange() {
        if (AppState.skinType == pendingSkinType) {
            skinChanged = true;
        } else {
            skinChanged = false;
            showSkinConfirmDialog(pendingSkinType == 1 ? 10 : 11);
        }
        // Copied after the dialog opens but before the user answers, so updateSkin on confirm sees
        // the new value.
        pendingSkin = pendingSkinType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x23:
                    if (data != null) {
                        ArrayList<String> imgPathList = data.getStringArrayListExtra("pickerImgList");
                        if (imgPathList == null || imgPathList.size() == 0) {
                            TeldUtils.showToast(this, "选择图片出错", 0);
                        } else {
                            // Only the first path is used, which matches the picker's one-image
                            // limit.
                            pickedImagePath = imgPathList.get(0);
                            startCropActivity(pickedImagePath);
                        }
                    }
                    break;
                case 101:

                    if (cameraUri != null) {
                        // The camera writes to the file given as EXTRA_OUTPUT, so the path is
                        // taken from cameraUri rather than from data.
                        startCropActivity(cameraUri.getPath());
                    }
                    break;
                case 103:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            try {
                                // An empty crop path, a missing bundle, missing data or a throw
                                // while reading all end in the same retry toast.
                                String cropImgPath = bundle.getString("cropImgPath", "");
                                if (TextUtils.isEmpty(cropImgPath)) {
                                    TeldUtils.showToast(this, "裁剪图片出错，请重试", 0);
                                } else {
                                    compressAvatar(cropImgPath);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                TeldUtils.showToast(this, "裁剪图片出错，请重试", 0);
                            }
                        } else {
                            TeldUtils.showToast(this, "裁剪图片出错，请重试", 0);
                        }
                    } else {
                        TeldUtils.showToast(this, "裁剪图片出错，请重试", 0);
                    }
                    break;
                case 15:
                    // Back from the viewer, the avatar is reloaded through getAvatarUrl with the
                    // skin's placeholder.
                    if (AppState.skinType == 1) {
                        ImageLoader.loadImage(avatarView, getAvatarUrl(), R.drawable.skin1_head);
                    } else {
                        ImageLoader.loadImage(avatarView, getAvatarUrl(), R.drawable.skin2_head);
                    }
                    break;
                case 9000:
                    if (data != null) {
                        // These cases assume the returned intent carries extras whenever data is
                        // non-null.
                        String livingCityName = data.getExtras().getString("livingCityName");
                        livingCityText.setText(livingCityName);
                    }
                    break;
                case 8000:
                    if (data != null) {
                        String address = data.getExtras().getString("address");
                        deliveryAddressText.setText(address);
                    }
                    break;
                case 11100:
                    if (data != null) {
                        String occuopationName = data.getExtras().getString("occuopationName");
                        professionText.setText(occuopationName);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Frees the avatar bitmap, then either just finishes (opened from the member screen) or
        // brings MainActivity to the top with CLEAR_TOP and a left-to-right slide.
        super.onBackPressed();
        try {
            if (avatarBitmap != null) {
                avatarBitmap.recycle();
            }
            if(fromMember){
                finish();
            }else{
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 进入裁剪
     */
    public void startCropActivity(String cropPath) {
        // Opens the crop screen under request 103, which returns the cropped file path.
        Bundle bundle = new Bundle();
        bundle.putString("cropImgPath", cropPath);
        bundle.putString("cropTitle", "上传头像");
        startNextActivityForResult(bundle, TeldClipImgActivity.class, 103);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    /*
     * 打开相机
     */
    @SuppressLint("SimpleDateFormat")
    private void openCamera() {
        try {
            Intent intentImg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera intent is launched only when an app resolves it; otherwise a no-camera
            // toast is shown. Any exception here is swallowed.
            if (intentImg.resolveActivity(getPackageManager()) != null) {
                File tempFile = TeldUtils.createTempImageFile(this);
                cameraUri = Uri.fromFile(tempFile);
                intentImg.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intentImg, 101);
                overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
            } else {
                TeldUtils.showCustomToastById(this, R.string.msg_no_camera, 0, R.drawable.toast_fail);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void skinConfig() {

    }

    @Override
    public void onDateSet(String inputDate) {
        try {
            // A date equal to the displayed birthday sends nothing. After certification has
            // passed, the birthday cannot be changed.
            if (!TextUtils.equals(birthdayText.getText().toString(), inputDate)) {
                if(TextUtils.equals(certificationStage,"2")){
                    TeldUtils.showCustomToast(PersonalInfoActivity.this, "您已通过实名认证，不能修改出生日期", 0, R.drawable.toast_fail);
                }else{
                    // Stored before the request because reply 12 writes this same value into the
                    // view and into userInfo.
                    selectedBirthday = inputDate;
                    setAnimMagin(0, 0, 0, 0);
                    setAnimProsgressFlag(true);
                    setAnimLoadingFlag(true);
                    updateBirthday(selectedBirthday);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDateCancel() {

    }

    /**
     * Decodes the cropped image off the main thread, then uploads it from the main thread. The
     * Handler is created here on the main thread, so handleMessage runs there: message 0 shows
     * loading, 1 uploads, and 2 reports a decode failure.
     */
    private void compressAvatar(final String path) {
        cropImagePath = path;
        avatarReplied = false;
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            setAnimLoadingFlag(true);
                            setAnimProsgressFlag(true);
                            // Skips the overlay once the upload reply has arrived, because message
                            // 0 can be delivered 500 ms after the request was sent.
                            if (!avatarReplied) {
                                teldBaseLayout.showLoading();
                            }
                        } catch (Throwable ignored) {
                        }
                        break;
                    case 1:
                        try {
                            setAnimLoadingFlag(false);
                            WebHelper webHelper = new WebHelper();
                            webHelper.setServiceIp(UrlConfig.cscsgUrl);
                            webHelper.setModule("api/invoke?SID=CSC-UpdateCustomerAvatar");
                            webHelper.setMethod(WebHelper.WebMethod.POST);
                            webHelper.setNeedSIDFlag(1);
                            List<WebParam> params = new ArrayList<WebParam>();
                            // Shows the loading overlay half a second after sending the upload.
                            sendEmptyMessageDelayed(0, 500);
                            try {
                                // If Base64 conversion throws, the request is still sent without a
                                // content parameter.
                                params.add(new WebParam("content", TeldUtils.bitmapToBase64(avatarBitmap)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            connWebService(webHelper, params, avatarRequestCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            teldBaseLayout.hideLoading();
                        }
                        break;
                    case 2:
                        try {
                            TeldUtils.showToast(PersonalInfoActivity.this, "图片压缩失败，请重试", 0);
                            teldBaseLayout.hideLoading();
                        } catch (Throwable ignored) {
                        }
                        break;
                }
            }
        };
        // Message 0 shows loading before the decode finishes.
        handler.sendEmptyMessage(0);
        new Thread() {
            public void run() {
                // The bitmap is decoded with a 200f limit. A null or recycled result posts message
                // 2 (failure), and any other result posts message 1 (upload).
                avatarBitmap = TeldAppUtils.loadBitmapLimited(path, 200f);
                if (avatarBitmap == null || avatarBitmap.isRecycled()) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    @Override
    public void callJsonBack(String json, int requestCode) {
        // Dispatches every reply by the code its request was sent with; codes without a case are
        // ignored.
        switch (requestCode) {
            case 305:
                onUserInfoFetched(json);
                break;
            case 500:
                BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
                // The spinner is replaced by the level text whatever the result; a failed state
                // leaves the text as it was and passes the response to checkResponse.
                myLevelText.setVisibility(View.VISIBLE);
                memberLevelProgress.setVisibility(View.GONE);
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    memberLevel = JSONObject.parseObject(baseBean.getData(), MemberLevelModel.class);
                    ((TextView) findViewById(R.id.txt_mylevel)).setText("L" + memberLevel.getGradeNO());
                } else {
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
            case 300:
                BaseBean certificationBean = TeldAppUtils.parseBaseBean(json);
                certificationProgress.setVisibility(View.GONE);
                certificationText.setVisibility(View.VISIBLE);
                if (TeldAppUtils.isEqual(certificationBean.getState(), "1")) {
                    certificationLayout.setOnClickListener(this);
                    RealNameResultModel realNameResultModel = JSONObject.parseObject(certificationBean.getData(), RealNameResultModel.class);
                    // The fresh certification data is cached, so the next onCreate can show it
                    // before its own request returns.
                    new PrefStore(PersonalInfoActivity.this).putString("NAME_AUTHENTICATION_MODEL", certificationBean.getData()).commit();
                    certificationStageName = realNameResultModel.getCertificationStageName();
                    certificationStage = realNameResultModel.getCertificationStage();
                    // Sets the icon and text for the stage, using the same mapping as the cached
                    // path in onCreate.
                    switch (certificationStage) {
                        case "0":
                            certificationImage.setBackgroundResource(R.drawable.certification_unpass);
                            ((TextView) findViewById(R.id.txt_name_authentication)).setText("未认证");
                            break;
                        case "1":
                            certificationImage.setBackgroundResource(R.drawable.certification_dealing);
                            ((TextView) findViewById(R.id.txt_name_authentication)).setText("认证中");

                            break;
                        case "2":
                            certificationImage.setBackgroundResource(R.drawable.certification_pass);
                            ((TextView) findViewById(R.id.txt_name_authentication)).setText("认证成功");
                            break;
                        case "3":
                            certificationImage.setBackgroundResource(R.drawable.certification_unpass);
                            ((TextView) findViewById(R.id.txt_name_authentication)).setText("认证失败");
                            break;
                    }
                } else {
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
            case sexRequestCode:
                onGenderUpdated(json);
                break;
            case birthdayRequestCode:
                BaseBean birthdayBean = TeldAppUtils.parseBaseBean(json);
                // On success the birthday is committed to the view and to userInfo, and the
                // database write runs on its own thread so the UI thread is not blocked.
                if (TeldAppUtils.isEqual(birthdayBean.getState(), "1")) {
                    birthdayText.setText(selectedBirthday);
                    AppState.userInfo.setBirthday(selectedBirthday);
                    new Thread() {
                        public void run() {
                            DbHelper.saveOrUpdate(PersonalInfoActivity.this, AppState.userInfo);
                        }
                    }.start();
                    TeldUtils.showCustomToastById(this, R.string.string_updateOk, 0, R.drawable.toast_success);
                } else {
                    TeldUtils.showCustomToast(this, birthdayBean.getErrmsg(), 0, R.drawable.toast_fail);
                }
                break;
            case avatarRequestCode:
                onAvatarUploaded(json);
                break;
            case skinRequestCode:
                // This branch does not check the reply's state: it stores the already-switched
                // AppState.skinType in userInfo, reloads the avatar with that skin's placeholder
                // and rebuilds the top bar.
                AppState.userInfo.setSkin("" + AppState.skinType);
                if (AppState.skinType == 1) {
                    ImageLoader.loadImage(avatarView, AppState.userInfo.getHeadImg(), R.drawable.skin1_head);
                } else {
                    ImageLoader.loadImage(avatarView, AppState.userInfo.getHeadImg(), R.drawable.skin2_head);
                }
                TeldAppUtils.setupTopBar(this, "个人信息");
                break;
            case 1300:
                onPasswordSmsSent(json);
                break;
            case 800:
                BaseBean educationBaseBean = TeldAppUtils.parseBaseBean(json);
                if (TeldAppUtils.isEqual(educationBaseBean.getState(), "1")) {
                    if (!TextUtils.isEmpty(educationBaseBean.getData())) {
                        List<EducationModel> modelList = JSONObject.parseArray(educationBaseBean.getData(), EducationModel.class);
                        List<String> educationStringList = new ArrayList<String>();
                        for (int i = 0; i < modelList.size(); i++) {
                            educationStringList.add(modelList.get(i).getName());
                        }
                        final PrefStore prefs=new PrefStore(PersonalInfoActivity.this);
                        // On the first load the wheel is built and shown at once. Later, items are
                        // swapped only when the server list differs from the cached JSON; the
                        // cache is then rewritten whenever data is non-empty.
                        if (educationStringList.size() > 0) {
                            if (educationWheel == null) {
                                educationList.clear();
                                educationList.addAll(modelList);
                                setupEducationWheel(educationStringList);
                                educationWheel.show(teldBaseLayout);
                            } else if (!TextUtils.equals(prefs.getString("EducationJSON", ""), educationBaseBean.getData())) {
                                educationList.clear();
                                educationList.addAll(modelList);
                                educationWheel.setItems(educationStringList);
                            }
                        }
                        new PrefStore(PersonalInfoActivity.this).putString("EducationJSON", educationBaseBean.getData()).commit();
                    }
                } else {
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
            case 1000:
                BaseBean incomeBaseBean = TeldAppUtils.parseBaseBean(json);
                if (TeldAppUtils.isEqual(incomeBaseBean.getState(), "1")) {
                    if (!TextUtils.isEmpty(incomeBaseBean.getData())) {
                        final PrefStore prefs=new PrefStore(PersonalInfoActivity.this);
                        List<EducationModel> modelList = JSONObject.parseArray(incomeBaseBean.getData(), EducationModel.class);
                        List<String> incomeStringList = new ArrayList<String>();
                        for (int i = 0; i < modelList.size(); i++) {
                            incomeStringList.add(modelList.get(i).getName());
                        }
                        // Same rebuild-or-replace rule as education, comparing against the cached
                        // income JSON.
                        if (incomeStringList.size() > 0) {
                           if (incomeWheel == null) {
                                incomeList.clear();
                                incomeList.addAll(modelList);
                                setupIncomeWheel(incomeStringList);
                                incomeWheel.show(teldBaseLayout);
                            } else if (!TextUtils.equals(incomeBaseBean.getData(), prefs.getString("IncomeListJSON", ""))) {
                                incomeList.clear();
                                incomeList.addAll(modelList);
                                incomeWheel.setItems(incomeStringList);
                            }
                        }
                        prefs.putString("IncomeListJSON", incomeBaseBean.getData()).commit();
                    }
                } else {
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
            case 900:
                BaseBean educationBean = TeldAppUtils.parseBaseBean(json);
                // The pending name and code are committed only here, after the server accepts
                // them.
                if (TeldAppUtils.isEqual(educationBean.getState(), "1")) {
                    ((TextView) findViewById(R.id.txt_education)).setText(educationName);
                    TeldUtils.showCustomToast(this, "修改成功", 0, R.drawable.toast_success);
                    AppState.userInfo.setRecordOfFormalSchoolingValue(educationName);
                    AppState.userInfo.setRecordOfFormalSchoolingID(educationCode);
                    new Thread() {
                        public void run() {
                            DbHelper.saveOrUpdate(PersonalInfoActivity.this, AppState.userInfo);
                        }
                    }.start();
                } else {
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
            case 1200:
                BaseBean incomeBean = TeldAppUtils.parseBaseBean(json);
                // Commits the pending income pair to the view and to userInfo after the server
                // accepts it.
                if (TeldAppUtils.isEqual(incomeBean.getState(), "1")) {
                    incomeText.setText(incomeName);
                    TeldUtils.showCustomToast(this, "修改成功", 0, R.drawable.toast_success);
                    AppState.userInfo.setIncomeID(incomeCode);
                    AppState.userInfo.setIncomeValue(incomeName);
                    new Thread() {
                        public void run() {
                            DbHelper.saveOrUpdate(PersonalInfoActivity.this, AppState.userInfo);
                        }
                    }.start();
                } else {
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
        }
    }

    /**
     * On success the user goes to code entry with the mobile number in the "tel" extra; on failure
     * the server's error message is shown.
     */
    private void onPasswordSmsSent(String json) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            TeldUtils.showCustomToast(this, "验证码发送成功!", 0, R.drawable.toast_success);
            Bundle bundle = new Bundle();
            String phone = AppState.userInfo.getMobile();
            bundle.putString("tel", phone);
            startNextActivity(bundle, UserModifyPasswordCodeActivity.class);
        } else {
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    private void onUserInfoFetched(String json) {
        if (AppState.userInfo != null) {
            // The flag is set before the reply is parsed, so it holds even when the request
            // failed.
            AppState.userInfo.setIshasPassFlag(true);
            BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
            if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                if (!TextUtils.isEmpty(baseBean.getData())) {
                    try {
                        UserInfo userInfo = JSONObject.parseObject(baseBean.getData(), UserInfo.class);
                        if (userInfo != null) {
                            // Copies only hasPassword from the reply; the rest of the returned
                            // user is not used.
                            AppState.userInfo.setHasPassword(userInfo.getHasPassword());
                            if (TextUtils.equals(AppState.userInfo.getHasPassword().toUpperCase(), "TRUE")) {
                                ((TextView) findViewById(R.id.change_psw_txt)).setText("修改密码");
                            } else {
                                ((TextView) findViewById(R.id.change_psw_txt)).setText("设置登录密码");
                            }
                            new Thread() {
                                public void run() {
                                    DbHelper.saveOrUpdate(PersonalInfoActivity.this, AppState.userInfo);
                                }
                            }.start();
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                ((TextView) findViewById(R.id.change_psw_txt)).setText("设置登录密码");
            }
        }
    }

    private void onAvatarUploaded(String json) {
        // Set first so that a message 0 still queued in compressAvatar does not reopen the loading
        // overlay.
        avatarReplied = true;
        String url = "";
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            //首次保存头像
            if(TextUtils.isEmpty(AppState.userInfo.getHeadImg()) && !TextUtils.isEmpty(AppState.userInfo.getBirthday()) && !TextUtils.isEmpty(AppState.userInfo.getAlias())
                    && !TextUtils.isEmpty(AppState.userInfo.getRealname()) && !TextUtils.isEmpty(AppState.userInfo.getGender()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getRecordOfFormalSchoolingID()) && !TextUtils.isEmpty(AppState.userInfo.getOccuopationID()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getIncomeID()) && !TextUtils.isEmpty(AppState.userInfo.getLiveCityID()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceCode())){ //判断资料是否完整
                lastFormalSchoolingId = AppState.userInfo.getRecordOfFormalSchoolingID();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TeldAppUtils.requestCustomerInfoUpdate(PersonalInfoActivity.this);
                    }
                }, 3000);
            }
            // The reply's data is taken as the new image URL; an empty data field keeps the old
            // URL.
            if (!TextUtils.isEmpty(baseBean.getData())) {
                url = baseBean.getData();
            }
            if (!TextUtils.isEmpty(url)) {
                AppState.userInfo.setHeadImg(url);
            }
            // The cropped file is removed once uploaded; a failed delete is ignored.
            if (!TextUtils.isEmpty(cropImagePath)) {
                try {
                    File cropImageFile = new File(cropImagePath);
                    if (cropImageFile.exists()) {
                        cropImageFile.delete();
                    }
                } catch (Exception ignored) {
                }
            }
            cropImagePath = null;
            // The local bitmap is the placeholder while the uploaded URL loads, so the new picture
            // shows immediately.
            ImageLoader.loadImage(avatarView, AppState.userInfo.getHeadImg(), new BitmapDrawable(getResources(), avatarBitmap));
            avatarView.invalidate();
            new Thread() {
                public void run() {
                    DbHelper.saveOrUpdate(PersonalInfoActivity.this, AppState.userInfo);
                }
            }.start();
            TeldUtils.showCustomToast(this, "修改成功", 0, R.drawable.toast_success);
        } else {
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    private void onGenderUpdated(String json) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // The skin check runs before the gender is stored and may open the skin dialog.
            if (shouldCheckSkin) {
                checkSkinChange();
            }
            AppState.userInfo.setGender(genderCode);
            new Thread() {
                public void run() {
                    DbHelper.saveOrUpdate(PersonalInfoActivity.this, AppState.userInfo);
                }
            }.start();
            sexText.setText(selectedGender);
            // The success toast is shown only when no dialog is pending, that is when the skin
            // already matches or the private option was chosen.
            if (skinChanged || TextUtils.equals("保密", selectedGender)) {
                TeldUtils.showCustomToast(this, "修改成功", 0, R.drawable.toast_success);
            }
        } else {
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
        }
        // The sheet closes on both success and failure.
        sexPopup.dismiss();
    }

    /**
     * The two flags choose whether the loading overlay and the progress indicator show; onCreate
     * and the 35001 refresh pass false for both. The reply is code 500.
     */
    private void fetchMemberLevel(boolean isRequesting,boolean isProgress) {
        if (AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID()))
            return;
        setAnimLoadingFlag(isRequesting);
        setAnimProsgressFlag(isProgress);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.atmsApiUrl);
        webHelper.setModule("api/invoke?SID=ATMS-GetAssociatorLevelInfoByUserID");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(0);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("operatorID", ""));
        params.add(new WebParam("userID", AppState.userInfo.getUserID()));
        connWebService(webHelper, params, 500);
    }

    /**
     * Same shape as fetchMemberLevel but with the SID flag set; the reply is code 300.
     */
    private void fetchCertificationInfo(boolean isRequesting,boolean isProgress) {
        if (AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID()))
            return;
        setAnimLoadingFlag(isRequesting);
        setAnimProsgressFlag(isProgress);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.atmsApiUrl);
        webHelper.setModule("api/invoke?SID=ATMS-GetCertificationInfoByUserID");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("operatorID", ""));
        params.add(new WebParam("userID", AppState.userInfo.getUserID()));
        connWebService(webHelper, params, 300);
    }

    private void fetchEducationOptions() {
        // The blocking overlay is used only when no education list is cached. With a cache, the
        // wheel is already showing and the refresh runs in the background.
        if(TextUtils.isEmpty(new PrefStore(PersonalInfoActivity.this).getString("EducationJSON", ""))){
            setAnimLoadingFlag(true);
        }else{
            setAnimLoadingFlag(false);
        }
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.bclsgUrl);
        webHelper.setModule("api/invoke?SID=CPUBSG-GetCodeItems");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        // Requests the code items of set "A023"; the reply is handled under 800.
        params.add(new WebParam("setId", "A023"));
        connWebService(webHelper, params, 800);
    }

    private void fetchIncomeOptions() {
        if(TextUtils.isEmpty(new PrefStore(PersonalInfoActivity.this).getString("IncomeListJSON", ""))){
            setAnimLoadingFlag(true);
        }else{
            setAnimLoadingFlag(false);
        }
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.bclsgUrl);
        webHelper.setModule("api/invoke?SID=CPUBSG-GetCodeItems");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        // Requests set "T195"; the reply is handled under 1000.
        params.add(new WebParam("setId", "T195"));
        connWebService(webHelper, params, 1000);
    }

    /**
     * Fades a view over 500 ms. setFillAfter keeps the end alpha, and the view is made visible
     * when the animation starts and is not hidden again, so fading to 0 leaves it visible but
     * transparent.
     */
    private void fadeView(final View popView, float start, float end) {
        final AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(start, end);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                popView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        alpha.setDuration(500);
        set.addAnimation(alpha);
        set.setFillAfter(true);
        popView.startAnimation(set);
    }

    @Override
    public void callAsynWebJsonBack(int method, String json) {
        super.callAsynWebJsonBack(method, json);
        switch (method) {
            // Reply 35001 refreshes every row: profile fields, certification state and member
            // level (from the cache or a new fetch).
            case 35001:
                fillUserInfo();
                refreshBasicInfo();
                fetchCertificationInfo(false,false);
                final PrefStore prefs=new PrefStore(PersonalInfoActivity.this);
                prefs.getString("MEMBER_INFORMATION","");
                if (TextUtils.isEmpty(prefs.getString("MEMBER_INFORMATION", ""))) {
                    memberLevelProgress.setVisibility(View.VISIBLE);
                    myLevelText.setVisibility(View.GONE);
                    fetchMemberLevel(false,false);
                } else {
                    MemberLevelModel modelLevel = JSONObject.parseObject(prefs.getString("MEMBER_INFORMATION", ""), MemberLevelModel.class);
                    ((TextView) findViewById(R.id.txt_mylevel)).setText("L" + modelLevel.getGradeNO());
                }
                break;
        }
    }

    /**
     * Does the same as onResume without the null check or the try, so AppState.userInfo and its
     * hasPassword value must be non-null when it is called.
     */
    private void refreshBasicInfo() {
        professionText.setText(AppState.userInfo.getOccuopationValue());
        nicknameText.setText(AppState.userInfo.getAlias());
        trueNameText.setText(AppState.userInfo.getRealname());
        oldPhoneText.setText(AppState.userInfo.getMobile());
        if (TextUtils.equals(AppState.userInfo.getHasPassword().toUpperCase(), "TRUE")) {
            ((TextView) findViewById(R.id.change_psw_txt)).setText("修改密码");
        } else {
            loadCurrentUser();
        }
    }
}
