/*
 * Screen for writing a station comment: the user picks a 1–5 score, ticks tags for that score,
 * types at least 5 characters and may attach up to 9 images before submitting. onCreate requests
 * the tag groups (request code 100), and callJsonBack first lays out the score-5 group as rows of
 * toggle views. Picked images get an ImageCompressionModel each, and the main-thread handler
 * base64-encodes them one at a time on background threads. On submit, message 4 drops models whose
 * image is gone and message 5 polls until every model has base64; submitComment then posts the
 * comment (code 11).
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ImageGridAdapter3;
import com.zenvonex.teld.app.bean.TagInfo;
import com.zenvonex.teld.app.entity.ImageCompressionModel;
import com.zenvonex.teld.app.helper.AddCommHelper;
import com.zenvonex.teld.app.helper.TagInfoHelper;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.messageEvent.OrderCommentEvent;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.NoScrollGridView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The no-argument Handler below is created while the activity is constructed, so every message,
 * including those sent from worker threads, is handled on the main thread.
 */
@SuppressLint("HandlerLeak")
public class StationAddCommentActivity extends ActionBarActivity implements
		OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		// initViews must come first because it assigns imageGrid, which the adapter is attached to
		// next.
		initViews();
		compressionModels = new ArrayList<>();
		if (imageAdapter == null) {
			imageAdapter= new ImageGridAdapter3(this);
			imageGrid.setAdapter(imageAdapter);
		}
		// Without extras, stationId keeps its "" default and orderId stays null; both go into the
		// submitted comment, and a non-empty orderId also sets PayVictoryActivity.commented after
		// success.
		if(getIntent().getExtras()!=null){
			stationId=getIntent().getExtras().getString("stationId");
			orderId=getIntent().getExtras().getString("orderId");
		}
		// Passes false, so no loading animation is requested; the reply arrives in callJsonBack
		// with method 100.
		loadScoreTags(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides any loading overlay still showing when the screen returns, then reapplies the skin
		// colours.
		teldBaseLayout.hideLoading();
		skinConfig();
	}
	private RatingBar scoreBar;
	private TextView scoreText;
	private EditText commentInput;
	private TextView commentCountText;
	private NoScrollGridView imageGrid;
	public TextView surplusImageText;
	private Button submitButton;
	private Button rightButton;

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "写评论");
		scoreBar = (RatingBar) findViewById(R.id.commentScoreRB);
		scoreText = (TextView) findViewById(R.id.commentNumber);
		commentInput = (EditText) findViewById(R.id.commentInfo);
		commentCountText = (TextView) findViewById(R.id.commentInputText);
		imageGrid = (NoScrollGridView) findViewById(R.id.commentGridview);
		surplusImageText = (TextView) findViewById(R.id.commentSurplusImage);
		submitButton = (Button) findViewById(R.id.commentSubmit);
		submitButton.setOnClickListener(this);
		surplusImageText.setText("还可以选9张");
		rightButton = (Button) findViewById(R.id.topbar_rightbtn);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("评论须知");
		tagContainer = (LinearLayout) findViewById(R.id.tagListBgLayout);
		scoreTags = new ArrayList<>();
		// A rating below 1 is pushed back to 1.0, which fires this listener again and takes the
		// else branch. The float is truncated, so a 4.0 rating selects the score-4 tag group and
		// sets selectedScore to 4.
		scoreBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				if(rating<1){
					scoreBar.setRating(1.0f);
				}else{
					if(tagContainer.getVisibility()==View.GONE){
						tagContainer.setVisibility(View.VISIBLE);
					}
					updateTagsByScore((int) rating);
					selectedScore=(int) rating;
				}
			}
		});
		commentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter is derived from the raw, untrimmed length: 3 characters shows "2
				// more to go", and 12 characters shows 200 − 12 = 188 remaining.
				int num = maxCommentLength - s.length();
				if (s.length() < 5) {
					commentCountText.setText("加油，还差" + (5 - s.length()) + "个字");
				} else {
					commentCountText.setText("还可以输入" + num + "个字");
				}
			}
		});

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cells below the path count are attached images and open the preview, which can
				// report deletions back. The extra cell opens the picker with the remaining quota:
				// with 4 images attached, maxPicNum is 9 − 4 = 5.
				if (position < imageAdapter.imagePaths.size()) {
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					bundle.putStringArrayList("imgPaths",
							imageAdapter.imagePaths);
					bundle.putBoolean("flag", true);
					startNextActivityForResult(bundle, ImageEyeActivity2.class,
							imageEyeRequestCode);
				} else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("showCameraFlag", true);
					bundle.putInt("maxPicNum",
							9 - imageAdapter.imagePaths.size());
					startNextActivityForResult(bundle,
							PhotoPickerActivity.class, pickerRequestCode);
				}
			}
		});
	}

	private final int maxCommentLength = 200;
	/**
	 * The two request codes let onActivityResult tell picker results from preview results.
	 */
	private final int pickerRequestCode = 10;
	private final int imageEyeRequestCode = 20;
	private LinearLayout tagContainer;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentSubmit:
			// A tag counts as checked if no tag groups are loaded, if the group for selectedScore
			// has no tags, or if any tag in that group is checked. If no group matches
			// selectedScore, the flag stays false and submission is refused.
			hasCheckedTag=false;
			if(scoreTags.size()<=0){
				hasCheckedTag=true;
			}
			for(int i=0;i<scoreTags.size()&&!hasCheckedTag;i++){
				int score=scoreTags.get(i).getScore();
				if(score==selectedScore){
					if(scoreTags.get(i).getTags().size()<=0){
						hasCheckedTag=true;
						break;
					}
					for(int j=0;j<scoreTags.get(i).getTags().size();j++){
						if(scoreTags.get(i).getTags().get(j).isCheckedFlag()){
							hasCheckedTag=true;
							break;
						}
					}
				}
			}
			commentText = commentInput.getText().toString();
			commentText = commentText.trim();
			// The checks run in order: score, then trimmed length (for example "  ab  " trims to 2
			// characters and is rejected), then tags. The first failure shows a toast and stops
			// the submit.
			if ((int) scoreBar.getRating() < 1) {
				TeldUtils.showCustomToast(this, "请打一个评分", 0, R.drawable.toast_fail);
				return;
			}
			if (commentText.length() < 5) {
				TeldUtils.showCustomToast(this, "评论内容不能少于5个字", 0,
						R.drawable.toast_fail);
				return;
			}
			if(!hasCheckedTag){
				TeldUtils.showCustomToast(this, "请至少选择一个评论标签", 0,
						R.drawable.toast_fail);
				return;
			}
			// Submission continues on the handler: message 4 prunes stale images, and message 5
			// waits for compression.
			handler.sendEmptyMessage(4);

			break;
		case R.id.topbar_rightbtn:
			Bundle bundle = new Bundle();
			bundle.putString("webTitle", "评论须知");
			bundle.putBoolean("noShareFlag", true);
			bundle.putString("loadUrl", "https://web.evcharge.example/app/comment.html");
			startNextActivity(bundle, WebViewActivity.class);
			break;
		default:
			break;
		}
	}

	public List<ImageCompressionModel> compressionModels;
	private String commentText;
	private String orderId;

	@Override
	public void configActionBar() {
	}

	@Override
	public void skinConfig() {
		rightButton.setTextColor(getResources().getColorStateList(R.color.topbarright_text));
		if (AppState.skinType == 1) {
            TeldAppUtils.setBackgroundRes(submitButton, R.drawable.skin1_button_standard_selector);
		} else {
            TeldAppUtils.setBackgroundRes(submitButton, R.drawable.skin2_button_standard_selector);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The picker returns its chosen paths under "pickerImgList"; the intent is read only on
		// RESULT_OK.
		case pickerRequestCode:
			if (resultCode == RESULT_OK) {
				addPickedImages(data.getStringArrayListExtra("pickerImgList"));
			}
			break;
		case imageEyeRequestCode:
			if (resultCode == RESULT_OK) {
				// Each path reported as deleted is removed from the adapter's list.
				// compressionModels is left as is here; stale models are dropped later in
				// addPickedImages or by handler message 4.
				ArrayList<String> delPainPaths = data
						.getStringArrayListExtra("delPathList");
				while (delPainPaths.size() > 0) {
					String key = delPainPaths.get(0);
					delPainPaths.remove(key);
					for (int i = 0; i < imageAdapter.imagePaths.size(); i++) {
						if (TextUtils.equals(key, imageAdapter.imagePaths.get(i))) {
							imageAdapter.imagePaths.remove(i);
						}
					}
				}
				imageAdapter.notifyDataSetChanged();
			}
			break;
		}
		// The remaining-image label is recomputed after every result, including a cancelled one.
		surplusImageText.setText("还可以选" + (9 - imageAdapter.imagePaths.size())
				+ "张");
	}

	/**
	 * Appends the new paths to the grid, creates one model per new path, then removes models whose
	 * path is no longer in the grid. The i-- keeps the index on the element that shifted into the
	 * removed slot. Message 1 then starts compression if none is running.
	 */
	private void addPickedImages(ArrayList<String> imgList) {
		if (imgList != null && imgList.size() > 0) {
			imageAdapter.imagePaths.addAll(imgList);
			imageAdapter.notifyDataSetChanged();
			surplusImageText.setText("还可以选"
					+ (9 - imageAdapter.imagePaths.size()) + "张");
			for (int i = 0; i < imgList.size(); i++) {
				ImageCompressionModel imageCompressionModel = new ImageCompressionModel();
				imageCompressionModel.setImageUrl(imgList.get(i));
				compressionModels.add(imageCompressionModel);
			}
			for (int i = 0; i < compressionModels.size(); i++) {
				String key = compressionModels.get(i).getImageUrl();
				boolean isContained = false;
				for (int j = 0; j < imageAdapter.imagePaths.size(); j++) {
					if (TextUtils.equals(key, imageAdapter.imagePaths.get(j))) {
						isContained = true;
						break;
					}
				}
				if (!isContained) {
					compressionModels.remove(i);
					i--;
				}
			}
			handler.sendEmptyMessage(1);
		}
	}

	private ImageGridAdapter3 imageAdapter;
	private boolean isCompressing = false;

	/**
	 * Runs on a worker thread. Failure to load or encode sends message 3 carrying the model;
	 * success stores the base64 and sends message 1 to pick the next model. isCompressing is
	 * cleared before either message so message 1 is not ignored.
	 */
	public void compressImage(final ImageCompressionModel imageCompressionModel) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bmp = TeldAppUtils.loadBitmap(imageCompressionModel
						.getImageUrl());
				if (bmp == null || bmp.isRecycled()) {
					isCompressing = false;
					handler.obtainMessage(3, imageCompressionModel).sendToTarget();
					return;
				}
				String imageString = TeldUtils.bitmapToBase64(bmp);
				if (TextUtils.isEmpty(imageString)) {
					isCompressing = false;
					handler.obtainMessage(3, imageCompressionModel).sendToTarget();
				} else {
					imageCompressionModel.setCompressionBase64(imageString);
					isCompressing = false;
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Thumbnail queue: takes one pending path and decodes it off the main thread;
			// isLoadingThumb stays true until that thread finishes.
			case 0:
				isLoadingThumb = true;
				if (pendingPaths.size() <= 0) {
					isLoadingThumb = false;
					break;
				}
				String imagePath = pendingPaths.get(0);
				pendingPaths.remove(imagePath);
				loadThumbnail(imagePath,true);
				break;
			case -1:
				// Starts the next thumbnail only when none is loading, so at most one decode
				// thread runs.
				if (!isLoadingThumb && pendingPaths.size() > 0) {
					handler.sendEmptyMessage(0);
				}
				break;
			case -2:
				// A thumbnail finished: refresh the grid, then try the next queued path.
				imageAdapter.notifyDataSetChanged();
				handler.sendEmptyMessage(-1);
				break;
			case 5:
				// 等待所有图片压缩完成后再提交
				for (int i = 0; i < compressionModels.size(); i++) {
					if (TextUtils.isEmpty(compressionModels.get(i)
							.getCompressionBase64())) {
						handler.sendEmptyMessageDelayed(5, 400);
						return;
					}
				}
				submitComment();
				break;
			case 3:
				// Compression failed: the failed model is removed so polling can finish, and the
				// pending poll is cancelled. The submit button is re-enabled, and message 1
				// resumes compressing any remaining models.
				TeldUtils.showCustomToast(StationAddCommentActivity.this,
						"图片压缩失败,请重新选择", 0, R.drawable.toast_fail);
				teldBaseLayout.hideLoading();
				submitButton.setEnabled(true);
				handler.removeMessages(5);
				compressionModels.remove(msg.obj);
				handler.sendEmptyMessage(1);
				break;
			case 4:
				// Drops models whose image was deleted through the preview, then shows loading and
				// starts the polling in message 5.
				for (int i = 0; i < compressionModels.size(); i++) {
					String url = compressionModels.get(i).getImageUrl();
					boolean isContained = false;
					for (int j = 0; j < imageAdapter.imagePaths.size(); j++) {
						if (TextUtils.equals(url,
								imageAdapter.imagePaths.get(j))) {
							isContained = true;
							break;
						}
					}
					if (!isContained) {
						compressionModels.remove(i);
						i--;
					}
				}
				setAnimProsgressFlag(true);
				teldBaseLayout.showLoading();
				this.sendEmptyMessage(5);
				break;
			case 1:
				// Only one compression runs at a time. This finds the first model without base64
				// and starts it; compressImage sends message 1 again when it finishes, so the
				// models are processed in list order.
				if (isCompressing) {
					break;
				}
				if (compressionModels.size() <= 0) {
					break;
				}
				try {
					for (int i = 0; i < compressionModels.size(); i++) {
						if (TextUtils.isEmpty(compressionModels.get(i)
								.getCompressionBase64())) {
							isCompressing = true;
							compressImage(compressionModels.get(i));
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Starts at 5 to match the score-5 tags that callJsonBack shows first.
	 */
	private int selectedScore=5;
	/**
	 * POSTs with no parameters and no SID (flag 0), under request code 100.
	 */
	private void loadScoreTags(boolean showLoadingFlag) {
		this.setAnimProsgressFlag(true);
		this.setAnimLoadingFlag(showLoadingFlag);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetStationScoreTags");
		webHelper.setNeedSIDFlag(0);
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> params = new ArrayList<>();
		connWebService(webHelper, params, 100);
	}

	private void submitComment() {
		TeldUtils.hideSoftInput(StationAddCommentActivity.this);
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		// The loading overlay is shown only when no compression thread is running.
		if (!isCompressing) {
			teldBaseLayout.showLoading();
		}

		// Image base64 strings follow compressionModels order. The tag IDs come only from checked
		// tags in the group for selectedScore, so ticks left in other score groups are not sent.
		AddCommHelper commHelper = new AddCommHelper(
				new ArrayList<String>(), new ArrayList<String>());
		for (int i = 0; i < compressionModels.size(); i++) {
			commHelper.getImgbase().add(
					compressionModels.get(i).getCompressionBase64());
		}
		for(int i=0;i<scoreTags.size();i++){
			if(scoreTags.get(i).getScore()==selectedScore){
				for(int j=0;j<scoreTags.get(i).getTags().size();j++){
					if(scoreTags.get(i).getTags().get(j).isCheckedFlag()){
						commHelper.getTags().add(scoreTags.get(i).getTags().get(j).getTagId());
					}
				}
			}
		}
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setNeedSIDFlag(1);
		webHelper.setModule("api/invoke?SID=SMS-AddStationComment");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> params = new ArrayList<>();
		// The score is the truncated rating, s1–s3 are fixed at "5", and the whole helper is
		// serialized to JSON as the single InsertCommentary parameter, sent with SID flag 1 under
		// request code 11.
		commHelper.setScore("" + (int) scoreBar.getRating());
		commHelper.setS1("5");
		commHelper.setS2("5");
		commHelper.setS3("5");
		commHelper.setTitle("电站评论");
		commHelper.setContent(commentText);
		commHelper.setStaID(stationId);
		commHelper.setOrderId(orderId);
		WebParam param = new WebParam("InsertCommentary",
				JSONObject.toJSONString(commHelper));
		params.add(param);
		connWebService(webHelper, params, 11);
	}
	private String stationId="";
	// 缩略图缓存，以图片路径为键
	public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	// 待加载缩略图的图片路径
	public ArrayList<String> pendingPaths = new ArrayList<String>();
	/**
	 * True while a thumbnail thread is running; messages 0, -1 and -2 read it to keep one decode
	 * at a time.
	 */
	boolean isLoadingThumb = false;

	@Override
	public void callJsonBack(String jsonStr, int method) {
		switch (method) {
		// State "1" marks success. The groups replace scoreTags, and only the score-5 group is
		// drawn, matching the default selectedScore.
		case 100:
			BaseBean getPayAttenBean = TeldAppUtils.parseBaseBean(jsonStr);
			if (TeldAppUtils.isEqual(getPayAttenBean.getState(), "1")) {
				scoreTags=JSONObject.parseArray(getPayAttenBean.getData(), TagInfoHelper.class);
				for(int i=0;i<scoreTags.size();i++){
					if(scoreTags.get(i).getScore()==5){
						showTags(scoreTags.get(i).getTags());
					}
				}
			}else{
				TeldAppUtils.checkResponse(this, jsonStr);
			}
			break;
		case 11:
			BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonStr);
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				// On success, the result is set and an OrderCommentEvent with orderId is posted
				// before the screen closes.
				this.setResult(RESULT_OK);
				org.greenrobot.eventbus.EventBus.getDefault().post(new OrderCommentEvent(this.orderId));
				TeldUtils.showCustomToast(this, "提交成功", 0,
						R.drawable.toast_success);
				if(!TextUtils.isEmpty(orderId)){
					PayVictoryActivity.commented=true;
				}
				this.onBackPressed();
			} else {
				TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0,
						R.drawable.toast_fail);
			}
			break;
		default:
			break;
		}
	}

	private boolean hasCheckedTag=false;
	private List<TagInfoHelper> scoreTags;
	/**
	 * Running pixel width of the last tag row, including each tag's 7 dp right margin; it is reset
	 * whenever the container is cleared.
	 */
	int currentRowWidth=0;
	/**
	 * If several groups share the score, the last one wins. If none matches, tags stays null and
	 * showTags clears the container.
	 */
	private void updateTagsByScore(int score){
		this.scoreText.setText(score + "分");
		List<TagInfo> tags=null;
		for(int i=0;i<this.scoreTags.size();i++){
			if(scoreTags.get(i).getScore()==score){
				tags=scoreTags.get(i).getTags();
			}
		}
		showTags(tags);
	}

	/**
	 * Every tag's checked flag is reset when drawn, so switching to another score and back clears
	 * earlier ticks. Each tag is offered to the last existing row, or to no row when the container
	 * is empty.
	 */
	public void showTags(List<TagInfo> tagInfos) {
		if(tagInfos!=null&&tagInfos.size()>0){
			this.tagContainer.removeAllViews();
			currentRowWidth=0;
			for(int i=0;i<tagInfos.size();i++){
				tagInfos.get(i).setCheckedFlag(false);
				if(this.tagContainer.getChildCount()>0){
					this.addTagView(tagInfos.get(i),(LinearLayout)this.tagContainer.getChildAt(this.tagContainer.getChildCount()-1),this.tagContainer);
				}else{
					this.addTagView(tagInfos.get(i),null,this.tagContainer);
				}
			}
		}else{
			this.tagContainer.removeAllViews();
			currentRowWidth=0;
		}
	}

	public boolean addTagView(final TagInfo tagInfo,LinearLayout tagRow,LinearLayout baseLayout){
		final TextView tagView = new TextView(this);
		tagView.setTextSize(13);
		tagView.setBackgroundResource(R.drawable.plant_tag_sel_nor);
		tagView.setTextColor(getResources().getColor(R.color.textcolor_tag));
		tagView.setGravity(Gravity.CENTER_VERTICAL);
		tagView.setText(tagInfo.getTagName());
		tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, TeldUtils.dp2px(30.0F)));
		tagView.setTextColor(this.getResources().getColor(R.color.tag_gray));
		switch(AppState.skinType){
			case 1:
				tagView.setBackgroundResource(R.drawable.tag_item_click);
				break;
			case 2:
				tagView.setBackgroundResource(R.drawable.tag_item_click_skin2);
				break;
		}
		tagView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view's selected state is copied into the TagInfo, which onClick and
				// submitComment read as the tag's checked flag.
				tagView.setSelected(!tagView.isSelected());
				tagInfo.setCheckedFlag(tagView.isSelected());
				if(tagView.isSelected()){
					switch(AppState.skinType){
						case 1:
							tagView.setTextColor(getResources().getColor(R.color.skin1));
							break;
						case 2:
							tagView.setTextColor(getResources().getColor(R.color.skin2));
							break;
					}
				}else{
					tagView.setTextColor(getResources().getColor(R.color.tag_gray));
				}
			}
		});
		// Measured with UNSPECIFIED specs to get the tag's natural width before any row holds it.
		tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// 当前行放得下则追加，否则换新行
		if(currentRowWidth+tagView.getMeasuredWidth()+TeldUtils.dp2px(7.0F)< Defaults.mode-TeldUtils.dp2px(35.0F)){
			currentRowWidth+=tagView.getMeasuredWidth()+TeldUtils.dp2px(7.0F);
			if(tagRow==null){
				tagRow=new LinearLayout(this);
				tagRow.setOrientation(LinearLayout.HORIZONTAL);
				tagRow.setLayoutParams(new LayoutParams(Defaults.mode-TeldUtils.dp2px(30.0F), TeldUtils.dp2px(31.0F)));
				tagRow.setGravity(Gravity.CENTER_VERTICAL);
				baseLayout.addView(tagRow);
			}
			tagRow.addView(tagView);
			((LayoutParams)tagView.getLayoutParams()).rightMargin=TeldUtils.dp2px(7.0F);
		}else{
			// Only rows created in this branch get the 10 dp top margin. The first row, created
			// above when tagRow is null, has none.
			LinearLayout newRow=new LinearLayout(this);
			newRow.setOrientation(LinearLayout.HORIZONTAL);
			newRow.setLayoutParams(new LayoutParams(Defaults.mode-TeldUtils.dp2px(30.0F), TeldUtils.dp2px(31.0F)));
			newRow.setGravity(Gravity.CENTER_VERTICAL);
			newRow.addView(tagView);
			baseLayout.addView(newRow);
			((LayoutParams)newRow.getLayoutParams()).topMargin=TeldUtils.dp2px(10.0F);
			((LayoutParams)tagView.getLayoutParams()).rightMargin=TeldUtils.dp2px(7.0F);
			currentRowWidth=tagView.getMeasuredWidth()+TeldUtils.dp2px(7.0F);
		}
		return true;
	}
	/**
	 * 异步取图
	 */
	public void loadThumbnail(final String path, final boolean aysncFlag) {
		// Decodes twice: first only the bounds, then the pixels with a sample size. The size is
		// the smaller rounded ratio to 150 px; a 3000×2000 image gives ratios 20 and 13, so 13 is
		// used. The decoder rounds that down to a power of two, here 8. With aysncFlag false, no
		// follow-up message is sent.
		new Thread() {
			@Override
			public void run() {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory
						.decodeFile(path, options);
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				int minContrast = 150;
				if (options.outWidth > minContrast
						|| options.outHeight > minContrast) {
					int widthRatio = Math.round((float) options.outWidth
							/ (float) minContrast);
					int heightRatio = Math.round((float) options.outHeight
							/ (float) minContrast);
					options.inSampleSize = (widthRatio < heightRatio ? widthRatio
							: heightRatio);
				}
				options.inJustDecodeBounds = false;
				Bitmap tempBitmap = BitmapFactory.decodeFile(
						path, options);

				bitmapCache.put(path,
						tempBitmap);
				if (aysncFlag) {
					isLoadingThumb = false;
					handler.sendEmptyMessage(-2);
				}

			}
		}.start();
	}

	@Override
	public void requestJsonOnError(int method, WebListAsset wlAssets) {
		super.requestJsonOnError(method, wlAssets);
		teldBaseLayout.hideLoading();
		submitButton.setEnabled(true);
	}
}
