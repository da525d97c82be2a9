/*
 * Keeps a vehicle's rangefinder state in step with the app. MAVLink rangefinder messages update
 * the map item's distance metadata and its capability list. The lrf UI preference is pushed to the
 * vehicle's LRF_ENABLE parameter. The constructor registers both listeners and applies the current
 * preference once; dispose removes them.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_rangefinder;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.prefs.PrefDefaults;

public class RangeFinderMonitor extends MapComponent {
    public static final String TAG = "RangeFinderMonitor";

    /**
     * The instanceof check still guards the cast. The distance is stored as "sensor:lrf" metadata
     * when a map item exists, and capability.lrf is added only while capabilities are not fixed.
     */
    ControllerContext.MessageListener rangeFinderListener = new ControllerContext.MessageListener(msg_rangefinder.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof msg_rangefinder) {
                msg_rangefinder rangefinder = (msg_rangefinder) msg;
                ar uasItem = ((UASItem) RangeFinderMonitor.this.uas).getMapItem();
                if (uasItem != null) {
                    uasItem.setMetaDouble("sensor:lrf", rangefinder.distance);
                }
                if (!((UASItem) RangeFinderMonitor.this.uas).isCapabilityFixed())
                    ((UASItem) RangeFinderMonitor.this.uas).getCapabilities().put("capability.lrf", true);
            }
        }
    };

    public RangeFinderMonitor(MAVLinkUASItem uas) {
        super(uas);

        if (this.uas != null) {
            ControllerContext cc = uas.getVehicle();
            if (cc != null) {
                cc.addMessageListener(rangeFinderListener);
            }
        }

        // Field initializers run before this constructor body, so prefListener is already set here
        // even though it is declared below.
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(prefListener);
        // Calling the listener directly with the lrf key applies the stored preference at once
        // instead of waiting for a change.
        prefListener.onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.pref_ui_lrf_on");
    }

    SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String key) {
            // A null key is ignored, and so is any key other than the lrf preference.
            if (key == null)
                return;
            switch (key) {
                case "uastool.pref_ui_lrf_on":
                    boolean lrfEnabled = UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_ui_lrf_on", PrefDefaults.UI_LRF_ON);
                    applyLrf(RangeFinderMonitor.this, lrfEnabled);
            }
        }
    };

    /**
     * Applies the lrf preference to the given monitor.
     * @param m The map component
     * @param lrfEnabled The desired preference
     */
    static void applyLrf(RangeFinderMonitor m, boolean lrfEnabled) {
        m.setLrfEnabled(lrfEnabled);
    }

    /**
     * Enable or disable the LRF unit
     * @param lrfEnabled Whether it should be on or off
     */
    private void setLrfEnabled(boolean lrfEnabled) {
        ControllerContext cc = getController();
        if (cc == null) {
            return;
        }
        // A NaN reading leaves LRF_ENABLE untouched; otherwise it is set to 1.0 or 0.0.
        Double lrfEnable = cc.getParamValue("LRF_ENABLE");
        if (Double.isNaN(lrfEnable))
            return;
        cc.setParamValue("LRF_ENABLE", lrfEnabled ? 1.d : 0.d);
    }

    @Override
    public void dispose() {
        // Looks up the controller the same way the constructor did, so the same listener object is
        // removed.
        if (uas != null) {
            ControllerContext cc = uas.getVehicle();

            if (cc != null) {
                cc.removeMessageListener(rangeFinderListener);
            }
        }

        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
    }
}
