/*
 * Turns a vehicle's MAVLink signal reports into a dBm RSSI on its UAS item. The constructor and
 * later changes to the radio discovery preference decide whether the message listener is attached.
 * While it is attached, radio status messages take priority over RC channel RSSI, and every report
 * stops the discovery service.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_radio_status;
import com.galdetix.android.uastool.MAVLink.common.msg_rc_channels;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.radio.RadioDiscovery;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RadioRssiReporter extends MapComponent implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set by the first radio status message and never cleared here, so RC channel RSSI is ignored
     * from then on for this object's life.
     */
    boolean radioStatusReceived;

    public RadioRssiReporter(MAVLinkUASItem item) {
        super(item);
        // Field initializers have already run at this point, so radioMessageListener exists when
        // the current preference is applied below.
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);

        /*
            Apply the current radio discovery preference
         */
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.pref_radio_discovery_service");
    }

    final MavlinkVehicle.MessageListener radioMessageListener = new MavlinkVehicle.MessageListener(msg_radio_status.class, msg_rc_channels.class) {

        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            /*
                Once radio status messages are seen, RC channel RSSI is ignored.
             */
            if (msg instanceof msg_radio_status) {
                // This is set before the source check, so any radio status message, even one with
                // invalid values, turns off the RC fallback.
                radioStatusReceived = true;
                msg_radio_status radioStatus = (msg_radio_status)msg;
                // Only sysid 3 or 51 with compid 68 count as this source, and their raw scale goes
                // through radioToDbmRssi instead of a plain negation.
                if (isRadioSourceMessage(radioStatus)) {
                    int rssi = radioToDbmRssi(radioStatus.rssi);
                    reportRssi(rssi);
                } else {
                    /*
                        Report the local RSSI if valid, otherwise the remote RSSI if valid.
                     */
                    if (RadioDiscovery.isValidSignal(radioStatus.rssi)) {
                        // These fields are treated as positive magnitudes, so a valid value of 70
                        // is reported as -70.
                        reportRssi(-radioStatus.rssi);
                    } else if (RadioDiscovery.isValidSignal(radioStatus.remrssi)) {
                        reportRssi(-radioStatus.remrssi);
                    }
                }
            } else if (!radioStatusReceived && msg instanceof msg_rc_channels) {
                msg_rc_channels rssiMsg = (msg_rc_channels)msg;
                if (rssiMsg.rssi != 255) {
                    reportRssi(remrssiToDbmRssi(rssiMsg.rssi));
                }
            }
        }
    };

    /**
     * Maps a raw value to dBm as value/1.9 - 127, rounded and then clamped. For example, 190 gives
     * -27, 0 gives -127 and is clamped to -120, and 255 gives 7 and is clamped to 0.
     */
    static int radioToDbmRssi(short radioValue) {
        int rssi = 0;
        rssi = (int) Math.round(radioValue / 1.9 + -127);
        // Clamp to the range -120..0
        rssi = Math.min(Math.max(rssi, -120), 0);
        return rssi;
    }
    /**
     * Maps 0..255 linearly onto -100..0 with no clamp, so 255 gives 0, 128 gives -50 and 0 gives
     * -100.
     */
    static int remrssiToDbmRssi(short radioValue) {
        int rssi = 0;
        rssi = (int) Math.round(radioValue / 2.55 + -100);

        return rssi;
    }


    private boolean isRadioSourceMessage(msg_radio_status msg) {
        return msg.sysid == 3 && msg.compid == 68 ||
               msg.sysid == 51 && msg.compid == 68;
    }

    /*
        Stops the radio discovery service and reports the RSSI to the UAS item.
     */
    private void reportRssi(int rssi) {
        RadioDiscovery.getInstance().stop();
        uasItem.setRssi(rssi);
    }

    @Override
    public void dispose() {
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
        MavlinkVehicle vehicle = getVehicle();
        if (vehicle != null) {
            vehicle.removeMessageListener(radioMessageListener);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        if (key != null && key.equals("uastool.pref_radio_discovery_service")) {
            Set<String> defaultPrefs = new HashSet<>(Arrays.asList(UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getStringArray(PluginResources.Array2.radio_discovery_services_default)));
            // When the key is absent, the defaults come from the plugin's resource array, and the
            // result is copied into a new set before use.
            Set<String> prefs = new HashSet<>(UASToolDropDownReceiver.getSharedPrefs().getStringSet("uastool.pref_radio_discovery_service", defaultPrefs));
            MavlinkVehicle vehicle = getVehicle();
            if (vehicle != null) {
                vehicle.removeMessageListener(radioMessageListener);
            }
            UASItem item = uasItem;
            if (item != null) {
                // The shown RSSI is reset to -255 on every change of this setting, so a value from
                // the previous setting does not remain.
                item.setRssi(-255);
            }

            /*
                Only perform radio listening if service is enabled
             */
            if (prefs.contains("Mavlink Radio")) {
                if (vehicle != null) {
                    vehicle.addMessageListener(radioMessageListener);
                }
            }
        }
    }

}
