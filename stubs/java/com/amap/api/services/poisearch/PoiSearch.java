// Stand-in for the AMap SDK's PoiSearch (a network service): searchPOIAsyn answers on the main thread after the work
// the caller has queued there by then, as the SDK's answer comes back from the network: code 1000 and one page (pages
// count from 1; 0 means 1, as in the SDK) of the POIs last given to setMockPois whose title or snippet contains the
// keyword and, with a bound set, that lie inside it. With none given the page is empty, the SDK's no-result answer.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;
        int pageNum = 1;
        boolean distanceSort = true;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this(center, radius, true);
        }

        /**
         * The distanceSort argument is dropped here, and the query's own flag is never read
         * either, so a page keeps the order of the list given to setMockPois; the SDK sorts by
         * distance from the centre when it is true.
         */
        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
        }
    }

    private static List<PoiItem> mockPois = new ArrayList<PoiItem>();

    /** Sets the places every POI search looks through from now on (for runs and tests); null clears them. */
    public static void setMockPois(List<PoiItem> pois) {
        mockPois = pois == null ? new ArrayList<PoiItem>() : new ArrayList<PoiItem>(pois);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> page = search();
        final Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, page), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        };
        // Queued once the caller's current work is done, so it comes behind whatever that work posts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.post(answer);
            }
        });
    }

    /**
     * The query's type and city are not checked here; in the SDK they narrow the search to that
     * category and city.
     */
    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        String kw = query.keyword == null ? "" : query.keyword.trim();
        for (PoiItem item : mockPois) {
            if (!kw.isEmpty() && !(contains(item.getTitle(), kw) || contains(item.getSnippet(), kw))) {
                continue;
            }
            if (bound != null && bound.center != null
                    && (item.getLatLonPoint() == null || metres(bound.center, item.getLatLonPoint()) > bound.radius)) {
                continue;
            }
            found.add(item);
        }
        int size = query.pageSize > 0 ? query.pageSize : 20;
        int from = (Math.max(1, query.pageNum) - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private static boolean contains(String s, String kw) {
        return s != null && s.contains(kw);
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
