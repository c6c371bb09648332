/*
 * Adapts one list of car models into rows grouped by title, showing a group header above the first
 * row of each run of equal titles and a divider under the last row of each run. getView compares
 * each row's title with its neighbours, so equal titles must already sit next to each other in the
 * list. The adapter is also the scroll listener of a TitledCarListView and pushes the first
 * visible row's title into that view.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.widget.TitledCarListView;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.List;

/**
 * Model list for one brand with group headers; repeated titles are detected by comparing each row
 * with the row before it.
 */
public class CarModelDetailAdapter extends BaseAdapter implements OnScrollListener {

	private Context context = null;

	private List<CarTypeModel> models = null;
	/**
	 * Read on every getView; when true the row container is painted white, and when false the
	 * background is left as inflated or as the recycled row had it.
	 */
	public boolean highlighted = false;
	public CarModelDetailAdapter(Context context, List<CarTypeModel> models) {
		this.context = context;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarTypeModel carTypeModel = models.get(position);
		CarModelDetailViewHolder carModelDetailViewHolder;
		// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			carModelDetailViewHolder = new CarModelDetailViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choice_car_item_detail, null);
			carModelDetailViewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
			carModelDetailViewHolder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
			carModelDetailViewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
			carModelDetailViewHolder.itemImage = (TeldImageView) convertView.findViewById(R.id.item_image);
			carModelDetailViewHolder.layoutContainer = (LinearLayout)convertView.findViewById(R.id.choiceCarModelLayout);
			convertView.setTag(carModelDetailViewHolder);
		} else {
			carModelDetailViewHolder = (CarModelDetailViewHolder) convertView.getTag();
		}

		if(highlighted){
			carModelDetailViewHolder.layoutContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		// Header is shown when the title differs from the previous row's; row 0 always shows one.
		if (position!=0 && TextUtils.equals(models.get(position).getTitle(), models.get(position - 1).getTitle())) {
			carModelDetailViewHolder.catalogText.setVisibility(View.GONE);
			} else {
			carModelDetailViewHolder.catalogText.setVisibility(View.VISIBLE);
			carModelDetailViewHolder.catalogText.setText(carTypeModel.getTitle());
			}

		carModelDetailViewHolder.bottomLine.setVisibility(View.GONE);

		// isSameTitleAsNext is true when the next title differs, so the divider is hidden under a
		// group's last row and shown between rows of one group and under the final row of the
		// list.
		if (isSameTitleAsNext(position))
			carModelDetailViewHolder.bottomLine.setVisibility(View.GONE);
		else
			carModelDetailViewHolder.bottomLine.setVisibility(View.VISIBLE);
		// Passes 8.0 to setRectValue on each bind, then loads the model's type image with
		// default_image as the fallback drawable.
		carModelDetailViewHolder.itemImage.setRectValue(8.0F);
		ImageLoader.loadImage(carModelDetailViewHolder.itemImage, carTypeModel.getTypeImg(),
				R.drawable.default_image);

		carModelDetailViewHolder.titleText.setText(models.get(position).getTypeName());
		return convertView;
	}

	// true表示与下一项不在同一组内
	public boolean isSameTitleAsNext(int position) {
		// The final row has no next row and returns false; any other row needs a non-null title,
		// since equals is called on it.
		if (position + 1 < models.size())
			return !models.get(position).getTitle().equals(models.get(position + 1).getTitle());
		return false;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the upper bound is checked, and the cast needs this listener to be attached to a
		// TitledCarListView.
		if (firstVisibleItem < models.size()) {
			((TitledCarListView) view).setTitle(models.get(firstVisibleItem).getTitle());
		}
	}

	final static class CarModelDetailViewHolder {
		TextView titleText;
		TextView catalogText;
		TeldImageView itemImage;
		View bottomLine;
		LinearLayout layoutContainer;
	}
}
