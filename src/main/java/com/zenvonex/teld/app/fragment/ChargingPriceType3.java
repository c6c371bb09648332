/*
 * Lists charging price entries in a ListView inflated from the pager item layout.
 * onActivityCreated attaches an adapter to an empty list, and updateList swaps that list's
 * contents and tells the adapter to redraw.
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

public class ChargingPriceType3 extends BaseFragment{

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
		// The cast requires the host to be ChargingUnitPriceActivity, otherwise it throws.
		activity = (ChargingUnitPriceActivity) getActivity();
		super.onActivityCreated(savedInstanceState);
		priceList = new ArrayList<ChargingPriceChildrenModel>();
		adapter = new ChargingPriceAdapter(activity, priceList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Calling this before onActivityCreated fails, because priceList and adapter are only created
	 * there. The list is refilled in place, so the adapter, which holds the same list, sees the
	 * new rows on notifyDataSetChanged.
	 */
	public void updateList(List<ChargingPriceChildrenModel> tmpList){
		priceList.clear();
		priceList.addAll(tmpList);
		adapter.notifyDataSetChanged();
	}
}
