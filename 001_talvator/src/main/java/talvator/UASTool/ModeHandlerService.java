package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_available_modes;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;

/**
 * Collects the flight modes a vehicle transmits (AVAILABLE_MODES). modeList stays null until the
 * vehicle has sent every mode it announced, so callers fall back to their fixed tables meanwhile.
 */
public class ModeHandlerService {
    static final int MSG_ID_AVAILABLE_MODES = 435;
    private final ControllerContext vehicle;
    private final Runnable onComplete;
    private final ModeTable collecting = new ModeTable();
    public volatile ModeTable modeList;

    final ControllerContext.MessageListener listener = new ControllerContext.MessageListener(msg_available_modes.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            onMode((msg_available_modes) message);
        }
    };

    /**
     * onComplete, if not null, runs once the full list has arrived.
     */
    public ModeHandlerService(ControllerContext vehicle, Runnable onComplete) {
        this.vehicle = vehicle;
        this.onComplete = onComplete;
    }

    /**
     * Subscribes and asks the vehicle for all of its modes; the answer arrives asynchronously.
     */
    public void initialize() throws InterruptedException {
        vehicle.addMessageListener(listener);
        msg_command_long cmd = new msg_command_long();
        cmd.target_system = vehicle.getTargetSystemId();
        cmd.target_component = vehicle.getDefaultComponentId();
        cmd.command = MAV_CMD.MAV_CMD_REQUEST_MESSAGE;
        cmd.param1 = MSG_ID_AVAILABLE_MODES;
        cmd.param2 = 0; // all modes
        vehicle.sendMessage(cmd);
    }

    synchronized void onMode(msg_available_modes mode) {
        collecting.addOrUpdate(mode);
        if (mode.number_modes > 0 && collecting.size() >= mode.number_modes && modeList == null) {
            modeList = collecting;
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    public void stop() {
        vehicle.removeMessageListener(listener);
    }
}
