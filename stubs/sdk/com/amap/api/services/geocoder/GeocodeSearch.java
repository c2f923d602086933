/*
 * Stand-in for AMap's geocoder (a map provider's service, not rebuilt): looks the address up in
 * the small table geocodes.properties beside it ("city|address=latitude,longitude") and answers
 * on the main thread with rCode 1000, the list empty for an address it does not know.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final int SUCCESS = 1000;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        Properties table = new Properties();
        try (InputStreamReader in = new InputStreamReader(
                GeocodeSearch.class.getResourceAsStream("geocodes.properties"), StandardCharsets.UTF_8)) {
            table.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String point = table.getProperty(query.city + "|" + query.locationName);
        if (point != null) {
            String[] parts = point.split(",");
            found.add(new GeocodeAddress(new LatLonPoint(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]))));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGeocodeSearched(new GeocodeResult(found), SUCCESS);
            }
        });
    }
}
