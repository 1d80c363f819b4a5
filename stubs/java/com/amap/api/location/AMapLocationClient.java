// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The device's position source. After startLocation() it reports one fix to the listener, posted
 * on the main looper. The position comes from system properties, with a plain default:
 * amap.latitude, amap.longitude, amap.country, amap.province, amap.city, amap.district,
 * amap.cityCode, amap.adCode, amap.address.
 */
public class AMapLocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * The real client keeps reporting at the option's interval unless once-location is set; this
     * posts a single fix and never repeats.
     */
    public void startLocation() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stopLocation() {
        mainHandler.removeCallbacks(report);
    }

    public void onDestroy() {
        mainHandler.removeCallbacks(report);
        listener = null;
    }

    private AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "39.908692")));
        location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "116.397477")));
        // Accuracy, location type and time are fixed here rather than measured as the real SDK
        // does.
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        location.setLocationType(1);
        location.setErrorCode(0);
        if (option.needAddress) {
            location.setCountry(System.getProperty("amap.country", "中国"));
            location.setProvince(System.getProperty("amap.province", "北京市"));
            location.setCity(System.getProperty("amap.city", "北京市"));
            location.setDistrict(System.getProperty("amap.district", "东城区"));
            location.setCityCode(System.getProperty("amap.cityCode", "010"));
            location.setAdCode(System.getProperty("amap.adCode", "110101"));
            location.setAddress(System.getProperty("amap.address", "北京市东城区东长安街"));
        }
        return location;
    }
}
