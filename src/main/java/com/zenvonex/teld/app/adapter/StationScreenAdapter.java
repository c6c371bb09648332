/*
 * Drives the region filter list of StationSearchActivity. It shows either primaryItems or
 * secondaryItems according to listType and paints each item's name and selected flag in the
 * current skin's colors. updateSelection clears the flags of the list that does not match the
 * chosen type. saveSelection snapshots the flags of the list on show, and restoreSelection rolls
 * back to that snapshot and updates the activity's bars and position buttons. clearAll returns the
 * adapter to its constructed state.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *搜索页筛选区域选择器的适配器
 */
public class StationScreenAdapter extends BaseAdapter{
	private StationSearchActivity activity;
	
    /**
     * 1 shows primaryItems and 2 shows secondaryItems. updateSelection(-1, true) sets 0, which
     * getCount and getView treat like 1.
     */
    public int listType = 1;//主地位区域的内容是1还是次地位的内容是2
    public int savedListType = -1;//存储所选类型
    /**
     * Last type passed to updateSelection. -2 matches no type, so the first call always runs.
     */
    public int selectionMode = -2;
    public List<ScreeningMode2> primaryItems;//筛选--主地位列表可变的区域列表
    public List<ScreeningMode2> secondaryItems;//筛选--副地位列表可变的区域列表
    /**
     * Flags saved by saveSelection, index-aligned with the list named by savedListType.
     */
    private List<Boolean> savedSelections;

    /**
     * Resolved once in the constructor so getView does not look them up on every bind.
     */
    private int  darkTextColor,skin1Color,skin2Color;
	public StationScreenAdapter(StationSearchActivity activity)
	{
		this.activity = activity;
		primaryItems = new ArrayList<ScreeningMode2>();
		secondaryItems = new ArrayList<ScreeningMode2>();
		savedSelections = new ArrayList<Boolean>();
		
		darkTextColor = this.activity.getResources().getColor(R.color.textcolor_dark);
		skin1Color = this.activity.getResources().getColor(R.color.skin1);
		skin2Color = this.activity.getResources().getColor(R.color.skin2);
	}
	
	/**
     * 重置默认值--无所在位置筛选项
     */
    public void resetToDefault() { 
        resetTab();
    }

    /**
     * 重置标签
     */
    private void resetTab() {
        // 定位区域重置
		if (TextUtils.equals(LocationHelper.getCurrentLocation(activity).getCity(), activity.currentCity.getCityName())&&TextUtils.isEmpty(activity.areaName)&&!TextUtils.isEmpty(activity.keyWord)) {
            // Both branches assign 1, so listType ends at 1 whatever the city, area and keyword
            // checks give.
            listType = 1;
		}else {
            listType = 1;
        }
    }

	@Override
    public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
    }
	
	@Override
	public int getCount()
	{
		int count = 0;
		switch(listType)
		{
		case 1:
			count = primaryItems.size();
			break;
		case 2:
			count = secondaryItems.size();
			break;
		default:
			count = primaryItems.size();
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		// Callers get no item from the adapter; getView reads each entity straight from the list.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// If listType is neither 0, 1 nor 2, entity stays null and the setText below throws.
		ScreeningMode2 entity = null;
		View view = convertView;
		if(convertView == null)
		{
			view = LayoutInflater.from(activity).inflate(R.layout.adapter_position_regional, null);
		}
		TextView regional = (TextView)view.findViewById(R.id.position_adapter_textview);
		ImageView checkBox = (ImageView) view.findViewById(R.id.position_adapter_checkbox);
		
		switch(listType)
		{
		case 0:
		case 1:
			switch (AppState.skinType) {
			case 1:
				checkBox.setBackgroundResource(R.drawable.skin1_checkbox);
				break;
			case 2:
				checkBox.setBackgroundResource(R.drawable.skin2_checkbox);
				break;
			}
			// listType 0 and 1 both index primaryItems, so the position must fit that list.
			entity = primaryItems.get(position);
			break;
		case 2:
			switch (AppState.skinType) {
			case 1:
				checkBox.setBackgroundResource(R.drawable.skin1_checkbox);
				break;
			case 2:
				checkBox.setBackgroundResource(R.drawable.skin2_checkbox);
				break;
			}
			entity = secondaryItems.get(position);
			break;
		}
		regional.setText(entity.getItemName());
		checkBox.setSelected(entity.isSelectedFlag());

		if(!checkBox.isSelected())
		{
			// In listType 0 unselected checkboxes go INVISIBLE; in other types they stay visible
			// with the unselected look.
			if(listType == 0)
				checkBox.setVisibility(View.INVISIBLE);
			else
				checkBox.setVisibility(View.VISIBLE);
			regional.setTextColor(darkTextColor);
		}
		else
		{
			// A skinType other than 1 or 2 leaves whatever text color the recycled view last had.
			switch (AppState.skinType) {
			case 1:
				regional.setTextColor(skin1Color);
				break;
			case 2:
				regional.setTextColor(skin2Color);
				break;
			}
			checkBox.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	/**
	 * @param type 选择的地区类型/传-1为所在位置筛选操作
	 * @param isSetTab 是否设置Tab
	 */
	public void updateSelection(int type, boolean isSetTab)
	{
		// Runs when the tab is being set or the type has changed; repeating the same type without
		// isSetTab does nothing. Example: with listType 1 and selectionMode 1, updateSelection(2,
		// false) sets mode 2 and clears primaryItems' flags. It then also clears secondaryItems'
		// flags, because listType is 1.
		if(isSetTab || selectionMode!=type)
		{
			selectionMode = type;
			switch(type)
			{
				// -1 is the current-location filter. It clears both lists and, only when setting
				// the tab, switches to listType 0 and updates the activity's position buttons.
				case -1:
					if(isSetTab)
					{
						listType = 0;
						activity.updatePositionButtons(true);
					}
					for(int i=0;i<primaryItems.size();i++)
						primaryItems.get(i).setSelectedFlag(false);
					
					for(int i=0;i<secondaryItems.size();i++)
						secondaryItems.get(i).setSelectedFlag(false);

                    break;
				case 1:
					for(int i=0;i<secondaryItems.size();i++)
						secondaryItems.get(i).setSelectedFlag(false);
					
					
					
					break;
				case 2:
					for(int i=0;i<primaryItems.size();i++)
						primaryItems.get(i).setSelectedFlag(false);
					
					break;

			}
			
			if(listType == -1 || listType == 0)
			{
				for(int i=0;i<primaryItems.size();i++)
					primaryItems.get(i).setSelectedFlag(false);
			}
			if(listType == -1 || listType == 1)
			{
				for(int i=0;i<secondaryItems.size();i++)
					secondaryItems.get(i).setSelectedFlag(false);
			}
			
		}
	}
	
	/**
	 * 保存选择
	 */
	public void saveSelection()
	{
		savedListType = listType;
		savedSelections.clear();
		// listType 0 matches no case, so saving then records savedListType 0 with an empty
		// snapshot.
		switch(listType)
		{
		case 1:
			for(int i=0;i<primaryItems.size();i++)
			{
				if(primaryItems.get(i).isSelectedFlag())
				{
					savedSelections.add(true);
				}
				else
				{
					savedSelections.add(false);
				}
			}
			break;
		case 2:
			for(int i=0;i<secondaryItems.size();i++)
			{
				if(secondaryItems.get(i).isSelectedFlag())
				{
					savedSelections.add(true);
				}
				else
				{
					savedSelections.add(false);
				}
			}
			break;
		}
	}
	
	/**
	 * 恢复选择
	 * @param rvStationBar
	 * @param rvPowerBar
	 */
	public void restoreSelection(View rvStationBar, View rvPowerBar)
	{
		// savedListType -1 means nothing was saved since construction or clearAll, so only the
		// snapshot is cleared and the lists stay as they are.
		if(savedListType == -1)
		{
			savedSelections.clear();
		}
		else
		{
			// The flags of the list on show are cleared first, so picks made after saveSelection
			// are dropped even when the saved type differs.
			switch(listType)
			{
				case 1:
					for(int i=0;i<primaryItems.size();i++)
					{
						primaryItems.get(i).setSelectedFlag(false);
					}
					break;
				case 2:
					for(int i=0;i<secondaryItems.size();i++)
					{
						secondaryItems.get(i).setSelectedFlag(false);
					}
					break;
			}
			listType = savedListType;
			switch(listType)
			{
				case 1:
					boolean primaryFalg = false;
					for(int i=0;i<primaryItems.size();i++)
					{
						// savedSelections must hold at least as many entries as primaryItems; if
						// the list has grown since saveSelection, get(i) throws.
						primaryItems.get(i).setSelectedFlag(savedSelections.get(i).booleanValue());
						if(savedSelections.get(i).booleanValue())
							primaryFalg = true;
					}
					// Any restored pick shows rvStationBar, and none hides both bars. The
					// secondary case does the same with rvPowerBar.
					if(primaryFalg)
					{
						rvStationBar.setVisibility(View.VISIBLE);
						rvPowerBar.setVisibility(View.GONE);
					}
					else
					{
						rvStationBar.setVisibility(View.GONE);
						rvPowerBar.setVisibility(View.GONE);
					}
					
					break;
				case 2:
					boolean secondaryFlag = false;
					for(int i=0;i<secondaryItems.size();i++)
					{
						secondaryItems.get(i).setSelectedFlag(savedSelections.get(i).booleanValue());
						if(savedSelections.get(i).booleanValue())
							secondaryFlag = true;
					}
					if(secondaryFlag)
					{
						rvStationBar.setVisibility(View.GONE);
						rvPowerBar.setVisibility(View.VISIBLE);
					}
					else
					{
						rvStationBar.setVisibility(View.GONE);
						rvPowerBar.setVisibility(View.GONE);
					}
					break;
			}
			
			try {
				// Any exception from the activity's button update is swallowed, so the restored
				// flags and bars stay in place.
				activity.updatePositionButtons(false);
			} catch (Exception localException) {
			}
		}
		
	}
	
	public void clearAll()
	{
		// Resets to the constructed state, so a later restoreSelection only clears the snapshot
		// and the next updateSelection always runs.
		primaryItems.clear();
		secondaryItems.clear();
		listType = 1; 
		savedListType = -1; 
		selectionMode = -2;
		savedSelections.clear();
	}
	
}
