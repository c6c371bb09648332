/*
 * Lets the user pick a nearby place and hands it back to the calling screen as an activity result.
 * On start it searches points of interest within 2000 m of a center point and fills poiAdapter
 * page by page through onPoiSearched. Typing in the search box switches the list to tipAdapter and
 * asks for input tips instead; clearing the box switches back and restarts the POI search from
 * page 0. A tap on a row copies that row's name and, depending on hideAddrFlag and the data
 * present, its address and coordinates into the result Intent, then goes back. pageNo and poiQuery
 * are shared by searchPoi and onPoiSearched to page results and drop stale answers.
 */
package com.zenvonex.teld.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PoiSearchAdapter;
import com.zenvonex.teld.app.adapter.TipAdapter;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.List;

public class PioSearchActivity extends ActionBarActivity implements
		View.OnClickListener, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener, XListView.XListViewListener {

	XListView listView;
	PoiSearchAdapter poiAdapter;
	TipAdapter tipAdapter;
	EditText searchEdit;

	String city;
	/**
	 * Holds the most recent accepted POI result, one whose query matched poiQuery.
	 */
	private PoiResult lastResult;
	/**
	 * The last query sent; onPoiSearched compares each response's query with it and ignores any
	 * response that does not match.
	 */
	private PoiSearch.Query poiQuery;
	private LatLonPoint centerPoint;
	private PoiSearch poiSearch;
	private View clearButton;
	private TextView noResultView;

	/**
	 * Next POI page to request. The text watcher resets it to 0, and it only advances when a page
	 * comes back with items.
	 */
	int pageNo = 0;
	public boolean hideAddrFlag = false;// 对应goneFlag，为true时返回地址和坐标，且不插入空白首项
	double latitude = 0.0D;// 纬度值
	double longitude = 0.0D;// 经度值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piosearch);
		// initViews must run before skinConfig, because skinConfig uses listView, which initViews
		// assigns.
		initViews();
		skinConfig();
	}

	@Override
	protected void onResume() {
		super.onResume();
		skinConfig();
	}

	private void initViews() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			hideAddrFlag = bundle.getBoolean("goneFlag");
			latitude = bundle.getDouble("latD", 0.0D);
			longitude = bundle.getDouble("lngD", 0.0D);
		}
		listView = (XListView) findViewById(R.id.piosearch_xlistview);
		poiAdapter = new PoiSearchAdapter(this);
		tipAdapter = new TipAdapter(this);
		listView.setAdapter(poiAdapter);
		AMapLocation lc = LocationHelper.getCurrentLocation(this);
		city = lc.getCity();
		// Passed coordinates count as absent when both are below 1.0, so the defaults 0.0/0.0 fall
		// back to the device's current location.
		if (latitude < 1.0D && longitude < 1.0D) {
			centerPoint = new LatLonPoint(lc.getLatitude(), lc.getLongitude());
		} else {
			centerPoint = new LatLonPoint(latitude, longitude);
		}
		clearButton = findViewById(R.id.clear_edittext_button);
		clearButton.setOnClickListener(this);
		noResultView = (TextView) findViewById(R.id.piosearch_noresult);
		// With the current location, the city name is used as both keyword and city. With passed
		// coordinates, both are empty and only the 2000 m bound limits the search.
		if (latitude < 1.0D && longitude < 1.0D) {
			noResultView.setText("在" + lc.getCity() + "没有搜索结果");
			searchPoi(lc.getCity(), lc.getCity());
		} else {
			noResultView.setText("没有搜索结果");
			searchPoi("", "");
		}
		// The posted Runnable runs on a later pass of the main loop, so searchEdit, the item click
		// listener and the text watcher do not exist until it has run.
		new Handler().post(new Runnable() {
			public void run() {
				findViewById(R.id.topbar_leftbtn).setOnClickListener(PioSearchActivity.this);
				listView.setSelector(R.color.nullcolor);
				listView.setCacheColorHint(getResources().getColor(R.color.nullcolor));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 列表头占一位，按当前显示的列表判断下标
								int itemCount = TextUtils.isEmpty(searchEdit.getText().toString().trim())
										? poiAdapter.poiItems.size() : tipAdapter.tips.size();
								// Position 1 maps to item 0. A position beyond the item count,
								// such as a footer row, is ignored.
								if ((position - 1 < 0)
										|| (position - 1 >= itemCount))
									return;
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
											bundle.putString("pickAddr",
													poiAdapter.poiItems.get(position - 1)
															.getTitle());
											// A blank placeholder item is only inserted when
											// hideAddrFlag is false, so these coordinate reads
											// never reach it.
											if (hideAddrFlag) {
												bundle.putString("address",
														poiAdapter.poiItems.get(position - 1)
																.getSnippet());
												bundle.putDouble("lat",
														poiAdapter.poiItems.get(position - 1).getLatLonPoint().getLatitude());
												bundle.putDouble("lng",
														poiAdapter.poiItems.get(position - 1).getLatLonPoint().getLongitude());
											}
								} else {
											// A tip without a point can't give the coordinates that a caller asking for them reads.
											if (hideAddrFlag && tipAdapter.tips.get(position - 1).getPoint() == null)
												return;
											bundle.putString("pickAddr",
													tipAdapter.tips.get(position - 1).getName());
											bundle.putString("address",
													tipAdapter.tips.get(position - 1).getAddress());
											// A tip without a point still returns its name and
											// address, but no lat/lng extras.
											if (tipAdapter.tips.get(position - 1).getPoint() != null) {
												bundle.putDouble("lat",
														tipAdapter.tips.get(position - 1).getPoint().getLatitude());
												bundle.putDouble("lng",	tipAdapter.tips.get(position - 1).getPoint().getLongitude());
											}
								}
								intent.putExtras(bundle);
								setResult(Activity.RESULT_OK, intent);
								// The result is set before going back, so the caller receives it
								// when this screen closes.
								onBackPressed();
							}
						});
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(false);
				listView.setXListViewListener(PioSearchActivity.this);
				searchEdit = (EditText) findViewById(R.id.send_content_edittext);
				searchEdit.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void afterTextChanged(Editable s) {
						String searchStr = searchEdit.getText().toString()
								.trim();
						if (TextUtils.isEmpty(searchStr)) {
							if (clearButton.getVisibility() != View.GONE)
								clearButton.setVisibility(View.GONE);
						} else {
							if (clearButton.getVisibility() != View.VISIBLE)
								clearButton.setVisibility(View.VISIBLE);
						}
						// Any text change restarts paging and clears the no-more-data flag, so the
						// next load-more starts from the first page.
						pageNo = 0;
						listView.setNoMoreDataFlag(false);
						if (!TextUtils.isEmpty(searchStr)) {
							listView.setAdapter(tipAdapter);
							InputtipsQuery inputquery = null;
							// The city is only passed when there are no caller coordinates, the
							// same rule used for the POI search. With setCityLimit(false), tips
							// are not confined to that city.
							if (latitude < 1.0D && longitude < 1.0D) {
								inputquery = new InputtipsQuery(searchStr, city);
							} else {
								inputquery = new InputtipsQuery(searchStr, "");
							}
							inputquery.setType("餐饮服务|商务住宅|生活服务|公司企业");
							inputquery.setCityLimit(false);
							Inputtips inputTips = new Inputtips(PioSearchActivity.this,inputquery);
							inputTips.setInputtipsListener(PioSearchActivity.this);
							inputTips.requestInputtipsAsyn();
						} else {
							// Because pageNo is already 0, onPoiSearched clears the old POI items
							// before adding the new first page.
							listView.setAdapter(poiAdapter);
							if (latitude < 1.0D && longitude < 1.0D) {
								searchPoi(city, city);
							} else {
								searchPoi("", "");
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Builds a query for page pageNo with up to 20 items in four fixed categories, and stores it
	 * in poiQuery for the staleness check. Nothing is sent when centerPoint is null.
	 */
	protected void searchPoi(String strKeyword, String city) {
		poiQuery = new PoiSearch.Query(strKeyword,"餐饮服务|商务住宅|生活服务|公司企业", city);
		poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
		poiQuery.setPageNum(pageNo);// 设置查询页码
		if (centerPoint != null) {
			poiSearch = new PoiSearch(this, poiQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 2000, true));// 设置搜索区域为以centerPoint为圆心，其周围2000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	@Override
	public void configActionBar() {
		((TextView) findViewById(R.id.topbar_title)).setText("所在位置");
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		setAnimLoadingFailureFlag(false);
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		listView.applySkin(AppState.skinType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbtn:
			TeldUtils.hideEditTextInput(searchEdit, this, false);
			onBackPressed();
			break;
		case R.id.clear_edittext_button:
			searchEdit.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Only the POI list pages. While tips are shown, nothing is requested, because onGetInputtips
	 * has already set the no-more-data flag.
	 */
	@Override
	public void onLoadMore() {
		if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
			if (latitude < 1.0D && longitude < 1.0D) {
				searchPoi(city, city);
			} else {
				searchPoi("", "");
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The clear happens before the result code is checked, so a failed first page leaves the
		// list empty and shows the no-result view.
		if (pageNo == 0) {
			poiAdapter.poiItems.clear();
		}
		// Only result code 1000 is treated as a usable result. Any other code falls through to the
		// empty-list check and stops the loading indicators.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(poiQuery)) {
					lastResult = result;
					List<PoiItem> poiItems = lastResult.getPois();
					if (poiItems != null && poiItems.size() > 0) {
						noResultView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// A blank first row is added only for the first non-empty page, while the
						// search box is empty and hideAddrFlag is false. For example, a first page
						// of 20 POIs leaves 21 rows in the adapter and sets pageNo to 1.
						if (TextUtils.isEmpty(searchEdit.getText().toString().trim()) && poiAdapter.poiItems.size() <= 0 && !hideAddrFlag) {
							poiItems.add(0, new PoiItem(null, null, null, null));
						}
						pageNo++;
						poiAdapter.poiItems.addAll(poiItems);
						poiAdapter.notifyDataSetChanged();
					} else {
						// An empty page leaves pageNo unchanged and stops further load-more.
						listView.setNoMoreDataFlag(true);
					}
				}
			}
		}
		// The no-result view shows whenever nothing has accumulated, whether from an error, a
		// stale response or an empty first page.
		if (poiAdapter.poiItems.size() <= 0) {
			noResultView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		// Tips replace the previous list wholesale and are not paged. On any other code, the old
		// tips stay on screen.
		if (rCode == 1000) {
			tipAdapter.tips.clear();
			tipAdapter.tips.addAll(tipList);
			if (tipAdapter.tips.size() <= 0) {
				noResultView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				noResultView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setNoMoreDataFlag(true);
				tipAdapter.notifyDataSetChanged();
			}
		}
	}

}
