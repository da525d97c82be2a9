package com.galdetix.android.uastool.dji;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import talvator.UASTool.RcStickModeAdapter;

import com.galdetix.android.maps.MapView;

/**
 * Asks the user, on the UI thread, whether the remote controller is to be switched to the stick
 * mode chosen in the settings (it reports another one). Yes sets the mode through the connection.
 */
public class JoystickModeDialog implements Runnable {
    private final ATAKGoServiceConnection connection;
    private final int targetMode;

    /**
     * @param connection the connection to the companion's service
     * @param context    the plug-in's context (the dialog uses the map's)
     * @param targetMode the chosen stick mode's code (RcStickModeAdapter.RcStickMode)
     */
    public JoystickModeDialog(ATAKGoServiceConnection connection, Context context, int targetMode) {
        this.connection = connection;
        this.targetMode = targetMode;
    }

    @Override
    public void run() {
        final RcStickModeAdapter.RcStickMode mode = RcStickModeAdapter.RcStickMode.fromCode(targetMode);
        final String label = mode != null ? mode.getLabel() : String.valueOf(targetMode);
        new AlertDialog.Builder(MapView.getMapView().getContext())
                .setTitle("Remote controller stick mode")
                .setMessage("The remote controller is not in the stick mode chosen in the settings ("
                        + label + "). Switch it to " + label + "?")
                .setPositiveButton("Switch", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connection.setRcMode(targetMode);
                    }
                })
                .setNegativeButton("Keep", null)
                .show();
    }
}
