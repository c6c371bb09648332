/*
 * Adapts a list of car brand entries, replaced wholesale through setModels, into rows with letter
 * headers, an optional message line and an indicator image. Header placement rests on the
 * SectionIndexer pair: a row gets a header when it is the first row whose first letter matches its
 * title's first character. The first row is treated specially depending on whether a user is
 * logged in and whether AppState holds any of the user's cars. As the scroll listener of a
 * TitledCarListView it updates that view's title, and starting a scroll closes an open end drawer.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CarTypeDataModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.DrawerLayout;
import com.zenvonex.teld.app.widget.TitledCarListView;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.ArrayList;
import java.util.List;

public class CarTypeAdapter extends BaseAdapter implements OnScrollListener, SectionIndexer {

	private Context context = null;

	/**
	 * Starts empty so getCount returns 0 before setModels is called.
	 */
	private List<CarTypeDataModel> models = new ArrayList<CarTypeDataModel>();

	private DrawerLayout drawer;

	public CarTypeAdapter(Context context, DrawerLayout drawer) {
		this.context = context;
		this.drawer = drawer;
	}

	/**
	 * Keeps a reference to the given list, then notifies the list view to redraw.
	 */
	public void setModels(List<CarTypeDataModel> models) {
		this.models = models;
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarTypeDataModel carTypeModel = models.get(position);
		CarTypeViewHolder carTypeViewHolder;
		if (convertView == null) {
			carTypeViewHolder = new CarTypeViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choice_car_item, null);
			carTypeViewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
			carTypeViewHolder.messageText = (TextView) convertView.findViewById(R.id.message);
			carTypeViewHolder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
			carTypeViewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
			carTypeViewHolder.itemImage = (TeldImageView) convertView.findViewById(R.id.item_image);
			convertView.setTag(carTypeViewHolder);
		} else {
			carTypeViewHolder = (CarTypeViewHolder) convertView.getTag();
		}

		// Example: title "B" gives section 66; getPositionForSection returns the first row whose
		// upper-cased first letter is 'B', and only that row shows the header. If no row matches,
		// -1 equals no position and no header is shown.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section))
		{
			carTypeViewHolder.catalogText.setVisibility(View.VISIBLE);
			carTypeViewHolder.catalogText.setText(carTypeModel.getTitle());
		} 
		else {
			carTypeViewHolder.catalogText.setVisibility(View.GONE);
		}

		if (isSameTitleAsNext(position))
			carTypeViewHolder.bottomLine.setVisibility(View.GONE);
		else
			carTypeViewHolder.bottomLine.setVisibility(View.VISIBLE);

		// A text color value of 2 selects the light title color; every other value selects the
		// dark one.
		if (carTypeModel.getTextColor() == 2) {
			carTypeViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_light));
		} else {
			carTypeViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_dark));
		}

		// Branches are tried in order: a logged-out first row, a first row marked as the user's
		// car (add icon when the user has no cars), no message, the NO_CAR message, and otherwise
		// a visible message. Each branch sets the message visibility itself, so a recycled row
		// keeps no stale message, and each picks its own default drawable for the brand image
		// load.
		if (null == AppState.userInfo && position == 0) {
			carTypeViewHolder.messageText.setVisibility(View.GONE);
			ImageLoader.loadImage(carTypeViewHolder.itemImage, carTypeModel.getBrandImg(),
					R.drawable.station_detail_mycar);//根据后台返回的URL加载指示图片
		} else if (carTypeModel.isMyCar() && position == 0) {
			carTypeViewHolder.messageText.setVisibility(View.GONE);
			if (null == AppState.myCarList || AppState.myCarList.size() == 0) {
				ImageLoader.loadImage(carTypeViewHolder.itemImage, carTypeModel.getBrandImg(),
						R.drawable.station_detail_mycar_add);//根据后台返回的URL加载指示图片
			} else {
				ImageLoader.loadImage(carTypeViewHolder.itemImage, carTypeModel.getBrandImg(),
						R.drawable.default_image);//根据后台返回的URL加载指示图片
			}
		} else if (TextUtils.isEmpty(carTypeModel.getMessage())) {
			carTypeViewHolder.messageText.setVisibility(View.GONE);
			ImageLoader.loadImage(carTypeViewHolder.itemImage, carTypeModel.getBrandImg(),
					R.drawable.default_image);//根据后台返回的URL加载指示图片
		} else if ("NO_CAR".equals(carTypeModel.getMessage())) {
			carTypeViewHolder.messageText.setVisibility(View.GONE);
			ImageLoader.loadImage(carTypeViewHolder.itemImage, carTypeModel.getBrandImg(),
					R.drawable.station_detail_mycar);//根据后台返回的URL加载指示图片
		} else {
			carTypeViewHolder.messageText.setVisibility(View.VISIBLE);
			carTypeViewHolder.messageText.setText(carTypeModel.getMessage());
			ImageLoader.loadImage(carTypeViewHolder.itemImage, carTypeModel.getBrandImg(),
					R.drawable.station_detail_mycar_add);//根据后台返回的URL加载指示图片
		}

		if (carTypeModel.isOtherCarModel()) {
			// Entries flagged as other car models get the suffix appended to the brand name.
			carTypeViewHolder.titleText.setText(carTypeModel.getBrandName() + "(临时车型)");
		} else {
			carTypeViewHolder.titleText.setText(carTypeModel.getBrandName());
		}
		return convertView;
	}

	// true表示与下一项不在同一组内
	public boolean isSameTitleAsNext(int position) {
		// Returns false for the final row; every other row needs a non-null title here.
		if (position + 1 < models.size())
			return !models.get(position).getTitle().equals(models.get(position + 1).getTitle());
		return false;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A null title maps to section 0; otherwise the section is the char value of the title's
		// first character, which must exist.
		return models.get(position).getTitle() == null ? 0 : (int) models.get(position).getTitle().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that compares against the upper-cased getFirstLetter, not the title; the
		// first match wins and -1 means no row matches.
		for (int i = 0; i < getCount(); i++) {
			// 获取每一项首字母的大写
			char firstChar = models.get(i).getFirstLetter().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// On touch scroll or fling, an open end drawer is closed and its lock mode set to 1;
			// idle does nothing.
			if (drawer.isDrawerOpen(Gravity.END)) {
				drawer.closeDrawer(Gravity.END);
				drawer.setDrawerLockMode(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Checks both bounds before casting the view to TitledCarListView and showing the first
		// visible row's title.
		if (firstVisibleItem >= 0 && firstVisibleItem < models.size()) {
			((TitledCarListView) view).setTitle(models.get(firstVisibleItem).getTitle());
		}
	}

	final static class CarTypeViewHolder {
		TextView titleText;
		TextView messageText;
		TextView catalogText;
		TeldImageView itemImage;
		View bottomLine;
	}
}
