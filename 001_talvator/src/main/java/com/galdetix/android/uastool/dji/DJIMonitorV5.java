package com.galdetix.android.uastool.dji;

import android.content.Context;

import talvator.UASTool.DjiV5Platform;

import com.galdetix.android.maps.MapView;
import com.galdetix.coremap.log.Log;

/**
 * Finds DJI aircraft (Mobile SDK v5) through the ATAKGo v5 companion app: binds its GOv5Service
 * and reports the aircraft the service announces.
 */
public class DJIMonitorV5 extends DJIMonitor {
    private static final String TAG = "DJIMonitorV5";
    /** The companion's service. */
    public static final String SERVICE_CLASS = "com.galdetix.android.atakgov5.GOv5Service";

    private final MapView mapView;

    public DJIMonitorV5(Context context, MapView mapView) {
        super(context, DjiV5Platform.DJI_V5_NAME);
        this.mapView = mapView;
    }

    @Override
    protected String getServicePackage() {
        return ATAKGO_V5_PACKAGE;
    }

    @Override
    protected String getServiceClass() {
        return SERVICE_CLASS;
    }

    @Override
    protected ATAKGoServiceConnection createConnection() {
        return new ATAKGoServiceConnectionV5();
    }

    @Override
    protected int getVersion() {
        return 5;
    }

    /**
     * The service connected an aircraft.
     *
     * @param uid   the aircraft's serial number
     * @param model the aircraft's model name
     */
    public void onNewConnection(String uid, String model) {
        Log.d(TAG, "DJI v5 aircraft " + model + " (" + uid + ")");
        connectItem(uid, model);
    }
}
