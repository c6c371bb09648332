// Stand-in for the AMap SDK's GeocodeSearch (a network service): getFromLocationAsyn answers on the main thread with
// code 1000 and the address last given to setMockAddress, whatever the point; with none given it answers like the SDK
// for a point with no address: code 1000 and an address whose parts are empty strings and whose POI list is empty.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    /**
     * Both methods have empty default bodies here; in the SDK they are abstract, so a listener
     * must implement both.
     */
    public interface OnGeocodeSearchListener {
        default void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        }

        default void onGeocodeSearched(GeocodeResult result, int rCode) {
        }
    }

    private static RegeocodeAddress mockAddress;

    /** Sets the address every reverse geocode answers from now on (for runs and tests); null formatAddress clears it. */
    public static void setMockAddress(String formatAddress, String province, String city, String district,
            String street, String number, List<PoiItem> pois) {
        if (formatAddress == null) {
            mockAddress = null;
            return;
        }
        RegeocodeAddress a = new RegeocodeAddress();
        a.formatAddress = formatAddress;
        a.province = province == null ? "" : province;
        a.city = city == null ? "" : city;
        a.district = district == null ? "" : district;
        a.streetNumber = new StreetNumber(street == null ? "" : street, number == null ? "" : number);
        a.pois = pois == null ? new ArrayList<PoiItem>() : new ArrayList<PoiItem>(pois);
        mockAddress = a;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final RegeocodeAddress source = mockAddress;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                RegeocodeAddress a = new RegeocodeAddress();
                if (source != null) {
                    a.formatAddress = source.formatAddress;
                    a.province = source.province;
                    a.city = source.city;
                    a.district = source.district;
                    a.streetNumber = source.streetNumber;
                    a.pois = new ArrayList<PoiItem>(source.pois);
                }
                listener.onRegeocodeSearched(new RegeocodeResult(a), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
