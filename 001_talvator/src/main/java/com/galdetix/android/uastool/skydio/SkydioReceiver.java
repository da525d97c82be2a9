/*
 * Routes each incoming broadcast to one bridge object according to its action string, and ignores
 * any action it does not match. Most kinds of event can arrive under either of two action
 * prefixes, and both names of a pair call the same bridge method, so the sender makes no
 * difference to how the event is handled. The bridge is created together with the receiver and
 * stays in use until release() disposes of it.
 */
package com.galdetix.android.uastool.skydio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import talvator.UASTool.SkydioBridge;

public class SkydioReceiver extends BroadcastReceiver {
    /**
     * Action names come in pairs that differ only in prefix. Field-of-view and marker events are
     * listened for under one prefix only.
     */
    public static final String ATAK_TELEMETRY_STATE_CHANGED = "com.galdetix.app.TELEMETRY_STATE_CHANGED";
    public static final String SKYDIO_TELEMETRY_STATE_CHANGED = "com.skydio.app.TELEMETRY_STATE_CHANGED";
    public static final String SKYDIO_FIELD_OF_VIEW_CHANGED = "com.skydio.app.FIELD_OF_VIEW_CHANGED";
    public static final String SKYDIO_MARKER_TO_ATAK = "com.skydio.app.MARKER_TO_ATAK";
    public static final String SKYDIO_CONTROLLER_LOCATION_CHANGED = "com.skydio.app.CONTROLLER_LOCATION_CHANGED";
    public static final String ATAK_CONTROLLER_LOCATION_CHANGED = "com.galdetix.app.CONTROLLER_LOCATION_CHANGED";
    public static final String SKYDIO_ADD_TAK_SERVER = "com.skydio.app.ADD_TAK_SERVER";
    public static final String ATAK_ADD_TAK_SERVER = "com.galdetix.app.ADD_TAK_SERVER";
    public static final String SKYDIO_REMOVE_TAK_SERVER = "com.skydio.app.REMOVE_TAK_SERVER";
    public static final String ATAK_REMOVE_TAK_SERVER = "com.galdetix.app.REMOVE_TAK_SERVER";
    public static final String SKYDIO_ENABLE_TAK_SERVER = "com.skydio.app.ENABLE_TAK_SERVER";
    public static final String ATAK_ENABLE_TAK_SERVER = "com.galdetix.app.ENABLE_TAK_SERVER";
    public static final String SKYDIO_DISABLE_TAK_SERVER = "com.skydio.app.DISABLE_TAK_SERVER";
    public static final String ATAK_DISABLE_TAK_SERVER = "com.galdetix.app.DISABLE_TAK_SERVER";
    /**
     * The receiver creates its single bridge when it is constructed, and every broadcast it
     * handles goes to that instance.
     */
    private final SkydioBridge handler = new SkydioBridge();

    /**
     * The owner calls this when it stops using the receiver, so that the bridge can release its
     * resources.
     */
    public void release() {
        handler.dispose();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A switch on a null String would throw NullPointerException, so an intent that has no
        // action is dropped here.
        if (action == null)
            return;
        // An action that matches none of the cases does nothing; there is no default branch.
        switch (action) {
            case ATAK_TELEMETRY_STATE_CHANGED:
            case SKYDIO_TELEMETRY_STATE_CHANGED:
                // The whole intent is passed on, and the bridge reads its own extras from it.
                handler.sendDroneTelemetry(intent);
                break;
            case SKYDIO_FIELD_OF_VIEW_CHANGED:
                handler.sendFovFootprint(intent);
                break;
            case SKYDIO_MARKER_TO_ATAK:
                handler.sendMarkerUpdate(intent);
                break;
            case ATAK_CONTROLLER_LOCATION_CHANGED:
            case SKYDIO_CONTROLLER_LOCATION_CHANGED:
                handler.sendPointEvent(intent);
                break;
            case ATAK_ADD_TAK_SERVER:
            case SKYDIO_ADD_TAK_SERVER:
                handler.addTakServer(intent);
                break;
            case ATAK_REMOVE_TAK_SERVER:
            case SKYDIO_REMOVE_TAK_SERVER:
                handler.removeTakServer(intent);
                break;
            case ATAK_ENABLE_TAK_SERVER:
            case SKYDIO_ENABLE_TAK_SERVER:
                handler.enableTakServer(intent);
                break;
            case ATAK_DISABLE_TAK_SERVER:
            case SKYDIO_DISABLE_TAK_SERVER:
                handler.disableTakServer(intent);
                break;
        }
    }
}
