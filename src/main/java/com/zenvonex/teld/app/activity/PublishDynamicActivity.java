/*
 * Lets the user write a post of up to 500 characters with images, "#...#" topics and an optional
 * place, then sends it as JSON to a web service. Each picked path goes into the grid adapter's
 * path list and into a new entry in imageModels. The uiHandler then compresses one model at a time
 * on worker threads, and each success posts message 1 to start the next. Submitting posts message
 * 4, which drops models no longer shown; message 5 then polls until every model has base64 before
 * publishContent builds the request. A TextWatcher recolors topics on each edit and rebuilds the
 * topic lists, which the delete-key listener and the topic picker read.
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
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ImageGridAdapter2;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.entity.ImageCompressionModel;
import com.zenvonex.teld.app.helper.PublishDynamicHelper;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.widget.TeldEmojiEditText;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.NoScrollGridView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, POI-search and location listener. The flags compressing and sending, and
 * thumbnailCache, are written from worker threads; all other state is used on the main thread.
 */
@SuppressLint("HandlerLeak")
public class PublishDynamicActivity extends ActionBarActivity implements
		View.OnClickListener, PoiSearch.OnPoiSearchListener, LocationMapListener {

	/**
	 * Kept so that onPoiSearched can tell the latest query's results from those of an earlier one.
	 */
	private PoiSearch.Query poiQuery;
	private PoiSearch poiSearch;
	/**
	 * Centre of the nearby POI search; it stays null until the first location fix, and searchPoi
	 * does nothing while it is null.
	 */
	private LatLonPoint currentPoint;
	/**
	 * Selection end recorded before a user edit; onTextChanged reads newly typed text from here.
	 */
	private int cursorPosition = 0;// 记录光标的位置
	/**
	 * Text as it stood before the edit; it is restored when pasted input holds a character that
	 * containsInvalidChar rejects.
	 */
	private String lastText;
	/**
	 * Set before the restoring setText, so the nested onTextChanged takes its else branch and
	 * clears it instead of checking again.
	 */
	private boolean textChanging;

	/**
	 * One entry per picked image, in pick order, holding base64 once compressed; this order
	 * becomes the upload order.
	 */
	public List<ImageCompressionModel> imageModels;
	private Button submitButton;
	private EditText contentEdit;
	private TextView wordCountView;
	private NoScrollGridView imageGrid;
	private ImageGridAdapter2 imageAdapter;

	private LinearLayout locationLayout;
	private TextView locationText;
	/**
	 * Set once a place is picked by hand, so a later automatic fix cannot overwrite it.
	 */
	private boolean locationPicked;

	private PoiResult poiResult; // poi返回的结果

	/**
	 * The counter shows MAX_LENGTH minus the current length, so 480 characters show "还可以输入20字".
	 */
	private final int MAX_LENGTH = 500;
	private final int REQUEST_PUBLISH = 111;

	/**
	 * True while a compressImage thread runs; message 1 will not start a second one meanwhile.
	 */
	private boolean compressing = false;
	/**
	 * True while a thumbnail load runs; message -1 starts the next load only when this is false.
	 */
	boolean sending = false;

	public ArrayList<String> pendingPaths = new ArrayList<String>();

	public HashMap<String, Bitmap> thumbnailCache = new HashMap<String, Bitmap>();

	/**
	 * Each marked topic including both '#'; at the same index, topicStarts and topicEnds hold the
	 * positions of its opening and closing '#'. All three are rebuilt on every edit.
	 */
	ArrayList<String> topicList = new ArrayList<String>();

	ArrayList<Integer> topicEnds = new ArrayList<Integer>();

	ArrayList<Integer> topicStarts = new ArrayList<Integer>();

	private final int REQUEST_PICK_IMAGE = 1;
	private final int REQUEST_PREVIEW_IMAGE = 2;
	private final int REQUEST_TOPIC = 3;
	private final int REQUEST_LOCATION = 4;

	/**
	 * Prefilled text from the starting intent; when it is non-empty, a successful publish also
	 * returns refreshFlag.
	 */
	private String themeContent = "";

	/**
	 * On a new thread, reads the image bounds first, then decodes with a sample size from the
	 * smaller of the two ratios to 150 px. For a 1200x600 file, wScale is 8 and hScale is 4, so
	 * inSampleSize is 4 and the decode is about 300x150. With notify set, it clears sending and
	 * posts -2 so the handler refreshes the grid and continues the queue.
	 */
	public void loadThumbnail(final String path, final boolean notify) {
		new Thread() {
			public void run() {

				Bitmap bm = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(path, options);

				options.inPreferredConfig = Bitmap.Config.RGB_565;

				options.inPurgeable = true;
				options.inInputShareable = true;

				// Images of at most 150 px on both sides keep the default sample size and decode
				// at full size.
				if (options.outWidth > 150 || options.outHeight > 150) {
					int wScale = Math.round(options.outWidth / (float) 150);
					int hScale = Math.round(options.outHeight / (float) 150);

					options.inSampleSize = wScale >= hScale ? hScale : wScale;
				}
				options.inJustDecodeBounds = false;

				bm = BitmapFactory.decodeFile(path, options);

				thumbnailCache.put(path, bm);

				if (notify) {
					sending = false;
					uiHandler.sendEmptyMessage(-2);
				}
			}
		}.start();
	}

	/**
	 * On a new thread, loads a size-limited bitmap and saves a copy as "T" plus the current
	 * seconds plus ".jpg" in the image folder. It then stores the base64 of the bitmap on the
	 * model. An IOException while saving is only logged and does not stop the base64 step.
	 */
	public void compressImage(final ImageCompressionModel model) {
		new Thread() {
			public void run() {
				Bitmap bm = TeldAppUtils.loadBitmapLimited(model.getImageUrl(),
						300.0F);

				try {
					String path = TeldUtils
							.getImageSavePath(PublishDynamicActivity.this);
					String cFileName = "T" + TeldUtils.currentTimeSeconds()
							+ ".jpg";
					TeldUtils.saveBitmap(bm, path, cFileName);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// compressing is cleared before each post, so the handler may start the next job:
				// 3 reports a missing bitmap or empty base64, and 1 continues with the next image.
				if (bm == null || bm.isRecycled()) {
					compressing = false;
					uiHandler.sendEmptyMessage(3);
				} else {
					String base64content = TeldUtils.bitmapToBase64(bm);
					if (TextUtils.isEmpty(base64content)) {
						compressing = false;
						uiHandler.sendEmptyMessage(3);
					} else {
						model.setCompressionBase64(base64content);
						compressing = false;
						uiHandler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}

	/**
	 * Main-thread state machine. -2, -1 and 0 drive the thumbnail queue, 1 starts the next
	 * compression, 3 handles a failed one, and 4 and 5 run the submit.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				imageAdapter.notifyDataSetChanged();
				sendEmptyMessage(-1);
				break;
			case -1:
				if (!sending && pendingPaths.size() > 0) {
					sendEmptyMessage(0);
				}
				break;
			// remove(Object) drops the first equal element, which is the head just read.
			case 0:
				sending = true;
				if (pendingPaths.size() > 0) {
					String path = pendingPaths.get(0);
					pendingPaths.remove(path);
					loadThumbnail(path, true);
				} else {
					sending = false;
				}
				break;
			// Starts only the first model that lacks base64 and then breaks, so at most one
			// compression runs. A successful compressImage posts 1 again, which walks through the
			// list.
			case 1:
				// 逐张压缩尚未压缩的图片
				if (!compressing && imageModels.size() > 0) {

					try {
						for (int i = 0; i < imageModels.size(); i++) {

							String base64content = imageModels.get(i)
									.getCompressionBase64();
							if (TextUtils.isEmpty(base64content)) {
								compressing = true;
								compressImage(imageModels.get(i));
								break;
							}

						}
					} catch (Exception e) {
					}

				}
				break;
			// Removing pending 5 messages stops the submit poll. The failed model keeps its empty
			// base64, so the next submit retries it.
			case 3:
				TeldUtils.showToast(PublishDynamicActivity.this, "图片压缩失败,请重新选择",
						Toast.LENGTH_SHORT);
				teldBaseLayout.hideLoading();
				uiHandler.removeMessages(5);
				submitButton.setEnabled(true);
				break;
			// Drops models whose path is no longer in the adapter, for example after deletion in
			// the preview. The i-- keeps the element shifted into slot i from being skipped.
			case 4:
				// 发送前去掉已移除的图片
				setAnimProsgressFlag(true);
				teldBaseLayout.showLoading();
				for (int i = 0; i < imageModels.size(); i++) {
					String m_path = imageModels.get(i).getImageUrl();
					boolean rs = false;
					for (int j = 0; j < imageAdapter.imagePaths.size(); j++) {
						if (TextUtils.equals(m_path,
								imageAdapter.imagePaths.get(j))) {
							rs = true;
							break;
						}
					}

					if (!rs) {
						imageModels.remove(i);
						i--;
					}
				}
				// 等待压缩结束
				sendEmptyMessage(5);
				break;
			case 5:
				// Polls every 400 ms until every remaining model has base64, restarting compression
				// when none runs; a failed compression stops the poll through message 3.
				for (int i = 0; i < imageModels.size(); i++) {
					String base64 = imageModels.get(i).getCompressionBase64();
					if (TextUtils.isEmpty(base64)) {
						if (!compressing) {
							uiHandler.sendEmptyMessage(1);
						}
						uiHandler.sendEmptyMessageDelayed(5, 400);
						return;
					}
				}

				// Reached once no model lacks base64, and at once when there are no images.
				String content = contentEdit.getText().toString().trim();
				while (content.endsWith("\r")) {
					content = content.substring(0, content.length() - 1);
				}
				while (content.endsWith("\n")) {
					content = content.substring(0, content.length() - 1);
				}
				publishContent(content);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publis_dynamic);
		initViews();
		skinConfig();

		// Views and the watcher are set up first, because setText here already runs the
		// TextWatcher, which colors any topics in the prefilled theme.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			themeContent = bundle.getString("themeContent", "");
			if (!TextUtils.isEmpty(themeContent)) {
				contentEdit.setText(new SpannableString(themeContent));
			}
		}

		imageModels = new ArrayList<ImageCompressionModel>();

		imageAdapter = new ImageGridAdapter2(this);
		imageGrid.setAdapter(imageAdapter);

	}

	public void initViews() {
		TeldAppUtils.setupTopBar(this, "发动态");
		submitButton = (Button) findViewById(R.id.topbar_rightbtn);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText("发布");
		contentEdit = (EditText) findViewById(R.id.publishDynamicEdit);
		wordCountView = (TextView) findViewById(R.id.publishDynamicEditNum);
		imageGrid = (NoScrollGridView) findViewById(R.id.publishDynamicGridview);

		locationLayout = (LinearLayout) findViewById(R.id.publishDynamicLocation);
		locationText = (TextView) findViewById(R.id.addAddr);

		locationLayout.setOnClickListener(this);

		findViewById(R.id.publishDynamicTopic).setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// A delete press just after a topic's closing '#' selects the whole topic and consumes the
		// event, so the next delete removes it in one step. With "hi #car#" and the cursor at 8,
		// topicEnds holds 7, which equals 8 - 1, so positions 3 to 8 are selected.
		contentEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DEL) { // 监听删除键
						Editable editable = contentEdit.getText();
						// topicDeleting means the topic is already selected; this press passes
						// through and the cursor target becomes the selection start.
						if (!topicDeleting) {
							int selectionStart = contentEdit
									.getSelectionStart();
							for (int i = 0; i < topicEnds.size(); i++) {
								int end = topicEnds.get(i);
								if (end == selectionStart - 1) {
									// 当前删除的位置与topic结尾处重合
									if (editable instanceof Spannable) {
										Spannable edit = (Spannable) editable;
										topicDeleting = true;
										Selection.setSelection(edit,
												topicStarts.get(i),
												topicEnds.get(i) + 1);
										return true;
									} else {
										topicDeleting = true;
										Selection.setSelection((Spannable) editable,
												topicStarts.get(i),
												topicEnds.get(i) + 1);
										return true;
									}
								}
							}
							// A single backspace leaves the cursor one place to the left, where
							// afterTextChanged will put it back.
							pendingCursor = contentEdit.getSelectionStart() - 1;
						} else {
							pendingCursor = Selection
									.getSelectionStart((Spannable) editable);
						}
					}
				}
				return false;
			}
		});

		// Every user edit passes through afterTextChanged twice. The first pass marks topics and
		// calls setText, which re-enters with skip set and only restores the cursor.
		contentEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int selectionEnd;
			private boolean skip;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!textChanging) {
					cursorPosition = contentEdit.getSelectionEnd();
					lastText = s.toString();
				}
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;

				if (!textChanging) {
					if (count >= 2 && before == 0) {// before==0说明是添加输入等操作，而不是删除操作，一次输入一个字符before=0，before=1是删除操作，粘贴或长按输入多个before=0
						CharSequence input = s.subSequence(cursorPosition,// 获取最新输入内容
								cursorPosition + count);// 最新输入内容长度就是count
						// If any inserted character is rejected, the whole edit is undone:
						// lastText is restored with emoji spans rebuilt at 16 dp, and the cursor
						// moves to the end.
						if (TeldEmojiEditText.containsInvalidChar(input.toString())) {
							textChanging = true;
							// 按输入前的文本重新生成表情
							SpannableString toAdd = new SpannableString(
									lastText);
							try {
								FaceManager.getInstance().replaceEmojiSpans(
										PublishDynamicActivity.this, toAdd, 0,
										TeldUtils.dp2px(16.0F));
							} catch (Exception e) {
								e.printStackTrace();
							}
							contentEdit.setText(toAdd);
							Editable editable = contentEdit.getText();
							if (editable instanceof Spannable) {
								Selection.setSelection((Spannable) editable,
										editable.length());
							}
						}
					}
				} else {
					textChanging = false;
				}
			}

			// The counter and the submit color are refreshed on both passes.
			public void afterTextChanged(final Editable s) {
				int number = MAX_LENGTH - s.length();
				wordCountView.setText("还可以输入" + number + "字");

				updateSubmitState();

				// 由下面的setText触发，只恢复光标
				if (skip) {
					skip = false;
					// A target saved by the delete-key listener wins; otherwise the cursor goes to
					// cursorPosition as beforeTextChanged last recorded it.
					if (pendingCursor != -1) {
						contentEdit.setSelection(pendingCursor);
					} else {
						contentEdit.setSelection(cursorPosition);
					}
					pendingCursor = -1;
					topicDeleting = false;
					return;
				}
				editStart = contentEdit.getSelectionStart();
				selectionEnd = contentEdit.getSelectionEnd();
				// 超过最大字数，则删除多出的输入
				if (temp.length() > MAX_LENGTH) {
					// When over the limit, removes text from one before the selection start up to
					// the selection end, that is, the character just typed.
					s.delete(editStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					contentEdit.setText(s);
					contentEdit.setSelection(tempSelection);
				}
				// Set before the final setText, so the nested call takes the restore branch
				// instead of recursing.
				skip = true;

				String content = contentEdit.getText().toString();
				// Full-width '＃' counts as a topic marker; the converted text is what gets set
				// back.
				content = content.replaceAll("＃", "#");
				topicList.clear();
				topicStarts.clear();
				topicEnds.clear();

				// With no text there is nothing to mark, so the delete-key state is reset and the
				// editor is left unchanged.
				if (TextUtils.isEmpty(content)) {
					topicDeleting = false;
					pendingCursor = -1;
					return;
				}

				// 标记#话题#
				SpannableString spannableString = new SpannableString(content);
				// Pairs '#' from left to right. A closing '#' with non-blank text after its
				// opening marks a topic; adjacent or blank pairs make the later '#' the new
				// opening. "#a# #b#" marks positions 0 to 2 and 4 to 6.
				int startIndex = -1, endIndex = -1;

				for (int i = 0; i < content.length(); i++) {
					if (content.charAt(i) == '#') {
						if (startIndex == -1) {
							startIndex = i;
						} else {
							if (endIndex == -1) {
								endIndex = i;
							}
							// Two adjacent "#" (end == start + 1) are no topic; the second "#"
							// becomes the start, so "##a#" marks "#a#" (positions 1 to 3).
							if (endIndex <= startIndex + 1) {// ##之间不应该什么都没有
								startIndex = endIndex;
								endIndex = -1;
								continue;
							}
							// The substring includes both '#' characters, in the same form as in
							// topicList and in the request's theme.
							String subString = content.substring(startIndex,
									endIndex + 1);
							if (subString.trim().length() > 0) {// 去除##之间只有空格字符或\n的情况
								spannableString.setSpan(
										new ForegroundColorSpan(getResources()
												.getColor(R.color.spcolor5)),
										startIndex, endIndex + 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								topicList.add(subString);
								topicStarts.add(Integer.valueOf(startIndex));
								topicEnds.add(Integer.valueOf(endIndex));
								startIndex = -1;
								endIndex = -1;
							} else {
								startIndex = endIndex;
								endIndex = -1;
							}
						}
					}
				}

				// Starts the nested pass that restores the cursor.
				contentEdit.setText(spannableString);

			}
		});

		// A tap on an image opens the preview with all paths and the tapped index. A tap past the
		// last image opens the picker with the remaining room: with 3 images shown, maxPicNum is
		// 6.
		imageGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < imageAdapter.imagePaths.size()) {
							Bundle bundle = new Bundle();
							bundle.putInt("index", position);
							bundle.putStringArrayList("imgPaths",
									imageAdapter.imagePaths);
							bundle.putBoolean("flag", true);
							startNextActivityForResult(bundle,
									ImageEyeActivity2.class, REQUEST_PREVIEW_IMAGE);
						} else {
							Bundle bundle = new Bundle();
							bundle.putBoolean("showCameraFlag", true);
							bundle.putInt("maxPicNum", 9
									- imageAdapter.imagePaths.size());
							startNextActivityForResult(bundle,
									PhotoPickerActivity.class,
									REQUEST_PICK_IMAGE);
						}
					}
				});

		// 位置初始定位，后根据选择自定义
		LocationHelper.startLocation(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbtn:
			this.onBackPressed();
			break;
		case R.id.topbar_rightbtn:
			// Submitting needs trimmed text or at least one image. The button stays disabled until
			// callJsonBack fails, requestJsonOnError runs or compression fails.
			String text = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(text) && imageModels.size() <= 0) {
				TeldUtils.showToast(this, "说点什么吧", Toast.LENGTH_SHORT);
			} else {
				TeldUtils.hideSoftInput(this);
				submitButton.setEnabled(false);
				uiHandler.sendEmptyMessage(4);
			}
			break;
		case R.id.publishDynamicLocation:
			// The chosen place comes back under REQUEST_LOCATION.
			startNextActivityForResult(null, PioSearchActivity.class,
					REQUEST_LOCATION);
			break;
		case R.id.publishDynamicTopic:
			Intent toTopics = new Intent(this, TopicListActivity.class);
			Bundle bundle = new Bundle();
			// The current topics are passed so the picker can show them as already selected.
			bundle.putSerializable("selectTopicList", topicList);
			toTopics.putExtras(bundle);
			startActivityForResult(toTopics, REQUEST_TOPIC);
			this.overridePendingTransition(R.anim.enter_righttoleft,
					R.anim.exit_righttoleft);
			break;
		}
	}

	/**
	 * Runs only after every remaining model has base64, as message 5 ensures.
	 */
	private void publishContent(String content) {
		teldBaseLayout.showLoading();

		// Images travel as base64 in the helper's list in imageModels order; the img field is sent
		// empty.
		PublishDynamicHelper helper = new PublishDynamicHelper(
				new ArrayList<String>());
		List<String> imgbase = helper.getImgbase();
		for (int i = 0; i < imageModels.size(); i++) {
			String compressionBase64 = imageModels.get(i)
					.getCompressionBase64();
			imgbase.add(compressionBase64);
		}
		// 多个主题以,隔开
		String themeList = "";
		for (int i = 0; i < topicList.size(); i++) {
			if (i == topicList.size() - 1) {
				themeList += topicList.get(i);
			} else {
				themeList += topicList.get(i) + ",";
			}
		}
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-PostinsertTrends");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		helper.setContent(content);
		List<WebParam> params = new ArrayList<WebParam>();
		// An empty label or the "所在位置" placeholder means no place, and position and city are sent
		// blank. Otherwise the city code comes from LocationHelper.currentCity when its hasStation
		// is "Y", and "11" is used if not.
		String position = locationText.getText().toString();
		if (TextUtils.isEmpty(position) || TextUtils.equals("所在位置", position)) {
			position = "";
			helper.setCity("");
		} else {
			helper.setCity(LocationHelper.currentCity != null
					&& TextUtils.equals(LocationHelper.currentCity
							.getHasStation(), "Y") ? LocationHelper.currentCity
					.getCityCode() : "11");
		}
		helper.setPosition(position);
		helper.setImg("");
		helper.setTheme(themeList);
		// The whole helper is serialized by fastjson into the single parameter insertTrends.
		params.add(new WebParam("insertTrends", JSONObject.toJSONString(helper)));
		connWebService(webHelper, params, REQUEST_PUBLISH);
	}

	@Override
	public void callJsonBack(String json, int requestCode) {
		switch (requestCode) {
		case REQUEST_PUBLISH:
			BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
			// State "1" means success. On success, the refresh result is set only when the screen
			// was opened with a theme. On failure, the button is enabled again and the server's
			// errmsg is shown.
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				TeldUtils.showIconToast(this, "发布成功", Toast.LENGTH_SHORT,
						R.drawable.toast_success);
				if (!TextUtils.isEmpty(themeContent)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("refreshFlag", true);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				this.finish();
				this.overridePendingTransition(R.anim.enter_lefttoright,
						R.anim.exit_lefttoright);
			} else {
				submitButton.setEnabled(true);
				TeldUtils.showIconToast(this, baseBean.getErrmsg(),
						Toast.LENGTH_SHORT, R.drawable.toast_fail);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			if (resultCode == RESULT_OK) {
				ArrayList<String> list = data
						.getStringArrayListExtra("pickerImgList");
				addPickedImages(list);
				updateSubmitState();
			}
			break;
		// Deleted paths are removed only from the adapter. The matching models are pruned on
		// submit by message 4 or on the next pick.
		case REQUEST_PREVIEW_IMAGE:
			if (resultCode == RESULT_OK) {
				ArrayList<String> delPathList = data
						.getStringArrayListExtra("delPathList");
				while (delPathList.size() > 0) {
					String path = delPathList.get(0);
					delPathList.remove(path);
					for (int i = 0; i < imageAdapter.imagePaths.size(); i++) {
						if (TextUtils.equals(path,
								imageAdapter.imagePaths.get(i))) {
							imageAdapter.imagePaths.remove(i);
						}
					}
				}

				updateSubmitState();
				imageAdapter.notifyDataSetChanged();
			}
			break;
		// Topics deselected in the picker are removed from the text, each with replace on every
		// occurrence. Newly selected ones are appended, followed by a space. From "x #a#" with
		// [#b#] returned, the text becomes "x #b# ", and the watcher then marks it.
		case REQUEST_TOPIC:
			if (resultCode == RESULT_OK) {
				ArrayList<String> list = (ArrayList<String>) data
						.getSerializableExtra("selectTopicList");
				if (list == null) {
					list = new ArrayList<String>();
				}
				String content = contentEdit.getText().toString();
				for (int i = 0; i < topicList.size(); i++) {
					String topic = topicList.get(i);
					boolean inList = false;
					for (int j = 0; j < list.size(); j++) {
						if (TextUtils.equals(topic, list.get(j))) {
							inList = true;
							break;
						}
					}
					if (!inList && content.contains(topic)) {
						content = content.replace(topic, "");
					}
				}
				list.removeAll(topicList);
				for (int i = 0; i < list.size(); i++) {
					String topic = list.get(i);
					content += topic;
				}
				contentEdit.setText(content + " ");
				contentEdit.setSelection(content.length() + 1);
			}
			break;
		case REQUEST_LOCATION:
			if (resultCode == RESULT_OK) {
				try {
					// Set even when no address comes back, so the automatic fix cannot replace the
					// placeholder.
					locationPicked = true;
					String pickAddr = data.getStringExtra("pickAddr");
					if (!TextUtils.isEmpty(pickAddr)) {
						locationText.setText(pickAddr);
					} else {
						locationText.setText("所在位置");
					}
				} catch (Exception e) {

				}
			}
			break;
		}
	}

	/**
	 * Appends paths to the adapter and new models to imageModels. It then prunes models whose path
	 * was deleted in the preview and posts 1, so compression starts right after picking instead of
	 * at submit.
	 */
	private void addPickedImages(final ArrayList<String> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		imageAdapter.imagePaths.addAll(list);
		imageAdapter.notifyDataSetChanged();

		for (int i = 0; i < list.size(); i++) {
			ImageCompressionModel temp2 = new ImageCompressionModel();
			temp2.setImageUrl(list.get(i));
			imageModels.add(temp2);
		}

		// Same pruning as message 4; the i-- keeps the shifted element from being skipped.
		for (int i = 0; i < imageModels.size(); i++) {
			String m_path = imageModels.get(i).getImageUrl();
			boolean rs = false;
			for (int j = 0; j < imageAdapter.imagePaths.size(); j++) {
				if (TextUtils.equals(m_path, imageAdapter.imagePaths.get(j))) {
					rs = true;
					break;
				}
			}
			if (!rs) {
				imageModels.remove(i);
				i--;
			}
		}

		// 加入压缩队列
		uiHandler.sendEmptyMessage(1);
	}

	@Override
	public void skinConfig() {
	}

	@Override
	public void configActionBar() {
	}

	/**
	 * The cursor target after a delete, or -1 for none. topicDeleting is true from selecting a
	 * topic until the deletion pass ends.
	 */
	int pendingCursor = -1;
	boolean topicDeleting = false;

	/**
	 * Colors the submit text: the plain color when there is nothing to send, otherwise the color
	 * for skin 1 or 2. Other skin values leave the color unchanged.
	 */
	public void updateSubmitState() {
		String text = contentEdit.getText().toString().trim();
		while (text.endsWith("\r")) {
			text = text.substring(0, text.length() - 2);
		}
		while (text.endsWith("\n")) {
			text = text.substring(0, text.length() - 2);
		}
		if (TextUtils.isEmpty(text) && imageModels.size() <= 0) {
			submitButton.setTextColor(getBaseContext().getResources()
					.getColorStateList(R.color.topbarright_text));
		} else {
			switch (AppState.skinType) {
			case 1:
				submitButton.setTextColor(getBaseContext().getResources()
						.getColorStateList(R.color.skin1_topbarright_text));
				break;
			case 2:
				submitButton.setTextColor(getBaseContext().getResources()
						.getColorStateList(R.color.skin2_topbarright_text));
				break;
			}
		}
	}

	// 位置回调
	@Override
	public void onLocationMapSucceed() {
		// A fix is used only without a hand-picked place; the POIs are searched with the city name
		// as both keyword and search area.
		if (!locationPicked) {
			AMapLocation location = LocationHelper.getCurrentLocation(this);
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			currentPoint = new LatLonPoint(latitude, longitude);
			searchPoi(location.getCity(), location.getCity());
		}
	}

	@Override
	public void onLocationMapFailure() {
	}

	/**
	 * Asks for the first page of at most 20 POIs inside a 2000 m circle around currentPoint,
	 * asynchronously; results arrive in onPoiSearched.
	 */
	protected void searchPoi(String text, String cityCode) {
		poiQuery = new PoiSearch.Query(text, "", cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
		poiQuery.setPageNum(0);// 设置查第一页
		if (currentPoint != null) {
			poiSearch = new PoiSearch(this, poiQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(
			// 设置周边搜索的中心点以及半径
					currentPoint, 2000, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	/**
	 * Only rCode 1000 with a query is handled. The first POI title is shown, or the device address
	 * when the page is empty or the result belongs to an older query.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000 && result != null && result.getQuery() != null) {
			if (result.getQuery().equals(poiQuery)) {// 是否是同一条
				poiResult = result;
				List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
				if (poiItems != null && poiItems.size() > 0) {
					locationText.setText(poiItems.get(0).getTitle());
				} else {
					locationText.setText(LocationHelper.getCurrentLocation(this)
							.getAddress());
				}
			} else {
				locationText.setText(LocationHelper.getCurrentLocation(this)
						.getAddress());
			}
		}
	}

	/**
	 * Confirming closes the screen with the left-to-right animation; cancelling only dismisses the
	 * dialog.
	 */
	private void showExitDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("退出", "取消");
		dialog.setDescription("退出此次编辑？");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				PublishDynamicActivity.this.finish();
				PublishDynamicActivity.this.overridePendingTransition(
						R.anim.enter_lefttoright, R.anim.exit_lefttoright);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Back leaves at once only when there is neither text nor an image; otherwise it asks first.
	 */
	@Override
	public void onBackPressed() {
		String text = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(text) && imageModels.size() <= 0) {
			super.onBackPressed();
		} else {
			showExitDialog();
		}
	}

	/**
	 * Enables the submit button again so the post can be retried after a request error.
	 */
	@Override
	public void requestJsonOnError(int requestCode, WebListAsset asset) {
		super.requestJsonOnError(requestCode, asset);
		submitButton.setEnabled(true);
	}
}
