/*
 * Listens on the controller link for MAVLink battery status messages. When one comes from the
 * telemetry radio component, it pushes the UAS item's current battery state up through
 * UASItem.updateBattery. The constructor registers the listener and dispose removes it, each only
 * when getController returns a context, so dispose must be called to stop delivery.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_battery_status;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.UASItem;

public class ControllerBatteryMonitor extends MapComponent {

    public static final String TAG = "ControllerBatteryMonitor";

    public ControllerBatteryMonitor(MAVLinkUASItem uas) {
        super(uas);
        ControllerContext ctx = this.getController();
        if (ctx != null)
            ctx.addMessageListener(batteryListener);
    }

    @Override
    public void dispose() {
        ControllerContext ctx = getController();
        if (ctx != null)
            ctx.removeMessageListener(batteryListener);
    }

    /**
     * Field initializers run after super(uas) returns but before the rest of the constructor body,
     * so this listener already exists when the constructor registers it.
     */
    private final ControllerContext.MessageListener batteryListener = new ControllerContext.MessageListener(msg_battery_status.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T mavLinkMessage) {
            if (mavLinkMessage instanceof msg_battery_status) {
                msg_battery_status msgBatt = (msg_battery_status)mavLinkMessage;
                if (msgBatt.compid == MAV_COMPONENT.MAV_COMP_ID_TELEMETRY_RADIO) {
                    // The message only acts as a trigger: none of its values are read, the state
                    // comes from uasItem.getBatteryState(), and any exception from the cast or the
                    // update is swallowed so later messages are still handled.
                    try {
                        // send up battery updates from controller
                        ((UASItem)uasItem).updateBattery(uasItem.getBatteryState());
                    } catch (Exception e) {
                    }
                }
            }
        }
    };
}
