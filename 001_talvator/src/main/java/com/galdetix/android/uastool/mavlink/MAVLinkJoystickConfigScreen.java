/*
 * Shows live RC channel outputs from the selected MAVLink vehicle and lets the user edit the
 * axis-to-channel mapping, per-channel reversal, the manual control message type and whether
 * joystick control is on. onAttachedToWindow gets the vehicle from selectedItem and registers
 * mavLinkListener on it. It then binds one layout row per channel and loads the current mapping.
 * After that, rc_channels messages refresh each row's bar and value, and parameter value messages
 * reload the axis labels. Tapping an axis label goes through AxisClickListener and
 * AxisSelectionCallback to applyAxisMapping, which writes the map parameter named for the
 * vehicle's flight stack. Control type and enabled state are stored in shared preferences and come
 * back through prefsListener, and onDetachedFromWindow removes the listener from the vehicle
 * recorded at attach.
 */
package com.galdetix.android.uastool.mavlink;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import talvator.UASTool.ArduPilotDialect;
import talvator.UASTool.Autopilot;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.FlightModes;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.ManualControlProducer;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.NumberParser;
import talvator.UASTool.ParamValueMessage;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_rc_channels;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.plugin.PluginResources;

public class MAVLinkJoystickConfigScreen extends UASToolScreen {
    private static final String TAG = "MAVLinkJoystickConfigWidget";

    /**
     * Channel number for each axis, in the order roll, pitch, throttle, yaw; values are compared
     * with row index plus one, so a 0 matches no row.
     */
    private int[] axisChannels = new int[4];

    /**
     * The vehicle that mavLinkListener was added to at attach.
     */
    private ControllerContext attachedThread;


    public MAVLinkJoystickConfigScreen(Context ctx) {
        super(ctx);
    }

    public MAVLinkJoystickConfigScreen(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public MAVLinkJoystickConfigScreen(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }


    /**
     * Gives NumberParser.mapRange a 1000 to 2000 input range and a 0 to 100 output range, then
     * truncates the result to an int for a ProgressBar.
     */
    private int toPercent(int val) {
        return (int) NumberParser.mapRange(val, 1000L, 2000L, 0L, 100L);
    }

    /**
     * One entry per child row of channelContainer, with row i standing for channel RC(i+1); these
     * arrays are sized and filled in onAttachedToWindow.
     */
    private LinearLayout[] channelRows;
    private ProgressBar[] outputBars;
    private TextView[] valueViews;

    LinearLayout channelContainer;

    PluginSpinner controlTypeSpinner;
    CheckBox joystickEnabledBox;

    SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A null key can't match either preference name, so it is ignored.
            if(key == null)
                return;

            // Keeps the spinner and the checkbox in step with preference edits made here or
            // elsewhere; when the value is absent, the spinner falls back to
            // MavlinkPreferenceFragment2.MANUAL_CONTROL_NAME and the box to checked.
            if(key.equals("uastool.mavlink.pref_control_message")) {
                NumberParser.populateSpinner(controlTypeSpinner,
                        ManualControlProducer.Mode.values(),
                        sharedPreferences.getString(key, MavlinkPreferenceFragment2.MANUAL_CONTROL_NAME));
            } else if(key.equals("uastool.mavlink.pref_joystick_enabled")) {
                joystickEnabledBox.setChecked(sharedPreferences.getBoolean(key, true));
            }
        }
    };


    /**
     * Listener for RC channel and parameter value messages from the vehicle
     */
    private final ControllerContext.MessageListener mavLinkListener = new ControllerContext.MessageListener(msg_rc_channels.class, ParamValueMessage.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T event) {
            // RC channel messages refresh the bars and numbers, and any parameter value message
            // reloads the axis labels, so a mapping written by applyAxisMapping shows up once such
            // a message arrives.
            if(event instanceof msg_rc_channels) {
                updateChannels((msg_rc_channels) event);
            } else if(event instanceof ParamValueMessage) {

                // View.post runs loadAxisMapping on the UI thread, which owns the label views it
                // rewrites.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadAxisMapping();
                    }
                });
            }

        }
    };

    /**
     * channel is a zero-based row index; a value for a row beyond the allocated arrays is dropped
     * instead of indexed.
     */
    private void setChannelOutput(int channel, int value) {
        if(channel < outputBars.length)
            outputBars[channel].setProgress(toPercent(value));

        if(channel < valueViews.length)
            valueViews[channel].setText(String.valueOf(value));
    }

    private void loadAxisMapping() {
        // Without a MAVLink vehicle, the labels keep their current text.
        ControllerContext v = getMAVLinkThread();

        if(v == null)
            return;

        v.addMessageListener(mavLinkListener);

        Autopilot ap = v.getFlightStack();

        // The two flight stacks use different parameter names and a different second argument to
        // paramToChannel: 0 in this branch, 1 to 4 in the ArduPilotDialect branch.
        if(ap instanceof FlightModes) {
            axisChannels[0] = ManualControlProducer.paramToChannel(v.getParamMap().get("RC_MAP_ROLL"), 0);
            axisChannels[1] = ManualControlProducer.paramToChannel(v.getParamMap().get("RC_MAP_PITCH"), 0);
            axisChannels[2] = ManualControlProducer.paramToChannel(v.getParamMap().get("RC_MAP_THROTTLE"), 0);
            axisChannels[3] = ManualControlProducer.paramToChannel(v.getParamMap().get("RC_MAP_YAW"), 0);
        } else if(ap instanceof ArduPilotDialect){
            axisChannels[0] = ManualControlProducer.paramToChannel(v.getParamMap().get("RCMAP_ROLL"), 1);
            axisChannels[1] = ManualControlProducer.paramToChannel(v.getParamMap().get("RCMAP_PITCH"), 2);
            axisChannels[2] = ManualControlProducer.paramToChannel(v.getParamMap().get("RCMAP_THROTTLE"), 3);
            axisChannels[3] = ManualControlProducer.paramToChannel(v.getParamMap().get("RCMAP_YAW"), 4);
        } else {
            // Any other flight stack gets no mapping, so every label is cleared below.
            axisChannels[0] = axisChannels[1] = axisChannels[2] = axisChannels[3] = 0;
        }

        // update the labels
        for(int i = 0, count = channelContainer.getChildCount(); i < count; i++) {
            // Needs channelRows to have at least as many slots as the container has children;
            // onAttachedToWindow allocates the arrays before its first call here.
            channelRows[i] = (LinearLayout) channelContainer.getChildAt(i);
            TextView axiName = channelRows[i].findViewById(PluginResources.ViewIds.joystick_config_axis);

            // Channels are one-based and rows zero-based, so with RCMAP_THROTTLE at 3, row 2 reads
            // "Throttle"; if two axes share a channel, the first in roll, pitch, throttle, yaw
            // order wins.
            if(axisChannels[0] == (i+1))
                axiName.setText("Roll");
            else if(axisChannels[1] == (i+1))
                axiName.setText("Pitch");
            else if(axisChannels[2] == (i+1))
                axiName.setText("Throttle");
            else if(axisChannels[3] == (i+1))
                axiName.setText("Yaw");
            else
                axiName.setText("");
        }
    }

    /**
     * Get the vehicle controller
     * @return MAVLinkThread
     */
    private ControllerContext getMAVLinkThread() {
        UASItem u = getMAVLinkUASItem();

        // The cast can't fail, because getMAVLinkUASItem returns only a MAVLinkUASItem or null.
        return (u != null) ? ((MAVLinkUASItem) u).getVehicle() :
                null;
    }

    /**
     * Check if selected UASItem is MAVLink
     * @return MAVLinkUASItem
     */
    private MAVLinkUASItem getMAVLinkUASItem() {
        return (selectedItem instanceof MAVLinkUASItem) ?
                (MAVLinkUASItem) selectedItem :
                null;
    }

    /**
     * Package-level route that lets AxisSelectionCallback reach the private applyAxisMapping.
     */
    static void mapAxisToChannel(MAVLinkJoystickConfigScreen screen, int channel, String axis) {
        screen.applyAxisMapping(channel, axis);
    }

    /**
     * Fill the channel outputs with the message data
     *
     * @param msg rc_channels message from remote vehicle
     */
    private void updateChannels(final msg_rc_channels msg) {
        // Posted so the views are touched on the UI thread; msg is final so the Runnable can read
        // it later.
        channelContainer.post(new Runnable() {
            @Override
            public void run() {
                for(int j = 0; j < channelRows.length; j++) {
                    // getRcChannel takes a one-based channel number, so row j shows RC(j+1).
                    int val = ManualControlProducer.getRcChannel(msg, j+1);

                    setChannelOutput(j, val);

                }
            }
        });
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The early returns leave the views, their listeners and prefsListener unset, so a
        // non-MAVLink item shows the layout untouched.
        if(getMAVLinkUASItem() == null)
            return;

        final ControllerContext thread = getMAVLinkThread();

        if(thread == null)
            return;

        // Recorded in attachedThread so that detach removes the listener from this same vehicle.
        thread.addMessageListener(mavLinkListener);
        attachedThread = thread;

        channelContainer = findViewById(PluginResources.ViewIds.joystick_config_layout);

        final int count = channelContainer.getChildCount();

        // One slot per child row; loadAxisMapping and updateChannels both index these arrays by
        // row.
        channelRows = new LinearLayout[count];
        outputBars = new ProgressBar[count];
        valueViews = new TextView[count];

        // set control message
        controlTypeSpinner = findViewById(PluginResources.ViewIds.joystick_config_control_type);
        // The spinner starts on the vehicle's current manual control mode; choosing an entry saves
        // it to the preference, which prefsListener then reflects back.
        NumberParser.populateSpinner(controlTypeSpinner,
                ManualControlProducer.Mode.values(),
                thread.modeMonitor.getMode().name());
        controlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                UASToolDropDownReceiver.getSharedPrefs().edit()
                        .putString("uastool.mavlink.pref_control_message", adapterView.getSelectedItem().toString())
                        .apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // get current axis settings from vehicle
        loadAxisMapping();

        Autopilot ap = thread.getFlightStack();

        for(int i = 0; i < count; i++) {
            channelRows[i] = (LinearLayout) channelContainer.getChildAt(i);

            // The box's state is set before its listener is attached, so loading the stored value
            // doesn't write it back to the vehicle; if the parameter is missing, the box keeps its
            // layout state.
            CheckBox rev = channelRows[i].findViewById(PluginResources.ViewIds.joystick_config_reverse);


            // The stacks encode reversal differently: RC%d_REV is -1 when reversed, and
            // RC%d_REVERSED is 1 when reversed; for example, RC2_REV at -1 checks the box on row
            // 1.
            if(ap instanceof FlightModes) {
                final ParamValueMessage param =
                                thread.getParamMap()
                                        .get(String.format("RC%d_REV", i+1));

                if (param != null)
                    rev.setChecked(param.value == -1.0);
            } else if(ap instanceof ArduPilotDialect) {
                final ParamValueMessage param =
                        thread.getParamMap()
                                .get(String.format("RC%d_REVERSED", i+1));

                if (param != null)
                    rev.setChecked(param.value == 1.0);
            }

            // Copies of the loop index and the flight stack, captured by the listener below.
            final int channel = i;
            final Autopilot autopilot = ap;

            // For a flight stack other than the two handled here, toggling the box writes nothing.
            rev.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Reversed writes -1, normal writes 1. A failed write restores the box's
                    // previous state and tells the user.
                    if(autopilot instanceof FlightModes) {
                        try {
                            thread.setParamWithType(String.format("RC%d_REV", channel+1),
                                    (isChecked) ? -1.0 :
                                            1.0
                            );
                        } catch (Exception e) {
                            // Passing this lets revertReverse reattach the same listener after
                            // undoing the change.
                            revertReverse(compoundButton, this, isChecked);
                        }
                    } else if(autopilot instanceof ArduPilotDialect) {
                        try {
                            // On ArduPilotDialect, reversed writes 1 and normal writes 0 through
                            // setParamNumeric.
                            thread.setParamNumeric(String.format("RC%d_REVERSED", channel+1),
                                    (isChecked) ? 1.0 :
                                            0.0
                            );
                        } catch (Exception e) {
                            revertReverse(compoundButton, this, isChecked);
                        }
                    }
                }
            });

            outputBars[i] = channelRows[i].findViewById(PluginResources.ViewIds.joystick_config_output);
            TextView chanName = channelRows[i].findViewById(PluginResources.ViewIds.joystick_config_channel);
            chanName.setText(String.format("RC%d:", i+1));

            TextView axisName = channelRows[i].findViewById(PluginResources.ViewIds.joystick_config_axis);
            // Each axis label opens the axis picker for its own row index.
            axisName.setOnClickListener(new AxisClickListener(this, i));

            valueViews[i] = channelRows[i].findViewById(PluginResources.ViewIds.joystick_config_value);
        }

        joystickEnabledBox = findViewById(PluginResources.ViewIds.joystick_control_enabled);
        // Starts from the vehicle's mode monitor; each toggle then saves the preference, which
        // prefsListener echoes back to the box.
        joystickEnabledBox.setChecked(thread.modeMonitor.enabled);
        joystickEnabledBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    UASToolDropDownReceiver.getSharedPrefs().edit()
                            .putBoolean("uastool.mavlink.pref_joystick_enabled", true)
                            .apply();
                } else {
                    UASToolDropDownReceiver.getSharedPrefs().edit()
                            .putBoolean("uastool.mavlink.pref_joystick_enabled", false)
                            .apply();
                }
            }
        });

        // Registered last, so prefsListener only runs once controlTypeSpinner and
        // joystickEnabledBox exist.
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The vehicle used at attach is kept because the selected item may have changed since attach.
        ControllerContext v = attachedThread;
        // Cleared before removal so that a second detach finds null and removes nothing.
        attachedThread = null;

        if(v != null)
            v.removeMessageListener(mavLinkListener);

        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    /**
     * Restores a reverse box after a failed write without writing again, and tells the user.
     */
    private void revertReverse(CompoundButton box, CompoundButton.OnCheckedChangeListener listener, boolean checked) {
        // Without clearing the listener, setChecked would fire onCheckedChanged and attempt the
        // opposite write; for example, a failed check leaves the box unchecked with no second
        // write.
        box.setOnCheckedChangeListener(null);
        box.setChecked(!checked);
        box.setOnCheckedChangeListener(listener);
        UASToolDropDownReceiver.toast("Could not change channel reverse on the vehicle");
    }

    /**
     * channel is one-based, the row index plus one; for example, picking Yaw on row 2 under
     * ArduPilotDialect writes RCMAP_YAW = 3. Axis names match case-insensitively, and an unknown
     * name, another flight stack or no vehicle writes nothing.
     */
    private void applyAxisMapping(int channel, String axis) {
        final ControllerContext vehicle = getMAVLinkThread();

        if(vehicle != null) {
            final Autopilot ap = vehicle.getFlightStack();

            // The same four axes that loadAxisMapping reads, under the RC_MAP_ names.
            if(ap instanceof FlightModes) {
                if ("Pitch".equalsIgnoreCase(axis)) {
                    vehicle.setParamValue("RC_MAP_PITCH", channel);
                } else if ("Roll".equalsIgnoreCase(axis)) {
                    vehicle.setParamValue("RC_MAP_ROLL", channel);
                } else if ("Throttle".equalsIgnoreCase(axis)) {
                    vehicle.setParamValue("RC_MAP_THROTTLE", channel);
                } else if ("Yaw".equalsIgnoreCase(axis)) {
                    vehicle.setParamValue("RC_MAP_YAW", channel);
                }

            } else if(ap instanceof ArduPilotDialect) {
                if ("Pitch".equalsIgnoreCase(axis)) {
                    vehicle.setParamValue("RCMAP_PITCH", channel);
                } else if ("Roll".equalsIgnoreCase(axis)) {
                    vehicle.setParamValue("RCMAP_ROLL", channel);
                } else if ("Throttle".equalsIgnoreCase(axis)) {
                    vehicle.setParamValue("RCMAP_THROTTLE", channel);
                } else if ("Yaw".equalsIgnoreCase(axis)) {
                    vehicle.setParamValue("RCMAP_YAW", channel);
                }

            }
        }
    }
}
