/*
 * Stand-in for the host map app's class com.galdetix.android.maps.AbstractMapComponent: a part of the
 * map app (or of a plug-in) with a create and destroy lifecycle, and the receivers it registered
 * (unregistered on destroy).
 */
package com.galdetix.android.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdetix.android.ipc.AtakBroadcast;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMapComponent {

    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private boolean destroyed;

    /** Called once by the host with the plug-in's context and the map view. */
    public abstract void onCreate(Context context, Intent intent, MapView view);

    /** Registers the receiver with the host's broadcast; it is unregistered on destroy. */
    public synchronized void registerReceiver(Context context, BroadcastReceiver receiver,
            AtakBroadcast.DocumentedIntentFilter filter) {
        AtakBroadcast.getInstance().registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    public synchronized void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        AtakBroadcast.getInstance().unregisterReceiver(receiver);
        receivers.remove(receiver);
    }

    /** Unregisters the receivers, then calls onDestroyImpl once. */
    public void onDestroy(Context context, MapView view) {
        synchronized (this) {
            if (destroyed)
                return;
            destroyed = true;
            for (BroadcastReceiver r : receivers)
                AtakBroadcast.getInstance().unregisterReceiver(r);
            receivers.clear();
        }
        onDestroyImpl(context, view);
    }

    /** What a component does on destroy; nothing by default. */
    protected void onDestroyImpl(Context context, MapView view) {
    }

    public void onStart(Context context, MapView view) {
    }

    public void onStop(Context context, MapView view) {
    }

    public void onPause(Context context, MapView view) {
    }

    public void onResume(Context context, MapView view) {
    }
}
