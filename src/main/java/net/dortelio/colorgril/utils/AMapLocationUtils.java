/*
 * Wraps a location client set up for a single high-accuracy fix with address lookup and a
 * 20-second HTTP timeout, and passes each result to one registered LocationListener. The
 * constructor creates and configures the client. stopLocation destroys it and clears the field,
 * and startLocation rebuilds it from the kept option, so start and stop can be repeated. Results
 * that arrive while no listener is set are dropped.
 */
package net.dortelio.colorgril.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：单次定位，结果交给LocationListener
 */
public class AMapLocationUtils implements AMapLocationListener {

    private final Context mContext;
    /**
     * The option is kept so that a client recreated in startLocation gets the same settings as the
     * first one.
     */
    private final AMapLocationClientOption mOption;
    private AMapLocationClient mClient;
    private LocationListener mListener;

    public interface LocationListener {
        void LocationMessageCallBack(AMapLocation location);
    }

    public AMapLocationUtils(Context context) {
        // The application context is used so this helper, and the client it creates, hold no
        // reference to an Activity.
        mContext = context.getApplicationContext();
        mClient = new AMapLocationClient(mContext);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With once-location set, the client reports one fix and then stops on its own.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setHttpTimeOut(20000);
        mOption = option;
        mClient.setLocationOption(option);
        mClient.setLocationListener(this);
    }

    public void setLocationListener(LocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        // mClient is null only after stopLocation, which destroys the old client.
        if (mClient == null) {
            mClient = new AMapLocationClient(mContext);
            mClient.setLocationOption(mOption);
            mClient.setLocationListener(this);
        }
        mClient.startLocation();
    }

    public void stopLocation() {
        if (mClient != null) {
            mClient.stopLocation();
            mClient.onDestroy();
            // The field is cleared after onDestroy so a destroyed client is never reused; the next
            // startLocation builds a new one.
            mClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // The location is passed on unchanged, so the listener has to check it for errors itself.
        if (mListener != null) {
            mListener.LocationMessageCallBack(location);
        }
    }
}
