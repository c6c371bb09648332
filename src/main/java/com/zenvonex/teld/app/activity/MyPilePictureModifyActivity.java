/*
 * Lets the user change the photos of a pile under review. It starts from the images passed in,
 * lets them preview and delete images or pick new ones up to nine in total, Base64-encodes each
 * newly picked image on a background thread, and posts the additions and the IDs of deleted
 * originals to the server. The handler runs the steps in order: message 1 encodes one model at a
 * time and each finished thread posts 1 again. Message 4 prunes models no longer shown, and
 * message 5 polls until every model is encoded before calling submitImages. The response returns
 * the new image list to the caller through setResult.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PilePictureAdapter;
import com.zenvonex.teld.app.bean.EditImageModel;
import com.zenvonex.teld.app.bean.ImageDataModel;
import com.zenvonex.teld.app.entity.ImageCompressionModel;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.NoScrollGridView;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MyPilePictureModifyActivity extends ActionBarActivity implements
		View.OnClickListener {
	private NoScrollGridView pictureGrid;
	private PilePictureAdapter imageAdapter;
	/**
	 * Holds only newly picked images, in pick order. Each gains its Base64 string once encoded,
	 * and entries whose path is no longer in the adapter's list are pruned before encoding and
	 * before submitting.
	 */
	public List<ImageCompressionModel> compressionModels;
	/**
	 * Request codes for the photo picker and the preview screen. They are constants so they can
	 * serve as case labels in onActivityResult.
	 */
	private final int pickRequestCode = 1, previewRequestCode = 2;
	/**
	 * Keyed by file path and filled from loadThumbnail's background thread.
	 */
	public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	public ArrayList<String> pendingCompressPaths = new ArrayList<String>();
	/**
	 * Guards the thumbnail chain so only one loadThumbnail started by message 0 runs at a time.
	 * The worker thread clears it.
	 */
	boolean compressing = false;
	/**
	 * Set on the main thread before compressImage starts and cleared by the worker before it posts
	 * its next message, so at most one encode runs at a time.
	 */
	private boolean encoding = false;
	private ArrayList<String> deletedPaths = new ArrayList<String>(); // 指定删除的路径
	public TextView tipText;
	/**
	 * Images passed in, carrying their server IDs. submitImages matches deleted URLs against these
	 * to find the IDs to delete.
	 */
	private ArrayList<ImageDataModel> originalImages = new ArrayList<ImageDataModel>();
	/**
	 * Accumulates across every preview round. Paths of newly picked images can land here too, but
	 * they match no original, so they add no ID.
	 */
	public ArrayList<String> deletedImgUrls = new ArrayList<String>(); // 所有删除的路径
	private EditImageModel editModel = new EditImageModel();
	private String applyId; // 审核ID
	private String stationId; // 站点ID
	private ButtonView submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pictures);
		TeldAppUtils.setupTopBar(this, "修改图片");

		// Missing keys yield an empty string.
		stationId = this.getIntent().getExtras().getString("stationId", "");
		applyId = this.getIntent().getExtras().getString("applyID", "");
		tipText = (TextView) this.findViewById(R.id.chargingImageTxt);
		submitButton = (ButtonView) this
				.findViewById(R.id.myChargingMeaageSubmit);
		submitButton.setText("提交");
		submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

			@Override
			public void onClick2() {
				// Submitting only posts message 4, so pruning and polling run on the handler.
				handler.sendEmptyMessage(4);
			}
		});
		pictureGrid = (NoScrollGridView) this
				.findViewById(R.id.myChargingMeaageGridview);
		compressionModels = new ArrayList<ImageCompressionModel>();
		imageAdapter = new PilePictureAdapter(this);
		pictureGrid.setAdapter(imageAdapter);
		pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions inside the image list open the preview; any other position opens the
				// picker.
				if (position < imageAdapter.imageDataList.size()) { // 预览图片
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					ArrayList<String> imgpath = new ArrayList<String>();
					for (int i = 0; i < imageAdapter.imageDataList.size(); i++) {
						imgpath.add(imageAdapter.imageDataList.get(i)
								.getImgUrl());
					}
					bundle.putStringArrayList("imgPaths", imgpath);
					bundle.putBoolean("flag", true);
					startNextActivityForResult(bundle,
							ImageEyeActivity2.class, previewRequestCode);
				} else { // 拍照或从相册选取
						// 这里Bundle增加一个showCameraFlag，指示是否显示照相机按钮之类
						// 开启照片选取页（动态数组存放的是路径）
					Bundle bundle = new Bundle();
					bundle.putBoolean("showCameraFlag", true);
					// Caps the pick at the remaining slots; for example, with 3 images shown the
					// picker allows 6.
					bundle.putInt("maxPicNum", 9
							- imageAdapter.imageDataList.size());
					startNextActivityForResult(bundle,
							PhotoPickerActivity.class, pickRequestCode);
				}
			}
		});
		originalImages = (ArrayList<ImageDataModel>) this.getIntent()
				.getExtras().getSerializable("paths");
		// The tip asks for an upload when nothing was passed in; otherwise it shows the remaining
		// slots, e.g. 4 images give "还可以选5张".
		if (originalImages.size() == 0) {
			tipText.setText("请上传个人桩照片");
		} else {
			tipText.setText("还可以选" + (9 - originalImages.size()) + "张");
		}
		if (originalImages != null && originalImages.size() > 0) {
			imageAdapter.imageDataList.clear();
			imageAdapter.imageDataList.addAll(originalImages);
			imageAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, as when the user backs out, changes nothing, including the tip.
		if (data != null) {
			switch (requestCode) {
			case pickRequestCode:
				if (resultCode == RESULT_OK) {
					addPickedImages(data.getStringArrayListExtra("pickerImgList"));
				}
				break;
			case previewRequestCode:
				if (resultCode == RESULT_OK) {
					// The preview returns the paths the user removed. They are recorded in
					// deletedImgUrls for submitImages and then taken out of the grid by URL match.
					deletedPaths = data.getStringArrayListExtra("delPathList");
					deletedImgUrls.addAll(deletedPaths);
					for (int i = 0; i < deletedImgUrls.size(); i++) {
						System.out.println(deletedImgUrls.get(i)
								+ deletedImgUrls.size() + "aaaaaaaaaaaaaaaa");
					}
					while (deletedPaths.size() > 0) {
						String path = deletedPaths.get(0);
						deletedPaths.remove(path);
						for (int i = 0; i < imageAdapter.imageDataList.size(); i++) {
							if (TextUtils.equals(path,
									imageAdapter.imageDataList.get(i)
											.getImgUrl())) {
								imageAdapter.imageDataList.remove(i);
							}
						}
					}

					imageAdapter.notifyDataSetChanged();
				}
				break;
			}
			// Recomputed from the grid after either kind of result.
			tipText.setText("还可以选"
					+ (9 - imageAdapter.imageDataList.size()) + "张");
		}
	}

	/**
	 * Each picked path becomes both a compression model and a grid entry. The models are then
	 * re-checked against the grid, so images deleted in an earlier preview are not encoded.
	 * Finally message 1 starts encoding.
	 */
	private void addPickedImages(ArrayList<String> pathList) {
		if (pathList != null && pathList.size() > 0) {

			for (int i = 0; i < pathList.size(); i++) {
				ImageCompressionModel imageCompressionModel = new ImageCompressionModel();
				imageCompressionModel.setImageUrl(pathList.get(i));
				compressionModels.add(imageCompressionModel);
				// 加入展示的集合中
				ImageDataModel imageDataModel = new ImageDataModel();
				imageDataModel.setImgUrl(pathList.get(i));
				imageAdapter.imageDataList.add(imageDataModel);
				imageAdapter.notifyDataSetChanged();
			}
			for (int i = 0; i < compressionModels.size(); i++) {// 保证展示图片与压缩后图片一致
				String path = compressionModels.get(i).getImageUrl();
				boolean stillListed = false;
				for (int j = 0; j < imageAdapter.imageDataList.size(); j++) {
					if (TextUtils.equals(path, imageAdapter.imageDataList
							.get(j).getImgUrl())) {
						stillListed = true;
						break;
					}
				}
				if (!stillListed) {
					compressionModels.remove(i);
					// Stays on the same index, because removal shifted the next model into it.
					i--;
				}
			}
			handler.sendEmptyMessage(1);

		}
	}

	/**
	 * Created during construction on the main thread, so every message is handled there. Worker
	 * threads communicate back only by posting to it.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted after a thumbnail loads: it refreshes the grid, then message -1 checks for
			// more work.
			case -2:
				imageAdapter.notifyDataSetChanged();
				this.sendEmptyMessage(-1);
				break;

			case -1:
				// Starts a new thumbnail load only when none is running and paths are waiting.
				if (!compressing && pendingCompressPaths.size() > 0) {
					this.sendEmptyMessage(0);
				}
				break;

			case 0: // 压缩缩略图
				compressing = true;
				if (pendingCompressPaths.size() > 0) {
					String path = pendingCompressPaths.get(0);
					pendingCompressPaths.remove(path);
					loadThumbnail(path, true);
				} else {
					compressing = false;
				}
				break;

			case 1: // 给图片进行Base64编码
				// Encodes the first model still lacking Base64; the break keeps it to one thread.
				// A successful thread posts 1 again, so the chain walks the list until all models
				// are encoded.
				if (!encoding && compressionModels.size() > 0) {
					try {
						for (int i = 0; i < compressionModels.size(); i++) {
							if (TextUtils.isEmpty(compressionModels.get(i)
									.getCompressionBase64())) {
								encoding = true;
								compressImage(compressionModels.get(i));
								break;
							}

						}
					} catch (Exception e) {

					}
				}
				break;

			// Encoding failure. The failed model is dropped, a pending submit stops, and encoding
			// moves on to the next image.
			case 3:
				teldBaseLayout.hideLoading();
				TeldUtils.showToast(MyPilePictureModifyActivity.this, "图片压缩失败,请重新选择", 0);
				teldBaseLayout.hideLoading();
				handler.removeMessages(5);
				// msg.obj is the model that failed, as passed by compressImage.
				compressionModels.remove(msg.obj);
				handler.sendEmptyMessage(1);
				break;

			case 4: // 提交图片
				// Applies the same pruning as addPickedImages, so images picked and later deleted
				// in preview are not uploaded, then starts polling.
				setAnimProsgressFlag(true);
				teldBaseLayout.showLoading();
				for (int i = 0; i < compressionModels.size(); i++) {
					String path = compressionModels.get(i).getImageUrl();
					boolean stillListed = false;
					for (int j = 0; j < imageAdapter.imageDataList.size(); j++) {
						if (TextUtils.equals(path, imageAdapter.imageDataList
								.get(j).getImgUrl())) {
							stillListed = true;
							break;
						}
					}
					if (!stillListed) {
						compressionModels.remove(i);
						i--;
					}
				}
				setAnimProsgressFlag(true);
				teldBaseLayout.showLoading();
				this.sendEmptyMessage(5);
				break;
			case 5:
				// If any model still lacks Base64, it checks again in 400 ms. With an empty list
				// it submits at once.
				for (int i = 0; i < compressionModels.size(); i++) { // 判断压缩、编码是否完成
					if (TextUtils.isEmpty(compressionModels.get(i)
							.getCompressionBase64())) {
						handler.sendEmptyMessageDelayed(5, 400);
						return;
					}
				}
				submitImages();
				break;
			}
		}
	};

	/**
	 * The first decode reads only the bounds. The sample size is the smaller of the width and
	 * height ratios to 150, each rounded: 3000×2000 gives 20 and 13, so 13. Images within 150 on
	 * both sides are decoded unsampled.
	 */
	public void loadThumbnail(final String p, final boolean sendFifo) {

		new Thread() {
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(p, options);
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				int compressionRatio = 150;
				if ((options.outWidth > compressionRatio)
						|| (options.outHeight > compressionRatio)) {
					int widthRatio = Math
							.round((float) options.outWidth / (float) compressionRatio);
					int heightRatio = Math
							.round((float) options.outHeight / (float) compressionRatio);
					options.inSampleSize = widthRatio >= heightRatio ? heightRatio
							: widthRatio;
				}
				options.inJustDecodeBounds = false;
				Bitmap bm = BitmapFactory.decodeFile(p, options);

				bitmapCache.put(p, bm);

				if (sendFifo) {
					compressing = false;
					handler.sendEmptyMessage(-2);
				}
			}
		}.start();
	}

	/**
	 * Loads and encodes the model's image off the main thread. A null or recycled bitmap, or an
	 * empty encoding, sends message 3 with the model. Success stores the string, recycles the
	 * bitmap and posts 1 to continue the chain.
	 */
	public void compressImage(final ImageCompressionModel model) {

		new Thread() {
			public void run() {
				Bitmap mBitmap = TeldAppUtils.loadBitmap(model.getImageUrl());
				if (mBitmap != null && !mBitmap.isRecycled()) {
					String base64 = TeldUtils.bitmapToBase64(mBitmap);
					if (TextUtils.isEmpty(base64)) {
						encoding = false;
						handler.obtainMessage(3, model).sendToTarget();
						return;
					} else {
						model.setCompressionBase64(base64);
					}
					mBitmap.recycle();
					encoding = false;
					handler.sendEmptyMessage(1);
				} else {
					encoding = false;
					handler.obtainMessage(3, model).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Deleted URLs are mapped to original IDs, and the HashSet removes duplicates from repeated
	 * preview rounds. If originals plus additions minus deletions is zero or less (for example, 2
	 * originals both deleted and nothing added), the request is refused. The response arrives in
	 * callJsonBack under tag 2500.
	 */
	private void submitImages() {
		List<String> ids = new ArrayList<String>();

		// 找到被替换id
		HashSet<String> changeId = new HashSet<String>();
		for (int i = 0; i < deletedImgUrls.size(); i++) {
			for (int j = 0; j < originalImages.size(); j++) {
				if (TextUtils.equals(deletedImgUrls.get(i),
						originalImages.get(j).getImgUrl())) {
					changeId.add(originalImages.get(j).getImgID());
				}
			}
		}
		ids.addAll(changeId);

		if (originalImages.size() + compressionModels.size() - ids.size() <= 0) {
			TeldUtils.showCustomToast(MyPilePictureModifyActivity.this,
					"请上传至少一张图片", Toast.LENGTH_SHORT, R.drawable.toast_fail);
			teldBaseLayout.hideLoading();
			return;
		}

		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-EditBindUserPileImg");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();

		editModel.setApplyID(applyId);
		editModel.getDeleteImgs().clear();
		editModel.setDeleteImgs(ids);
		editModel.getAddImgs().clear();
		for (int i = 0; i < compressionModels.size(); i++) {
			editModel.getAddImgs().add(
					compressionModels.get(i).getCompressionBase64());
		}

		params.add(new WebParam("entity", JSONObject.toJSONString(editModel)));
		connWebService(new WebListAsset(this, params, webHelper, 2500));

	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void skinConfig() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	/**
	 * On state "1", it parses the returned images, hands them back with isFreshFlag and finishes.
	 * Any other state is passed to checkResponse.
	 */
	@Override
	public void callJsonBack(String json, int flagRequest) {
		switch (flagRequest) {
		case 2500: {// 提交审核
			final BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				List<ImageDataModel> list = JSONObject.parseArray(
						baseBean.getData(), ImageDataModel.class);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("isFreshFlag", "true");
				bundle.putSerializable("imageList", (Serializable) list);
				intent.putExtras(bundle);
				this.setResult(RESULT_OK, intent);
				finish();

			} else {
				TeldAppUtils.checkResponse(this, json);
			}
			break;
		}

		}

	}
}
