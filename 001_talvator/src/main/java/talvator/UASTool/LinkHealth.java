package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_radio_status;

/**
 * State of a vehicle's telemetry radio, from its RADIO_STATUS reports: connected while reports
 * keep arriving, healthy while both ends also hear each other above the noise.
 */
public class LinkHealth {
    static final long TIMEOUT_MS = 5000L;
    private final MAVLinkUASItem host;
    private volatile msg_radio_status last;
    private volatile long lastTime;

    final ControllerContext.MessageListener listener = new ControllerContext.MessageListener(msg_radio_status.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            last = (msg_radio_status) message;
            lastTime = System.currentTimeMillis();
        }
    };

    public LinkHealth(MAVLinkUASItem host) {
        this.host = host;
        MavlinkVehicle vehicle = host.getVehicle();
        if (vehicle != null) {
            vehicle.addMessageListener(listener);
        }
    }

    public boolean isConnected() {
        return last != null && System.currentTimeMillis() - lastTime < TIMEOUT_MS;
    }

    /**
     * Connected, and local and remote signal both above their noise floors.
     */
    public boolean isHealthy() {
        msg_radio_status s = last;
        return s != null && isConnected() && s.rssi > s.noise && s.remrssi > s.remnoise;
    }

    public void dispose() {
        MavlinkVehicle vehicle = host.getVehicle();
        if (vehicle != null) {
            vehicle.removeMessageListener(listener);
        }
    }
}
