// Stand-in for AMap's search SDK: keyword search over the points of interest in pois.tsv next to this class
// (title, address, province, city, district, business area, longitude, latitude). A POI matches when its title
// or address contains the keyword and its city starts with the query's city (any city when empty). Pages count
// from 1. The result (code 1000, or 1901 for an empty keyword) is posted to the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        // The category argument is not used: the app always passes "".
        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city.replace("市", "");
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The search runs on the calling thread and only the listener call is posted; the AMap SDK
     * runs the search off the calling thread.
     */
    public void searchPOIAsyn() {
        final PoiResult result = search();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, result == null ? 1901 : 1000);
                }
            }
        });
    }

    private PoiResult search() {
        if (query.keyword.isEmpty()) {
            return null;
        }
        List<PoiItem> found = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PoiSearch.class.getResourceAsStream("pois.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t");
                if ((f[0].contains(query.keyword) || f[1].contains(query.keyword)) && f[3].startsWith(query.city)) {
                    found.add(new PoiItem(f[0], f[1], f[2], f[3], f[4], f[5],
                            new LatLonPoint(Double.parseDouble(f[7]), Double.parseDouble(f[6]))));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int size = Math.max(query.pageSize, 1);
        int from = Math.min((Math.max(query.pageNum, 1) - 1) * size, found.size());
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(from, Math.min(from + size, found.size())));
        return new PoiResult(page);
    }
}
