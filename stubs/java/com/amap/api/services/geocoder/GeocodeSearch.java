// Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * Reverse geocoding without map data: the address of a point is built from its coordinates and
 * delivered to the listener on the main looper.
 */
public class GeocodeSearch {

    /** Coordinate system name for AMap's own coordinates. */
    public static final String AMAP = "autonavi";

    /** Result code of a successful search. */
    private static final int SUCCESS = 1000;

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        String text = String.format(Locale.US, "纬度%.6f 经度%.6f", point.getLatitude(), point.getLongitude());
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(text));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, SUCCESS);
                }
            }
        });
    }
}
