/*
 * Feeds a pinned-header list of cities to pick from, drawing two kinds of rows: a history row at
 * position 1 with up to three buttons for recently chosen cities, and ordinary city rows grouped
 * under first-letter sections. On every bind it reads the owning ChoiceCityActivity's
 * historyCities and selectedCity, and it calls selectCity on that activity when a history button
 * is tapped. The PinnedSectionIndexer supplies section starts, which decide where a letter title,
 * a divider line and the pinned header state appear. getSectionState and configurePinnedHeader
 * serve the PinnedHeaderAdapter side, and onScroll passes the first visible position to a
 * PinnedHeaderListView.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChoiceCityActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.pinner.PinnedHeaderListView;
import com.zenvonex.teld.app.widget.pinner.PinnedSectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：城市选择
 */
public class CityListAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter {

    private ChoiceCityActivity activity;
    private PinnedSectionIndexer sectionIndexer;
    /**
     * Starts empty, so getCount is 0 until entries are added; every count, lookup and bind reads
     * this list directly.
     */
    public List<CityInfo> cityList;

    private int primaryColor;
    private int secondaryColor;
    private int textColor;

    private int lastPinnedPosition = -1;

    public CityListAdapter(ChoiceCityActivity activity, PinnedSectionIndexer pinnedSectionIndexer) {
        this.sectionIndexer = pinnedSectionIndexer;
        this.activity = activity;
        this.cityList = new ArrayList<CityInfo>();

        // Skin colours are read once here. A skin switch after construction does not change them,
        // although AppState.skinType is still checked on each bind.
        this.primaryColor = activity.getResources().getColor(R.color.skin1);
        this.secondaryColor = activity.getResources().getColor(R.color.skin2);
        this.textColor = activity.getResources().getColor(R.color.textcolor_dark);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the history row only while historyCities is non-empty; every other
        // position, including 1 when there is no history, is type 1.
        return (position == 1 && (activity.historyCities != null && activity.historyCities.size() > 0)) ? 0 : 1;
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
    public View getView(int position, View curView, ViewGroup parent) {
        if (position == 1 && activity.historyCities != null && activity.historyCities.size() > 0) {
            // A view holding select_city_image is treated as a city row, so such a view, or no
            // view at all, is replaced by inflating the history layout.
            if(curView == null || curView.findViewById(R.id.select_city_image) != null){
                curView = LayoutInflater.from(activity).inflate(R.layout.layout_cityselecthistory_item, null);
            }

            TextView titleView = (TextView) curView.findViewById(R.id.select_city_title);

            // The title comes from the list entry at position 1, and its "#" letter is shown as
            // the history label.
            CityInfo cityInfo = cityList.get(1);
            String letter = cityInfo.getFirstLetter();

            titleView.setVisibility(View.VISIBLE);
            titleView.setText(letter.equals("#") ? "历史城市" : letter);

            Button historyBtn1 = (Button) curView.findViewById(R.id.select_city_historybtn1);
            Button historyBtn2 = (Button) curView.findViewById(R.id.select_city_historybtn2);
            Button historyBtn3 = (Button) curView.findViewById(R.id.select_city_historybtn3);

            Button currentCityBtn = null;

            // Scans the whole history list, but only indexes 0 to 2 have buttons, so a match at
            // index 3 or later highlights nothing; if the selected city appears twice, the later
            // index wins.
            if (activity.historyCities != null && activity.selectedCity != null) {
                for (int i = 0; i < activity.historyCities.size(); i++) {
                    if (TextUtils.equals(activity.historyCities.get(i).getCityCode(), activity.selectedCity.getCityCode())) {
                        if (i == 0) {
                            currentCityBtn = historyBtn1;
                        } else if (i == 1) {
                            currentCityBtn = historyBtn2;
                        } else if (i == 2) {
                            currentCityBtn = historyBtn3;
                        }
                    }
                }
            }

            if (currentCityBtn != null) {
                switch (AppState.skinType) {
                    case 1:
                        currentCityBtn.setBackgroundResource(R.drawable.skin1_cityselect_selector);
                        currentCityBtn.setTextColor(primaryColor);
                        break;
                    case 2:
                        currentCityBtn.setBackgroundResource(R.drawable.skin2_cityselect_selector);
                        currentCityBtn.setTextColor(secondaryColor);
                        break;
                }
            }

            // The branch already required at least one history city, so index 0 exists.
            historyBtn1.setText(activity.historyCities.get(0).getCityName());

            // With one history city, buttons 2 and 3 are both hidden; with two, button 2 shows the
            // second city and the check below hides button 3.
            if (activity.historyCities.size() >= 2) {
                historyBtn2.setText(activity.historyCities.get(1).getCityName());
            } else {
                historyBtn2.setVisibility(View.INVISIBLE);
                historyBtn3.setVisibility(View.INVISIBLE);
            }

            if (activity.historyCities.size() >= 3) {
                historyBtn3.setText(activity.historyCities.get(2).getCityName());
            } else {
                historyBtn3.setVisibility(View.INVISIBLE);
            }

            // Each listener looks up historyCities when tapped, so it picks whatever entry holds
            // that index at tap time, not at bind time.
            historyBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.selectCity(activity.historyCities.get(0));
                }
            });
            historyBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.selectCity(activity.historyCities.get(1));
                }
            });
            historyBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.selectCity(activity.historyCities.get(2));
                }
            });

        } else {
            // The reverse of the history check: a view without select_city_image cannot be bound
            // as a city row and is replaced.
            if(curView == null || curView.findViewById(R.id.select_city_image) == null){
                curView = LayoutInflater.from(activity).inflate(R.layout.layout_cityselect_item, null);
            }

            View titleSep1View = curView.findViewById(R.id.select_city_title_sep1);

            TextView titleView = (TextView) curView.findViewById(R.id.select_city_title);

            View titleSep2View = curView.findViewById(R.id.select_city_title_sep2);
            TextView nameView = (TextView) curView.findViewById(R.id.select_city_name);
            View lineView = curView.findViewById(R.id.select_city_line);
            ImageView currentCityImage = (ImageView) curView.findViewById(R.id.select_city_image);

            View noCityView = curView.findViewById(R.id.select_city_nostadata);
            // Reset on every bind, because a recycled view may still show this panel from an
            // earlier located-city row.
            noCityView.setVisibility(View.GONE);

            CityInfo cityInfo = cityList.get(position);

            boolean isShowCurrent = false;
            // Position 0 is never marked as current, even when its code matches selectedCity.
            if (position > 0 && activity.selectedCity != null && TextUtils.equals(cityInfo.getCityCode(), activity.selectedCity.getCityCode())) {
                isShowCurrent = true;
            }

            if (isShowCurrent) {
                currentCityImage.setVisibility(View.VISIBLE);
            } else {
                currentCityImage.setVisibility(View.GONE);
            }

            int section = sectionIndexer.getSectionForPosition(position);
            String letter = cityInfo.getFirstLetter();

            // The letter title and its separators appear only on the first row of a section, and
            // never on the "&" row.
            if (!TextUtils.equals(letter, "&") && sectionIndexer.getPositionForSection(section) == position) {

                titleView.setVisibility(View.VISIBLE);
                titleView.setText(letter);

                titleSep1View.setVisibility(View.VISIBLE);
                titleSep2View.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);

                titleSep1View.setVisibility(View.GONE);
                titleSep2View.setVisibility(View.GONE);
            }

            // Example: section B starts at 5 and C at 8. For position 6, the next row belongs to
            // B, which starts at 5, not 7, so the line shows. For position 7, the next row starts
            // C at 8, so the line is hidden at the end of the section.
            int nextSection = sectionIndexer.getSectionForPosition(position + 1);
            if (sectionIndexer.getPositionForSection(nextSection) != position + 1) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }

            // "&" marks the located-city row: its name takes the skin colour and a prefix, while
            // other rows use the dark text colour.
            if (TextUtils.equals("&", letter)) {
                switch (AppState.skinType) {
                    case 1:
                        nameView.setTextColor(primaryColor);
                        break;
                    case 2:
                        nameView.setTextColor(secondaryColor);
                        break;
                }

                nameView.setText("定位城市: " + cityInfo.getCityName());

                // Code "-1" with an empty name means there is no located city, so the extra panel
                // shows the city name from LocationHelper's current AMapLocation.
                if (TextUtils.equals(cityInfo.getCityCode(), "-1") && TextUtils.isEmpty(cityInfo.getCityName())) {
                    noCityView.setVisibility(View.VISIBLE);

                    AMapLocation aMapLocation = LocationHelper.getCurrentLocation((Context) activity);
                    TextView cityView = (TextView) curView.findViewById(R.id.select_city_nostadatacon);
                    cityView.setText(aMapLocation.getCity());
                }
            } else {
                nameView.setTextColor(textColor);
                nameView.setText(cityInfo.getCityName());
            }
        }

        return curView;
    }

    @Override
    public int getSectionState(int position) {
        // Position 0 and any negative position give state 0 before the indexer is consulted.
        if (position == 0) {
            return 0;
        }

        if (position < 0) {
            return 0;
        }

        // A match here returns 0 early; otherwise the remembered position is cleared.
        if (lastPinnedPosition != -1 && lastPinnedPosition == position) {
            return 0;
        } else {
            lastPinnedPosition = -1;
        }

        // Example: with B starting at 5 and C at 8, position 7 equals 8 - 1 and gives 2, while
        // position 6 gives 1. When the indexer reports -1 for the next section, the result is 1.
        int section = sectionIndexer.getSectionForPosition(position);
        int nextSectionPos = sectionIndexer.getPositionForSection(section + 1);

        // last item of a section: the header is pushed up by the next one
        if (nextSectionPos != -1
                && position == nextSectionPos - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View pinnedHeaderView, int position, int alpha) {
        // The header text is the first letter of the row at the given position, with "#" replaced
        // by the same history label that the history row uses.
        CityInfo cityInfo = cityList.get(position);
        String name = cityInfo.getFirstLetter();

        if (TeldAppUtils.isEqual("#", name)) {
            name = "历史城市";
        }

        TextView pinnedHeaderTextView = (TextView) pinnedHeaderView.findViewById(R.id.group_title);
        pinnedHeaderTextView.setText(name);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollStatue) {

    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView is told the first visible position; any other list gets no
        // header update.
        if (listView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) listView).updatePinnedHeader(firstVisibleItem);
        }
    }
}
