/*
 * Shows a list of cancellation reasons, each row holding the reason text and an image that marks
 * whether it is selected. Rows are read from the public reasons list, and each row's views are
 * looked up once and kept in a holder stored in the view's tag for reuse.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CancelReasonModel;
import com.zenvonex.teld.app.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class CancelReasonAdapter extends BaseAdapter{

	private Context context;
	
	/**
	 * Callers fill and change this list directly, and getCount and getView read it on every call,
	 * so its size sets the row count.
	 */
	public List<CancelReasonModel> reasons = new ArrayList<CancelReasonModel>();

	public CancelReasonAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return reasons.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CancelReasonModel, so callers that need the model
		// read reasons by that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ReasonViewHolder holder;
		if(convertView==null){

			holder=new ReasonViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_choice_list, parent, false);
			holder.choiceImage=(ImageView)convertView.findViewById(R.id.isChoiceImage);
			holder.reasonText=(TextView)convertView.findViewById(R.id.carName);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ReasonViewHolder)convertView.getTag();
		}
		holder.reasonText.setText(reasons.get(position).getCancelResonDesc());
		// Selected rows take a skin-specific check image for skin types 1 and 2, while unselected
		// rows get the plain unchecked image whatever the skin.
		if(reasons.get(position).isSelectedFlag()){
			switch(AppState.skinType){
			case 1:
				holder.choiceImage.setBackgroundResource(R.drawable.skin1_yesorno_yes);
				break;
			case 2:
				holder.choiceImage.setBackgroundResource(R.drawable.skin2_yesorno_yes);

				break;
			case 0:
				break;
			}
		}else{
			holder.choiceImage.setBackgroundResource(R.drawable.pay_check_nor);
		}
		
		return convertView;
	}
	
    final class ReasonViewHolder {
    	ImageView choiceImage;
        TextView reasonText;
    }
    
}
