// Stand-in for the AMap SDK's AMapLocationClient: no positioning device here. startLocation reports, through the
// listener on the main thread, the position last given to setMockLocation (error code 0); with none given it reports
// the SDK's failure code 13 (no Wi-Fi and no cell information to locate by).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static double mockLat = Double.NaN;
    private static double mockLng = Double.NaN;
    private static String[] mockAddress = new String[0];

    /**
     * Sets the position that every client reports from now on (for runs and tests). address holds, all optional and in
     * this order: province, city, district, street, streetNum, cityCode, adCode, poiName. NaN clears it.
     */
    public static void setMockLocation(double lat, double lng, String... address) {
        mockLat = lat;
        mockLng = lng;
        mockAddress = address == null ? new String[0] : address.clone();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Runnable pending;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (listener != null) {
                    listener.onLocationChanged(fix());
                }
                if (option != null && !option.onceLocation) {
                    pending = this;
                    // Continuous mode repeats at a fixed 2000 ms; the SDK takes the interval from
                    // the option instead.
                    handler.postDelayed(this, 2000);
                }
            }
        };
        handler.post(pending);
    }

    private AMapLocation fix() {
        AMapLocation loc = new AMapLocation("lbs");
        if (Double.isNaN(mockLat) || Double.isNaN(mockLng)) {
            loc.errorCode = 13;
            return loc;
        }
        loc.setLatitude(mockLat);
        loc.setLongitude(mockLng);
        // Time is now and accuracy a fixed 30 m, not values measured as the SDK reports them.
        loc.setTime(System.currentTimeMillis());
        loc.setAccuracy(30f);
        if (option == null || option.needAddress) {
            loc.province = part(0);
            loc.city = part(1);
            loc.district = part(2);
            loc.street = part(3);
            loc.streetNum = part(4);
            loc.cityCode = part(5);
            loc.adCode = part(6);
            loc.poiName = part(7);
            loc.address = loc.province + loc.city + loc.district + loc.street + loc.streetNum;
        }
        return loc;
    }

    private static String part(int i) {
        return i < mockAddress.length && mockAddress[i] != null ? mockAddress[i] : "";
    }

    public void stopLocation() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
