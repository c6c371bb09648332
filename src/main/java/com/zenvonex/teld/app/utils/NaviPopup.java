/*
 * Builds a full-screen popup that offers in-app voice navigation plus any installed Baidu or Amap
 * map app, and launches the chosen one toward a station. The constructor checks installed apps and
 * inflates the popup once; show or showWithRoute later store the destination, name and optional
 * route points in fields that the click handlers read at tap time. When route points are given,
 * showWithRoute skips the popup and starts in-app navigation straight away. The anchor view is
 * faded in when the popup opens and out on dismiss, and dismissal also sets
 * AppState.navigationMode by the hosting activity type.
 */
package com.zenvonex.teld.app.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.entity.NaviHelper;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 导航选择菜单
 *
 */

public class NaviPopup {

	private ActionBarActivity activity;
	private LatLng destination;
	private String destinationName;

	/**
	 * Way points for in-app navigation; null means a plain point-to-point route and also enables
	 * the title text and fade-in when the popup shows.
	 */
	private ArrayList<NaviLatLng> routePoints;

	/**
	 * 导航选择弹窗
	 */
	private PopupWindow popupWindow;
	/**
	 * View faded in and out behind the popup as a mask; it is the view given to the constructor,
	 * not the one passed to show.
	 */
	private View anchorView;

	/**
	 * The popup is built here from the apps installed at construction time, so an app installed
	 * later appears only in a new instance.
	 */
	public NaviPopup(ActionBarActivity activity, View anchorView) {
		this.activity = activity;
		this.anchorView = anchorView;
		buildNaviOptions();
	}

	/**
	 * 根据已安装的地图应用构建导航选项
	 */
	private void buildNaviOptions() {
		// Index 0 stands for the title row and index 1 for the in-app voice row, so the list holds
		// 2 to 4 entries: Baidu adds one, and at most one Amap package adds one, the newer package
		// preferred.
		List<NaviHelper> buttonList = new ArrayList<NaviHelper>();
		buttonList.add(new NaviHelper("title", ""));
		buttonList.add(new NaviHelper("", "语音导航"));
		if (TeldUtils.isAppInstalled("com.baidu.BaiduMap")) {
			buttonList.add(new NaviHelper("com.baidu.BaiduMap", "百度地图"));
		}
		if (TeldUtils.isAppInstalled("com.autonavi.minimap")) {
			buttonList.add(new NaviHelper("com.autonavi.minimap", "高德地图"));
		} else if (TeldUtils.isAppInstalled("com.autonavi.xmgd.navigator")) { // 老版高德地图
			buttonList.add(new NaviHelper("com.autonavi.xmgd.navigator", "高德地图"));
		}
		showPopup(buttonList);
	}

	/**
	 * 创建菜单内容
	 */
	private void showPopup(final List<NaviHelper> buttonList) {
		// 一个自定义的布局，作为显示的内容
		final View layout = LayoutInflater.from(activity).inflate(
				R.layout.layout_pop_naviselect, null);
		((Button) layout.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {

			// Cancel only dismisses; the dismiss listener then fades the mask and sets the
			// navigation mode.
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 按钮根据数量展示在布局中
		switch (buttonList.size()) {
		// The list size picks how many rows show and which one gets the rounded bottom background;
		// with Baidu and Amap installed the size is 4, so rows 1 to 4 show and row 4 gets the
		// bottom style. Row 1's text is left for showAtLocation to fill.
		case 2:
			layout.findViewById(R.id.layoutpap_navilayout1)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout2)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout3)
					.setVisibility(View.GONE);
			layout.findViewById(R.id.layoutpap_navilayout4)
					.setVisibility(View.GONE);
			layout.findViewById(R.id.layoutpap_navilayout5)
					.setVisibility(View.GONE);
			layout.findViewById(R.id.layoutpap_navilayout1).setBackgroundResource(
					R.drawable.shape_white_topradiusbg);
			layout.findViewById(R.id.layoutpap_navilayout2).setBackgroundResource(
					R.drawable.btn_whitebottomradius_selector);
			((TextView) layout.findViewById(R.id.layoutpap_navitxt2))
					.setText(buttonList.get(1).appValue);
			break;
		case 3:
			layout.findViewById(R.id.layoutpap_navilayout1)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout2)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout3)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout4)
					.setVisibility(View.GONE);
			layout.findViewById(R.id.layoutpap_navilayout5)
					.setVisibility(View.GONE);
			layout.findViewById(R.id.layoutpap_navilayout1).setBackgroundResource(
					R.drawable.shape_white_topradiusbg);
			layout.findViewById(R.id.layoutpap_navilayout2).setBackgroundResource(
					R.drawable.btn_whitemidradius_selector);
			layout.findViewById(R.id.layoutpap_navilayout3).setBackgroundResource(
					R.drawable.btn_whitebottomradius_selector);
			((TextView) layout.findViewById(R.id.layoutpap_navitxt2))
					.setText(buttonList.get(1).appValue);
			((TextView) layout.findViewById(R.id.layoutpap_navitxt3))
					.setText(buttonList.get(2).appValue);
			break;
		case 4:
			layout.findViewById(R.id.layoutpap_navilayout1)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout2)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout3)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout4)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout5)
					.setVisibility(View.GONE);
			layout.findViewById(R.id.layoutpap_navilayout1).setBackgroundResource(
					R.drawable.shape_white_topradiusbg);
			layout.findViewById(R.id.layoutpap_navilayout2).setBackgroundResource(
					R.drawable.btn_whitemidradius_selector);
			layout.findViewById(R.id.layoutpap_navilayout3).setBackgroundResource(
					R.drawable.btn_whitemidradius_selector);
			layout.findViewById(R.id.layoutpap_navilayout4).setBackgroundResource(
					R.drawable.btn_whitebottomradius_selector);
			((TextView) layout.findViewById(R.id.layoutpap_navitxt2))
					.setText(buttonList.get(1).appValue);
			((TextView) layout.findViewById(R.id.layoutpap_navitxt3))
					.setText(buttonList.get(2).appValue);
			((TextView) layout.findViewById(R.id.layoutpap_navitxt4))
					.setText(buttonList.get(3).appValue);
			break;
		case 5:
			layout.findViewById(R.id.layoutpap_navilayout1)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout2)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout3)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout4)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout5)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.layoutpap_navilayout1).setBackgroundResource(
					R.drawable.shape_white_topradiusbg);
			layout.findViewById(R.id.layoutpap_navilayout2).setBackgroundResource(
					R.drawable.btn_whitemidradius_selector);
			layout.findViewById(R.id.layoutpap_navilayout3).setBackgroundResource(
					R.drawable.btn_whitemidradius_selector);
			layout.findViewById(R.id.layoutpap_navilayout4).setBackgroundResource(
					R.drawable.btn_whitemidradius_selector);
			layout.findViewById(R.id.layoutpap_navilayout5).setBackgroundResource(
					R.drawable.btn_whitebottomradius_selector);
			((TextView) layout.findViewById(R.id.layoutpap_navitxt2))
					.setText(buttonList.get(1).appValue);
			((TextView) layout.findViewById(R.id.layoutpap_navitxt3))
					.setText(buttonList.get(2).appValue);
			((TextView) layout.findViewById(R.id.layoutpap_navitxt4))
					.setText(buttonList.get(3).appValue);
			((TextView) layout.findViewById(R.id.layoutpap_navitxt5))
					.setText(buttonList.get(4).appValue);
			break;
		default:
			break;
		}
		// 创建PopupWindow
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT) {
			// Overridden so the title is filled and the mask faded in each time the popup shows,
			// using the destination name stored just before the call.
			@Override
			public void showAtLocation(View parent, int gravity, int x, int y) {
				super.showAtLocation(parent, gravity, x, y);
				if (routePoints == null) {
					((TextView) layout.findViewById(R.id.layoutpap_navitxt1))
							.setText("将您导航至：\n" + destinationName);
					animateAlpha(anchorView, 0f, 1f);
				}
			}
		};
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				animateAlpha(anchorView, 1f, 0f);
				// On every dismiss, however caused, the mask fades out and the mode becomes 2 for
				// a StationSearchActivity host and 1 otherwise.
				if (activity instanceof StationSearchActivity) {
					AppState.navigationMode = 2;
				} else {
					AppState.navigationMode = 1;
				}

			}
		});
		TeldAppUtils.setupPopupWindow(popupWindow);
		layout.findViewById(R.id.layoutpap_navilayout2).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Row 2 starts in-app navigation from the current location to the stored
						// destination, with way points when present; a null destination, as before
						// any show call, only shows a toast and keeps the popup open.
						if (destination == null) {
							TeldUtils.showToast(activity, "导航初始化失败,请稍后重试",
									Toast.LENGTH_SHORT);
						} else {
							// 上传导航开始事件
							HashMap<String, String> e_p = new HashMap<String, String>();
							e_p.put("typeAndMode", "inApp");
							EventTracker.trackEventWithParams(activity,
									activity.getString(R.string.id_navigation_start), e_p);
							AMapLocation current = LocationHelper
									.getCurrentLocation(activity);
							if (routePoints != null) {
								LocationHelper.startNavigationWithWayPoints(
										activity,
										new LatLng(current.getLatitude(), current
												.getLongitude()), destination,
										routePoints);
							} else {
								LocationHelper.startNavigation(
										activity,
										new LatLng(current.getLatitude(), current
												.getLongitude()), destination);
							}

							popupWindow.dismiss();
						}
					}
				});
		// Rows 3 and 4 get listeners only when an external app fills them, each mapping to the
		// list entry of the same index.
		if (buttonList.size() > 2) {
			layout.findViewById(R.id.layoutpap_navilayout3).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							launchNavi(buttonList.get(2));
							popupWindow.dismiss();
						}
					});
			if (buttonList.size() > 3) {
				layout.findViewById(R.id.layoutpap_navilayout4)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								launchNavi(buttonList.get(3));
								popupWindow.dismiss();
							}
						});
			}
		}
	}

	/**
	 * 开启第三方app导航
	 *
	 * @param navi
	 */
	private void launchNavi(NaviHelper navi) {
		// A null destination shows a failure toast and opens nothing.
		if (destination == null) {
			TeldUtils.showToast(activity, "调用" + navi.appValue + "地图失败",
					Toast.LENGTH_SHORT);
			return;
		}

		String uri = "";
		AMapLocation current = LocationHelper.getCurrentLocation(activity);
		Intent intent = null;
		if (TextUtils.equals(navi.appName, "com.baidu.BaiduMap")) {
			// 上传导航开始事件
			HashMap<String, String> e_p = new HashMap<String, String>();
			e_p.put("typeAndMode", "baidu");
			EventTracker.trackEventWithParams(activity,
					activity.getString(R.string.id_navigation_start), e_p);
			uri = "intent://map/direction?" + "origin=latlng:"
					+ current.getLatitude() + "," + current.getLongitude()
					+ "|name:我的位置&destination=latlng:" + destination.latitude + ","
					+ destination.longitude + "|name:" + destinationName
					+ "&coord_type=gcj02&mode=driving&src="
					+ TeldUtils.getPackageName2(activity)
					+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
		} else if (TextUtils.equals(navi.appName, "com.autonavi.minimap")
				|| TextUtils.equals(navi.appName, "com.autonavi.xmgd.navigator")) {
			// 上传导航开始事件
			HashMap<String, String> e_p = new HashMap<String, String>();
			e_p.put("typeAndMode", "gaode");
			EventTracker.trackEventWithParams(activity,
					activity.getString(R.string.id_navigation_start), e_p);
			// Both Amap packages go through the androidamap navi scheme with the destination only,
			// and the return below skips the shared launch.
			try {
				String gaodeUri = "androidamap://navi?sourceApplication=DemoApp&lat="
						+ destination.latitude + "&lon="
						+ destination.longitude + "&dev=0&style=2";
				intent = new Intent("android.intent.action.VIEW",
						Uri.parse(gaodeUri));
				intent.setPackage("com.autonavi.minimap");
				activity.startActivity(intent);
			} catch (Exception ex) {
				TeldUtils.showToast(activity, "调用" + navi.appValue + "地图失败",
						Toast.LENGTH_SHORT);
				ex.printStackTrace();
			}
			return;
		}
		try {
			intent = Intent.getIntent(uri);
			activity.startActivity(intent);
		} catch (Exception e) {
			TeldUtils.showToast(activity, "调用" + navi.appValue + "地图失败",
					Toast.LENGTH_SHORT);
			e.printStackTrace();
		}
	}

	/**
	 * 遮罩动画
	 *
	 * @param v
	 * @param from
	 * @param to
	 */
	public void animateAlpha(final View v, float from, final float to) {
		// Fades v over 800 ms; fill-after keeps the final alpha, and the end callback hides v when
		// the target is below 0.05, so fading to 0 also removes it from layout.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
		alphaAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible at start so a fade-in from GONE can be seen.
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (to < 0.05f) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
				}
			}
		});
		alphaAnimation.setDuration(800);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillAfter(true);
		v.startAnimation(animationSet);
	}

	/**
	 * 显示导航对话框
	 *
	 * @param anchorView
	 * @param stationLatLng
	 * @param stationName
	 */
	public void show(View anchorView, LatLng stationLatLng, String stationName) {
		// Fields are set before showing because showAtLocation and the row listeners read them,
		// and clearing routePoints makes row 2 use the plain route. A popup already showing is
		// left as is, and any error while showing is swallowed.
		destination = stationLatLng;
		destinationName = stationName;
		routePoints = null;
		try {
			if (popupWindow != null && !popupWindow.isShowing()) {
				popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} catch (Throwable e) {

		}
	}

	public void showWithRoute(View anchorView, LatLng stationLatLng,
							  String stationName, ArrayList<NaviLatLng> routes) {
		destination = stationLatLng;
		destinationName = stationName;
		routePoints = routes;
		// With route points, navigation starts at once from the current location and no popup
		// appears; with null it behaves like show.
		if (routePoints != null) {
			AMapLocation current = LocationHelper.getCurrentLocation(activity);
			LocationHelper.startNavigationWithWayPoints(activity, new LatLng(
					current.getLatitude(), current.getLongitude()), stationLatLng,
					routePoints);
		} else {
			try {
				if (popupWindow != null && !popupWindow.isShowing()) {
					popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} catch (Throwable e) {

			}
		}

	}

}
