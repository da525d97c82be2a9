package com.galdetix.android.uastool.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdetix.android.uastool.UASToolDropDownReceiver;

/**
 * Receives broadcasts indicating the waypoint set has changed
 */
public class WaypointSetReceiver extends BroadcastReceiver {

    private final static String TAG = "WaypointSetReceiver";

    private final Context context;

    public WaypointSetReceiver(Context context)
    {
        this.context = context;
    }

    /**
     * Tells the waypoint manager of the UASToolDropDownReceiver to refresh the set of waypoints.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The drop-down singleton and its waypoint manager are each checked for null. If either is
        // missing, the broadcast is dropped and nothing is retried later.
        if (UASToolDropDownReceiver.getInstance() != null && UASToolDropDownReceiver.getInstance().getWaypointManager() != null)
            UASToolDropDownReceiver.getInstance().getWaypointManager().refresh();
    }
}
