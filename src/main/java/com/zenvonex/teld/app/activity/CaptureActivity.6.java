package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.location.AMapLocation;
import com.google.zxing.Result;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.widget.VerticalSeekBarContainer;
import com.zenvonex.teld.app.zxing.decoding.DecodeThread;
import com.zenvonex.teld.app.zxing.widget.ViewfinderView;
import com.zenvonex.teld.libs.callback.RequestCallback;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements View.OnClickListener {
	
	private enum CurrentPage {
		SCAN_PAGE,
		VOICE_PAGE
	}

	private static final int FROM_ALBUM = 35; // 从相册选择图片

	private static final int CHANGE_CAR = 1; // 切换车型
	private static final int REQUEST_CHANGE_STATION = 36;
	private static final int FROM_CAMERA = 999; // 拍照

	private CurrentPage currentPage = CurrentPage.SCAN_PAGE;

	private ViewfinderView viewfinderView; // 扫码遮罩层view
	private VerticalSeekBarContainer seekBarContainer = null;
	private ImageView arrowUpView;
	private ImageView arrowDownView;
	private ImageView scanIcon;

	/**
	 * 当前充电站布局
	 */
	private RelativeLayout currentStationLayout = null;

	/**
	 * 充电站列表
	 */
	private List<StationInfo2> stationList;

	private String carType;
	private TextView carModelText1;
	private TextView carModelText2;
	private TextView carModelText3;
	private ImageView arrowLeftView;
	private ImageView arrowRightView;
	private View maskView;
	private Uri imageUri;

	private String pickedImagePath; // 从相册获取的图片路径

	private PopupWindow currentStationPopup;
	private PopupWindow changeStationPopupWindow;

	int carLoadState = -1;

	private ActivityHandler resultHandler = new ActivityHandler(this);

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	private int stationIndex = 0;
	private boolean delayedSwitch = false;
	private Terminal terminal;

	/**
	 * Holds the activity only weakly, so queued decode messages do not keep a finished activity
	 * alive. Messages that arrive after the activity is collected are dropped.
	 */
	private static class ActivityHandler extends Handler {
		private final WeakReference<CaptureActivity> activityRef;

		public ActivityHandler(CaptureActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// A null here means the activity is gone. The message is then ignored without touching
			// views.
			CaptureActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					// msg.obj must be a DecodeResult here (the album decode path) and a zxing
					// Result in case 3. Swapping the what codes would cause a ClassCastException.
					case 2: // 图片解码结果
						activity.teldBaseLayout.dismissLoading();
						activity.handleDecodeResult((DecodeResult) msg.obj);
						break;
					case 3: // 扫码结果
						activity.teldBaseLayout.dismissLoading();
						activity.handleScanResult((Result) msg.obj);
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled picker, leave all state untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CHANGE_CAR:// 切换车型
					if (data != null) {
						PrefStore prefStore = new PrefStore(this);
						Bundle bundle = data.getExtras();
						String carName = bundle.getString("carName");
						String testId = bundle.getString("carID");
						String carImage = bundle.getString("carImage");
						String noCar = bundle.getString("message");
						// "NO_CAR" clears the selection. carType becomes an empty string and the
						// NO_CAR flag is persisted so the choice survives restarts.
						if ("NO_CAR".equals(noCar)) {
							carType = "";
							carModelText1.setVisibility(View.GONE);
							carModelText2.setVisibility(View.GONE);
							carModelText3.setText("选择车型，查看充电贴士");

							prefStore.putBoolean("NO_CAR", true).commit();
						} else {
							carType = testId;
							boolean isOtherCar = bundle.getBoolean("isOtherCar"); // 从“其他车型”中选择
							carModelText2.setVisibility(View.VISIBLE);
							carModelText2.setText(carName + "充电贴士");
							carModelText3.setText("切换车型");

							prefStore.putBoolean("NO_CAR", false).commit();

							// An "other car" choice is also stored under its own keys, with an
							// empty type name, besides CAR_TYPE_ID.
							if (isOtherCar){
								prefStore.putString("OTHER_CARNAME", carName)
										.putString("OTHER_CARTYPENAME", "")
										.putString("OTHER_CARTYPEID", testId)
										.putString("OTHER_CARIMAGE", carImage)
										.commit(); // 最近设置的充电模式是“其他车型”
							}
							prefStore.putString("CAR_TYPE_ID", carType).commit();
						}
					}
					break;
				case FROM_CAMERA:// 拍照
					try {
						Intent intent = new Intent(
								"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
						intent.setData(imageUri);
						this.sendBroadcast(intent);
					} catch (Exception e) {
						// 忽略媒体扫描失败
					}
					break;
				case FROM_ALBUM: {
					// Only the first picked path is decoded. An empty list or a null first entry
					// shows a toast and starts no decoding.
					ArrayList<String> dataArray = data.getStringArrayListExtra("pickerImgList");
					if (dataArray.size() < 1) {
						TeldUtils.showToast(this, "选择图片出错", 0);
						return;
					}
					pickedImagePath = dataArray.get(0);
					if (pickedImagePath == null) {
						TeldUtils.showToast(this, "图片路径错误", 0);
						return;
					}
					// The loading indicator appears 300 ms after the decode thread starts. This
					// Handler is created on the main thread, so the Runnable runs there too.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							teldBaseLayout.showLoading("正在解码");
						}
					}, 300);
					// Decoding runs off the main thread. Its result comes back through
					// resultHandler as message 2.
					DecodeThread decodeThread = new DecodeThread(resultHandler,
							pickedImagePath);
					decodeThread.start();
				}
				break;
				case REQUEST_CHANGE_STATION:
					// The whole station list is replaced with the one sent back, not merged.
					// stationIndex falls back to 0 when the extra is missing.
					Bundle bundle = data.getExtras();
					stationIndex = bundle.getInt("curStationIndex", 0);
					stationList = new ArrayList<>();
					@SuppressWarnings("unchecked")
					List<StationInfo2> stationDetailList =
							(ArrayList<StationInfo2>) bundle.getSerializable(
									"stationDetailChangeList");
					if (stationDetailList != null) {
						stationList.addAll(stationDetailList);
					}
					updateStationView();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 处理图片的二维码扫描结果
	 */
	public void handleDecodeResult(DecodeResult rawResult) {
		// Album decoding ends here. An empty or null text offers a retry instead of handling the
		// scan.
		try {
			if (rawResult != null) {
				String resultStr = rawResult.getText();
				/**
				 * 没有扫描二维码
				 */
				if (resultStr == null || "".equals(resultStr)) {
					showScanRetryDialog();
				} else {
					/**
					 * 调起扫码处理的逻辑函数
					 */
					handleScanText(resultStr, 2); // 扫描来的二维码

				}
			} else {
				/**
				 * Result赋值异常
				 */
				showScanRetryDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理用ZXing接口扫描的二维码扫码结果
	 */
	public void handleScanResult(Result rawResult) {
		// Camera-scan counterpart of handleDecodeResult. The empty/null rules are the same, and
		// exceptions are only logged.
		try {
			if (rawResult != null) {
				String resultStr = rawResult.getText();
				/**
				 * 没有扫描二维码
				 */
				if (resultStr == null || "".equals(resultStr)) {
					showScanRetryDialog();
				} else {
					/**
					 * 调起扫码处理的逻辑函数
					 */
					handleScanText(resultStr, 2); // 扫描来的二维码
				}
			} else {
				/**
				 * Result赋值异常
				 */
				showScanRetryDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isCurrentStationPopupShowing() {
		// The station popup counts as showing purely by the visibility of currentStationLayout.
		return currentStationLayout.getVisibility() == View.VISIBLE;
	}

	public void resetViewfinder() {
		// The seek bar and the viewfinder zoom are reset together so the slider keeps matching the
		// actual zoom level.
		seekBarContainer.setSeekBarProgress(0);
		viewfinderView.resetZoom();
	}

	private void openStationSearch() {
		// The extras below describe the current location as the search centre, with empty keyword
		// and address.
		AMapLocation myLocation = LocationHelper.getCurrentLocation(this);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putDouble("staArmLatD", myLocation.getLatitude());
		bundle.putDouble("staArmLngD", myLocation.getLongitude());
		bundle.putBoolean("isMyLocationFlag", true); // 是否为我的位置的标识
		bundle.putString("keyWord", ""); // 输入的关键字
		bundle.putString("armAddrWord", ""); // 定位地址
		bundle.putBoolean("isVoice", true);

		if (LocationHelper.currentCity != null) {
			bundle.putSerializable("curSelectedCityInfo",
					LocationHelper.currentCity);
		}
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this, StationSearchActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_righttoleft,
				R.anim.exit_righttoleft);
	}

	private void openStationDetails() {
		// Details open only when stationIndex points into the list. Otherwise the code falls back
		// to locating stations.
		if (stationList != null && stationIndex < stationList.size()) {
			Bundle bundle = new Bundle();
			bundle.putInt("curStationIndex", stationIndex);
			bundle.putBoolean("noNeedPersonFlag", true);
			// The list is copied into an ArrayList because the bundle needs a Serializable. Later
			// changes to stationList then do not affect what was sent.
			List<StationInfo2> stationDetailList = new ArrayList<>();
			stationDetailList.addAll(stationList);
			bundle.putSerializable("stationDetailChangeList",
					(Serializable) stationDetailList);
			// Request code 36 equals REQUEST_CHANGE_STATION, so the chosen station comes back
			// through that case in onActivityResult.
			startNextActivityForResult(bundle,
					PlantStationDetailsNewActivity.class, 36);
		} else {
			locateStation(25);
		}
	}

	/**
	 * 背景渐变动画
	 *
	 * @param view 执行动画的view
	 * @param from 渐变的初始透明度
	 * @param to   渐变的结束透明度
	 */

	public void fadeView(final View view, float from, float to) {
		// Fill-after keeps the final alpha once the 800 ms fade ends. Without it the view would
		// snap back to its original opacity.
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation animation4 = new AlphaAnimation(from, to);
		animation4.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The view becomes visible only when the fade starts, so a hidden mask can be
				// faded in.
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		animation4.setDuration(800);
		set.addAnimation(animation4);
		set.setFillAfter(true);
		view.startAnimation(set);
	}

	// popup for current station
	private void showCurrentStationPopup() {
		final View view = currentStationPopup.getContentView();
		TextView stationNameText = (TextView) view
				.findViewById(R.id.stationNameText);
		final TeldCircleImageView stationImage = (TeldCircleImageView) view
				.findViewById(R.id.stationImage);
		Button refreshStationbtn = (Button) view
				.findViewById(R.id.refreshStationbtn);

		// The index is checked against both ends of the list before use. If it is out of range,
		// the popup shows the "no station within 500 m" state and hides refresh.
		if (stationList != null && stationList.size() > 0
				&& stationIndex > -1 && stationIndex < stationList.size()) {
			stationNameText.setText(stationList.get(stationIndex).getName());

			ImageOptions options = new ImageOptions.Builder()
					.setIgnoreGif(true)
					.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
					.setFailureDrawableId(R.drawable.default_image_circle)
					.setLoadingDrawableId(R.drawable.default_image_circle)
					.build();
			ImageLoader.loadImageWithCallback(stationImage,
					stationList.get(stationIndex).getImageUrl(),
					options, new RequestCallback<Drawable>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
						}

						@Override
						public void onSuccess(Drawable drawable) {
							RelativeLayout currentStationLayout =
									(RelativeLayout) view.findViewById(R.id.currentStationLayout);
							currentStationLayout.setBackgroundResource(R.drawable.btn_whitetopradius_click);
						}

						@Override
						public void onFinished() {
							RelativeLayout currentStationLayout =
									(RelativeLayout) view.findViewById(R.id.currentStationLayout);
							currentStationLayout.setBackgroundResource(R.drawable.btn_whitetopradius_click);
						}
					});

			refreshStationbtn.setVisibility(View.VISIBLE);
		} else {
			stationImage.setImageResource(R.drawable.default_image_circle);
			stationNameText.setText("附近500米没有电站");
			refreshStationbtn.setVisibility(View.INVISIBLE);
		}

		// The popup content is filled either way, but the mask and popup are only shown on the
		// scan page.
		if (currentPage != CurrentPage.VOICE_PAGE) {
			// 改变背景
			fadeView(maskView, 0.0f, 1.0f);
			currentStationPopup.showAtLocation(seekBarContainer, Gravity.BOTTOM, 0, 0);
		}
	}

	private void showNearbyStationsPopup() {
		if (changeStationPopupWindow != null) {
			final View popupView = changeStationPopupWindow.getContentView();
			TextView stationNameText = (TextView) popupView
					.findViewById(R.id.stationNameText);
			LinearLayout otherStationsLayout =
					(LinearLayout) popupView.findViewById(R.id.otherStationsLayout);
			otherStationsLayout.removeAllViews();

			// A current index above 5 falls through to the "not yet arrived" layout, even when the
			// list has more stations.
			if (stationList != null && stationList.size() > 0
					&& stationIndex <= 5
					&& stationIndex < stationList.size()) {
				// With a single station there is nothing to switch to. The sixth row is disabled
				// and its arrow hidden.
				if (stationList.size() == 1) {
					StationInfo2 curStationInfo = stationList.get(stationIndex);
					if (curStationInfo != null) {
						stationNameText.setText(curStationInfo.getName());
					}

					TextView stationNameText2 =
							(TextView) popupView.findViewById(R.id.nearbyStationNameItem6);
					stationNameText2.setText("您附近没有其他充电站");

					ImageView arrowImage = (ImageView) popupView.findViewById(R.id.image_arrow6);
					arrowImage.setVisibility(View.INVISIBLE);

					TextView distanceText2 =
							(TextView) popupView.findViewById(R.id.nearbyDistanceItem6);
					distanceText2.setText("");

					RelativeLayout content2 =
							(RelativeLayout) popupView.findViewById(R.id.stationItem6);
					content2.setClickable(false);
				} else if (stationList.size() > 1) {
					StationInfo2 curStationInfo = stationList.get(stationIndex);
					if (curStationInfo != null) {
						stationNameText.setText(curStationInfo.getName());
					}

					// 显示第六个电站
					int lastItemIndex = 0;

					// 获取最后一个
					if (stationList.size() >= 6) {
						// The sixth row shows a station other than the current one. With 8
						// stations, current index 5 gives row index 4, and any other index gives
						// 5. With 4 stations, current index 3 gives 2, and otherwise 3.
						lastItemIndex = stationIndex == 5 ? 4 : 5;
					} else {
						lastItemIndex = stationIndex == stationList.size() - 1
								? stationList.size() - 2 : stationList.size() - 1;
					}

					StationInfo2 lastStationInfo = stationList.get(lastItemIndex);

					if (lastStationInfo != null) {
						TextView stationNameText2 =
								(TextView) popupView.findViewById(R.id.nearbyStationNameItem6);
						stationNameText2.setText(stationList.get(lastItemIndex).getName());

						ImageView arrowImage = (ImageView) popupView.findViewById(R.id.image_arrow6);
						arrowImage.setVisibility(View.VISIBLE);

						TextView distanceText2 = (TextView) popupView.findViewById(R.id.nearbyDistanceItem6);
						distanceText2.setText("距您"
								+ stationList.get(lastItemIndex).getDistance());

						RelativeLayout content2 = (RelativeLayout) popupView.findViewById(R.id.stationItem6);
						content2.setClickable(true);
						// The row stores its own list index as the tag. The click handler reads it
						// back to select that station.
						content2.setTag(lastItemIndex);
						content2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								stationIndex = (Integer) arg0.getTag();
								changeStationPopupWindow.dismiss();
								showCurrentStationPopup();
								updateStationView();
							}
						});
					}

					// The loop stops before the last element and skips the current and sixth-row
					// stations, so none is listed twice. i < 6 caps the extra rows.
					for (int i = 0; i < stationList.size() - 1; i++) {
						if (i != stationIndex && i != lastItemIndex) {
							if (i < 6) {
								RelativeLayout otherStationItem =
										(RelativeLayout) LayoutInflater.from(this).inflate(
												R.layout.layout_capture_stationitem, null);
								otherStationItem.setClickable(true);
								TextView nearbyStationNameItem =
										(TextView) otherStationItem
												.findViewById(R.id.nearbyStationNameItem);
								nearbyStationNameItem.setText(stationList.get(i).getName());

								TextView nearbyDistanceItem =
										(TextView) otherStationItem
												.findViewById(R.id.nearbyDistanceItem);
								nearbyDistanceItem.setText("距您"
										+ stationList.get(i).getDistance());
								otherStationItem.setTag(i);
								otherStationItem.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										stationIndex = (Integer) arg0.getTag();
										changeStationPopupWindow.dismiss();
										showCurrentStationPopup();
										updateStationView();
									}
								});

								otherStationsLayout.addView(otherStationItem);
							}
						}
					}
				}
			} else {
				stationNameText.setText("您尚未到达充电站");

				TextView stationNameText2 =
						(TextView) popupView.findViewById(R.id.nearbyStationNameItem6);
				stationNameText2.setText("您附近没有其他充电站");

				ImageView arrowImage = (ImageView) popupView.findViewById(R.id.image_arrow6);
				arrowImage.setVisibility(View.INVISIBLE);

				TextView distanceText2 = (TextView) popupView.findViewById(R.id.nearbyDistanceItem6);
				distanceText2.setText("");

				RelativeLayout content2 = (RelativeLayout) popupView.findViewById(R.id.stationItem6);
				content2.setClickable(false);
			}

			changeStationPopupWindow.showAtLocation(seekBarContainer, Gravity.CENTER, 0, 0);

			// When a voice-to-station switch was pending, listening stops 200 ms after the popup
			// appears.
			if (delayedSwitch) {
				stopVoiceListening(200L);
			}
		}
	}

	/**
	 * 刷新附近电站
	 */
	private void refreshNearbyStations() {
		if (changeStationPopupWindow != null) {
			final View popupView = changeStationPopupWindow.getContentView();
			LinearLayout otherStationsLayout = (LinearLayout) popupView.findViewById(R.id.otherStationsLayout);
			// Rows from the previous showing are removed first. Otherwise refreshing would append
			// duplicates.
			otherStationsLayout.removeAllViews();
			// 默认显示第一个位置
			stationIndex = 0;
			if (stationList != null && stationList.size() > 0) {
				if (stationList.size() == 1) {
					TextView stationNameText = (TextView) popupView
							.findViewById(R.id.stationNameText);
					stationNameText.setText(stationList.get(stationIndex)
							.getName());

					TextView stationNameText2 = (TextView) popupView
							.findViewById(R.id.nearbyStationNameItem6);
					stationNameText2.setText("您附近没有其他充电站");

					ImageView arrowImage = (ImageView) popupView
							.findViewById(R.id.image_arrow6);
					arrowImage.setVisibility(View.INVISIBLE);

					TextView distanceText2 = (TextView) popupView
							.findViewById(R.id.nearbyDistanceItem6);
					distanceText2.setText("");

					RelativeLayout content2 = (RelativeLayout) popupView
							.findViewById(R.id.stationItem6);
					content2.setClickable(false);
				} else {
					TextView stationNameText = (TextView) popupView
							.findViewById(R.id.stationNameText);
					stationNameText.setText(stationList.get(stationIndex)
							.getName());

					// 显示第六个电站
					int lastItemIndex = stationList.size() > 6 ?
							5 :
							stationList.size() - 1;
					TextView stationNameText2 = (TextView) popupView
							.findViewById(R.id.nearbyStationNameItem6);
					stationNameText2.setText(stationList.get(lastItemIndex).getName());
					 ImageView arrowImage = (ImageView) popupView
                             .findViewById(R.id.image_arrow6);
					 arrowImage.setVisibility(View.VISIBLE);

					TextView distanceText2 = (TextView) popupView
							.findViewById(R.id.nearbyDistanceItem6);
					distanceText2.setText("距您"
							+ stationList.get(lastItemIndex).getDistance());

					RelativeLayout content2 = (RelativeLayout) popupView
							.findViewById(R.id.stationItem6);
					content2.setClickable(true);
					content2.setTag(lastItemIndex);
					content2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							stationIndex = (Integer) arg0.getTag();
							changeStationPopupWindow.dismiss();
							showCurrentStationPopup();
							updateStationView();
						}
					});

					// Rows start at index 1 because index 0 is current. The loop ends before the
					// last element, and i < 5 keeps indices 1 to 4, so row entries never repeat
					// the sixth-row station.
					for (int i = 1; i < stationList.size() - 1; i++) {
						if (i < 5) {
							RelativeLayout otherStationItem = (RelativeLayout) LayoutInflater
									.from(this).inflate(
											R.layout.layout_capture_stationitem, null);
							otherStationItem.setClickable(true);
							TextView nearbyStationNameItem = (TextView) otherStationItem
									.findViewById(R.id.nearbyStationNameItem);
							nearbyStationNameItem.setText(stationList.get(i)
									.getName());
							TextView nearbyDistanceItem = (TextView) otherStationItem
									.findViewById(R.id.nearbyDistanceItem);
							nearbyDistanceItem.setText("距您"
									+ stationList.get(i).getDistance());
							otherStationItem.setTag(i);
							otherStationItem
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											stationIndex = (Integer) arg0
													.getTag();
											changeStationPopupWindow.dismiss();
											showCurrentStationPopup();
											updateStationView();
										}
									});

							otherStationsLayout.addView(otherStationItem);
						}
					}
				}
			} else {
				TextView stationNameText = (TextView) popupView
						.findViewById(R.id.stationNameText);
				stationNameText.setText("您尚未到达充电站");

				TextView stationNameText2 = (TextView) popupView
						.findViewById(R.id.nearbyStationNameItem6);
				stationNameText2.setText("您附近没有其他充电站");

				ImageView arrowImage = (ImageView) popupView
						.findViewById(R.id.image_arrow6);
				arrowImage.setVisibility(View.INVISIBLE);

				TextView distanceText2 = (TextView) popupView
						.findViewById(R.id.nearbyDistanceItem6);
				distanceText2.setText("");

				RelativeLayout content2 = (RelativeLayout) popupView
						.findViewById(R.id.stationItem6);
				content2.setClickable(false);
			}
		}
	}

	public interface CancelCallback {
		void onCancel();
	}
}
