/*
 * Builds the rows of a charging terminal list inside PlantStationDetailsActivity, reading that
 * activity's fields and calling its methods directly. With no terminals it shows one tall no-data
 * row holding a chip list of filter conditions whose click reloads the list; otherwise each
 * TerminalDetialModel is bound into a recycled holder. Binding first picks a style from the
 * personal-terminal flags and the state code, then builds the park tags, the move-car prompt and
 * the voltage and power fields, and lastly lets maintenance or rest hours override the look.
 * applyUnavailableStyle holds the shared grey look, and bindViews fills the holder once per
 * inflated row.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.bean.PlantTerminalListModel;
import com.zenvonex.teld.app.bean.TerminalDetialModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.callback.ItemActionListener;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TerminalListAdapter extends BaseAdapter{
	/**
	 * Set once by the constructor; getView uses it for inflating, resources, the filter fragment,
	 * and the dialogs and navigation started on click.
	 */
	private PlantStationDetailsActivity activity=null;
	/**
	 * Replaced by a new ParkListAdapter on every terminal bind, so it only refers to the tags of
	 * the row bound last.
	 */
	private ParkListAdapter parkAdapter=null;
	public List<TerminalDetialModel> terminals=new ArrayList<TerminalDetialModel>();
	/**
	 * When false, getView replaces the layout's no-data text, choosing the text by whether the
	 * activity has a station selected; when true the layout's own text stays.
	 */
	public boolean showNoDataText=true;
	
	/**
	 * The Context must be a PlantStationDetailsActivity; any other Context makes this cast throw
	 * ClassCastException.
	 */
	public TerminalListAdapter(Context context) {
		this.activity=(PlantStationDetailsActivity)context;
	}
	@Override
	public int getCount() {
		// An empty list still reports one row so the no-data view can be shown, for example 0
		// terminals give 1 row and 5 terminals give 5.
		return terminals.size()<=0?1:terminals.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	 /**
	  * Caches a terminal row's subviews, filled once by bindViews and stored as the row's tag so a
	  * recycled row skips the findViewById calls.
	  */
	 final class TerminalViewHolder {
		 ImageView collectFlagImage;
		 TextView typeTitle;
		 TextView interfaceTitle;
		 TextView terminalName;//终端名字
		 ImageView stationStateImage;//终端点上的状态
		 RelativeLayout stationStateLayout;
		 TextView terminalNumber;//终端桩号
		 TextView terminalType;//终端类型
		 TextView terminalInterface;//接口参考值
		 TextView fastOrSlowText;//快满或者慢充
		 TeldAutoReLineView parkList;
		 TextView openTag;
		 TextView stateText;
		 TextView moveCarText;
		 LinearLayout voltageLayout;
		 TextView voltageText;
		 LinearLayout powerLayout;
		 TextView powerText;
		 LinearLayout powerAuxiliaryLayout;
		 TextView powerAuxiliaryText;
		 TextView voltageTitle;
		 TextView powerTitle;
		 TextView powerAuxiliaryTitle;
		 TextView socText;
		 LinearLayout socLayout;
		 ProgressBar socProgress;
		 LinearLayout fullTimeLayout;
		 TextView fullTimeText;
	 }
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		// The no-data view is inflated fresh on every call instead of reusing convertView, and it
		// carries no holder tag.
		if(terminals.size() <= 0){
			view=LayoutInflater.from(activity).inflate(R.layout.layout_terminalsearch_nodata, parent,false);
			// Makes the placeholder match the list width and gives it a height of Defaults.state
			// minus 57dp, converted to pixels by TeldUtils.dp2px.
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(57.0F)));			
			TextView noDataText = (TextView)view.findViewById(R.id.layout_nodata_textview);
			TeldAutoReLineView conditionAutoReLineView = ((TeldAutoReLineView)view.findViewById(R.id.conditionAutoReLineView));

			ConditionChipAdapter adapter = new ConditionChipAdapter(activity);
			// The condition chips are centered, spaced 8dp apart in both directions and limited to
			// three lines.
			conditionAutoReLineView.setDividerHeight(TeldUtils.dp2px(8.0F));
			conditionAutoReLineView.setDividerWidth(TeldUtils.dp2px(8.0F));
			conditionAutoReLineView.setHorizontalCenterFlag(true);
			conditionAutoReLineView.setMaxLines(3);
			conditionAutoReLineView.setTeldAutoReLineAdapter(adapter);
			HashMap<String,String>  map= new HashMap<String, String>();
			activity.terminalListFragment.fillFilterParams(map);
			activity.terminalListFragment.filterConditions.size();
			conditionAutoReLineView.setOnTeldItemClickListener(new ItemActionListener() {
				
				@Override
				public void onItemAction(int actionType, View item, View actionView) {
					// Any chip click reloads the terminal list through the activity, passing its
					// current orderBy and keyword.
					activity.loadTerminalList(true,activity.orderBy,activity.keyword,true,null);
				}
			});
			if(!this.showNoDataText){
				if(activity.isStationSelected){
					noDataText.setText("没有符合筛选条件的终端");
				}else{		
					noDataText.setText("");
				}
			}
		}else{
			// A recycled no-data view has no TerminalViewHolder tag, so it is recognised by its
			// no-data text view and dropped, which forces a fresh terminal row to be inflated
			// below.
			if(view!=null){
				if(view.findViewById(R.id.layout_nodata_textview)!=null){
					view=null;
				}
			}
			
			final TerminalViewHolder holder;
			if(view==null){
				holder=new TerminalViewHolder();
				view=LayoutInflater.from(activity).inflate(R.layout.plant_station_terminal_detail_adapter, parent,false);
				bindViews(view,holder);
				view.setTag(holder);
			}else{
				holder=(TerminalViewHolder)view.getTag();
			}
			// Colors are resolved on each bind; unabledColor feeds applyUnavailableStyle and the
			// other two give the normal look.
			int unabledColor=activity.getBaseContext().getResources().getColor(R.color.textcolor_unable);
			int terminalNameColor=activity.getBaseContext().getResources().getColor(R.color.textcolor_deep);
			int blackColor=activity.getBaseContext().getResources().getColor(R.color.textcolor_dark);
			final TerminalDetialModel terminal=terminals.get(position);
			String name=terminal.getTerminalName();
			holder.terminalName.setText(name);
			// 只有充电中的普通终端显示SOC和剩余时间，其余先隐藏（行会复用）
			holder.socLayout.setVisibility(View.GONE);
			holder.fullTimeLayout.setVisibility(View.GONE);
			// Personal terminals that pass both flag tests take the normal look without checking
			// the state code, so states 03 and 07 are not greyed here and SOC stays hidden; only
			// the maintenance and rest-hour checks further down can still grey them.
			if("true".equalsIgnoreCase(terminal.getIsPersonalTerminal())&&"false".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal()) ){
				holder.terminalName.setBackgroundResource(R.drawable.solid_rund_corners_brown);
				holder.typeTitle.setTextColor(terminalNameColor);
				holder.interfaceTitle.setTextColor(terminalNameColor);
				
				
				holder.terminalNumber.setTextColor(blackColor);
				holder.terminalType.setTextColor(blackColor);
				holder.terminalInterface.setTextColor(blackColor);
				
				holder.voltageText.setTextColor(blackColor);
				holder.powerText.setTextColor(blackColor);
				holder.powerAuxiliaryText.setTextColor(blackColor);
				holder.voltageTitle.setTextColor(terminalNameColor);
				holder.powerTitle.setTextColor(terminalNameColor);
				holder.powerAuxiliaryTitle.setTextColor(terminalNameColor);
				
				holder.openTag.setBackgroundResource(R.drawable.hollow_round_corners_orange);
				holder.openTag.setTextColor(activity.getBaseContext().getResources().getColor(R.color.spcolor1));
				holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
				holder.collectFlagImage.setImageResource(R.drawable.plant_collected_flag);
				//终端的提示说明
				if("".equalsIgnoreCase(terminal.getIsFast())){
					// The isFast test picks a red or green background for the speed badge; the
					// same test is repeated in the 01 and 04/05 cases of the switch below.
					holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_red);
				}else{
					holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_green);
				}
			}else if(TextUtils.equals("03", terminal.getStateCode())||TextUtils.equals("07", terminal.getStateCode())){
				// States 03 and 07 get the shared grey style, and their SOC and full-time rows
				// stay hidden from the reset above.
				applyUnavailableStyle(holder,unabledColor);
			}else{
				//设置终端状态的样式
				
				holder.socText.setText("");
				holder.terminalName.setBackgroundResource(R.drawable.solid_rund_corners_brown);
				holder.typeTitle.setTextColor(terminalNameColor);
				holder.interfaceTitle.setTextColor(terminalNameColor);
				
				holder.terminalNumber.setTextColor(blackColor);
				holder.terminalType.setTextColor(blackColor);
				holder.terminalInterface.setTextColor(blackColor);
				
			    holder.voltageText.setTextColor(blackColor);
			    holder.powerText.setTextColor(blackColor);
			    holder.powerAuxiliaryText.setTextColor(blackColor);
			    holder.voltageTitle.setTextColor(terminalNameColor);
			    holder.powerTitle.setTextColor(terminalNameColor);
			    holder.powerAuxiliaryTitle.setTextColor(terminalNameColor);
			    
				holder.openTag.setBackgroundResource(R.drawable.hollow_round_corners_orange);
				holder.openTag.setTextColor(activity.getBaseContext().getResources().getColor(R.color.spcolor1));
				holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
				holder.collectFlagImage.setImageResource(R.drawable.plant_collected_flag);
				// A switch on a String throws NullPointerException for null, so getStateCode must
				// be non-null whenever this branch runs. 01 gets a green state badge, 04 and 05 a
				// blue one, and every other code, including 02 and 06, a grey state badge and a
				// grey speed badge.
				switch (terminal.getStateCode()) {
					case "01":
						holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_green);
						if("".equalsIgnoreCase(terminal.getIsFast())){
							holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_red);
						}else{
							holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_green);
						}
						break;
					case "04":
					case "05":
						holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_blue);
						if("".equalsIgnoreCase(terminal.getIsFast())){
							holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_red);
						}else{
							holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_green);
						}
						break;
					default://设置为默认型
						holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
						holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
						break;
				}
				
				//显示充电完成时间的样式
				if(TextUtils.equals("02", terminal.getStateCode())||TextUtils.equals("04", terminal.getStateCode()) || TextUtils.equals("06", terminal.getStateCode())){
					// Reached only for states 02, 04 and 06; an empty SOC shows the dashes text
					// but keeps both the SOC and full-time rows hidden.
					if(TextUtils.isEmpty(terminal.getSOC())){
						holder.socText.setText("--");
						holder.socLayout.setVisibility(View.GONE);
						holder.fullTimeLayout.setVisibility(View.GONE);
					}else{
						holder.socLayout.setVisibility(View.VISIBLE);
						holder.fullTimeLayout.setVisibility(View.VISIBLE);
						holder.socText.setText(terminal.getSOC());
						if(TextUtils.isEmpty(terminal.getLeftChargeTime())){
							holder.fullTimeText.setText("--");
						}else {
							holder.fullTimeText.setText(terminal.getLeftChargeTime());						
						}
						//数字转换进度条
						try{
							// The last character of the SOC string is dropped before parsing, so a
							// value like 85% sets progress 85; a value that still fails to parse
							// hides the SOC row but leaves the full-time row visible.
							holder.socProgress.setProgress(Integer.parseInt(terminal.getSOC().substring(0, terminal.getSOC().length()-1)));
						}catch(Exception e){
							e.printStackTrace();
							holder.socLayout.setVisibility(View.GONE);
						}
					}
				}else{
					holder.socText.setText("");
					holder.socLayout.setVisibility(View.GONE);
					holder.fullTimeLayout.setVisibility(View.GONE);
				}
				
			}
			
			
			//设置停车场标签的样式
			List<PlantTerminalListModel> plantTerminalListModels=new ArrayList<PlantTerminalListModel>();
			// Builds the tags handed to ParkListAdapter: an order tag (type 2 when orderable, type
			// 1 when the not-orderable reason code is 1), the park tag, then the lock and parking
			// state names. Types 1 and 2 pick ParkListAdapter's order colors and type 0 its plain
			// color.
			PlantTerminalListModel plantTerminalListModel1 = new PlantTerminalListModel();
			if("true".equalsIgnoreCase(terminal.getSupportOrder())){//是否支持预约
				if("true".equalsIgnoreCase(terminal.getCanOrder())){
					// 可预约 
					plantTerminalListModel1.setType(2);
					plantTerminalListModel1.setName("");
				}else if(TextUtils.equals("1", terminal.getCanNotOrderReasonCode())){
					// 不可预约
					plantTerminalListModel1.setType(1);
					plantTerminalListModel1.setName("");
				}
				
			}
			PlantTerminalListModel plantTerminalListModel2 = new PlantTerminalListModel();
			if(!TextUtils.isEmpty(terminal.getPark())&&!TextUtils.equals("", terminal.getPark())){
				plantTerminalListModel2.setName(terminal.getPark());
				plantTerminalListModel2.setType(0);
			}else{
				plantTerminalListModel2.setName("");
				plantTerminalListModel2.setType(0);
			}
			PlantTerminalListModel plantTerminalListModel3 = new PlantTerminalListModel();
			if(!TextUtils.isEmpty(terminal.getLockStateName())){
				plantTerminalListModel3.setType(0);
				plantTerminalListModel3.setName(terminal.getLockStateName());
			}

			PlantTerminalListModel plantTerminalListModel4 = new PlantTerminalListModel();
			if(!TextUtils.isEmpty(terminal.getParkStateName())){
				plantTerminalListModel4.setType(0);
				plantTerminalListModel4.setName(terminal.getParkStateName());
			}
			
			// Tags whose name was never set are skipped when getName returns null, while the park
			// tag is added unconditionally, so the list holds between one and four tags.
			if(plantTerminalListModel1.getName()!=null)
			plantTerminalListModels.add(plantTerminalListModel1);
			plantTerminalListModels.add(plantTerminalListModel2);
			if(plantTerminalListModel3.getName()!=null)
			plantTerminalListModels.add(plantTerminalListModel3);			
			if(plantTerminalListModel4.getName()!=null)
			plantTerminalListModels.add(plantTerminalListModel4);

			
			// States 03 and 07 mark the whole tag set unavailable so every tag takes the unable
			// color.
			parkAdapter=new ParkListAdapter(activity,plantTerminalListModels);
			if(TextUtils.equals("03", terminal.getStateCode())||TextUtils.equals("07", terminal.getStateCode())){
				parkAdapter.unavailable=true;
			}else {
				parkAdapter.unavailable=false;
			}
			holder.parkList.setTeldAutoReLineAdapter(parkAdapter);
			
			//车位状态设置
			if(TextUtils.equals("04", terminal.getStateCode())){
				// The move-car prompt shows only in state 04 when a charge user is set and either
				// nobody is logged in or that user differs from the logged-in one. With a null
				// userInfo and an empty charge user id, the second test stops at the isEmpty
				// check, so userInfo is never dereferenced and the else branch runs.
				if(AppState.userInfo==null&&!TextUtils.isEmpty(terminal.getChargeUserId())){
					holder.moveCarText.setVisibility(View.VISIBLE);
					holder.stationStateLayout.setVisibility(View.VISIBLE);
					holder.stationStateImage.setVisibility(View.INVISIBLE);
				}else if(!TextUtils.isEmpty(terminal.getChargeUserId())&&!AppState.userInfo.getUserID().equals(terminal.getChargeUserId())){
					holder.moveCarText.setVisibility(View.VISIBLE);
					holder.stationStateLayout.setVisibility(View.VISIBLE);
					holder.stationStateImage.setVisibility(View.INVISIBLE);
				}else{
					holder.moveCarText.setVisibility(View.INVISIBLE);
					holder.stationStateLayout.setVisibility(View.GONE);
					holder.stationStateImage.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.moveCarText.setVisibility(View.INVISIBLE);
				holder.stationStateLayout.setVisibility(View.GONE);
				holder.stationStateImage.setVisibility(View.INVISIBLE);
			}
			// The listener is set again on each bind and captures this row's terminal; a
			// logged-out user is sent to LoginActivity, otherwise the move-car dialog gets the
			// charge user's id and name.
			holder.moveCarText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(terminal.getChargeUserId())){
						if(AppState.userInfo==null){
							activity.startNextActivity(null, LoginActivity.class);
						}else{
							activity.showMoveCarDialog(terminal.getChargeUserId(),terminal.getChargeUserName());	
						}				
					}
				}
			});
			holder.stateText.setText(terminal.getStateName());				
			if("".equalsIgnoreCase(terminal.getCollected())){
				holder.collectFlagImage.setVisibility(View.VISIBLE);
			}else{
				holder.collectFlagImage.setVisibility(View.INVISIBLE);
			}
			holder.terminalNumber.setText(terminal.getTerminalCode());						
			holder.terminalType.setText(terminal.getTerminalType());				
			holder.terminalInterface.setText(terminal.getChargeInterface());				
			if("".equalsIgnoreCase(terminal.getNotOpenOutside())){
				holder.openTag.setVisibility(View.VISIBLE);
			}else{
				holder.openTag.setVisibility(View.INVISIBLE);
			}
			// Both badges are set visible on every bind, whatever the state.
			holder.fastOrSlowText.setVisibility(View.VISIBLE);
			holder.stateText.setVisibility(View.VISIBLE);
			
			if("".equalsIgnoreCase(terminal.getIsFast())){
				holder.fastOrSlowText.setText("");
			}else{
				holder.fastOrSlowText.setText("");

			}
			// Voltage, power and auxiliary power each hide their whole layout when empty, so a
			// recycled row never keeps a value from another terminal.
			if(TextUtils.isEmpty(terminal.getVoltage())){
				holder.voltageLayout.setVisibility(View.GONE);
			}else{
				holder.voltageLayout.setVisibility(View.VISIBLE);
				holder.voltageText.setText(terminal.getVoltage());
			}
			if(TextUtils.isEmpty(terminal.getPower())){
				holder.powerLayout.setVisibility(View.GONE);
			}else{
				holder.powerLayout.setVisibility(View.VISIBLE);
				holder.powerText.setText(terminal.getPower());
			}
			if(TextUtils.isEmpty(terminal.getPowerAuxiliary())){
				holder.powerAuxiliaryLayout.setVisibility(View.GONE);
			}else{
				holder.powerAuxiliaryLayout.setVisibility(View.VISIBLE);
				holder.powerAuxiliaryText.setText(terminal.getPowerAuxiliary());
			}
			
			
			//是否有维保或是休息时间
			if(terminal.isInMaintenance()){
				//维保
				holder.moveCarText.setVisibility(View.INVISIBLE);
				// Maintenance, checked first, and then rest hours run after all the state styling,
				// so they grey the row again through applyUnavailableStyle and replace the
				// move-car prompt with a clickable status image, even for personal terminals and
				// state 04.
				holder.stationStateLayout.setVisibility(View.VISIBLE);
				holder.stationStateImage.setVisibility(View.VISIBLE);
				holder.stationStateImage.setImageResource(R.drawable.termina_repair);
				applyUnavailableStyle(holder,unabledColor);
			}else if(!terminal.isInBusinessHour()){
				//休息时间中
				holder.moveCarText.setVisibility(View.INVISIBLE);
				holder.stationStateLayout.setVisibility(View.VISIBLE);
				holder.stationStateImage.setVisibility(View.VISIBLE);
				holder.stationStateImage.setImageResource(R.drawable.termina_rest_business);
				applyUnavailableStyle(holder,unabledColor);
			}else{
				//不隐藏车位状态的框框
				if(!TextUtils.equals("04", terminal.getStateCode())){
					// Outside state 04 the status layout is hidden; in state 04 the visibility
					// chosen by the move-car block above is kept.
					holder.stationStateLayout.setVisibility(View.GONE);					
				}
				holder.stationStateImage.setVisibility(View.GONE);
			}
			//点击查看维保或营业时间说明
			holder.stationStateImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Maintenance shows an alert; during rest hours the business hour description
					// is shown only when it is non-empty. When neither holds, the image was set
					// GONE above, so no click reaches it.
					if(terminal.isInMaintenance()){
						//维保
						activity.showAlertDialog("");
					}else{
						if(!terminal.isInBusinessHour()){
							//休息时间中
							if(!TextUtils.isEmpty(terminal.getBusinessHourDesc())){
								activity.showAlertDialog(""+terminal.getBusinessHourDesc());
							}
						}
					}
				}
			});
		}
		return view;
	}
	/**
	 * Applies the unavailable look shared by states 03 and 07, maintenance and rest hours: every
	 * title, value and open-tag text takes unabledColor, and the name, badges, open tag and
	 * collect flag switch to grey drawables. The state text color and the SOC rows are left as
	 * they were.
	 */
	private void applyUnavailableStyle(TerminalViewHolder holder, int unabledColor) {
		holder.terminalName.setBackgroundResource(R.drawable.solid_rund_corners_grey);
		holder.typeTitle.setTextColor(unabledColor);
		holder.interfaceTitle.setTextColor(unabledColor);
		
		holder.terminalNumber.setTextColor(unabledColor);
		holder.terminalType.setTextColor(unabledColor);
		holder.terminalInterface.setTextColor(unabledColor);
		
		holder.openTag.setTextColor(unabledColor);
		
	    holder.voltageText.setTextColor(unabledColor);
	    holder.powerText.setTextColor(unabledColor);
	    holder.powerAuxiliaryText.setTextColor(unabledColor);
	    holder.voltageTitle.setTextColor(unabledColor);
	    holder.powerTitle.setTextColor(unabledColor);
	    holder.powerAuxiliaryTitle.setTextColor(unabledColor);
	    
		holder.collectFlagImage.setImageResource(R.drawable.plant_collected_flag_gray);
		holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
		holder.openTag.setBackgroundResource(R.drawable.hollow_round_corners_gray);
		holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
	}
	/**
	 * Looks up every holder view once for a newly inflated row, and also switches view2 to a
	 * software layer.
	 */
	private void bindViews(View view,TerminalViewHolder holder){
			view.findViewById(R.id.view2).setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		holder.terminalName=(TextView)view.findViewById(R.id.terminalName);
		holder.collectFlagImage=(ImageView)view.findViewById(R.id.terminalCollcetFlagImage);
		holder.typeTitle=(TextView)view.findViewById(R.id.terminalTypeTit);
		holder.interfaceTitle=(TextView)view.findViewById(R.id.terminalInterFaceTit);
		holder.terminalNumber=(TextView)view.findViewById(R.id.terminalNumber);
		holder.terminalType=(TextView)view.findViewById(R.id.terminalType);
		holder.terminalInterface=(TextView)view.findViewById(R.id.terminalInterFace);
		holder.parkList=(TeldAutoReLineView)view.findViewById(R.id.terminalParkList);
		holder.openTag=(TextView)view.findViewById(R.id.terminalOpen);
		holder.stateText=(TextView)view.findViewById(R.id.terminalState);
		holder.fastOrSlowText=(TextView)view.findViewById(R.id.terminalFastOrSlow);
		holder.moveCarText=(TextView)view.findViewById(R.id.terminalMoveCar);
		
		holder.voltageLayout=(LinearLayout)view.findViewById(R.id.voltageLayout);
		holder.powerLayout=(LinearLayout)view.findViewById(R.id.powerLayout);
		holder.powerAuxiliaryLayout=(LinearLayout)view.findViewById(R.id.powerAuxiliaryLayout);
		holder.voltageText=(TextView)view.findViewById(R.id.voltageText);
		holder.powerText=(TextView)view.findViewById(R.id.powerText);
		holder.powerAuxiliaryText=(TextView)view.findViewById(R.id.powerAuxiliaryText);
		holder.voltageTitle=(TextView)view.findViewById(R.id.voltage);
		holder.powerTitle=(TextView)view.findViewById(R.id.power);
		holder.powerAuxiliaryTitle=(TextView)view.findViewById(R.id.powerAuxiliary);
		
		holder.stationStateImage=(ImageView)view.findViewById(R.id.stationStateImage);
		holder.stationStateLayout=(RelativeLayout)view.findViewById(R.id.stationStateLayout);
		
		holder.socLayout=(LinearLayout)view.findViewById(R.id.terminalSOCLayout);
		holder.socProgress=(ProgressBar)view.findViewById(R.id.terminalSOCPBText);
		holder.fullTimeLayout=(LinearLayout)view.findViewById(R.id.terminalFullTimeLayout);
		holder.fullTimeText=(TextView)view.findViewById(R.id.terminalFullTimeText);
		holder.socText=(TextView)view.findViewById(R.id.terminalSOCText);
	}
}
