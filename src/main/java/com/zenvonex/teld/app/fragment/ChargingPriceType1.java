/*
 * Shows a list of charging price entries in a ListView that is inflated from the pager item
 * layout. onActivityCreated builds an empty list and an adapter bound to it, and callers then push
 * rows in through updateList, which refills that same list.
 */
package com.zenvonex.teld.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargingUnitPriceActivity;
import com.zenvonex.teld.app.adapter.ChargingPriceAdapter;
import com.zenvonex.teld.app.bean.ChargingPriceChildrenModel;

import java.util.ArrayList;
import java.util.List;

public class ChargingPriceType1 extends BaseFragment{
	private ListView listView;
	private ChargingUnitPriceActivity activity;
	private List<ChargingPriceChildrenModel> priceList;
	private ChargingPriceAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pager_adapter_item, null);
		listView = (ListView) view.findViewById(R.id.listView);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		activity = (ChargingUnitPriceActivity) getActivity();
		priceList = new ArrayList<ChargingPriceChildrenModel>();
		adapter = new ChargingPriceAdapter(activity, priceList);
		listView.setAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Call this only after onActivityCreated, because priceList and adapter stay null until then.
	 * The adapter's own list is cleared and refilled rather than replaced, so the adapter reads
	 * the new rows when notifyDataSetChanged redraws the list.
	 */
	public void updateList(List<ChargingPriceChildrenModel> tmpList){
		priceList.clear();
		priceList.addAll(tmpList);
		adapter.notifyDataSetChanged();
	}
}
