/*
 * Builds selectable filter chips for one filter category on SetNaviConActivity and turns chip taps
 * into changes to the shared ScreeningMode2 list and to the activity's filters. The constructor
 * preselects items from a comma-separated code string, getView sizes each chip's text and mirrors
 * selectedFlag, and handleItemClick, given the tapped view and the wrapping container, toggles
 * flags and then asks the activity to reapply its filters. The "carTypeIDs" category adds rules: a
 * placeholder chip opens a car picker, and while activity.tempCarType is set, the extra-helper
 * chip shows a close button that drops it.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MyCarAuthenticateActivity;
import com.zenvonex.teld.app.activity.MyLoveCarChoiceCarsActivity;
import com.zenvonex.teld.app.activity.SetNaviConActivity;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

import java.util.List;

public class NaviScreeningAdapter extends TeldAutoReLineAdapter {
	/**
	 * The caller's list is used as-is, so selection flags changed here are seen by anyone else
	 * holding it.
	 */
	private List<ScreeningMode2> screeningModes;
	private SetNaviConActivity activity;
	/**
	 * Category key; handleItemClick branches on "carTypeIDs", "distance" and "operatorType".
	 */
	private String filterKey;
	private int screeningType;

	public NaviScreeningAdapter(SetNaviConActivity activity,
                                List<ScreeningMode2> screeningModes, String filterConStr,
                                String filterKey, int screeningType) {
		this.activity = activity;
		this.screeningModes = screeningModes;
		this.filterKey = filterKey;
		this.screeningType = screeningType;
		// Each code in filterConStr selects the first item with that code and deselects item 0;
		// for example, "A,B" over items [all, A, B] leaves A and B selected and item 0 off. A code
		// with no match changes nothing, and a code matching item 0 selects it and then
		// immediately deselects it.
		if (this.screeningModes != null && this.screeningModes.size() > 0) {
			if (!TextUtils.isEmpty(filterConStr)) {
				String[] filterCon = filterConStr.split(",");
				for (int i = 0; i < filterCon.length; i++) {
					for (int j = 0; j < this.screeningModes.size(); j++) {
						if (TextUtils.equals(this.screeningModes.get(j)
								.getItemCode(), filterCon[i])) {
							this.screeningModes.get(j).setSelectedFlag(true);
							this.screeningModes.get(0).setSelectedFlag(false);
							break;
						}
					}
				}
			}
		}

	}

	@Override
	public int getCount() {
		// A null list yields no chips rather than failing.
		return screeningModes == null ? 0 : screeningModes.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		final ScreeningMode2 screeningMode = screeningModes.get(position);
		// Only a freshly inflated view gets the max width of Defaults.mode minus dp2px(60) and an
		// initial fitted width; a reused view is resized below only when its text differs.
		if (contentView == null) {
			contentView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_screening2, null);

			final TextView adapterText = (TextView) contentView
					.findViewById(R.id.adapter_text);
			adapterText.setMaxWidth(Defaults.mode - TeldUtils.dp2px((float) 60));
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			TextView adapterText2 = (TextView) contentView
					.findViewById(R.id.adapter_text);
			adapterText2.setText(screeningMode.getItemName());
			adapterText2.measure(w, h);
			adapterText2.getLayoutParams().width = adapterText2
					.getMeasuredWidth() + TeldUtils.dp2px((float) 5);
		} 

		final TextView adapterText = (TextView) contentView
				.findViewById(R.id.adapter_text);
		TeldAppUtils.setSkinTextStyle(activity, adapterText);
		// A recycled view showing another label is re-measured, so the width tracks the current
		// name plus dp2px(5).
		if (!TextUtils.equals(screeningMode.getItemName(),
				adapterText.getText().toString())) {
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			adapterText.setText(screeningMode.getItemName());
			adapterText.measure(w, h);
			adapterText.getLayoutParams().width = adapterText.getMeasuredWidth()
					+ TeldUtils.dp2px((float) 5);
		}
		if (screeningModes.get(position).isSelectedFlag()) 
			adapterText.setSelected(true);
		else
			adapterText.setSelected(false);

		final View closeBtnbg = contentView.findViewById(R.id.close_btnbg);

		// The close button is shown only on the extra-helper chip while a temporary car type is
		// held; otherwise it is hidden, which also covers recycled views.
		if (screeningMode.isExtraHelperFlag()
				&& activity.tempCarType != null) {
			closeBtnbg.setVisibility(View.VISIBLE);
			closeBtnbg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// pendingSubmit is decided before tempCarType is cleared, because the check
					// reads that car's search flag.
					if (activity.tempCarType != null
							&& activity.tempCarType.isSearchSelected())
						activity.pendingSubmit = true;
					activity.tempCarType = null;
					// Removes the stored temporary car from preferences and turns the chip back
					// into the "~~" placeholder, so a later tap opens the picker again.
					new PrefStore(activity).remove("USESTATIONCON_NAVI_TEMPLOVECAR").remove("STATION_NAVI_TEMPCAR").commit();
					screeningMode.setItemCode("~~");
					screeningMode.setItemName("临时指定车型");
					screeningMode.setLastSelectedFlag(false);
					screeningMode.setSelectedFlag(false);
					screeningMode.setExtraHelperFlag(false);
					adapterText.setText("临时指定车型");
					closeBtnbg.setVisibility(View.GONE);
					adapterText.setSelected(screeningMode.isSelectedFlag());
					int w = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					adapterText.measure(w, h);
					adapterText.getLayoutParams().width = adapterText
							.getMeasuredWidth() + TeldUtils.dp2px((float) 5);
					// Power and charge-type filters are recomputed once the car is gone.
					activity.applyPowerFilters(true);
					activity.applyChargeTypeFilters(true);
				}
			});
		} else {
			closeBtnbg.setVisibility(View.GONE);
		}
		return contentView;
	}

	public void handleItemClick(final View view, final int position,
                                TeldAutoReLineView bigContentView) {
		if (TextUtils.equals(filterKey, "carTypeIDs")) {
			// The placeholder chip, matched by code "~~" or by its label, launches
			// MyLoveCarChoiceCarsActivity for result with request code 110 and isGuess 3 instead
			// of toggling.
			if (TextUtils.equals(screeningModes.get(position).getItemCode(),
					"~~")
					|| TextUtils.equals(screeningModes.get(position)
							.getItemName(), "临时指定车型")) {
				Bundle bundle = new Bundle();
				bundle.putInt("isGuess", 3);
				activity.startNextActivityForResult(bundle,
						MyLoveCarChoiceCarsActivity.class, 110);
			} else {
				// Toggling the temporary car chip also copies the new state into tempCarType's
				// search flag, so both stay in step.
				if (screeningModes.get(position).isExtraHelperFlag()
						&& activity.tempCarType != null) {
					screeningModes.get(position).setSelectedFlag(
							!screeningModes.get(position).isSelectedFlag());
					activity.tempCarType
							.setSearchSelected(screeningModes.get(position)
									.isSelectedFlag());
					view.findViewById(R.id.adapter_text).setSelected(
							screeningModes.get(position).isSelectedFlag());
					activity.applyPowerFilters(true);
					activity.applyChargeTypeFilters(true);

				} else {
					// A "%%" item needs a logged in user; on a "%%" or "**" item, with no car list
					// yet the certification info is fetched, and with an empty list the user is sent
					// to authenticate a car.
					if (TextUtils.equals(screeningModes.get(position)
							.getItemCode(), "%%")
							&& AppState.userInfo == null)
						activity.startNextActivity(null, LoginActivity.class);
					else if ((TextUtils.equals(screeningModes.get(position)
							.getItemCode(), "%%") || TextUtils.equals(screeningModes.get(position)
							.getItemCode(), "**"))
							&& AppState.myCarList == null) {
						activity.fetchCarCertificationInfo(55);
					} else if ((TextUtils.equals(screeningModes.get(position)
							.getItemCode(), "%%") || TextUtils.equals(screeningModes.get(position)
							.getItemCode(), "**"))
							&& AppState.myCarList.size() <= 0) {
						Bundle bundle = new Bundle();
						bundle.putString("fromMain", "fromMain");
						activity.startNextActivity(bundle,
								MyCarAuthenticateActivity.class);
					} else {
						// An ordinary car-type chip toggles, and then the activity refreshes its
						// filter list before reapplying power and charge-type filters.
						screeningModes.get(position).setSelectedFlag(
								!screeningModes.get(position).isSelectedFlag());
						view.findViewById(R.id.adapter_text).setSelected(
								screeningModes.get(position).isSelectedFlag());
						activity.refreshFilterList(true);
						activity.applyPowerFilters(true);
						activity.applyChargeTypeFilters(true);
					}
				}
			}
		} else {
			// Distance is single-choice: every other chip is cleared in the model and on screen;
			// if a child view is missing, the exception is caught and only the model is cleared.
			if (TextUtils.equals("distance", filterKey)) {
				for (int i = 0; i < screeningModes.size(); i++) {
					if (i != position) {
						try {
							bigContentView.getChildAt(i)
									.findViewById(R.id.adapter_text)
									.setSelected(false);
						} catch (Exception exc) {
						}
						screeningModes.get(i).setSelectedFlag(false);
					}
				}
			}
			// The toggle runs after the others are cleared, so tapping the already selected
			// distance turns it off and leaves none selected.
			screeningModes.get(position).setSelectedFlag(
					!screeningModes.get(position).isSelectedFlag());
			view.findViewById(R.id.adapter_text).setSelected(
					screeningModes.get(position).isSelectedFlag());

			// Any toggle of an operator clears every selection in its station-owner sub-list
			// before searchView redraws.
			if (TextUtils.equals("operatorType", filterKey)) {
				if (screeningModes.get(position).getStationOwner() != null) {
					for (int i = 0; i < screeningModes.get(position)
							.getStationOwner().size(); i++) {
						screeningModes.get(position).getStationOwner().get(i)
								.setSelectedFlag(false);
					}
				}
				activity.searchView.refreshViews();
			}
		}
	}
	
}
