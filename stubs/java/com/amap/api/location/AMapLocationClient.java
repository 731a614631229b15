// Stand-in for the AMap location SDK's AMapLocationClient (the real SDK never reports under
// Robolectric). It reports the position set in the system property "dimeng.location" ("lat,lon", read
// at each report), with "dimeng.location.city" and "dimeng.location.district"; with no position set it
// reports a failed fix (error 12). Reports come on the main thread: once, or every interval until
// stopLocation, as the option held when setLocationOption was called says.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mOption.onceLocation) {
                mHandler.postDelayed(this, mOption.interval);
            }
            if (mListener != null) {
                mListener.onLocationChanged(currentLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        // A copy: settings changed after this call do not count until it is called again.
        mOption = new AMapLocationClientOption();
        mOption.onceLocation = option.onceLocation;
        mOption.interval = option.interval;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void startLocation() {
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mReport);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("lbs");
        String position = System.getProperty("dimeng.location", "");
        if (position.trim().isEmpty()) {
            location.errorCode = 12;
            location.errorInfo = "定位失败：未设置位置";
            return location;
        }
        String[] latLon = position.split(",");
        location.setLatitude(Double.parseDouble(latLon[0].trim()));
        location.setLongitude(Double.parseDouble(latLon[1].trim()));
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.city = System.getProperty("dimeng.location.city", "");
        location.district = System.getProperty("dimeng.location.district", "");
        return location;
    }
}
