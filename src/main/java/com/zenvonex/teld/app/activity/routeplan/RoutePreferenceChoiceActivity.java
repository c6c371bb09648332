/*
 * Presents five fixed route preference options, restores the caller's earlier choice and returns
 * the confirmed choice to the caller. onCreate fills the adapter through initChoices, then marks
 * options as selected from either a serialized list under "routePreferenceList" or, when that is
 * absent, a comma-separated name string under "routePreferenceChoiceStr". Row taps go through
 * toggleChoice, which applies the exclusion rules between options, and the click handler then
 * re-selects option 0 if nothing is left selected. The confirm button returns the selected items
 * under "routeChoiceList" with RESULT_OK.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.RoutePreferenceAdapter;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoutePreferenceChoiceActivity extends ActionBarActivity {

	private ListView listView;
	private ButtonView submitButton;
	private RoutePreferenceAdapter choiceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_preference_choice);

		listView = (ListView)findViewById(R.id.route_preference_choice_list);
		submitButton = (ButtonView)findViewById(R.id.submit_button);

		TeldAppUtils.setupTopBar(this, "路线偏好");
		submitButton.setText("确定");

		submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				// Selected items are gathered in adapter order, which is the order initChoices
				// created them in.
				List<ScreeningMode2> selectedList = new ArrayList<ScreeningMode2>();
				
				for (int i = 0; i < choiceAdapter.items.size(); i++) {
					if (choiceAdapter.items.get(i).isSelectedFlag()) {
						selectedList.add(choiceAdapter.items.get(i));
					}
				}

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The cast compiles because ArrayList implements Serializable; the caller must
				// read the key "routeChoiceList".
				bundle.putSerializable("routeChoiceList", (Serializable) selectedList);
				intent.putExtras(bundle);
				// The result is set before onBackPressed so it is already attached when the screen
				// closes.
				setResult(Activity.RESULT_OK, intent);
				onBackPressed();
			}
		});

		choiceAdapter = new RoutePreferenceAdapter(this);
		// Clearing first makes items hold exactly the five options from initChoices at indices 0
		// to 4; toggleChoice and the fallbacks to index 0 depend on that layout.
		choiceAdapter.items.clear();
		initChoices();
		listView.setAdapter(choiceAdapter);

		Bundle bundle = getIntent().getExtras();
		// A serialized list takes precedence; the comma string is only read when no list was
		// passed.
		if (bundle.getSerializable("routePreferenceList") != null) {
			List<ScreeningMode2> screeningMode2List =(ArrayList<ScreeningMode2>)bundle.getSerializable("routePreferenceList") ;
			// An empty list means no earlier choice, so the first option becomes the default.
			if(screeningMode2List.size()<=0){
				choiceAdapter.items.get(0).setSelectedFlag(true);;
			}
			for(int i=0;i<screeningMode2List.size();i++){
				for(int j=0;j<choiceAdapter.items.size();j++){
					// Options are matched by display name, not by code; names with no match are
					// ignored, and break stops after the first match.
					if(TextUtils.equals(screeningMode2List.get(i).getItemName(), choiceAdapter.items.get(j).getItemName())){
						choiceAdapter.items.get(j).setSelectedFlag(true);
						break;
					}
				}
			}
		}else{
			try {
				String choiceStr = bundle.getString("routePreferenceChoiceStr", "");
				// Full-width commas are turned into ASCII commas so that both separators split the
				// same way, e.g. "A，B" and "A,B" both give ["A", "B"].
				choiceStr = choiceStr.replaceAll("，",",");
				
				String[] splitArr = choiceStr.split(",");
				if (splitArr != null && splitArr.length > 0) {
					for (int i = 0; i < splitArr.length; i++) {
						for (int j = 0; j < choiceAdapter.items.size(); j++) {
							if (TextUtils.equals(splitArr[i], choiceAdapter.items.get(j).getItemName())) {
								choiceAdapter.items.get(j).setSelectedFlag(true);
								break;
							}
						}
					}
				} else {
					choiceAdapter.items.get(0).setSelectedFlag(true);
				}
			} catch (Throwable e) {
				
			}
		}

		// Flags were changed directly on the items, so the list must be told to redraw.
		choiceAdapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (choiceAdapter.items.get(position) != null) {
					toggleChoice(position);
					// Despite its name, this flag is true when at least one option is selected.
					boolean isSelectedAll = false;
					for (int i = 0; i < choiceAdapter.items.size(); i++) {
						if (choiceAdapter.items.get(i).isSelectedFlag()) {
							isSelectedAll = true;
							break;
						}
					}

					// nothing selected: fall back to the first choice
					if (!isSelectedAll) {
						choiceAdapter.items.get(0).setSelectedFlag(true);
					}

					choiceAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Applies the exclusion rules for a tapped index. Option 0 excludes all others: selecting it
	 * clears 1 to 4, and selecting any of 1 to 4 clears 0. Options 2 and 3 each exclude 4, and 4
	 * excludes both. Example: with 1 and 2 selected, tapping 4 gives 1 and 4. Deselecting only
	 * clears that flag; the caller restores 0 if nothing remains.
	 */
	private void toggleChoice(int position) {
		if (position == 0) {
			if (!choiceAdapter.items.get(0).isSelectedFlag()) {
				choiceAdapter.items.get(0).setSelectedFlag(true);
				for (int i = 1; i < choiceAdapter.items.size(); i++) {
					choiceAdapter.items.get(i).setSelectedFlag(false);
				}
			} else {
				// When 0 was the only selection, this leaves nothing selected, and the click
				// handler re-selects 0 at once, so the tap has no visible effect.
				choiceAdapter.items.get(0).setSelectedFlag(false);
			}
		}

		// Option 1 conflicts only with option 0.
		if (position == 1) {
			if (choiceAdapter.items.get(1).isSelectedFlag()) {
				choiceAdapter.items.get(1).setSelectedFlag(false);
			} else {
				choiceAdapter.items.get(1).setSelectedFlag(true);
				choiceAdapter.items.get(0).setSelectedFlag(false);
			}
		}

		if (position == 2) {
			if (choiceAdapter.items.get(2).isSelectedFlag()) {
				choiceAdapter.items.get(2).setSelectedFlag(false);
			} else {
				choiceAdapter.items.get(2).setSelectedFlag(true);
				choiceAdapter.items.get(0).setSelectedFlag(false);
				choiceAdapter.items.get(4).setSelectedFlag(false);
			}
		}

		if (position == 3) {
			if (choiceAdapter.items.get(3).isSelectedFlag()) {
				choiceAdapter.items.get(3).setSelectedFlag(false);
			} else {
				choiceAdapter.items.get(3).setSelectedFlag(true);
				choiceAdapter.items.get(0).setSelectedFlag(false);
				choiceAdapter.items.get(4).setSelectedFlag(false);
			}
		}
		
		if (position == 4) {
			if (choiceAdapter.items.get(4).isSelectedFlag()) {
				choiceAdapter.items.get(4).setSelectedFlag(false);
			} else {
				choiceAdapter.items.get(4).setSelectedFlag(true);
				choiceAdapter.items.get(0).setSelectedFlag(false);
				choiceAdapter.items.get(2).setSelectedFlag(false);
				choiceAdapter.items.get(3).setSelectedFlag(false);
			}
		}
	}

	/**
	 * The insertion order defines the indices that toggleChoice hard-codes; each option also
	 * carries a code, but restoring a selection compares names only.
	 */
	private void initChoices() {
		ScreeningMode2 sm =      new ScreeningMode2("10", "智能推荐", false);
		choiceAdapter.items.add(sm);
		sm = new ScreeningMode2("12", "避免拥堵", false);
		choiceAdapter.items.add(sm);
		sm = new ScreeningMode2("14", "避免收费", false);
		choiceAdapter.items.add(sm);
		sm = new ScreeningMode2("13", "不走高速", false);
		choiceAdapter.items.add(sm);
		sm =new ScreeningMode2("19", "高速优先", false);
		choiceAdapter.items.add(sm);
	}

	/**
	 * Both hooks are left empty; the top bar is set up through TeldAppUtils.setupTopBar in
	 * onCreate.
	 */
	@Override
	public void configActionBar() {
	}

	@Override
	public void skinConfig() {
	}
	
}
