/*
 * Video overlay widget for a MAVLink fixed-wing vehicle that shows and edits two autopilot
 * parameters, cruise speed and loiter radius, and carries joystick and camera buttons. setUASItem
 * binds it to the vehicle: it registers a message listener, takes the parameter names from the
 * flight stack, wires the buttons and reads the current values from the vehicle's parameter map.
 * Incoming ParamValueMessages for either name re-read that value and redraw through
 * refreshDisplay, while user edits travel back through paramListener. The joystick badge also
 * follows shared preferences, whose listener is registered on attach and removed, along with the
 * message listener, on detach.
 */
package com.galdetix.android.uastool.mavlink;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import talvator.UASTool.Autopilot;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.ManualControlProducer;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.MavlinkUtils;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.ParamValueMessage;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Control toolbar shown when connected to a fixed wing.
 * Used for changing dynamic parameters.
 */
public class MAVLinkFixedWingToolbar extends VideoWidget {
    private static final String TAG = "MAVLinkFixedWingToolbar";

    public MAVLinkFixedWingToolbar(Context context) {
        super(context);
    }

    public MAVLinkFixedWingToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkFixedWingToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Button speedButton;
    private Button loiterButton;
    /**
     * The subtitle of each item holds the autopilot parameter name set in setUASItem; it is both
     * the key into the vehicle's parameter map and the id matched against incoming parameter
     * messages.
     */
    SettingsItem speedParam = new SettingsItem("Speed", SettingsItem.ItemType.SPEED);
    SettingsItem loiterParam = new SettingsItem("Loiter Radius", SettingsItem.ItemType.RANGE);
    /**
     * Fires after a SettingsItem is edited and sends the new value to the vehicle through
     * applyScaledValue; the edit is dropped without a message when no MAVLink vehicle is bound.
     */
    private SettingsItem.ItemListener paramListener = new SettingsItem.ItemListener() {
        @Override
        public void onItemChanged(final SettingsItem item) {
            MavlinkVehicle vehicle = getMAVLinkThread();
            if (vehicle != null) {
                MavlinkUtils.applyScaledValue(vehicle, item);
            }
        }
    };

    /**
     * Only messages whose id equals one of the two parameter names cause a refresh, and the value
     * is re-read from the vehicle's parameter map rather than taken from the message itself.
     */
    final MavlinkVehicle.MessageListener messageHandler = new MavlinkVehicle.MessageListener(ParamValueMessage.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T m) {
            if(m instanceof ParamValueMessage) {
                Log.d(TAG, m.toString());

                ParamValueMessage v = (ParamValueMessage) m;

                if (loiterParam.subtitle.equals(v.getParam_Id())) {
                    refreshParam(loiterParam);
                    refreshDisplay();
                } else if (speedParam.subtitle.equals(v.getParam_Id())) {
                    refreshParam(speedParam);
                    refreshDisplay();
                }
            }
        }
    };

    /**
     * The item's value is left untouched when there is no vehicle, no parameter name or no map
     * entry, so an unread parameter keeps a null value and refreshDisplay shows dashes for it.
     */
    private void refreshParam(SettingsItem item) {
        MavlinkVehicle vehicle = getMAVLinkThread();

        if (vehicle != null && item.subtitle != null) {
            ParamValueMessage v = vehicle.getParamMap().get(item.subtitle);
            if(v != null) {
                item.setDoubleValue(v.paramValue);
            }
        }
    }

    /**
     * Returns the vehicle only when the bound item is a MAVLinkUASItem and null otherwise, which
     * every caller in this class checks before use.
     */
    private MavlinkVehicle getMAVLinkThread() {
        if(uasItem != null && uasItem instanceof  MAVLinkUASItem) {
            return ((MAVLinkUASItem)uasItem).getVehicle();
        }

        return null;
    }

    @Override
    public void setUASItem(UASItem uasItem) {
        super.setUASItem(uasItem);

        MavlinkVehicle vehicle = getMAVLinkThread();

        // Listener registration and parameter names depend on a vehicle being present, but the
        // buttons below are wired either way.
        if (vehicle != null) {
            vehicle.addMessageListener(messageHandler);
            Autopilot autopilot = vehicle.getFlightStack();

            loiterParam.listener = paramListener;
            loiterParam.subtitle = autopilot.getLoiterRadiusParam();

            speedParam.listener = paramListener;
            speedParam.subtitle = autopilot.getCruiseSpeedParam();
        }

        speedButton = (Button) findViewById(PluginResources.ViewIds.fw_widget_speed);
        speedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsAdapter.editItem(speedParam);
            }
        });

        loiterButton = (Button) findViewById(PluginResources.ViewIds.fw_widget_loiter_radius);
        loiterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsAdapter.editItem(loiterParam);
            }
        });
        // Long press stops the vehicle's monitors and returns true to consume the event, so no
        // click follows it.
        loiterButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                MavlinkVehicle vehicle = getMAVLinkThread();
                if (vehicle != null)
                    vehicle.stopMonitors();
                return true;
            }
        });

        // Despite the field name, a click sends a mount stow command to the vehicle.
        cameraButton = (VideoUIButton) findViewById(PluginResources.ViewIds.fw_widget_trigger_camera);
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MavlinkVehicle thread = getMAVLinkThread();
                if(thread != null)
                    thread.sendMountStow();
            }
        });

        // Initial read so the buttons show values the vehicle already holds, before any new
        // parameter message arrives.
        refreshParam(loiterParam);
        refreshParam(speedParam);

        refreshDisplay();

    }

    @Override
    public void refreshDisplay() {
        // Posting runs the view updates on the view's UI thread, so this method can be called from
        // the MAVLink message callback.
        post(new Runnable() {
            @Override
            public void run() {
                // A null value means nothing has been read yet: the button shows dashes and is
                // disabled so an unknown value cannot be edited.
                if (speedParam.value == null) {
                    speedButton.setText(PluginResources.StringIds.dashdashdash);
                    speedButton.setEnabled(false);
                } else {
                    speedButton.setText(SettingsAdapter.formatValue(speedParam) + SettingsAdapter.getUnits(speedParam));
                    speedButton.setEnabled(true);
                }

                if (loiterParam.value == null) {
                    loiterButton.setText(PluginResources.StringIds.dashdashdash);
                    loiterButton.setEnabled(false);
                } else {
                    loiterButton.setText("Loiter " + SettingsAdapter.formatValue(loiterParam) + SettingsAdapter.getUnits(loiterParam));
                    loiterButton.setEnabled(true);
                }

                MavlinkVehicle vehicle = getMAVLinkThread();
                if (vehicle != null) {
                    // The badge shows the first letter of the producer's mode name in upper case,
                    // for example a mode constant named manual gives 'M', and 'X' when the
                    // producer is disabled.
                    ManualControlProducer producer = vehicle.modeMonitor;
                    if (producer.enabled) {
                        String controlMessage = producer.getMode().name().toUpperCase();
                        joystickButton.setBadgeChar(controlMessage.charAt(0));
                    } else {
                        joystickButton.setBadgeChar('X');
                    }
                }
            }
        });
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return getCustomLayoutFullWrapHeight();
    }

    @Override
    public int getGravityHintY() {
        return 12;
    }

    private VideoUIButton joystickButton;
    private VideoUIButton cameraButton;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Button lookup and the preference listener are skipped when the view is rendered by a
        // layout editor.
        if (!isInEditMode()) {
            joystickButton = (VideoUIButton) findViewById(PluginResources.ViewIds.fw_widget_joystick_btn);
            joystickButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Short press opens or closes the right drawer with the joystick configuration
                    // layout.
                    DrawerManager.getInstance().toggleRightDrawer(uasItem, PluginResources.Layout.joystick_config_widget_layout);
                }
            });
            joystickButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(uasItem == null || !(uasItem instanceof MAVLinkUASItem))
                        return false;

                    // Long press flips the joystick-enabled preference, which defaults to true;
                    // the change then reaches prefsListener, which redraws the badge. For
                    // non-MAVLink items the press is not consumed.
                    UASToolDropDownReceiver.getPrefs().edit()
                            .putBoolean("uastool.mavlink.pref_joystick_enabled", !UASToolDropDownReceiver.getPrefs().getBoolean("uastool.mavlink.pref_joystick_enabled", true))
                            .apply();

                    return true;
                }
            });

            // Paired with the unregister call in onDetachedFromWindow; each attach registers the
            // same listener instance.
            UASToolDropDownReceiver.getPrefs().registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences prefs, @Nullable String key) {
            // Android passes a null key when preferences are cleared; that case is ignored.
            if(key == null) return;

            if(key.equals("uastool.mavlink.pref_control_message") || key.equals("uastool.mavlink.pref_joystick_enabled")) {
                MAVLinkFixedWingToolbar.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Here the badge comes from the stored control message name, default
                        // MANUAL_CONTROL_NAME, rather than from the mode monitor used in
                        // refreshDisplay; whichever runs last sets the letter.
                        if(prefs.getBoolean("uastool.mavlink.pref_joystick_enabled", true)) {
                            String controlMessage = prefs.getString("uastool.mavlink.pref_control_message", MavlinkPreferenceFragment2.MANUAL_CONTROL_NAME)
                                    .toUpperCase();
                            joystickButton.setBadgeChar(controlMessage.charAt(0));
                        }else{
                            joystickButton.setBadgeChar('X');
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes the message listener added in setUASItem, using the same vehicle lookup, so
        // detached widgets stop receiving parameter updates.
        MavlinkVehicle vehicle = getMAVLinkThread();
        if (vehicle != null)
            vehicle.removeMessageListener(messageHandler);
        //don't leak:
        UASToolDropDownReceiver.getPrefs().unregisterOnSharedPreferenceChangeListener(prefsListener);
    }
}
