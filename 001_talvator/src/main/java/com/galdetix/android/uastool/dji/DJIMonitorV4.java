package com.galdetix.android.uastool.dji;

import android.content.Context;
import android.content.SharedPreferences;

import talvator.UASTool.DjiUasPlatform;

import com.galdetix.coremap.log.Log;

/**
 * Finds DJI aircraft (Mobile SDK v4) through the older ATAKGo companion app, which is a separate
 * program: binds its service and reports the aircraft it announces, with the aircraft's limits.
 */
public class DJIMonitorV4 extends DJIMonitor {
    private static final String TAG = "DJIMonitorV4";
    /** The v4 companion's service. */
    public static final String SERVICE_CLASS = "com.galdetix.android.atakgo.dji.DjiAtakService";

    /** @param prefs the plug-in's preferences (the v4 service keeps its own settings) */
    public DJIMonitorV4(Context context, SharedPreferences prefs) {
        super(context, DjiUasPlatform.PLATFORM_NAME);
    }

    @Override
    protected String getServicePackage() {
        return ATAKGO_V4_PACKAGE;
    }

    @Override
    protected String getServiceClass() {
        return SERVICE_CLASS;
    }

    @Override
    protected ATAKGoServiceConnection createConnection() {
        return new ATAKGoServiceConnectionV4();
    }

    @Override
    protected int getVersion() {
        return 4;
    }

    /**
     * The service connected an aircraft (isUAS) or only a remote controller.
     */
    public void onPlatformConnected(String name, String version, boolean isUAS, float recHAcc,
                                    float recVAcc, float maxFPVAlt, float maxFPVNoGpsAlt,
                                    float maxFPVNoGpsDist, float maxGoHomeHeight) {
        Log.d(TAG, "DJI v4 " + (isUAS ? "aircraft " : "controller ") + name + " " + version);
        Log.d(TAG, "DJI v4 go-home height up to " + maxGoHomeHeight + " m");
        if (isUAS)
            connectItem(name, name);
    }
}
