/*
 * Groups keyword search results: a list of destinations and a list of stations, plus two nested
 * item types for a multi-type list. SearchDestination holds a place's name, description, distance
 * and coordinates, formats the distance as short text, and can be passed through a Parcel.
 * TitleTips holds a section header with its keyword, tip, position, a fixed label and a keyword
 * colour taken from the current skin. Each item type returns its own layout resource from
 * getViewType.
 */
package com.zenvonex.teld.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeItem;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.AppState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class KeyWordSearchInfo implements Serializable {

    private static final long serialVersionUID = -1509456819737204847L;
    private List<SearchDestination> mSearchDestinations;
    private List<StationInfo> mStationInfo;

    /**
     * Unlike getStationInfo, this returns null when no destinations have been set.
     */
    public List<SearchDestination> getSearchDestinations() {
        return mSearchDestinations;
    }

    public void setSearchDestinations(List<SearchDestination> searchDestinations) {
        mSearchDestinations = searchDestinations;
    }

    public List<StationInfo> getStationInfo() {
        // Returns a new empty list when none was set, so callers can iterate without a null check.
        // Items added to that empty list are not kept, because the field stays null.
        return mStationInfo == null ? new ArrayList<StationInfo>() : mStationInfo;
    }

    public void setStationInfo(List<StationInfo> stationInfo) {
        mStationInfo = stationInfo;
    }

    public static class SearchDestination implements MultiTypeItem, Parcelable {
        private String name;
        private String description;
        private float distance;
        private double lat;
        private double lon;

        public SearchDestination(String name, String description, float distance, double lat, double lon) {
            this.name = name;
            this.description = description;
            this.distance = distance;
            this.lat = lat;
            this.lon = lon;
        }

        public String getName() {
            return name;
        }


        public String getDescription() {
            return description;
        }


        public float getDistance() {
            return distance;
        }

        /**
         * Distances above 1000 are shown in kilometres, with distance / 1000 passed to
         * TeldAppUtils.formatOneDecimal. Other distances are shown as whole metres truncated
         * toward zero: 999.7 gives "距您999m", and exactly 1000 also takes the metre branch, giving
         * "距您1000m".
         */
        public String getDistanceTips() {

            return distance > 1000 ? "距您" + TeldAppUtils.formatOneDecimal(distance / 1000) + "km" : "距您" + (int)distance + "m";
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        @Override
        public int getViewType() {
            return R.layout.adapter_item_map_search_result;
        }


        //////////////////////////////////////Parcelable

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Writes the five fields in a fixed order. The Parcel constructor reads them back in
            // the same order and with the same types, so any change here must be mirrored there.
            parcel.writeString(name);
            parcel.writeString(description);
            parcel.writeFloat(distance);
            parcel.writeDouble(lat);
            parcel.writeDouble(lon);
        }

        /**
         * Rebuilds instances from a Parcel. createFromParcel delegates to the protected Parcel
         * constructor.
         */
        public static final Parcelable.Creator<SearchDestination> CREATOR = new Parcelable.Creator<SearchDestination>() {
            public SearchDestination createFromParcel(Parcel s) {
                return new SearchDestination(s);
            }

            public SearchDestination[] newArray(int size) {
                return new SearchDestination[size];
            }
        };

        protected SearchDestination(Parcel in) {
            this.name = in.readString();
            this.description = in.readString();
            this.distance = in.readFloat();
            this.lat = in.readDouble();
            this.lon = in.readDouble();
        }
    }

    public static class TitleTips implements MultiTypeItem {
        private String keyWord;
        private String tip;
        private int keyWordColor;
        private int position;
        private String lookAll;
        private boolean isDisplayLookMore;

        public TitleTips(String keyWord, String tip, int position,boolean isDisplayLookMore) {
            this.keyWord = keyWord;
            this.tip = tip;
            this.position = position;
            this.lookAll = "查看全部";
            this.isDisplayLookMore = isDisplayLookMore;
            // The colour is resolved once, here: AppState.skinType 1 picks R.color.skin1 and any
            // other value picks R.color.skin2. A later skin change therefore does not update items
            // that already exist.
            keyWordColor = x.app().getResources().getColor(AppState.skinType == 1 ? R.color.skin1 : R.color.skin2);
        }

        @Override
        public int getViewType() {
            return R.layout.adapter_item_search_tips;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public String getTip() {
            return tip;
        }

        public String getLookAll() {
            return lookAll;
        }

        /**
         * keyWord is the only field with a setter. The colour, label and other fields are fixed at
         * construction.
         */
        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public int getKeyWordColor() {
            return keyWordColor;
        }

        public int getPosition() {
            return position;
        }

        public boolean isDisplayLookMore() {
            return isDisplayLookMore;
        }
    }


}
