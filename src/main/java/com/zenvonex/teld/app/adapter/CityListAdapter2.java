/*
 * Binds a city list in which each row shows a city name, a check mark when its code matches the
 * user's live city ID, and a letter header on the first row of each letter group. Rows whose first
 * letter is "&" are instead styled as the located-city entry. The injected PinnedSectionIndexer
 * maps positions to sections, and both getView and getSectionState depend on it. The adapter also
 * listens to scrolling, forwarding the first visible item to a PinnedHeaderListView, which then
 * calls getSectionState and configurePinnedHeader to draw the floating header.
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
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChoicePersonalCityActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.widget.pinner.PinnedHeaderListView;
import com.zenvonex.teld.app.widget.pinner.PinnedSectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器
 *
 */
public class CityListAdapter2 extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * Supplies the position/section mapping that decides where headers, dividers and the
     * pinned-header push-up state fall; it must be built over the same order as cityList.
     */
    private PinnedSectionIndexer 	sectionIndexer;

    /**
     * 容器对象
     */
    private ChoicePersonalCityActivity activity;

    /**
     * Filled by the caller; getView reads it by position, so it must stay in the order the section
     * indexer was built from.
     */
    public List<CityInfo> 	cityList;


    /**
     * Resolved once in the constructor: primaryColor and secondaryColor colour the located-city
     * row for skin types 1 and 2, and textColor colours ordinary rows.
     */
    private int 			textColor,primaryColor,secondaryColor;

    public CityListAdapter2(ChoicePersonalCityActivity activity, PinnedSectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
        this.activity = activity;
        cityList = new ArrayList<>();
        primaryColor=this.activity.getResources().getColor(R.color.skin1);
        secondaryColor=this.activity.getResources().getColor(R.color.skin2);
        textColor = this.activity.getResources().getColor(R.color.textcolor_dark);
    }

    @Override
    public int getItemViewType(int position)
    {
        return 1;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View resultView = null;
        // A recycled view is reused only if it contains the check-mark image, which confirms it
        // was inflated from layout_cityselect_item; any other view is replaced by a fresh
        // inflation.
        if (convertView == null || convertView.findViewById(R.id.select_city_image)==null) {
            resultView = LayoutInflater.from(activity).inflate(R.layout.layout_cityselect_item, null);
        } else {
            resultView = convertView;
        }

        View 		   sep1Layout 			  = resultView.findViewById(R.id.select_city_title_sep1);
        TextView 	   titleText 			  = (TextView) resultView.findViewById(R.id.select_city_title);

        View 		   sep2Layout 			  = resultView.findViewById(R.id.select_city_title_sep2);
        TextView 	   nameText				  = (TextView) resultView.findViewById(R.id.select_city_name);


        View           lineLayout             = resultView.findViewById(R.id.select_city_line);

        ImageView 	   imgView 				  = (ImageView) resultView.findViewById(R.id.select_city_image);
        View	 	   nostadaLayout		  = resultView.findViewById(R.id.select_city_nostadata);
        // Hidden on every bind, so a recycled row that last showed the no-data block does not keep
        // it; only the located-city branch below turns it back on.
        nostadaLayout.setVisibility(View.GONE);
        CityInfo		   cityInfo 			  = cityList.get(position);
        boolean			   isCheck				  = false;
        //设置选中标记
        //如何ID相同且非定位
        if (position > 0 && AppState.userInfo.getLiveCityValue() != null){
            // The match compares cityCode to the live city ID, although the guard above checks the
            // live city value. Position 0 is skipped, so the first row never gets the check mark
            // even when its code matches.
            if (TextUtils.equals(cityInfo.getCityCode(), AppState.userInfo.getLiveCityID())) {
                isCheck = true;
            }
        }
        if(isCheck) {
            imgView.setVisibility(View.VISIBLE);
        }
        else {
            imgView.setVisibility(View.GONE);
        }

        // Only skin types 1 and 2 set an icon; any other value leaves whatever background the view
        // already had.
        switch (AppState.skinType){
            case 1: imgView.setBackgroundResource(R.drawable.skin1_duihao);
                break;
            case 2: imgView.setBackgroundResource(R.drawable.skin2_duihao);
                break;
        }


        int		   section				  = sectionIndexer.getSectionForPosition(position);
        String	   sectionName			  = cityInfo.getFirstLetter();

        // The letter header appears only on the first row of a section, where
        // getPositionForSection(section) equals position, and never for "&" rows. For sections
        // starting at 0 and 3, rows 0 and 3 show a header and rows 1 and 2 do not.
        if (!TextUtils.equals(sectionName, "&") && sectionIndexer.getPositionForSection(section) == position) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(sectionName);

            sep1Layout.setVisibility(View.VISIBLE);
            sep2Layout.setVisibility(View.VISIBLE);
        }
        else {
            titleText.setVisibility(View.GONE);

            sep1Layout.setVisibility(View.GONE);
            sep2Layout.setVisibility(View.GONE);
        }

        // The divider line is shown when the next row does not start a new section; before a new
        // section the header separators take its place.
        if (sectionIndexer.getPositionForSection(sectionIndexer.getSectionForPosition(position + 1)) != position+1) {
            lineLayout.setVisibility(View.VISIBLE);
        }
        else {
            lineLayout.setVisibility(View.GONE);
        }

        if (TextUtils.equals("&", sectionName)) {
            switch (AppState.skinType){
                case 1:nameText.setTextColor(primaryColor);
                    break;
                case 2: nameText.setTextColor(secondaryColor);
                    break;
            }
            nameText.setText("定位城市: " + cityInfo.getCityName());

            // A code of "-1" with an empty name marks a row that has no located city. It shows the
            // no-data block filled with the city from LocationHelper's current AMap location.
            if (TextUtils.equals(cityInfo.getCityCode(), "-1") && TextUtils.isEmpty(cityInfo.getCityName())) {
                nostadaLayout.setVisibility(View.VISIBLE);
                AMapLocation  location =  LocationHelper.getCurrentLocation((Context)activity);
                TextView conText = (TextView) resultView.findViewById(R.id.select_city_nostadatacon);
                conText.setText(location.getCity());
            }

        }
        else {
           nameText.setTextColor(textColor);
            nameText.setText(cityInfo.getCityName());
        }


        return resultView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView gets the update; with any other list view, scrolling does
        // nothing here.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }

    /**
     * Stays -1 in this class, so the pinnedPosition match in getSectionState never returns
     * early.
     */
    private int pinnedPosition = -1;

    // 返回值 0: 不显示, 1: 显示, 2: 被下一分组推起
    @Override
    public int getSectionState(int position) {
        // Position 0 never pins a header.
        if (position == 0) return 0;

        if(position < 0) return 0;

        if (pinnedPosition != -1) {
            if (pinnedPosition == position) {
                return 0;
            }
        }
        pinnedPosition = -1;

        int section = sectionIndexer.getSectionForPosition(position);
        int nextPosition = sectionIndexer.getPositionForSection(section + 1);
        // Returns 2 on the last row of a section, the row just before the next section starts, so
        // the header can be pushed up. For example, if the next section starts at 5, row 4 returns
        // 2 and rows before it return 1.
        if (nextPosition != -1 && position == nextPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpha) {
        // The header text is the first letter of the city at the given position, which may be "&"
        // for the located-city row.
        String title = cityList.get(position).getFirstLetter();
        ((TextView) headerView.findViewById(R.id.group_title)).setText(title);
    }

}
