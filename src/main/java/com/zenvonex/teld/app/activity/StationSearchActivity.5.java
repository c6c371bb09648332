package com.zenvonex.teld.app.activity;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ClearFilterAdapter;
import com.zenvonex.teld.app.adapter.StationScreenAdapter;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.SearchConInfo;
import com.zenvonex.teld.app.bean.SearchConInfoHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationSettingsHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.SearchConHelperView;
import com.zenvonex.teld.app.widget.TeldSeekBar;
import com.zenvonex.teld.libs.util.PrefStore;
import java.util.HashMap;
import java.util.List;

public class StationSearchActivity extends ActionBarActivity implements View.OnClickListener,
		GeocodeSearch.OnGeocodeSearchListener {
	
	public View cityPanel;
	public View sortPanel;
	public TeldSeekBar distanceSeekBar;
	public TextView distanceText;
	public View cityHeaderView;
	public ImageView hotShopPoint;
	public ImageView endMarker;
	public StationScreenAdapter stationAdapter;
	public SearchConInfoHelper carTypeHelper;
	public SearchConInfo searchConInfo;
	public SearchConHelperView searchConView;
	public CarTypeModel selectedCarType;
	public GeocodeSearch geocodeSearch;
	public String endAddress;
	public double latitude = 0.0d;
	public Button searchButton;
	private View dropdownPanel;
	private PopupWindow navigationPopup;
	private TextView rangeText;
	private TextView sortText;
	private TextView priceText;
	private ImageView arrowIcon1;
	private ImageView arrowIcon2;
	private ImageView arrowIcon3;
	private View divider1;
	private View divider2;
	private View filterView1;
	private Button filterButton1;
	private Button filterButton2;
	private Button filterButton3;
	private ClearFilterAdapter tagAdapter;
	final String[] sortItems;
	final Handler uiHandler;

	/**
	 * Builds the request parameters from the current filter selections and updates the filter tab
	 * to show whether any filter is active. Nothing happens when searchConInfo is null.
	 */
	private void fillFilterParams(HashMap<String, String> map) {
		String values = "";
			boolean isSelected = false;
			if(searchConInfo!=null){
				if (carTypeHelper != null) {
					for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
						if (carTypeHelper.getFilterItem().get(i).isSelectedFlag()) {
							// Duplicate item codes are skipped with a substring test on the joined
							// string. A code that is contained in an earlier code, such as "1"
							// inside "12,", is therefore dropped as well.
							if (!values.contains(carTypeHelper.getFilterItem().get(i).getItemCode())) {
								values = values + carTypeHelper.getFilterItem().get(i).getItemCode() + ",";
							}
						}
					}
					if (!TextUtils.isEmpty(values) && values.length() > 0) {
						isSelected = true;
						// The trailing comma is cut off. For example, selected codes A and B build
						// "A,B," and are sent as "A,B".
						map.put("carTypeIDs", values.substring(0, values.length() - 1));
					}
				}
				if (selectedCarType != null && selectedCarType.isSearchSelected()) {
					String selectedIds = map.get("carTypeIDs");
					if (TextUtils.isEmpty(selectedIds)) {
						selectedIds = "";
					} else {
						selectedIds = selectedIds + ",";
					}
					// The single selected car type is appended to any codes already collected from
					// the car type helper. A comma is inserted only when the list is non-empty,
					// and the type is skipped if its id already appears in the string.
					if (!selectedIds.contains(selectedCarType.getTypeId())) {
						map.put("carTypeIDs", selectedIds + selectedCarType.getTypeId());
						isSelected = true;
					}
				}
				// The power range is sent only when both bounds are set and neither is "0". For
				// example, min "60" and max "120" give "60-120". A zero bound means no power
				// filter is sent.
				if (!TextUtils.equals(searchConView.minPower, "0") && !TextUtils.equals(searchConView.maxPower, "0")
						&& !TextUtils.isEmpty(searchConView.minPower) && !TextUtils.isEmpty(searchConView.maxPower)) {
					map.put("power", searchConView.minPower + "-" + searchConView.maxPower);
				}
				// Each filter group is sent under its own type name as the key. A group with no
				// selected items adds nothing to the map.
				for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
					String selectedIds = "";
					SearchConInfoHelper helper = searchConInfo.getFilter().get(i);
					String filterType = helper.getFilterTypeName();
					// The power group is skipped here because power is sent as the min-max range
					// above and not as item codes.
					if (TextUtils.equals(filterType, "power"))
						continue;
					for (int j = 0; j < helper.getFilterItem().size(); j++) {
						if (helper.getFilterItem().get(j).isSelectedFlag()) {
							selectedIds = selectedIds + helper.getFilterItem().get(j).getItemCode() + ",";
						}
					}
					if (!TextUtils.isEmpty(selectedIds) && selectedIds.length() > 0) {
						isSelected = true;
						map.put(filterType, selectedIds.substring(0, selectedIds.length() - 1));
					}
				}
				if (searchConInfo.stationOwnerHelper != null) {
					String selectedIds = "";
					boolean hasOwner = false;
					List<ScreeningMode2> ownerList = searchConInfo.stationOwnerHelper.getFilterItem();
					for (int i = 0; i < ownerList.size(); i++) {
						if (ownerList.get(i).isSelectedFlag()) {
							hasOwner = true;
							selectedIds = selectedIds + ownerList.get(i).getItemCode() + ",";
						}
					}
					if (hasOwner && !TextUtils.isEmpty(selectedIds) && selectedIds.length() > 0) {
						isSelected = true;
						map.put(searchConInfo.stationOwnerHelper.getFilterTypeName(), selectedIds.substring(0, selectedIds.length() - 1));
					}
				}
				// The price tab's red marker and colour show whether any filter is in effect. Note
				// that the power range alone does not set isSelected.
				if (isSelected) {
					priceText.setSelected(true);
					filterView1.setVisibility(View.VISIBLE);
					// Only skins 1 and 2 get a colour here. Any other skin type leaves the text
					// and arrow as they were.
					switch (AppState.skinType) {
					case 1:
						arrowIcon3.setBackgroundResource(R.drawable.skin1_img_arrowdown_selector);
						priceText.setTextColor(getResources().getColor(R.color.skin1));
						break;
					case 2:
						arrowIcon3.setBackgroundResource(R.drawable.skin2_img_arrowdown_selector);
						priceText.setTextColor(getResources().getColor(R.color.skin2));
						break;
					}
				} else {
					priceText.setSelected(false);
					priceText.setTextColor(getResources().getColor(R.color.textcolor_dark));
					filterView1.setVisibility(View.GONE);
					arrowIcon3.setBackgroundResource(R.drawable.skin_img_arrowdown_selector);
				}
			}
	}

	/**
	 * Re-applies skin resources to every themed view. Views that may not be created yet are
	 * null-checked, while the top bar views are assumed to exist.
	 */
	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		switch (AppState.skinType) {
		case 1:
			if (filterButton1 != null)
				filterButton1.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			if (filterButton2 != null)
				filterButton2.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			if (filterButton3 != null)
				filterButton3.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			if (hotShopPoint != null)
				hotShopPoint.setBackgroundResource(R.drawable.skin1_point);
			if (endMarker != null)
				endMarker.setBackgroundResource(R.drawable.skin1_point);
			if (sortPanel != null) {
				sortPanel.setBackgroundResource(R.drawable.skin1_yesorno_selector);
			}
			findViewById(R.id.searchtop_img1).setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);
			findViewById(R.id.searchtop_img3).setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);
			// When the filter tab is selected, the active arrow style is applied to the same icon.
			// Otherwise the plain skin arrow is used.
			if (priceText != null && priceText.isSelected()) {
				arrowIcon3.setBackgroundResource(R.drawable.skin1_img_arrowdown_selector);
			} else {
				findViewById(R.id.searchtop_img4).setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);
			}
			ColorStateList colorList1 = getResources().getColorStateList(R.color.skin1_stationsearch_toptext);
			((TextView) findViewById(R.id.searchtop_txt3)).setTextColor(colorList1);
			((TextView) findViewById(R.id.searchtop_txt4)).setTextColor(colorList1);
			break;
		case 2:
			if (filterButton1 != null)
				filterButton1.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			if (filterButton2 != null)
				filterButton2.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			if (filterButton3 != null)
				filterButton3.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			if (hotShopPoint != null)
				hotShopPoint.setBackgroundResource(R.drawable.skin2_point);
			if (endMarker != null)
				endMarker.setBackgroundResource(R.drawable.skin2_point);
			if (sortPanel != null) {
				sortPanel.setBackgroundResource(R.drawable.skin2_yesorno_selector);
			}
			findViewById(R.id.searchtop_img1).setBackgroundResource(R.drawable.skin2_stasear_arrowdown_selector);
			findViewById(R.id.searchtop_img3).setBackgroundResource(R.drawable.skin2_stasear_arrowdown_selector);
			if (priceText != null && priceText.isSelected()) {
				arrowIcon3.setBackgroundResource(R.drawable.skin2_img_arrowdown_selector);
			} else {
				findViewById(R.id.searchtop_img4).setBackgroundResource(R.drawable.skin2_stasear_arrowdown_selector);
			}
			ColorStateList colorList2 = getResources().getColorStateList(R.color.skin2_stationsearch_toptext);
			((TextView) findViewById(R.id.searchtop_txt3)).setTextColor(colorList2);
			((TextView) findViewById(R.id.searchtop_txt4)).setTextColor(colorList2);
			break;
		}
		if (distanceSeekBar != null) {
			distanceSeekBar.applySkin();
		}
		refreshTopArrow();
		resetTagViews();

		searchConView.updateFilters();
		// Refresh errors from the adapter are ignored so that re-skinning always completes.
		if (tagAdapter != null) {
			try {
				tagAdapter.notifyDataSetChanged();
			} catch (Throwable e) {
			}
		}
	}

	private void refreshTopArrow() {
		if (priceText != null && arrowIcon3 != null) {
			if (priceText.isSelected()) {
				switch (AppState.skinType) {
				case 1:
					arrowIcon3.setBackgroundResource(R.drawable.skin1_img_arrowdown_selector);
					break;
				case 2:
					arrowIcon3.setBackgroundResource(R.drawable.skin2_img_arrowdown_selector);
					break;
				}
			}
		}
	}

	private void initPopupNavi() {
		View naviView = LayoutInflater.from(this).inflate(R.layout.layout_searchstation_popnavi, null);
		// The popup fills the parent width (-1) and wraps its content height (-2).
		navigationPopup = new PopupWindow(naviView, -1, -2);
		TeldAppUtils.setupPopupWindow(navigationPopup);
	}

	private void initTopViews() {
		cityPanel = findViewById(R.id.searchtop_bar1);
		divider1 = findViewById(R.id.searchtop_bar3);
		divider2 = findViewById(R.id.searchtop_bar4);
		arrowIcon1 = (ImageView) findViewById(R.id.searchtop_img1);
		arrowIcon2 = (ImageView) findViewById(R.id.searchtop_img3);
		arrowIcon3 = (ImageView) findViewById(R.id.searchtop_img4);
		rangeText = (TextView) findViewById(R.id.searchtop_txt1);
		sortText = (TextView) findViewById(R.id.searchtop_txt3);
		priceText = (TextView) findViewById(R.id.searchtop_txt4);
		filterView1 = findViewById(R.id.searchtop_txt4red);
		cityPanel.setOnClickListener(this);
		divider1.setOnClickListener(this);
		divider2.setOnClickListener(this);
	}

	/**
	 * Any tab already open is closed first, so at most one dropdown tab is highlighted at a time.
	 * Index 1 is not handled.
	 */
	private void selectTab(int tabIndex) {
		if (isAnyTabSelected()) {
			applyMenuSelection(false, true);
		}
		switch (tabIndex) {
		case 0:
			arrowIcon1.setSelected(true);
			switch (AppState.skinType) {
			case 1:
				rangeText.setTextColor(getResources().getColor(R.color.skin1));
				break;
			case 2:
				rangeText.setTextColor(getResources().getColor(R.color.skin2));
				break;
			}
			// The panel fades in only when it is hidden, so switching between tabs while it is
			// open does not replay the animation.
			if (dropdownPanel.getVisibility() != View.VISIBLE) {
				fadeView(dropdownPanel, 0.0F, 1.0F);
			}
			showPanel(0);
			stationAdapter.notifyDataSetChanged();
			break;
		case 2:
			arrowIcon2.setSelected(true);
			switch (AppState.skinType) {
			case 1:
				sortText.setTextColor(getResources().getColor(R.color.skin1));
				break;
			case 2:
				sortText.setTextColor(getResources().getColor(R.color.skin2));
				break;
			}
			if (dropdownPanel.getVisibility() != View.VISIBLE) {
				fadeView(dropdownPanel, 0.0F, 1.0F);
			}
			showPanel(2);
			break;
		case 3:
			arrowIcon3.setSelected(true);
			switch (AppState.skinType) {
			case 1:
				arrowIcon3.setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);
				priceText.setTextColor(getResources().getColor(R.color.skin1));
				break;
			case 2:
				arrowIcon3.setBackgroundResource(R.drawable.skin2_stasear_arrowdown_selector);
				priceText.setTextColor(getResources().getColor(R.color.skin2));
				break;
			}
			if (dropdownPanel.getVisibility() != View.VISIBLE) {
				fadeView(dropdownPanel, 0.0F, 1.0F);
			}
			showPanel(3);
			break;
		}
	}

	// Stores the current selection of every filter item as its last confirmed selection.
	private void commitFilterSelection() {
		// The commit is posted to the UI handler, so it runs after the current click handling
		// finishes and not immediately. Code that reads the last-selected flags right after
		// calling this still sees the previous state.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (carTypeHelper != null) {
					for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
						carTypeHelper.getFilterItem().get(i).setLastSelectedFlag(carTypeHelper.getFilterItem().get(i).isSelectedFlag());
					}
				}
				for (int i = 0; i < searchConView.searchConInfos.size(); i++) {
					try {
						// When the loop reaches the third entry from the end, the default range is
						// turned off before that entry's items are committed. This ties the range
						// reset to list position, so adding or removing filter groups shifts which
						// group it precedes.
						if (i == searchConView.searchConInfos.size() - 3) {
							searchConView.toggleDefaultRange(false);
						}
						List<ScreeningMode2> items = searchConView.searchConInfos.get(i).getFilterItem();
						if (items != null) {
							for (int j = 0; j < items.size(); j++) {
								items.get(j).setLastSelectedFlag(items.get(j).isSelectedFlag());
								syncFilterSelection(searchConView.searchConInfos.get(i).getFilterTypeName(), items.get(j), true);
							}
							if (searchConView.searchConInfos.get(i).getSearch4ItemAdapter() != null) {
								searchConView.searchConInfos.get(i).getSearch4ItemAdapter().notifyDataSetChanged();
							}
						}
					} catch (Throwable e) {
					}
				}
			}
		});
	}

	// Resets every filter item to its last confirmed selection.
	public void restoreSelection() {
		if (sortPanel != null)
			sortPanel.setSelected(false);
		if (selectedCarType == null) {
			String cacheJson = new PrefStore(this).getString("STATION_TEMPCAR", "");
			if (!TextUtils.isEmpty(cacheJson)) {
				selectedCarType = JSONObject.parseObject(cacheJson, CarTypeModel.class);
			}
		}
		SearchConInfoHelper operatorHelper = null;
		for (int i = 0; i < searchConView.searchConInfos.size(); i++) {
			// The default range is restored at the same position from the end that
			// commitFilterSelection uses, so both methods must change together if the group order
			// changes.
			if (i == searchConView.searchConInfos.size() - 3) {
				searchConView.restoreDefaultRange();
			}
			if (TextUtils.equals(searchConView.searchConInfos.get(i).getFilterTypeName(), "operatorType")) {
				operatorHelper = searchConView.searchConInfos.get(i);
			}
			try {
				List<ScreeningMode2> items = searchConView.searchConInfos.get(i).getFilterItem();
				if (items != null) {
					for (int j = 0; j < items.size(); j++) {
						items.get(j).setSelectedFlag(items.get(j).isLastSelectedFlag());
						syncFilterSelection(searchConView.searchConInfos.get(i).getFilterTypeName(), items.get(j), true);
					}
					if (searchConView.searchConInfos.get(i).getSearch4ItemAdapter() != null) {
						searchConView.searchConInfos.get(i).getSearch4ItemAdapter().notifyDataSetChanged();
					}
				}
			} catch (Throwable e) {
			}
		}
		if (carTypeHelper != null) {
			for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
				carTypeHelper.getFilterItem().get(i).setSelectedFlag(carTypeHelper.getFilterItem().get(i).isLastSelectedFlag());
			}
		}
		// The owner list depends on the operator selection, so it is rebuilt from the operator
		// group found in the loop above before its flags are restored. When operatorHelper is
		// null, the update receives null.
		if (searchConInfo.stationOwnerHelper != null) {
			searchConInfo.updateOwnerFilterList(operatorHelper);
			// An empty owner list hides its section, and a non-empty one shows it.
			if (searchConInfo.stationOwnerHelper.getFilterItem().size() > 0) {
				for (int i = 0; i < searchConInfo.stationOwnerHelper.getFilterItem().size(); i++) {
					searchConInfo.stationOwnerHelper.getFilterItem().get(i)
						.setSelectedFlag(searchConInfo.stationOwnerHelper.getFilterItem().get(i).isLastSelectedFlag());
					syncFilterSelection(searchConInfo.stationOwnerHelper.getFilterTypeName(), 
							searchConInfo.stationOwnerHelper.getFilterItem().get(i), true);
				}
				if (searchConInfo.stationOwnerHelper.getLayoutView() != null) {
					try {
						searchConInfo.stationOwnerHelper.getLayoutView().setVisibility(View.VISIBLE);
						searchConInfo.stationOwnerHelper.getSearch4ItemAdapter().notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			} else if (searchConInfo.stationOwnerHelper.getLayoutView() != null) {
				try {
					searchConInfo.stationOwnerHelper.getLayoutView().setVisibility(View.GONE);
					searchConInfo.stationOwnerHelper.getSearch4ItemAdapter().notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns false until all three arrow icons have been bound by initTopViews.
	 */
	public boolean isAnyTabSelected() {
		return arrowIcon1 != null && arrowIcon2 != null && arrowIcon3 != null 
				&& (arrowIcon1.isSelected() || arrowIcon2.isSelected() || arrowIcon3.isSelected());
	}

	/**
	 * Passing true resets the adapter to its default list before the buttons are updated. The
	 * button for the list type currently shown is disabled and drawn light, and the other one is
	 * enabled and drawn deep. Any listType other than 1 or 2 leaves the buttons unchanged.
	 */
	public void updatePositionButtons(boolean isHot) {
		if (cityHeaderView != null) {
			Button hotButton = (Button) cityHeaderView.findViewById(R.id.postion_hot_shop);
			Button regionButton = (Button) cityHeaderView.findViewById(R.id.postion_administrative_region);
			if (isHot) {
				stationAdapter.resetToDefault();
			}
			switch (stationAdapter.listType) {
			case 1:
				hotShopPoint.setVisibility(View.GONE);
				endMarker.setVisibility(View.GONE);
				hotButton.setEnabled(false);
				regionButton.setEnabled(true);
				hotButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_light));
				regionButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_deep));
				break;
			case 2:
				hotShopPoint.setVisibility(View.GONE);
				endMarker.setVisibility(View.GONE);
				hotButton.setEnabled(true);
				regionButton.setEnabled(false);
				hotButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_deep));
				regionButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_light));
				break;
			}
			stationAdapter.notifyDataSetChanged();
		}
	}

	public void showLocationDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("设置定位", "取消");
		dialog.setDescription("请开启定位服务");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				// The dialog is dismissed before opening the system location settings, so it is
				// gone when the user returns.
				dialog.dismiss();
				LocationSettingsHelper.openLocationSettings(StationSearchActivity.this);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
