/*
 * Shows the signed-in user's favorite charging stations and terminals in one pull-to-refresh list,
 * swapping between two adapters when the two tab buttons are tapped. The flag isTerminalCollection
 * picks the active list, and so picks which request a refresh, delete or item tap sends. Every
 * request goes through connWebService with a numeric tag, and callJsonBack routes each reply by
 * that tag: 4 and 5 load the lists, 11 and 12 delete an entry, 333 opens a private chat. Detail
 * screens report changes back through onActivityResult and through hand-off preference keys that
 * onResume reads, applies and then clears. skinConfig must run before initView, because initView
 * uses the two buttons that skinConfig looks up.
 */
package com.zenvonex.teld.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.StationCollectionAdapter;
import com.zenvonex.teld.app.adapter.TerminalListAdapter3;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.bean.TerminalInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.TeldLockerXListView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends ActionBarActivity implements
		View.OnClickListener, XListView.XListViewListener {
	/**
	 * True until switchToTerminals has fetched the terminal list once; later tab switches reuse
	 * the loaded rows and only a pull-to-refresh reloads them.
	 */
	private boolean mIsTerminalLoaded = true;
	/**
	 * initView loads stations directly without clearing this flag, so the first switch back to the
	 * station tab requests the stations again.
	 */
	private boolean mIsStationLoaded = true;

	public TeldLockerXListView listView;
	public Button stationButton;
	public Button pileButton;
	/**
	 * Row index of the entry being deleted, set on item click and read when the delete reply
	 * arrives; it is reset to -1 after a successful removal.
	 */
	private int mDeletePosition;

	private StationCollectionAdapter stationAdapter;
	private TerminalListAdapter3 terminalAdapter;
	/**
	 * True while the station list is active and false while the terminal list is active; the
	 * stored "IsTerminal" preference is saved as its inverse.
	 */
	public boolean isTerminalCollection = true;
	private PrefStore prefStore;
	/**
	 * Stored by showChatDialog so the reply to tag 333 can pass the chat partner's id and nick
	 * name on to the chat screen.
	 */
	private String chatMsgTagId;
	private String chatMsgTagNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_activity);
		skinConfig();
		initView();
	}

	public void initView() {
		prefStore = new PrefStore(CollectionActivity.this);
		// Restores the tab used last: switchToTerminals stores true and switchToStations stores
		// false, and a missing key opens the station tab.
		isTerminalCollection = !prefStore.getBoolean("IsTerminal", false);

		listView = (TeldLockerXListView) this
				.findViewById(R.id.collectionStation);
		this.findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		listView.setSelector(R.color.nullcolor);
		listView.setCacheColorHint(getResources().getColor(R.color.nullcolor));
		listView.setAnimResId(R.id.collection_relayout);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAllowedSlidFlag(true);
		listView.setCurState(0);
		listView.applySkin(AppState.skinType);

		listView
				.setOnTeldItemClicked(new TeldLockerXListView.OnTeldItemClickListener() {
					@Override
					public void onItemClick(int position, View view,
							MotionEvent event) {
						// The position is kept so onStationDeleted or onTerminalDeleted can drop
						// the same row once the server confirms the delete.
						mDeletePosition = position;
						if (isTerminalCollection) {
							deleteCollection(stationAdapter.stations.get(
									position).getId());
						} else {
							deleteCollection(terminalAdapter.terminals.get(
									position).getCode());
						}
					}

					@Override
					public void onItemLongClick(int position, View view,
							MotionEvent event) {
						// On the station tab a long press opens the station detail screen; on the
						// terminal tab it first hit-tests two overlay views in the row and only
						// opens terminal details when neither was hit.
						if (isTerminalCollection) {

							// The bounds check guards against a position past the end of the list,
							// which can happen while the list is being cleared and reloaded.
							if (stationAdapter.stations != null
									&& stationAdapter.stations.size() > position) {

								HashMap<String, String> params = new HashMap<String, String>();
								params.put("accessType", "CollectActivity");
								EventTracker
										.trackEventWithParams(
												CollectionActivity.this,
												getString(R.string.id_stationDetail_source),
												params);

								StationInfo station = stationAdapter.stations
										.get(position);
								Bundle extras = new Bundle();
								extras.putString("stationId", station.getId());
								extras.putString("stationLat",
										station.getLat() + "");
								extras.putString("stationLon",
										station.getLng() + "");
								// Personal and public stations open different detail screens, and
								// both use request code 1001 so onActivityResult can drop a
								// station the user un-favorited there.
								if (station.isPersonalTerminal()) {
									extras.putBoolean("isPersonalTerminal",
											true);
									startNextActivityForResult(
											extras,
											PlantStationDetailsActivity.class,
											1001);
								} else {
									extras.putBoolean("isPersonalTerminal",
											false);
									startNextActivityForResult(extras,
											PlantStationDetailsNewActivity.class,
											1001);
								}
							}

						} else {
							View collMove = view
									.findViewById(R.id.collectionMoveCar);
							View stateImage = view
									.findViewById(R.id.collStateImage);
							if (collMove != null && stateImage != null) {
								if (collMove.getVisibility() == View.VISIBLE) {
									int[] location = new int[2];
									collMove.getLocationOnScreen(location);
									// The touch point is compared with the view's screen position:
									// clickY adds dp2px(50.0F) to the event's y, and the view's
									// top is shifted up by Defaults.flag. For example, if
									// dp2px(20.0F) is 60 and the adjusted top is 300, only a
									// clickY strictly between 300 and 360 counts as a hit.
									float clickX = event.getX();
									float clickY = event.getY()
											+ TeldUtils.dp2px(50.0F);
									float x = location[0];
									float y = location[1] - Defaults.flag;
									if (clickX > x
											&& clickX < Defaults.mode
													- TeldUtils.dp2px(25.0F)
											&& clickY > y
											&& clickY < y
													+ TeldUtils.dp2px(20.0F)) {
										showChatDialog(
												terminalAdapter.terminals.get(
														position)
														.getChargeUserId(),
												terminalAdapter.terminals.get(
														position)
														.getChargeUserName());
										// Returning here keeps a tap on the overlay from also
										// opening the terminal detail screen.
										return;
									}
								} else if (stateImage.getVisibility() == View.VISIBLE) {
									int[] location = new int[2];
									stateImage.getLocationOnScreen(location);
									float clickX = event.getX();
									float clickY = event.getY()
											+ TeldUtils.dp2px(50.0F);
									float x = location[0];
									float y = location[1] - Defaults.flag;
									if (clickX > x && clickX < Defaults.mode
											&& clickY > y
											&& clickY < y
													+ TeldUtils.dp2px(40.0F)) {

										// A maintenance terminal always gets a message, while a
										// terminal outside business hours gets one only when it
										// has a non-empty hours description; in every other case
										// the tap is still consumed by the return below.
										if (terminalAdapter.terminals.get(
												position).isInMaintenance()) {
											showMessageDialog("");
										} else if (!terminalAdapter.terminals
												.get(position).isInBusinessHour()
												&& !TextUtils
														.isEmpty(terminalAdapter.terminals
																.get(position)
																.getBusinessHourDesc())) {
											showMessageDialog(""
													+ terminalAdapter.terminals
															.get(position)
															.getBusinessHourDesc());
										}
										return;
									}
								}
								TerminalInfo info = terminalAdapter.terminals
										.get(position);
								Bundle bundle = new Bundle();
								bundle.putString("terminalCode", info.getCode());
								bundle.putString("terminalJson", "");
								bundle.putString("umengPathStr",
										"collectionactivity");
								bundle.putString("tag", "1");
								// Request code 1002 lets onActivityResult remove this terminal if
								// it was un-favorited on the detail screen.
								startNextActivityForResult(bundle,
										TerminalDetailsActivity.class, 1002);
							}
						}
					}
				});

		// On the starting state the station button is disabled as the active tab; if the stored
		// tab is terminals, switchToTerminals reverses this right away.
		stationButton.setEnabled(false);
		pileButton.setEnabled(true);

		stationAdapter = new StationCollectionAdapter(CollectionActivity.this);
		// Both adapters are built up front so switching tabs only swaps the adapter and never
		// rebuilds the lists.
		terminalAdapter = new TerminalListAdapter3(this, null);

		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(true);

		if (isTerminalCollection) {
			loadStations();
			listView.setAdapter(stationAdapter);
		} else {
			switchToTerminals();
		}
	}

	/**
	 * Sends the delete request for the active list; the reply arrives in callJsonBack as tag 11
	 * for a station or 12 for a terminal, with the row to drop already held in mDeletePosition.
	 */
	public void deleteCollection(String itemId) {

		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);

		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.basesgUrl);
		helper.setNeedSIDFlag(1);
		helper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> params = new ArrayList<WebParam>();
		if (isTerminalCollection) {
			helper.setModule("api/invoke?SID=BaseApi-DeleteUserStation");
			params.add(new WebParam("", itemId));
			connWebService(helper, params, 11);
		} else {
			helper.setModule("api/invoke?SID=BaseApi-DeleteUserPile");
			params.add(new WebParam("PillCode", itemId));
			connWebService(helper, params, 12);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collection_station:
			switchToStations();
			break;
		case R.id.collection_pile:
			switchToTerminals();
			break;
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		}
	}

	/**
	 * Turns the terminal tab on: it swaps in the terminal adapter, fetches terminals only the
	 * first time, saves the tab choice and recolors both buttons for the current skin.
	 */
	private void switchToTerminals() {
		isTerminalCollection = false;
		listView.setAnimResId(R.id.collection_linear);
		pileButton.setTextColor(getResources().getColor(R.color.white));

		listView.setAdapter(terminalAdapter);

		terminalAdapter.notifyDataSetChanged();
		if (mIsTerminalLoaded) {
			loadTerminals();
			mIsTerminalLoaded = false;
		}
		prefStore.putBoolean("IsTerminal", true).commit();
		stationButton.setEnabled(true);
		pileButton.setEnabled(false);

		stationButton
				.setTextColor(getResources().getColor(
						AppState.skinType == 1 ? R.color.skin1 : R.color.skin2));
	}

	/**
	 * Mirror of switchToTerminals for the station tab, with the same one-time load guarded by
	 * mIsStationLoaded.
	 */
	private void switchToStations() {
		listView.setAnimResId(R.id.collection_relayout);
		stationButton.setEnabled(false);
		pileButton.setEnabled(true);
		stationButton.setTextColor(getResources().getColor(R.color.white));
		pileButton
				.setTextColor(getResources().getColor(
						AppState.skinType == 1 ? R.color.skin1 : R.color.skin2));

		isTerminalCollection = true;
		listView.setAdapter(stationAdapter);
		stationAdapter.notifyDataSetChanged();
		if (mIsStationLoaded) {
			loadStations();
			mIsStationLoaded = false;
		}
		prefStore.putBoolean("IsTerminal", false).commit();
	}

	/**
	 * Requests the favorite stations near the current location; without a logged-in user it opens
	 * the login screen and sends nothing.
	 */
	public void loadStations() {
		if (AppState.userInfo == null) {
			startNextActivity(null, LoginActivity.class);
		} else {

			WebHelper helper = new WebHelper();
			helper.setServiceIp(UrlConfig.basesgUrl);
			helper.setModule("api/invoke?SID=BaseApi-App0304_GetUserStation");
			helper.setMethod(WebHelper.WebMethod.POST);
			helper.setNeedSIDFlag(1);

			// The current location is sent as Lat and Lng with coordinateType "gaode"; the stored
			// TIMESTAMP_COLL_STATION value, empty if none is stored, travels with it inside one
			// JSON "param" field.
			AMapLocation aMapLocation = LocationHelper
					.getCurrentLocation((Context) CollectionActivity.this);
			LatLng latLng = new LatLng(aMapLocation.getLatitude(),
					aMapLocation.getLongitude());
			List<WebParam> params = new ArrayList<WebParam>();
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("Lng", latLng.longitude + "");
			paramMap.put("Lat", latLng.latitude + "");
			paramMap.put("coordinateType", "gaode");
			paramMap.put("timestamp",
					prefStore.getString("TIMESTAMP_COLL_STATION", ""));
			JSONObject jsonObject = new JSONObject();
			jsonObject.putAll(paramMap);

			params.add(new WebParam("param", jsonObject.toJSONString()));
			connWebService(helper, params, 4);
		}
	}

	/**
	 * Same request shape as loadStations, but for terminals, without a timestamp and with reply
	 * tag 5.
	 */
	public void loadTerminals() {
		if (AppState.userInfo == null) {
			startNextActivity(null, LoginActivity.class);
		} else {
			WebHelper helper = new WebHelper();
			helper.setServiceIp(UrlConfig.basesgUrl);
			helper.setModule("api/invoke?SID=BaseApi-App0304_GetUserTerminal");
			helper.setMethod(WebHelper.WebMethod.POST);
			helper.setNeedSIDFlag(1);
			List<WebParam> params = new ArrayList<WebParam>();

			AMapLocation aMapLocation = LocationHelper
					.getCurrentLocation((Context) CollectionActivity.this);
			LatLng latLng = new LatLng(aMapLocation.getLatitude(),
					aMapLocation.getLongitude());
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("Lat", latLng.latitude + "");
			paramMap.put("Lng", latLng.longitude + "");
			paramMap.put("coordinateType", "gaode");
			JSONObject jsonObject = new JSONObject();
			jsonObject.putAll(paramMap);
			params.add(new WebParam("param", jsonObject.toJSONString()));
			connWebService(helper, params, 5);
		}
	}

	/**
	 * Every reply resets the loading animation flags before being routed by the tag given to
	 * connWebService.
	 */
	@Override
	public void callJsonBack(String json, int webTag) {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(false);
		switch (webTag) {
		case 4:
			handleStationsResponse(json);
			break;
		case 5:
			handleTerminalsResponse(json);
			break;
		case 11:
			onStationDeleted(json);
			break;
		case 12:
			onTerminalDeleted(json);
			break;
		case 333:
			BaseBean baseBeanChat = TeldAppUtils.parseBaseBean(json);
			// A chat opens only when the state is "1" and the reply carries a row id; a success
			// without data shows a toast instead.
			if (TeldAppUtils.isEqual(baseBeanChat.getState(), "1")) {
				Bundle bundle = new Bundle();
				bundle.putString("chatMsgTagId", chatMsgTagId);
				bundle.putString("chatMsgTagNickName", chatMsgTagNickName);
				bundle.putString("chatMsgRowId", baseBeanChat.getData());
				bundle.putString("type", "");
				if (baseBeanChat.getData() != null) {
					startNextActivity(bundle, ChatMsgDetailActivity.class);
				} else {
					TeldUtils.showToast(CollectionActivity.this, "",
							Toast.LENGTH_SHORT);
				}
			} else {
				TeldUtils.showToast(CollectionActivity.this,
						baseBeanChat.getErrmsg(), Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * On success it removes the row at mDeletePosition and rewrites the COLLECTION_STATION cache
	 * from the remaining stations, or blanks the cache when none are left; on failure the response
	 * goes to checkResponse and the list is unchanged.
	 */
	private void onStationDeleted(String result) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {

			stationAdapter.stations.remove(mDeletePosition);
			mDeletePosition = -1;
			TeldUtils.showToast(CollectionActivity.this, "\u53d6\u6d88\u6536\u85cf\u6210\u529f", 0);
			stationAdapter.notifyDataSetChanged();

			if (stationAdapter.stations.size() > 0) {

				// 缓存前清空客户列表
				for (int i = 0; i < stationAdapter.stations.size(); i++) {
					stationAdapter.stations.get(i).customerList.clear();
				}

				prefStore
						.putString("COLLECTION_STATION",
								JSON.toJSONString(stationAdapter.stations))
						.commit();

				// updateTagListInfo runs after serialization, so the tag data it sets up is
				// rebuilt for display without being written into the cache.
				for (int i = 0; i < stationAdapter.stations.size(); i++) {
					stationAdapter.stations.get(i).updateTagListInfo(
							CollectionActivity.this);
					stationAdapter.notifyDataSetChanged();
				}

			} else {
				prefStore.putString("COLLECTION_STATION", "").commit();

			}
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) CollectionActivity.this, result);
		}
		stationAdapter.notifyDataSetChanged();
	}

	/**
	 * Unlike the station case, a successful terminal delete leaves the COLLECTION_TERMINAL cache
	 * untouched.
	 */
	private void onTerminalDeleted(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			terminalAdapter.terminals.remove(mDeletePosition);
			mDeletePosition = -1;
			TeldUtils.showToast(CollectionActivity.this, "\u53d6\u6d88\u6536\u85cf\u6210\u529f", 0);
			terminalAdapter.notifyDataSetChanged();
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) CollectionActivity.this, json);
		}
		terminalAdapter.notifyDataSetChanged();
	}

	/**
	 * The list is cleared before parsing, so a failed or empty reply leaves an empty station list
	 * and removes the station cache.
	 */
	public void handleStationsResponse(String json) {
		stationAdapter.stations.clear();
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			if (baseBean.getData() == null) {
				stationAdapter.stations.addAll(new ArrayList<StationInfo>());
				prefStore.remove("COLLECTION_STATION").commit();
			} else {
				List<StationInfo> stations = JSON.parseArray(
						baseBean.getData(), StationInfo.class);
				if (stations == null) {
					stations = new ArrayList<StationInfo>();
				}
				// The raw data string from the server is cached as it arrived, before
				// updateTagListInfo runs on each parsed station.
				prefStore.putString("COLLECTION_STATION",
						baseBean.getData()).commit();
				for (int i = 0; i < stations.size(); i++) {
					stations.get(i).updateTagListInfo(CollectionActivity.this);
				}
				stationAdapter.stations.addAll(stations);
			}
		} else {
			prefStore.remove("COLLECTION_STATION").commit();
			TeldAppUtils.checkResponse((TeldBaseActivity) CollectionActivity.this, json);
		}
		stationAdapter.notifyDataSetChanged();
	}

	/**
	 * The COLLECTION_TERMINAL cache is written only when at least one terminal is parsed, so an
	 * empty success keeps whatever was cached before while the shown list becomes empty.
	 */
	public void handleTerminalsResponse(String json) {
		terminalAdapter.terminals.clear();
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			List<TerminalInfo> terminals = JSON.parseArray(baseBean.getData(),
					TerminalInfo.class);
			if (terminals != null && terminals.size() > 0) {
				terminalAdapter.terminals.addAll(terminals);
				prefStore.putString("COLLECTION_TERMINAL",
						baseBean.getData()).commit();
			}
			// The adapter is set again after each successful load, which also repositions the list
			// at its top.
			listView.setAdapter(terminalAdapter);
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) CollectionActivity.this, json);
		}
		terminalAdapter.notifyDataSetChanged();
	}

	@Override
	public void configActionBar() {
		// Uses a 69 dp top margin for the loading animation, while initView sets 50 dp.
		setAnimMagin(TeldUtils.dp2px(69.0F), 0, 0, 0);
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(true);
		setAnimLoadingFailureFlag(false);
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(this.findViewById(R.id.topbar_bg),
				false);
		stationButton = (Button) this.findViewById(R.id.collection_station);
		pileButton = (Button) this.findViewById(R.id.collection_pile);

		stationButton.setOnClickListener(this);
		pileButton.setOnClickListener(this);

		boolean isSkin1 = AppState.skinType == 1;
		stationButton
				.setBackgroundResource(isSkin1 ? R.drawable.skin1_collection_left_selector
						: R.drawable.skin2_collection_left_selector);
		pileButton
				.setBackgroundResource(isSkin1 ? R.drawable.skin1_collection_right_selector
						: R.drawable.skin2_collection_right_selector);
		stationButton.setTextColor(getResources().getColor(R.color.white));
		pileButton.setTextColor(getResources().getColor(
				isSkin1 ? R.color.skin1 : R.color.skin2));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both refresh steps apply changes that a detail screen left in preferences while this
		// activity was in the background.
		refreshStationState();
		refreshTerminalState();
	}

	/**
	 * 处理电桩收藏状态的变化
	 * */
	private void refreshTerminalState() {
		// Reads the hand-off values a terminal detail screen stores: the terminal code, whether it
		// is still a favorite, and its new state code and name.
		boolean colFlag = prefStore.getBoolean("TerminalCode_ColFlag",
				false);
		String terId = prefStore.getString("TerminalCode_Id", "");
		String sttateCode = prefStore.getString(
				"TerminalCode_StateCode", "");
		String stateName = prefStore.getString("TerminalCode_StateName",
				"");
		// Nothing happens, and the hand-off keys stay stored, when no terminal code was left or
		// the terminal list is empty.
		if (!TextUtils.isEmpty(terId) && terminalAdapter != null
				&& terminalAdapter.terminals.size() > 0) {
			for (int i = 0; i < terminalAdapter.terminals.size(); i++) {
				TerminalInfo tInfo = terminalAdapter.terminals.get(i);
				// A still-favorited terminal gets its new state, while a terminal that is no
				// longer a favorite is removed from the list.
				if (tInfo.getCode().equals(terId)) {
					if (colFlag) {
						terminalAdapter.terminals.get(i)
								.setCollected("");
						terminalAdapter.terminals.get(i).setStateCodeV3(
								sttateCode);
						terminalAdapter.terminals.get(i).setStateNameV3(
								stateName);
					} else {
						terminalAdapter.terminals.get(i)
								.setCollected("");
						terminalAdapter.terminals.remove(i);
					}
				}
			}

			// The terminal cache is rewritten from the updated list, or blanked when the list is
			// now empty.
			if (terminalAdapter.terminals.size() > 0) {
				prefStore.putString("COLLECTION_TERMINAL",
						JSON.toJSONString(terminalAdapter.terminals)).commit();
			} else {
				prefStore.putString("COLLECTION_TERMINAL", "").commit();
			}
			terminalAdapter.notifyDataSetChanged();

			// The id and favorite flag are reset so the same change is not applied again on the
			// next resume.
			prefStore.putString("TerminalCode_Id", "")
					.putBoolean("TerminalCode_ColFlag", false)
					.putString("TerminalCode_State", "").commit();

		}
	}

	/**
	 * 处理电站收藏状态的变化
	 * */
	private void refreshStationState() {
		// Applies a station detail screen's hand-off values only when the station list is
		// non-empty and a station id was left in preferences.
		String stationId;
		if (stationAdapter != null && !stationAdapter.stations.isEmpty()
				&& !TextUtils.isEmpty(stationId = prefStore.getString("PlantStationDetail_Id", ""))) {
			boolean stationCollFlag = prefStore.getBoolean("PlantStationDetail_ColFlag", false);
			for (int i = 0; i < stationAdapter.stations.size(); i++) {
				if (TextUtils.equals(stationAdapter.stations.get(i).getId(), stationId)) {
					// A station no longer favorited is removed; otherwise its state and its idle,
					// in-use and offline terminal counts are copied in, with "0" used for any
					// missing count.
					if (!stationCollFlag) {
						stationAdapter.stations.remove(i);
					} else {
						stationAdapter.stations.get(i).setStationState(prefStore.getString("PlantStationDetail_State", ""));
						stationAdapter.stations.get(i).setSlowTerminalIdleNum(prefStore.getString("PlantStationDetail_Slow", "0"));
						stationAdapter.stations.get(i).setFastTerminalIdleNum(prefStore.getString("PlantStationDetail_Fast", "0"));
						stationAdapter.stations.get(i).setUsingTerminalNum(prefStore.getString("PlantStationDetail_Using", "0"));
						stationAdapter.stations.get(i).setOutNetworkTerminalNum(prefStore.getString("PlantStationDetail_OutNetwork", "0"));
					}
					// Station ids are treated as unique, so the search stops at the first match.
					break;
				}
			}

			if (stationAdapter.stations.size() > 0) {
				// 缓存前清空客户列表
				for (int i = 0; i < stationAdapter.stations.size(); i++) {
					stationAdapter.stations.get(i).customerList.clear();
				}
				prefStore.putString("COLLECTION_STATION", JSON.toJSONString(stationAdapter.stations)).commit();

				for (int i = 0; i < stationAdapter.stations.size(); i++) {
					stationAdapter.stations.get(i).updateTagListInfo(CollectionActivity.this);
					stationAdapter.notifyDataSetChanged();
				}
			} else {
				prefStore.putString("COLLECTION_STATION", "").commit();
			}
			stationAdapter.notifyDataSetChanged();
			// All the hand-off keys are removed so the change is applied only once.
			prefStore.remove("PlantStationDetail_Id")
					.remove("PlantStationDetail_ColFlag")
					.remove("PlantStationDetail_State")
					.remove("PlantStationDetail_Using")
					.remove("PlantStationDetail_Slow")
					.remove("PlantStationDetail_Fast")
					.remove("PlantStationDetail_OutNetwork").commit();
		}
	}

	@Override
	public void onRefresh() {
		// Passes false to setAnimLoadingFlag, where the initial load and the tab switches pass
		// true.
		setAnimLoadingFlag(false);
		if (isTerminalCollection) {
			loadStations();
		} else {
			loadTerminals();
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void requestJsonOnError(int requestCode, WebListAsset asset) {
		// On the station tab the adapter is allowed to show its empty row once a request has
		// finished, whether it failed or succeeded.
		if (isTerminalCollection) {
			stationAdapter.showEmptyItem = true;
		}
		super.requestJsonOnError(requestCode, asset);

		// The list's refresh and load-more indicators are stopped 20 ms later through a Handler,
		// after the base class has handled the failure.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}, 20L);
	}

	@Override
	public void requestJsonOnSucceed(String json, int webTag) {
		if (isTerminalCollection) {
			stationAdapter.showEmptyItem = true;
		}
		super.requestJsonOnSucceed(json, webTag);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}, 20L);
	}

	/**
	 * Keeps the chat partner's id and name in fields before showing the dialog; only confirming
	 * sends createChatGroup, and cancelling just closes the dialog.
	 */
	public void showChatDialog(final String userId, final String tagUserName) {

		final ConfirmDialog dialog = new ConfirmDialog(
				CollectionActivity.this);
		dialog.setButtonTexts("", "");
		dialog.setDescription("");
		chatMsgTagId = userId;
		chatMsgTagNickName = tagUserName;
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				createChatGroup(userId);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks the SMS service for a private message group with the given user; the reply comes back
	 * as tag 333.
	 */
	public void createChatGroup(String userId) {
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.smsApiUrl);
		helper.setModule("api/invoke?SID=SMS-AddUserPrivateMsgGroup");
		helper.setNeedSIDFlag(1);
		helper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> params = new ArrayList<WebParam>();

		params.add(new WebParam("destUserId", userId));

		connWebService(helper, params, 333);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			// A station comes back from its detail screen with isTerminal false or absent; the
			// returned stationId, if present, selects the row to remove.
			if (null != data
					&& !data.getBooleanExtra("isTerminal", false)) {
				String stationId = data.getStringExtra("stationId");
				if (!TextUtils.isEmpty(stationId)) {
					for (int i = 0; i < stationAdapter.stations.size(); i++) {
						if (TextUtils.equals(stationId, stationAdapter.stations
								.get(i).getId())) {
							stationAdapter.stations.remove(i);
							stationAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;
		case 1002:
			// A terminal is removed only when its detail screen returns isTerminal true together
			// with a non-empty terminalCode.
			if (null != data
					&& data.getBooleanExtra("isTerminal", false)) {
				String terminalId = data.getStringExtra("terminalCode");
				if (!TextUtils.isEmpty(terminalId)) {
					for (int i = 0; i < terminalAdapter.terminals.size(); i++) {
						if (TextUtils.equals(terminalId, terminalAdapter.terminals
								.get(i).getCode())) {
							terminalAdapter.terminals.remove(i);
							terminalAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Shows a locked message dialog in which both buttons just close it.
	 */
	public void showMessageDialog(String message) {
		final ConfirmDialog dialog = new ConfirmDialog(
				CollectionActivity.this);
		dialog.setButtonTexts("", "");
		dialog.setLocked(true);
		dialog.setDescription(message);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
