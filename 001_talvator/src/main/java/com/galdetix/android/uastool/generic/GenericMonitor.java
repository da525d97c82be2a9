package com.galdetix.android.uastool.generic;

import android.content.Context;

import talvator.UASTool.GenericUasTool;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.android.uastool.plugin.PlatformMonitor;

public class GenericMonitor extends PlatformMonitor {

    GenericUasTool platform;

    public GenericMonitor(Context context) {
        super(context, "Generic");
    }

    @Override
    public boolean handlesPlatform(String platformName) {
        return platformName.equals("Generic");
    }

    @Override
    public void start(boolean poll) {
        // The platform is built once and reused by later start calls. Uid and callsign are both
        // "UAS-" plus the device callsign, e.g. "ALPHA" gives "UAS-ALPHA".
        if (platform == null) {
            String uid = "UAS-" + UASToolDropDownReceiver.getInstance().getMapView().getDeviceCallsign();
            String callsign = uid;

            platform = new GenericUasTool(uid, callsign, false);
        }

        uasConnected(platform);
        platform.onStart();
    }

    @Override
    public void stop() {
        // Removes (from the vehicle list too, so the fresh one is not listed beside it, and from the
        // selection, so the fresh one is selected), resets, then clears the platform, so the next
        // start builds a fresh one and a second stop does nothing.
        if (platform != null) {
            removePlatform(platform);
            StatusList.getInstance().remove(platform);
            if (UASToolDropDownReceiver.getInstance().getSelectedItem() == platform)
                UASToolDropDownReceiver.getInstance().setSelectedItem(null);
            platform.onStop();
            platform.onReset();
            platform = null;
        }
    }

    @Override
    public void refresh(boolean poll) {
        // Does nothing
    }
}
