/*
 * Builds selectable filter chips for one filter category on StationSearchActivity, keeps the
 * shared ScreeningMode2 flags in step with the chips, and reports selection changes back to the
 * activity. The constructor preselects items from a comma-separated code string, getView sizes
 * each chip and mirrors selectedFlag, and handleItemClick toggles the tapped chip and calls
 * syncFilterSelection, followed in several branches by apply and refresh. Once the last position
 * is bound, a queued message syncs every item's state with the activity. For "carTypeIDs", a
 * placeholder chip opens a car picker, and while activity.selectedCarType is set, the extra-helper
 * chip shows a close button that clears it.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MyCarAuthenticateActivity;
import com.zenvonex.teld.app.activity.MyLoveCarChoiceCarsActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;

import java.util.List;

public class StationScreeningAdapter extends TeldAutoReLineAdapter {
	/**
	 * Shared with the caller rather than copied, so flag changes here are seen by whoever holds
	 * the same list.
	 */
	private	 List<ScreeningMode2> screeningModes;
	private StationSearchActivity activity;
	/**
	 * Category key passed to syncFilterSelection; handleItemClick also branches on "carTypeIDs"
	 * and "operatorType".
	 */
	private String filterKey;
	private int screeningType;

	public StationScreeningAdapter(StationSearchActivity activity,
                                   List<ScreeningMode2> screeningModes, String filterConStr,
                                   String filterKey, int screeningType) {
		this.activity = activity;
		this.screeningModes = screeningModes;
		this.filterKey = filterKey;
		this.screeningType = screeningType;
		// Each code selects the first item with that code and deselects item 0; for example, "A,B"
		// over [all, A, B] leaves A and B selected. Unmatched codes are ignored, and a code
		// matching item 0 ends with item 0 deselected.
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
		// A null list yields no chips.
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
		// Max width and an initial fitted width are set only on a fresh inflate; reused views are
		// handled by the text check below.
		if (contentView == null) {
			contentView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_screening2, null);

			final TextView adapterText = (TextView) contentView
					.findViewById(R.id.adapter_text);
			adapterText.setMaxWidth(Defaults.mode
					- TeldUtils.dp2px((float) 60));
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
		
		// The chip is re-measured only when a recycled view shows another label, giving the name's
		// measured width plus dp2px(5).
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
		if (this.screeningModes.get(position).isSelectedFlag()) {
			adapterText.setSelected(true);
		} else
			adapterText.setSelected(false);

		final View closeBtnbg = contentView.findViewById(R.id.close_btnbg);

		// The close button appears only on the extra-helper chip while a car type is selected on
		// the activity; in every other case it is hidden.
		if (screeningMode.isExtraHelperFlag()
				&& activity.selectedCarType != null) {
			closeBtnbg.setVisibility(View.VISIBLE);
			closeBtnbg.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// hasSelection is set before selectedCarType is cleared, because the check
					// reads that car's search flag.
					if (activity.selectedCarType != null
							&& activity.selectedCarType.isSearchSelected())
						activity.hasSelection = true;
					activity.selectedCarType = null;
					PrefStore ps = new PrefStore(activity);
					activity.screeningModes.clear();
					// After the stored car keys are removed, the chip is reset to the "~~"
					// placeholder, so a later tap reopens the picker.
					ps.remove("STATION_TEMPCAR").remove("USESTATIONCON_TEMPLOVECAR").commit();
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
					// The activity applies and then refreshes its filter selection with the car
					// removed.
					activity.applyFilterSelection(true);
					activity.refreshFilterSelection(true);
				}
			});
		} else {
			closeBtnbg.setVisibility(View.GONE);
		}
		// Binding the last position posts a message, so the sync of all items runs after this
		// getView call returns, from the handler's message queue.
		if (position == screeningModes.size() - 1) {
			refreshHandler.sendEmptyMessage(0);
		}
		return contentView;
	}

	/**
	 * Each message reports every item's current flag to the activity under filterKey, with false
	 * as the third argument; one message is sent each time the last chip is bound.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			// sync every item's selection state to the activity
			for (int i = 0; i < screeningModes.size(); i++) {
				activity.syncFilterSelection(filterKey, screeningModes.get(i), false);
			}
		}
	};

	public void handleItemClick(final View view, final int position) {
		if (TextUtils.equals(filterKey, "carTypeIDs")) {
			if (TextUtils.equals(screeningModes.get(position).getItemCode(),
					"~~")
					|| TextUtils.equals(screeningModes.get(position)
							.getItemName(), "临时指定车型")) {
				// applyMenuSelection(false, true) is called on the activity before the picker is
				// started; the login path below does the same.
				activity.applyMenuSelection(false, true);
				Bundle bundle = new Bundle();
				bundle.putInt("isGuess", 3);
				activity.startNextActivityForResult(bundle,
						MyLoveCarChoiceCarsActivity.class, 110);
			} else {
				if (screeningModes.get(position).isExtraHelperFlag()
						&& activity.selectedCarType != null) {
					// Toggling the temporary car chip copies the new state into selectedCarType's
					// search flag and reports it before the activity reapplies filters.
					screeningModes.get(position).setSelectedFlag(
							!screeningModes.get(position).isSelectedFlag());
					activity.selectedCarType
							.setSearchSelected(screeningModes.get(position)
									.isSelectedFlag());
					view.findViewById(R.id.adapter_text).setSelected(
							screeningModes.get(position).isSelectedFlag());
					activity.syncFilterSelection(filterKey, screeningModes.get(position), false);
					activity.applyFilterSelection(true);
					activity.refreshFilterSelection(true);
				} else {
					// "%%" needs a login; on "%%" or "**" a null car list triggers a fetch and an
					// empty list leads to car authentication. Other chips toggle.
					if (TextUtils.equals(screeningModes.get(position)
							.getItemCode(), "%%")
							&& AppState.userInfo == null) {
						activity.applyMenuSelection(false, true);
						activity.startNextActivity(null, LoginActivity.class);
					} else if ((TextUtils.equals(screeningModes.get(position)
							.getItemCode(), "%%") || TextUtils.equals(screeningModes.get(position)
							.getItemCode(), "**"))
							&& AppState.myCarList == null) {
						activity.loadCarCertification(55);
					} else if ((TextUtils.equals(screeningModes.get(position)
							.getItemCode(), "%%") || TextUtils.equals(screeningModes.get(position)
							.getItemCode(), "**"))
							&& AppState.myCarList.size() <= 0) {
						Bundle bundle = new Bundle();
						bundle.putString("fromMain", "fromMain");
						activity.startNextActivity(bundle,
								MyCarAuthenticateActivity.class);
					} else {
						// An ordinary car-type chip toggles, and the activity then syncs, saves,
						// applies and refreshes the selection, in that order.
						screeningModes.get(position).setSelectedFlag(
								!screeningModes.get(position).isSelectedFlag());
						view.findViewById(R.id.adapter_text).setSelected(
								screeningModes.get(position).isSelectedFlag());
						activity.syncFilterSelection(filterKey, screeningModes.get(position), false);
						activity.saveFilterSelection();
						activity.applyFilterSelection(true);
						activity.refreshFilterSelection(true);
					}
				}
			}
		} else {
			// Every other category toggles the tapped chip without clearing its neighbours, so
			// each is multi-select here.
			screeningModes.get(position).setSelectedFlag(
					!screeningModes.get(position).isSelectedFlag());
			view.findViewById(R.id.adapter_text).setSelected(
					screeningModes.get(position).isSelectedFlag());
			activity.syncFilterSelection(filterKey, screeningModes.get(position), false);
			// Any toggle of an operator clears every selection in its station-owner sub-list,
			// after which searchConView redraws.
			if (TextUtils.equals("operatorType", filterKey)) {
				if (screeningModes.get(position).getStationOwner() != null) {
					for (int i = 0; i < screeningModes.get(position)
							.getStationOwner().size(); i++) {
						screeningModes.get(position).getStationOwner().get(i)
								.setSelectedFlag(false);
					}
				}
				activity.searchConView.refreshViews();
			}
		}
	}

}
