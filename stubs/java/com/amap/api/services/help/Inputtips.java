// Stand-in for the AMap SDK's Inputtips (a network service): requestInputtipsAsyn answers on the main thread with code
// 1000 and a tip for each place last given to setMockTips whose name contains the keyword (the place's title is the
// tip's name, its snippet the address). With none given the list is empty, the SDK's no-result answer.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private static List<PoiItem> mockPlaces = new ArrayList<PoiItem>();

    /** Sets the places every input-tips request looks through from now on (for runs and tests); null clears them. */
    public static void setMockTips(List<PoiItem> places) {
        mockPlaces = places == null ? new ArrayList<PoiItem>() : new ArrayList<PoiItem>(places);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * The query's city, type and city limit are never read here; in the SDK a city limit of true
     * keeps only tips inside the query's city.
     */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        String kw = query == null || query.keyword == null ? "" : query.keyword.trim();
        for (PoiItem p : mockPlaces) {
            if (kw.isEmpty() || (p.getTitle() != null && p.getTitle().contains(kw))) {
                tips.add(new Tip(p.getPoiId(), p.getTitle(), p.getSnippet(), p.getLatLonPoint()));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
