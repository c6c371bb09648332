/*
 * Lets the user photograph both sides of an ID card, has a remote OCR service read each image,
 * checks the fields it returns, and then submits a certification request. onClick records which
 * side is being captured in cardType and opens the camera screen. onActivityResult loads the
 * returned photo and passes it to recognizeIdCard, whose reply comes back to callJsonBack with
 * code 101. For the front side, the face crop from OCR is compared with a stored face file that
 * detectFaceFromFile starts reading in initViews, and the encrypted result is kept in
 * similarToken. The submit button calls submitVerify only when both sides have models and valid
 * flags; its reply comes back with code 102.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.RealNameAuthenticationFaceImagsModel;
import com.zenvonex.teld.app.bean.RealNameAuthenticationModel;
import com.zenvonex.teld.app.bean.RealNameIDModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.FaceApiClient;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.realname.DrivingLicenseOcrHelper;
import com.zenvonex.teld.app.widget.realname.ImageCodec;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHeaderParam;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameIDRecognitionActivity extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Added to the current epoch seconds to set when the OCR request signature expires: 2592000 /
	 * 86400 = 30 days.
	 */
	private static int validitySeconds = 2592000;// 签名有效期2592000
	private ImageView frontImageView;
	private ImageView frontCheckView;
	private ImageView frontExampleView;
	private ImageView frontClickView;

	private ImageView backImageView;
	private ImageView backCheckView;
	private ImageView backExampleView;
	private ImageView backClickView;
	private Button frontButton;
	private Button backButton;
	private EditText nameEdit;// 姓名
	private EditText numberEdit;// 身份证号
	private LinearLayout editLayout;
	private ButtonView submitButton;
	private LoadingDialog loadingDialog;
	private String frontPath;// 大图路径-正面
	private String backPath;// 大图路径-反面
	private Bitmap frontBitmap;
	private Bitmap backBitmap;
	private RealNameIDModel frontModel;
	private RealNameIDModel backModel;
	/**
	 * 0 means the front and 1 means the back. It is set in onClick before the camera opens and
	 * read by callJsonBack, resetCardState and showRetakeDialog, so every result is applied to the
	 * side the user picked last.
	 */
	private int cardType;
	/**
	 * ImageCodec encoding of the face crop that OCR returns for the front side, or null if OCR
	 * returned none; compareFaces sends it for detection.
	 */
	private String frontImageCode;
	/**
	 * Set from the result string only when detectFaceFromFile's listener reports success; left
	 * null otherwise.
	 */
	private String facePath = null; // 人脸照片
	private String faceImageData; // 人脸照片data64
	/**
	 * CBC-encrypted comparison result set by compareFaces; if it is still empty at submit time,
	 * submitVerify encrypts "0" in its place.
	 */
	private String similarToken; // 人脸相似度
	/**
	 * Set true by detectFaceFromFile's listener whether or not reading succeeded; the front-side
	 * OCR handling waits on it before choosing whether to compare faces.
	 */
	private boolean detectionDone = false; // 检测是否完成
	/**
	 * The valid flags become true when a side parses and return to false in resetCardState; the
	 * submit checks rely on them, not on the models, because resetCardState never clears the
	 * models.
	 */
	private boolean frontValid = false; // 正面是否有效
	private boolean backValid = false; // 反面是否有效
	/**
	 * Built while the activity is constructed, so it runs messages on the main thread; this lets
	 * the waiting thread in callJsonBack start compareFaces on that thread.
	 */
	ActivityHandler handler = new ActivityHandler(this);

	/**
	 * Holds the activity through a weak reference so a queued message does not keep a closed
	 * screen alive; if the activity has been collected, the message is dropped.
	 */
	public static class ActivityHandler extends Handler {
		private WeakReference<RealNameIDRecognitionActivity> activityRef;

		public ActivityHandler(RealNameIDRecognitionActivity activity) {
			activityRef = new WeakReference<RealNameIDRecognitionActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RealNameIDRecognitionActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				// Message 0 is posted once detectionDone turns true. It compares faces when a face
				// result exists and otherwise only closes the loading dialog that recognizeIdCard
				// opened.
				case 0:
					if (!TextUtils.isEmpty(activity.facePath)) {
						activity.compareFaces();
					} else {
						activity.loadingDialog.dismiss();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_id);
		initViews();
		skinConfig();
	}

	private void initViews() {
		// Reading the stored face starts first, so it can finish while the user is still
		// photographing the card.
		this.detectFaceFromFile();
		TeldAppUtils.setTitle(this, "实名认证");
		submitButton = (ButtonView) findViewById(R.id.realNameButton);
		submitButton.setText("提交");
		frontImageView = (ImageView) findViewById(R.id.realNameId0);
		frontCheckView = (ImageView) findViewById(R.id.realNameId0Right);
		frontExampleView = (ImageView) findViewById(R.id.realNameId0Example);
		frontClickView = (ImageView) findViewById(R.id.realNameIdClick0);

		backImageView = (ImageView) findViewById(R.id.realNameId1);
		backCheckView = (ImageView) findViewById(R.id.realNameId1Right);
		backExampleView = (ImageView) findViewById(R.id.realNameId1Example);
		backClickView = (ImageView) findViewById(R.id.realNameIdClick1);
		frontButton = (Button) findViewById(R.id.realNameId0Button);
		backButton = (Button) findViewById(R.id.realNameId1Button);
		nameEdit = (EditText) findViewById(R.id.realNameEditName);
		numberEdit = (EditText) findViewById(R.id.realNameEditNumber);
		editLayout = (LinearLayout) findViewById(R.id.realNameEditLayout);
		loadingDialog = new LoadingDialog(this);
		frontButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		frontClickView.setOnClickListener(this);
		backClickView.setOnClickListener(this);

		submitButton.setBackgroundColor(getResources().getColor(R.color.white));
		frontCheckView.setVisibility(View.INVISIBLE);
		backCheckView.setVisibility(View.INVISIBLE);
		submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

			@Override
			public void onClick2() {
				// The checks run in order: the front is uploaded, the back is uploaded, then each
				// side is valid. The first check that fails shows its toast, and nothing is sent.
				if (frontModel == null) {
					TeldUtils.showToast(RealNameIDRecognitionActivity.this, "请上传身份证正面照片", 0);
				} else if (backModel == null) {
					TeldUtils.showToast(RealNameIDRecognitionActivity.this, "请上传身份证背面照片", 0);
				} else if (!frontValid) {
					TeldUtils.showToast(RealNameIDRecognitionActivity.this, "身份证正面有误，请重新拍照", 0);
				} else if (!backValid) {
					TeldUtils.showToast(RealNameIDRecognitionActivity.this, "身份证背面有误，请重新拍照", 0);
				} else {
					submitVerify();
				}
			}
		});
		TeldUtils.hideSoftInput(this);

	}

	/**
	 * json回调函数
	 * 
	 * @param json
	 * @param asynFlag
	 */
	@Override
	public void callJsonBack(String json, int asynFlag) {
		// 101 is the OCR reply to recognizeIdCard; 102 is the certification reply to submitVerify.
		switch (asynFlag) {
		case 101:
			try {
				JSONObject jsonObject = new JSONObject(json);
				// An errorcode of 0 means OCR succeeded; any other code, or JSON that does not
				// parse, goes to the retake path below.
				if (jsonObject.getInt("errorcode") == 0) {
					if (cardType == 0x00) { // 正面
						frontModel = com.alibaba.fastjson.JSONObject.parseObject(json, RealNameIDModel.class);
						frontImageView.setImageBitmap(loadBitmap(frontPath));
						frontCheckView.setVisibility(View.VISIBLE);
						frontCheckView.setImageResource(R.drawable.real_name_id_reply);
						frontExampleView.setVisibility(View.INVISIBLE);
						nameEdit.setText(frontModel.getName());
						numberEdit.setText(frontModel.getId());
						editLayout.setVisibility(View.VISIBLE);
						// The face crop comes back as base64. It is decoded to a Bitmap and
						// re-encoded with ImageCodec for compareFaces.
						frontImageCode = TextUtils.isEmpty(frontModel.getFrontimage()) ? null
								: ImageCodec.encode(decodeBase64(frontModel.getFrontimage()));
						frontValid = true;
						String[] strTmpList;
						// Birth arrives slash-separated. For example, "1990/1/5" splits into
						// ["1990","1","5"], which formatDate turns into "1990-01-05" and stores
						// back. A missing or impossible date marks the front as wrong.
						strTmpList = TextUtils.isEmpty(frontModel.getBirth()) ? new String[0]
								: frontModel.getBirth().split("/");
						if (TextUtils.isEmpty(formatDate(strTmpList))) {
							resetCardState();
							showRetakeDialog();
						} else {
							frontModel.setBirth(formatDate(strTmpList));
						}
						// Even when the birth date passes, an empty required front field marks the
						// side as wrong. The code then still goes on to the face step below.
						if (TextUtils.isEmpty(frontModel.getAddress()) || TextUtils.isEmpty(frontModel.getBirth())
								|| TextUtils.isEmpty(frontModel.getFrontimage())
								|| TextUtils.isEmpty(frontModel.getId()) || TextUtils.isEmpty(frontModel.getName())
								|| TextUtils.isEmpty(frontModel.getNation())
								|| TextUtils.isEmpty(frontModel.getSex())) {
							resetCardState();
							showRetakeDialog();
						}

						// If reading the face file has finished, the comparison starts at once.
						// Otherwise a background thread polls detectionDone and posts message 0 to
						// handler, so the decision is made on the main thread. Either way, the
						// loading dialog stays open until that decision is made.
						if (detectionDone) {
							if (!TextUtils.isEmpty(facePath)) {
								compareFaces();
							} else {
								this.loadingDialog.dismiss();
							}
						} else {
							// 等待人脸照片读取完成后再通知主线程比对
							new Thread(new Runnable() {
								public void run() {
									Looper.prepare();
									while (true) {
										if (detectionDone) {
											handler.obtainMessage(0).sendToTarget();
											break;
										}
									}
									Looper.myLooper().quit();
									Looper.loop();
								}
							}).start();
						}
					} else if (cardType == 0x01) {

						// The back side has no face step, so the loading dialog closes right away.
						this.loadingDialog.dismiss();
						backModel = com.alibaba.fastjson.JSONObject.parseObject(json, RealNameIDModel.class);
						backImageView.setImageBitmap(loadBitmap(backPath));
						backCheckView.setVisibility(View.VISIBLE);
						backCheckView.setImageResource(R.drawable.real_name_id_reply);
						backExampleView.setVisibility(View.INVISIBLE);
						backValid = true;
						// valid_date is sliced as characters 0–9 for the start date, one separator
						// at index 10, and the rest from index 11 for the end date or "长期". A
						// string shorter than 11 characters cannot hold both parts, so it is
						// rejected before any substring call.
						if (TextUtils.isEmpty(backModel.getAuthority()) || TextUtils.isEmpty(backModel.getValid_date())
								|| TextUtils.isEmpty(backModel.getBackimage()) || backModel.getValid_date().length() < 11) {
							resetCardState();
							showRetakeDialog();
						} else {

							// For example, "2015.01.01-2025.01.01" gives the start date
							// "2015-01-01", and the end "2025.01.01" becomes "2025-01-01", which
							// splits into three parts for formatDate. An end of "长期" skips the
							// end-date check.
							String startDate = backModel.getValid_date().substring(0, 10).replace(".", "-");
							if (!"长期".equals(backModel.getValid_date().substring(11, backModel.getValid_date().length()))) {
								if (TextUtils.isEmpty(formatDate(backModel.getValid_date()
										.substring(11, backModel.getValid_date().length()).replace(".", "-").split("-")))) {
									resetCardState();
									showRetakeDialog();
								}
							}

							if (TextUtils.isEmpty(formatDate(startDate.split("-")))) {
								resetCardState();
								showRetakeDialog();
							}
						}
					}
				} else {
					// A failed OCR reply shows the retake dialog, closes the loading dialog, and
					// marks the side in cardType as wrong.
					showRetakeDialog();
					this.loadingDialog.dismiss();
					resetCardState();
				}
			} catch (JSONException e) {
				showRetakeDialog();
				this.loadingDialog.dismiss();
				resetCardState();
			}
			break;

		case 102:
			BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
			System.out.println(json);
			// A state of "1" means the certification was accepted and the result screen opens; any
			// other state goes to the shared response checker.
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				startNextActivity(null, RealNameResultActivity.class, true);
			} else {
				TeldAppUtils.checkResponse((TeldBaseActivity) this, json);
			}
			break;
		}
	}

	/**
	 * Shows the captured photo with the "wrong" mark on the side in cardType and clears that
	 * side's valid flag. For the front, it also hides the name and number fields.
	 */
	private void resetCardState() {
		if (cardType == 0x00) {
			frontValid = false;
			frontImageView.setImageBitmap(loadBitmap(frontPath));
			frontCheckView.setVisibility(View.VISIBLE);
			frontExampleView.setVisibility(View.INVISIBLE);
			frontCheckView.setImageResource(R.drawable.real_name_id_wrong);
			editLayout.setVisibility(View.GONE);
		} else if (cardType == 0x01) {
			backValid = false;
			backImageView.setImageBitmap(loadBitmap(backPath));
			backExampleView.setVisibility(View.INVISIBLE);
			backCheckView.setVisibility(View.VISIBLE);
			backCheckView.setImageResource(R.drawable.real_name_id_wrong);
		}
	}

	/**
	 * Builds the certification model from both OCR models, the name and number as the user may
	 * have edited them, both card photos as base64, and the stored face file. It then POSTs the
	 * model as one JSON field with request code 102.
	 */
	private void submitVerify() {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.atmsApiUrl);
		// When no comparison result exists, a token made from "0" is used, so the similar
		// parameter is always filled.
		if (TextUtils.isEmpty(similarToken)) {
			try {
				similarToken = CipherUtil.encryptCbc("0", "YOUR_CIPHER_KEY", "YOUR_CIPHER_IV");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String encodedToken = similarToken;
		// URL-encodes the token, then turns ":", "/" and "=" back into plain characters and
		// removes encoded newlines. For example, "ab/c=\n" becomes "ab%2Fc%3D%0A" and then
		// "ab/c=". Characters such as "+" stay encoded.
		try {
			encodedToken = URLEncoder.encode(similarToken, "UTF-8");
			encodedToken = encodedToken.replaceAll("%3A", ":");
			encodedToken = encodedToken.replaceAll("%2F", "/");
			encodedToken = encodedToken.replaceAll("%0A", "");
			encodedToken = encodedToken.replaceAll("%3D", "=");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webHelper.setModule("api/invoke?SID=ATMS-AssociatorCertification" + "&similar=" + encodedToken);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> webParams = new ArrayList<WebParam>();
		RealNameAuthenticationModel realNameAuthenticationModel = new RealNameAuthenticationModel();
		realNameAuthenticationModel.setAddress(frontModel.getAddress());
		realNameAuthenticationModel.setBirthday(frontModel.getBirth());
		realNameAuthenticationModel.setCredentialsImg1(TeldUtils.bitmapToBase64NoBreaks(frontBitmap, true));
		realNameAuthenticationModel.setCredentialsImg2(TeldUtils.bitmapToBase64NoBreaks(backBitmap, true));
		realNameAuthenticationModel.setCredentialsNo(numberEdit.getText().toString());
		realNameAuthenticationModel.setCredentialsType("0");
		realNameAuthenticationModel.setEthnicity(frontModel.getNation());

		// Uses the same slicing as the check in callJsonBack; this only runs when backValid is
		// true, which requires at least 11 characters.
		String startDate = backModel.getValid_date().substring(0, 10).replace(".", "-");
		// "长期" is sent unchanged; a real end date has its dots replaced with dashes.
		if ("长期".equals(backModel.getValid_date().substring(11, backModel.getValid_date().length()))) {
			realNameAuthenticationModel
					.setExpirationDate(backModel.getValid_date().substring(11, backModel.getValid_date().length()));
		} else {
			realNameAuthenticationModel.setExpirationDate(
					backModel.getValid_date().substring(11, backModel.getValid_date().length()).replace(".", "-"));
		}
		realNameAuthenticationModel.setStartDate(startDate);
		List<RealNameAuthenticationFaceImagsModel> firmModels = new ArrayList<RealNameAuthenticationFaceImagsModel>();
		RealNameAuthenticationFaceImagsModel realNameAuthenticationFaceImagsModel = new RealNameAuthenticationFaceImagsModel();
		realNameAuthenticationFaceImagsModel.setFaceImg(this.readFaceImage());
		firmModels.add(realNameAuthenticationFaceImagsModel);
		realNameAuthenticationModel.setFaceImgs(firmModels);
		realNameAuthenticationModel.setName(nameEdit.getText().toString());
		realNameAuthenticationModel.setOperatorID("");
		realNameAuthenticationModel.setSex(frontModel.getSex());
		realNameAuthenticationModel.setSignOrg(backModel.getAuthority());
		// Sends an empty user ID when nobody is logged in.
		if (AppState.userInfo == null) {
			realNameAuthenticationModel.setUserID("");
		} else {
			realNameAuthenticationModel.setUserID(AppState.userInfo.getUserID());
		}
		webParams.add(new WebParam("certificationInfo",
				com.alibaba.fastjson.JSONObject.toJSONString(realNameAuthenticationModel)));
		WebListAsset webListAsset = new WebListAsset(this, webParams, webHelper, 102);
		connWebService(webListAsset);
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
	 * null when the bytes are not a decodable image.
	 */
	private static Bitmap decodeBase64(String input) {
		byte[] bytes = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Override
	public void requestJsonOnError(int reqCode, WebListAsset webListAsset) {
		// Only OCR failures are handled here: the side is marked wrong with a toast but no retake
		// dialog. Every other code goes to the base class.
		switch (reqCode) {
		case 101:
			this.loadingDialog.dismiss();
			TeldUtils.showToast(this, "网络在开小差，检查后再试吧", 0);
			resetCardState();
			break;
		default:
			super.requestJsonOnError(reqCode, webListAsset);
			break;
		}
	}

	@Override
	public void configActionBar() {

	}

	@Override
	protected void onResume() {
		// The skin is applied again on each resume, so a skin change made on another screen
		// appears when the user comes back.
		skinConfig();
		super.onResume();
	}

	@Override
	public void skinConfig() {
		// Any skin type other than 1 or 2 keeps the layout's default look.
		switch (AppState.skinType) {
		case 1:
			frontButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			backButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			findViewById(R.id.titleLine).setBackgroundColor(getResources().getColor(R.color.skin1));
			findViewById(R.id.realNameTitle).setBackgroundResource(R.drawable.real_name_title2);
			break;
		case 2:
			frontButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			backButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			findViewById(R.id.titleLine).setBackgroundColor(getResources().getColor(R.color.skin2));
			findViewById(R.id.realNameTitle).setBackgroundResource(R.drawable.real_name_title2_skin2);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// The photo buttons set cardType before the camera opens and use request code 100 for the
		// front and 101 for the back. The preview taps show the captured photo, or the bundled
		// sample image if none has been taken yet.
		switch (v.getId()) {
		case R.id.realNameId0Button:
			cardType = 0x00;
			bundle.putInt("CartType", 0x00);
			startNextActivityForResult(bundle, RealNameIDCameraActivity.class, 100);
			break;
		case R.id.realNameId1Button:
			cardType = 0x01;
			bundle.putInt("CartType", 0x01);
			startNextActivityForResult(bundle, RealNameIDCameraActivity.class, 101);
			break;
		case R.id.realNameIdClick0:
			ArrayList<String> strings0 = new ArrayList<String>();
			if (frontPath == null) {
				strings0.add("assets://real_name_id0.png");
			} else {
				strings0.add(frontPath);
			}
			bundle.putBoolean("needDownFlag", false);
			bundle.putStringArrayList("imgPaths", strings0);
			startNextActivity(bundle, ImageEyeActivity.class);
			break;
		case R.id.realNameIdClick1:
			ArrayList<String> strings1 = new ArrayList<String>();
			if (backPath == null) {
				strings1.add("assets://real_name_id1.png");
			} else {
				strings1.add(backPath);
			}
			bundle.putBoolean("needDownFlag", false);
			bundle.putStringArrayList("imgPaths", strings1);
			startNextActivity(bundle, ImageEyeActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored. Request code 100 is treated as the front, and any
		// other code as the back, while the OCR card type still comes from the last click.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (requestCode == 100) {
				frontPath = bundle.getString("path");
				frontBitmap = loadBitmap(frontPath);
				recognizeIdCard(frontBitmap, cardType);
			} else {
				backPath = bundle.getString("path");
				backBitmap = loadBitmap(backPath);
				recognizeIdCard(backBitmap, cardType);
			}
		}
	}

	/**
	 * Returns null if the file is missing or cannot be decoded. Exceptions are swallowed, so a
	 * null path, which makes the File constructor throw, also gives null.
	 */
	private Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(path);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Signs the request with an expiry 30 days from now into signBuffer. It then builds a JSON
	 * body with the base64 image, app id and card_type, and POSTs it to the OCR service with
	 * request code 101. The cardType parameter hides the field of the same name.
	 */
	private void recognizeIdCard(Bitmap bitmap, int cardType) {
		loadingDialog.setMessage("身份证识别中");
		loadingDialog.show();
		StringBuffer signBuffer = new StringBuffer("");
		DrivingLicenseOcrHelper.sign("YOUR_YOUTU_APP_ID", "YOUR_YOUTU_SECRET_ID",
				"YOUR_YOUTU_SECRET_KEY", System.currentTimeMillis() / 1000 + validitySeconds, "",
				signBuffer);
		JSONObject data = new JSONObject();
		String pic = TeldUtils.bitmapToBase64(bitmap);
		try {
			data.put("image", pic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			data.put("app_id", "YOUR_YOUTU_APP_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			data.put("card_type", cardType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		WebHelper webHelper = new WebHelper();
		setHeaders(webHelper, signBuffer.toString());
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setServiceIp("https://api.youtu.qq.com/youtu/ocrapi/idcardocr");
		webHelper.setNoSupprortNginxFlag(true);
		webHelper.setModule("");
		List<WebParam> webParams = new ArrayList<WebParam>();
		webHelper.setJsonTypeFlag(true);
		webParams.add(new WebParam(data.toString()));
		connWebService(webHelper, webParams, 101, false);
	}

	/**
	 * 设置HTTP请求头
	 * 
	 * @param webHelper
	 * @param authorization
	 */
	private void setHeaders(WebHelper webHelper, String authorization) {
		// The header list is created if missing and emptied on every call, so headers never pile
		// up across requests. The signature from sign goes in Authorization.
		if (webHelper.getWebHeaderParamList() == null) {
			webHelper.setWebHeaderParamList(new ArrayList<WebHeaderParam>());
		}
		List<WebHeaderParam> webHeaderParams = webHelper.getWebHeaderParamList();
		webHeaderParams.clear();
		webHeaderParams.add(new WebHeaderParam("Host", "api.youtu.qq.com"));
		webHeaderParams.add(new WebHeaderParam("Content-Length", ""));
		webHeaderParams.add(new WebHeaderParam("Content-Type", "text/json"));
		webHeaderParams.add(new WebHeaderParam("Authorization", authorization));
		webHeaderParams.add(new WebHeaderParam("user-agent", "youtu-android-sdk"));
		webHeaderParams.add(new WebHeaderParam("accept", "*/*"));
	}

	/**
	 * Reads the stored face file as UTF-8 text and joins its lines with no separator, so line
	 * breaks are dropped. It returns null on any failure, such as a missing file.
	 */
	private String readFaceImage() {
		String file = getFilesDir().getAbsolutePath() + "/teld/IMG_face3";
		FileInputStream fileInputStream;
		try {
			File accessFile = new File(file);
			fileInputStream = new FileInputStream(accessFile);
			InputStreamReader inputStreamReader;
			inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line = "";
			StringBuilder result = new StringBuilder("");
			while ((line = bufferedReader.readLine()) != null) {
				result.append(line);
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Starts an asynchronous read of the same face file used by readFaceImage. The listener always
	 * sets detectionDone and sets facePath only on success, and the OCR handling in callJsonBack
	 * depends on that order.
	 */
	private void detectFaceFromFile() {
		FaceApiClient client = new FaceApiClient(new FaceApiClient.ResultListener() {

			@Override
			public void onResult(boolean success, String result) {
				detectionDone = true;
				if (success) {
					facePath = result;
				}
			}

		});
		String file = getFilesDir().getAbsolutePath() + "/teld/IMG_face3";
		client.readBase64File(file);
	}

	/**
	 * Chains two calls. The first sends the front face crop for detection; on success, the second
	 * verifies the stored face result against the detected data. The loading dialog closes at the
	 * end of every branch. Only a successful verification replaces similarToken; otherwise it
	 * keeps its earlier value.
	 */
	private void compareFaces() {
		FaceApiClient client = new FaceApiClient(new FaceApiClient.ResultListener() {

			@Override
			public void onResult(boolean success, String result) {
				if (success) {
					faceImageData = result;
					FaceApiClient client2 = new FaceApiClient(new FaceApiClient.ResultListener() {

						@Override
						public void onResult(boolean success, String result) {
							loadingDialog.dismiss();
							if (success) {
								try {
									similarToken = CipherUtil.encryptCbc(result, "YOUR_CIPHER_KEY", "YOUR_CIPHER_IV");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					});
					client2.verifyFaces(facePath, faceImageData);
				} else {
					loadingDialog.dismiss();
				}
			}

		});
		client.detectFaceFromImagePath(frontImageCode);
	}

	/**
	 * The message depends on cardType: 0 says the name or number could not be read, and any other
	 * value refers to the national-emblem side. Both buttons only close the dialog.
	 */
	private void showRetakeDialog() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setButtonTexts("确定", "确定");
		if (cardType == 0) {
			confirmDialog.setDescription("无法识别身份证号码或姓名，请重新拍照");
		} else {
			confirmDialog.setDescription("无法识别身份证国徽面，请重新拍照");
		}
		confirmDialog.setLocked(true);
		confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}

		});
		confirmDialog.show();
	}

	// 判断该日期是否有效
	@SuppressLint("SimpleDateFormat")
	private String formatDate(String[] strTmpList) {
		String day = null;
		if (strTmpList.length < 3) {
			return day;
		}
		String yearsStr = strTmpList[0];
		String monthsStr = strTmpList[1];
		String daysStr = strTmpList[2];
		if (monthsStr.length() == 1) {
			monthsStr = "0" + monthsStr;
		}
		if (daysStr.length() == 1) {
			daysStr = "0" + daysStr;
		}

		String dateTime = yearsStr + "-" + monthsStr + "-" + daysStr;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			formatter.setLenient(false);
			formatter.parse(dateTime);
			day = dateTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return day;
	}
}
