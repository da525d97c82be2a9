/*
 * Keeps a UAS item's callsign either equal to the firmware's VEHICLE_NAME parameter or, when that
 * option is off, generated from a prefix, the system id and a suffix mode. The constructor loads
 * both preference values, registers for preference changes and, if a controller exists, subscribes
 * paramListener and applies the already cached name. paramListener passes PARAM_EXT values and
 * acks from the first autopilot component to setCallsignIfChanged. Any preference change re-runs
 * applyCallsign. dispose removes both registrations.
 */
package talvator.UASTool;

import talvator.UASTool.MavlinkPreferenceFragment.CallsignSuffix;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_value;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

import java.net.InetSocketAddress;

/**
 * Map component that can update the UASItem Callsign with the value
 *  received in a PARAM_EXT message from the specified vehicle.
 */
public class CallsignUpdater extends MapComponent
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "ParamExtMonitor";
    public static final boolean DEBUG = false;

    public static final String PREF_UPDATE_UAS_CALLSIGN = "uastool.mavlink.pref_update_uas_callsign"; // update the uas callsign from the firmware
    public static final String PARAM_VEHICLE_NAME = "VEHICLE_NAME"; // firmware name of the uas
    /**
     * Chooses how applyCallsign builds the generated suffix. Set from preferences and never null
     * after construction.
     */
    private CallsignSuffix suffixMode;
    /**
     * When true, the callsign follows the firmware name and generated callsigns are not applied.
     */
    boolean updateCallsign;

    public CallsignUpdater(MAVLinkUASItem item) {
        super(item);
        this.item = item;
        SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();
        updateCallsign = prefs.getBoolean(PREF_UPDATE_UAS_CALLSIGN, false);
        // Sets suffixMode before applyCallsign can run, because the switch there would throw on a
        // null mode.
        onSharedPreferenceChanged(prefs, "uastool.mavlink.pref_callsign_suffix");
        prefs.registerOnSharedPreferenceChangeListener(this);

        if(item != null) {
            ControllerContext tc = getController();
            if (tc != null) {
                ControllerContext ctx = tc;

                ctx.addMessageListener(paramListener);

                // Uses a value already cached by the stream manager, so the name applies without
                // waiting for a message. setCallsignIfChanged ignores it while updating is off.
                String sysName = ctx.streamManager.getParamValue(1, CallsignUpdater.PARAM_VEHICLE_NAME);
                setCallsignIfChanged(sysName);
            }
        }

    }

    /**
     * As a field initializer this listener exists before the constructor body registers it.
     */
    ControllerContext.MessageListener paramListener = new ControllerContext.MessageListener(msg_param_ext_value.class, msg_param_ext_ack.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            String val = null;
            String id = null;
            msg_param_ext_value changed;
            if (msg instanceof msg_param_ext_value) {
                changed = (msg_param_ext_value) msg;
                if (changed.compid == MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1) {
                    val = changed.getParam_Value();
                    id = changed.getParam_Id();
                }
            } else if (msg instanceof msg_param_ext_ack) {
                msg_param_ext_ack ack = (msg_param_ext_ack) msg;
                if (ack.compid == MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1) {
                    val = ack.getParam_Value();
                    id = ack.getParam_Id();
                }
            }

            // Calling equals on the constant keeps this safe when id stayed null, which happens
            // for any other component or message type.
            if (CallsignUpdater.PARAM_VEHICLE_NAME.equals(id)) {
                if (!TextUtils.isEmpty(val)) {
                    CallsignUpdater.applyVehicleName(CallsignUpdater.this, val);
                }
            }
        }
    };

    static void applyVehicleName(CallsignUpdater monitor, String val) {
        monitor.setCallsignIfChanged(val);
    }


    /**
     * Follows one of two paths. With updating on, it pulls the firmware name. Otherwise it builds
     * prefix, system-id suffix, a dot and a mode-specific tail.
     */
    private void applyCallsign() {
        if (updateCallsign) {
            if (item != null) {
                ControllerContext ctx = item.getControllerContext();

                if (ctx != null) {
                    String sysName = ctx.streamManager.getParamValue(1, CallsignUpdater.PARAM_VEHICLE_NAME);
                    setCallsignIfChanged(sysName);
                }
            }
        } else if (item != null) {
            ControllerContext ctx = item.getControllerContext();

            if (ctx != null) {
                short sysid = ctx.getTargetSystemId();
                // System id 1 adds nothing, while id 3 adds "_3".
                String suffix = sysid == 1 ? "" : "_" + sysid;
                switch (suffixMode) {
                    case IP_LAST_OCTECT:
                    case IP_LAST_2_OCTECTS: {
                        InetSocketAddress address = ctx.getRemoteAddress();
                        byte[] bytes = (address == null) ? null : address.getAddress().getAddress();
                        if (bytes != null) {
                            if (suffixMode == CallsignSuffix.IP_LAST_2_OCTECTS)
                                item.setCallsign(UASToolDropDownReceiver.getCallsignPrefix() + suffix + "." + (bytes[2]& 0xff) + "." + (bytes[3]& 0xff));
                            else
                                item.setCallsign(UASToolDropDownReceiver.getCallsignPrefix() + suffix + "." + (bytes[3]& 0xff));
                        } else {
                            // Without a remote address the IP modes fall back to the
                            // component-index hex.
                            String h = hashSuffix(ctx);
                            item.setCallsign(UASToolDropDownReceiver.getCallsignPrefix() + suffix + "." + h);
                        }
                        break;
                    }
                    case UID: {
                        String uid = ctx.getAutopilotUid();
                        // Until the uid is known, the hash suffix is used instead.
                        if (uid == null)
                            uid = hashSuffix(ctx);
                        // Only the last four characters are kept, so "ABCDEF12" becomes "EF12".
                        // Shorter values stay whole.
                        if (uid.length() >= 4)
                            uid = uid.substring(uid.length() - 4);
                        item.setCallsign(UASToolDropDownReceiver.getCallsignPrefix() + suffix + "." + uid);
                        break;
                    }
                    case HASH: {
                        String h = hashSuffix(ctx);
                        item.setCallsign(UASToolDropDownReceiver.getCallsignPrefix() + suffix + "." + h);
                        break;
                    }

                }

            }
        }
    }

    /** The low 16 bits of the context's component index as four uppercase hex digits. */
    private static String hashSuffix(ControllerContext ctx) {
        // Index 0x12345 gives "2345", and index 10 gives "000A".
        return String.format("%04X", ctx.getComponentIndex() & 0x0FFFF);
    }

    /**
     * Update the UASItem only if the newCallsign does not match the current Callsign
     * in the UASItem.
     * @param newCallsign New Callsign to set into the UASItem.
     */
    private void setCallsignIfChanged(String newCallsign) {
        // Null or empty names are ignored, as are names equal to the current callsign, which
        // avoids redundant sets.
        if (updateCallsign && item != null && !TextUtils.isEmpty(newCallsign) &&
                !newCallsign.equals(item.getCallsign())) {
            item.setCallsign(newCallsign);
        }
    }

    @Override
    public void dispose() {
        if(item != null) {
            ControllerContext tc = this.getController();
            if(tc != null) {
                ControllerContext ctx = tc;
                ctx.removeMessageListener(this.paramListener);
            }
        }

        UASToolDropDownReceiver.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String key) {
        // A null key, which Android sends when preferences are cleared, changes nothing.
        if (key != null) {
            if (key.equals(PREF_UPDATE_UAS_CALLSIGN)) {
                // Re-applying here means turning updating off regenerates a callsign, and turning
                // it on pulls the firmware name.
                this.updateCallsign = sharedPreferences.getBoolean(PREF_UPDATE_UAS_CALLSIGN, false);
                applyCallsign();
            } else if (key.equals("uastool.mavlink.pref_callsign_suffix")) {
                String suffix = sharedPreferences.getString("uastool.mavlink.pref_callsign_suffix", MavlinkPreferenceFragment2.DEFAULT_HASH_TYPE.name());
                try {
                    // An unknown or null stored name makes valueOf throw, and the catch falls back
                    // to the default mode.
                    suffixMode = CallsignSuffix.valueOf(suffix);
                } catch (Exception e) {
                    suffixMode = MavlinkPreferenceFragment2.DEFAULT_HASH_TYPE;
                }
                applyCallsign();
            }
        }
    }
}
