/*
 * Shows the connected MAVLink vehicle's flight modes in a drawer as a grid of toggle buttons,
 * checks the one matching the reported mode, and sets the tapped mode on the vehicle. The drone
 * and heartbeat listener are static, so every instance shares them, and release() clears both and
 * closes the drawer. setCallbacks must run first: it stores the drone, schedules the grid build
 * and registers the heartbeat listener. A show-all toggle is kept in shared preferences, and the
 * preference listener rebuilds the grid whenever that value changes.
 */
package com.galdetix.android.uastool.mavlink;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ToggleButton;

import talvator.UASTool.FlightModeList;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkVehicle;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

public class MAVLinkModeEdit extends DrawerEdit {
    public static final String TAG = "MAVLinkModeEdit";
    /**
     * Static, so a second drawer instance replaces the drone and listener of the first.
     */
    private static MAVLinkUASItem currentDrone = null;
    private static MavlinkVehicle.MessageListener heartbeatListener = null;
    /**
     * Shared-preference key for the show-all toggle, read with SHOW_ALL_DEFAULT when unset.
     */
    private static final String SHOW_ALL_KEY = "uastool.mavlink..modes.showall";
    private static final boolean SHOW_ALL_DEFAULT = false;
    private boolean showAll = false;


    public MAVLinkModeEdit(final Context context) {
        super(context);

    }

    public MAVLinkModeEdit(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkModeEdit(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Unregisters the heartbeat listener from the vehicle before dropping the references, then
     * closes the bottom drawer only if it is this mode drawer.
     */
    public static void release() {
        if (currentDrone != null && heartbeatListener != null) {
            currentDrone.getVehicle().removeMessageListener(heartbeatListener);
        }
        currentDrone = null;
        heartbeatListener = null;
        DrawerManager.getInstance().closeBottomIfId(
                PluginResources.Layout.mavlink_drawer_mode_edit);
    }

    /**
     * Builds the grid on the UI thread from the vehicle's mode table, reading currentDrone when
     * the runnable runs. The show-all button appears only when the table has flagged modes. The
     * table is filtered with 1 when show-all is on and 0 otherwise. The grid is resized to the
     * filtered count, and each button is labelled with its mode.
     */
    private void populateModes() {
        post(new Runnable() {
            @Override
            public void run() {
                if (currentDrone == null) {
                    return;
                }
                MavlinkVehicle vehicle = currentDrone.getVehicle();
                GridLayout gridLayout = findViewById(
                        PluginResources.ViewIds.mavlink_mode_grid);


                VideoUIButton lv = findViewById(
                        PluginResources.ViewIds.mavlink_drawer_showall);
                FlightModeList fml = vehicle.getFlightStack().getModeTable();
                lv.setVisibility(
                        fml.hasFlaggedModes() ? View.VISIBLE : View.GONE);

                fml = fml.filterByMaxProperties(showAll ? 1L : 0L);


                resizeModeButtons(fml.size());
                long customMode = vehicle.getCustomMode();
                for (int i = 0; i < fml.size(); i++) {
                    String mode = fml.get(i).getMode_Name();
                    ToggleButton v = (ToggleButton) (gridLayout.getChildAt(i));
                    // A mode named AUTO reads "[AUTO]" when checked and "AUTO" when not. The click
                    // handler sends the unbracketed off text as the mode name.
                    v.setTextOn("[" + mode + "]");
                    v.setTextOff(mode);
                    v.setText(mode);
                    v.setChecked(mode.equals(String.valueOf(customMode)));
                    v.setTag(mode);
                }
                // Replays the vehicle's latest heartbeat so the checked button matches the current
                // mode straight after a rebuild.
                if (heartbeatListener != null) {
                    heartbeatListener
                            .onMessage(vehicle.getLatestMessage(
                                    msg_heartbeat.class));
                }


            }
        });
    }

    /**
     * Grows or shrinks the grid to exactly length buttons, reusing existing ones. Extra buttons
     * are removed from the end; for example, with 5 children and length 3, indexes 4 and then 3
     * are removed.
     */
    private void resizeModeButtons(int length) {
        GridLayout gridLayout = findViewById(
                PluginResources.ViewIds.mavlink_mode_grid);
        int children = gridLayout.getChildCount();
        if (children != length) {
            if (children < length) {
                for (int i = children; i < length; i++) {
                    Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    final ToggleButton button = (ToggleButton) (inflater
                            .inflate(
                                    PluginResources.Layout.mavlink_mode_button,
                                    null));
                    // Weight 1 on both the row and column spec lets the grid share space evenly
                    // among buttons; only the height is fixed, from the full-screen or half-screen
                    // button size.
                    ViewGroup.LayoutParams params = new GridLayout.LayoutParams(
                            GridLayout.spec(
                                    GridLayout.UNDEFINED, 1f),
                            GridLayout.spec(
                                    GridLayout.UNDEFINED, 1f));
                    if (UASToolDropDownReceiver.getInstance().isFullScreen()) {
                        params.height = (int) context.getResources()
                                .getDimension(PluginResources.Dimen.uastool_ui_button_size_full);
                    } else {
                        params.height = (int) context.getResources()
                                .getDimension(PluginResources.Dimen.uastool_ui_button_size_half);

                    }

                    button.setLayoutParams(params);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A failed mode change is only logged, and the drawer is released
                            // either way, so it closes after every tap.
                            try {

                                currentDrone.setFlightMode(button.getTextOff().toString());
                            } catch (Exception e) {
                                Log.e(TAG, "Error", e);
                            }
                            release();
                        }
                    });
                    gridLayout.addView(button);
                }
            } else if (children > length) {
                for (int i = children; i > length; i--) {
                    gridLayout.removeViewAt(i - 1);
                }
            }
        }

    }

    /**
     * Defers to the drawer callback when one is set; otherwise the drawer releases its own state.
     */
    @Override
    protected void cancel() {
        if (callback != null) {
            callback.onCancel();
        } else {
            MAVLinkModeEdit.release();
        }
    }

    @Override
    public void setCallbacks(UASItem u, DrawerEdit.DrawerEditCallback cb) {
        super.setCallbacks(u, cb);
        // The cast requires a MAVLinkUASItem and throws for any other item type.
        currentDrone = (MAVLinkUASItem) u;
        // populateModes only posts its work, so when setCallbacks runs on the UI thread the
        // listener assigned below already exists by the time the heartbeat is replayed.
        populateModes();
        heartbeatListener = new MavlinkVehicle.MessageListener(
                msg_heartbeat.class) {

            @Override
            public <T extends MAVLinkMessage> void onMessage(T message) {
                if (!(message instanceof msg_heartbeat)) {
                    return;
                }
                msg_heartbeat beat = ((msg_heartbeat) message);
                // only the autopilot component reports the flight mode
                if (beat.compid != 1) {
                    return;
                }
                // The static drone is copied to a local, so a release on another path cannot null
                // it between the check and its use.
                final MAVLinkUASItem drone = currentDrone;
                if (drone == null) {
                    return;
                }
                final String flightMode = drone.getFlightMode();

                Log.d(TAG, "Got Mode: " + flightMode);
                final MavlinkVehicle vehicle = drone.getVehicle();
                final GridLayout gridLayout = findViewById(
                        PluginResources.ViewIds.mavlink_mode_grid);
                if (vehicle == null || gridLayout == null) {
                    return;
                }
                // Checks exactly the buttons whose off text equals the drone's reported mode name
                // and unchecks all others, on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < gridLayout.getChildCount(); i++) {
                            ToggleButton v = (ToggleButton) gridLayout
                                    .getChildAt(i);
                            v.setChecked(v.getTextOff().equals(flightMode));
                        }
                    }
                });

            }
        };
        currentDrone.getVehicle().addMessageListener(heartbeatListener);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            setButtons(
                    false, false, true);
        }
        final VideoUIButton lv = findViewById(
                PluginResources.ViewIds.mavlink_drawer_showall);
        // Tapping show-all only flips the stored preference; preferenceListener reacts to the
        // change and rebuilds the grid.
        lv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp = UASToolDropDownReceiver.getSharedPrefs();
                sp.edit()
                        .putBoolean(SHOW_ALL_KEY,
                                !sp.getBoolean(SHOW_ALL_KEY, SHOW_ALL_DEFAULT))
                        .apply();
            }
        });

        // Calling the listener once by hand loads the current show-all value before registering it
        // for later changes.
        preferenceListener.onSharedPreferenceChanged(
                UASToolDropDownReceiver.getSharedPrefs(), SHOW_ALL_KEY);
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        // Detaching also clears the shared drone and heartbeat listener and closes the drawer.
        release();
    }

    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                String key) {
            // Ignores every key except the show-all key, then syncs the field and the toggle's
            // look to the stored value and rebuilds the grid.
            if (SHOW_ALL_KEY.equals(key)) {
                showAll = UASToolDropDownReceiver.getSharedPrefs().getBoolean(SHOW_ALL_KEY,
                        SHOW_ALL_DEFAULT);
                VideoUIButton lv = findViewById(
                        PluginResources.ViewIds.mavlink_drawer_showall);
                lv.setOn(showAll);
                populateModes();
            }
        }
    };
}
