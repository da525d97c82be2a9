/*
 * Tracks battery state from MAVLink telemetry. The listener registered in the constructor stores
 * each BATTERY_STATUS message under a key built from component id and battery id, and each
 * SYS_STATUS message under its component id. The query methods read these maps. Several fall back
 * to the service's latest BATTERY_STATUS message when no stored entry matches, and then to NaN. A
 * selected key decides which battery getBatteryLevel reports; it is set when the first battery
 * appears and changed when a second appears. stopTracking unregisters the listener and empties the
 * battery map.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_battery_status;
import com.galdetix.android.uastool.MAVLink.common.msg_sys_status;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BatteryMonitor {
    public static final String LOG_TAG = "BatteryManager";

    /**
     * Keyed by makeKey(compid, id). A newer message for the same key replaces the old one, and
     * entries are removed only by stopTracking.
     */
    public final Map<Integer, msg_battery_status> batteriesByKey = new ConcurrentHashMap<>();
    public final Map<Integer, msg_sys_status> sysStatusByComp = new ConcurrentHashMap<>();

    public static final int NO_KEY = -1;
    private int selectedKey = NO_KEY;

    private final ControllerContext mavlinkService;

    ControllerContext.MessageListener batteryListener = new ControllerContext.MessageListener(msg_sys_status.class, msg_battery_status.class) {

        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            switch (msg.msgid) {
                case msg_battery_status.MAVLINK_MSG_ID_BATTERY_STATUS: {
                    msg_battery_status msg_battery = (msg_battery_status) msg;
                    // Comparing the size before and after the put shows whether this message added
                    // a new key. A repeat message for a known battery leaves the size unchanged,
                    // so the selection changes only on the first and second distinct battery. With
                    // NO_KEY as id, the second case selects key 1*256-1 = 255.
                    final int previousSize = batteriesByKey.size();
                    batteriesByKey.put(makeKey(msg_battery.compid, msg_battery.id), msg_battery);
                    if (batteriesByKey.size() == 1 && previousSize == 0)
                        setSelectedKey(msg_battery.compid, msg_battery.id);

                    // A second battery appeared: select the component-1 default key
                    if (batteriesByKey.size() == 2 && previousSize == 1)
                        setSelectedKey(1, NO_KEY);
                    break;
                }
                case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS: {
                    msg_sys_status msgSysStatus = (msg_sys_status) msg;
                    sysStatusByComp.put(msgSysStatus.compid, msgSysStatus);
                    break;
                }
            }
        }

    };

    public BatteryMonitor(ControllerContext mavlinkService) {
        this.mavlinkService = mavlinkService;
        mavlinkService.addMessageListener(batteryListener);
    }

    /**
     * Packs component and battery id into one int; for example, comp 1 and id 2 give 258. Ids 0 to
     * 255 keep each component inside its own block of 256, which getBatteriesForComponent relies
     * on.
     */
    public static int makeKey(int comp, int battId) {
        return comp * 256 + battId;
    }

    /**
     * Leaves sysStatusByComp and the selected key as they are; after this call no new messages
     * reach either map.
     */
    public void stopTracking() {
        batteriesByKey.clear();
        mavlinkService.removeMessageListener(batteryListener);
    }

    public double getBatteryCurrent(int comp, int id) {
        msg_battery_status battery = getBatteryAt(comp, id);
        if (battery == null)
            battery = mavlinkService.getLatestMessage(msg_battery_status.class);

        // MAVLink reports current_battery in units of 10 mA, so dividing by 100 gives amperes.
        if (battery != null)
            return battery.current_battery / 100.0;

        return Double.NaN;
    }

    public double getAverageRemaining(int comp) {
        // With no battery messages stored, uses getBatteryPercent for component 1 and battery 0
        // whatever comp is, scaled to a 0 to 1 fraction.
        if (batteriesByKey.isEmpty())
            return getBatteryPercent(1, 0) / 100.0;

        final ArrayList<msg_battery_status> compBatteries = getBatteriesForComponent(comp);
        double sum = 0;
        for (msg_battery_status battery : compBatteries)
            sum += battery.battery_remaining;

        // Gives the mean percentage as a fraction; for example, 80 and 60 give 0.7. If other
        // components have batteries but comp has none, this is 0/0 and yields NaN.
        return sum / compBatteries.size() / 100.0;
    }

    public double getBatteryLevel() {
        final int key = getSelectedKey();
        // Averages component 1 both when nothing is selected and when the selected key has no
        // stored battery, as with key 255.
        if (key == NO_KEY) {
            return getAverageRemaining(1);
        }
        msg_battery_status battery = getBatteryByKey(key);
        if (battery == null) {
            return getAverageRemaining(1);
        }
        return battery.battery_remaining / 100.0;
    }

    public double getBatteryPercent(int comp, int id) {
        // Prefer sys_status when it reports a valid percentage
        msg_sys_status sysStatus = sysStatusByComp.get(comp);
        if (sysStatus != null) {
            byte battery_percent = sysStatus.battery_remaining;
            // MAVLink uses -1 for an unknown percentage, so only values from 0 to 100 are
            // accepted; otherwise the per-battery message is tried.
            if (battery_percent >= 0 && battery_percent <= 100)
                return battery_percent;
        }

        // get battery percentage for 'id'
        msg_battery_status battery = batteriesByKey.get(makeKey(comp, id));
        if (battery != null)
            return battery.battery_remaining;

        // Finally, try to grab the percentage from wherever we can
        battery = mavlinkService.getLatestMessage(msg_battery_status.class);
        if (battery != null)
            return battery.battery_remaining;

        return Double.NaN;
    }

    public msg_battery_status getBatteryByKey(int key) {
        return batteriesByKey.get(key);
    }

    public msg_battery_status getBatteryAt(int comp, int id) {
        return batteriesByKey.get(makeKey(comp, id));
    }

    public ArrayList<msg_battery_status> getBatteriesForComponent(int comp) {
        final ArrayList<Integer> keysForComp = new ArrayList<>();
        final ArrayList<msg_battery_status> batteries = new ArrayList<>();

        // Collects keys in the range [comp*256, (comp+1)*256); for comp 1 that is 256 to 511.
        for (Integer key : batteriesByKey.keySet()) {
            if (key >= comp * 256 && key < (comp + 1) * 256)
                keysForComp.add(key);
        }

        for (Integer key : keysForComp)
            batteries.add(batteriesByKey.get(key));

        return batteries;
    }

    public double getVoltage(int comp) {
        msg_sys_status sysStatus = sysStatusByComp.get(comp);
        if (sysStatus != null) {
            // voltage_battery is in millivolts, so 12600 gives 12.6.
            return sysStatus.voltage_battery / 1000f;
        }
        return Double.NaN;
    }

    public double getPrimaryLevel() {
        msg_battery_status primaryBattery = getPrimaryBattery();
        // Returns -1 rather than NaN when no battery is stored at this key.
        if (primaryBattery == null)
            return -1;

        return primaryBattery.battery_remaining / 100.0;
    }

    public msg_battery_status getPrimaryBattery() {
        return getBatteryAt(68, 0);
    }

    public double getTimeRemaining(int comp, int id) {
        msg_battery_status battery = getBatteryAt(comp, id);
        if (battery == null)
            battery = mavlinkService.getLatestMessage(msg_battery_status.class);

        if (battery != null)
            return battery.time_remaining;

        // Returns 0 rather than NaN, so callers see missing data and zero seconds alike.
        return 0;
    }

    public int getSelectedKey() {
        return selectedKey;
    }

    public void setSelectedKey(int comp, int id) {
        selectedKey = makeKey(comp, id);
    }
}
