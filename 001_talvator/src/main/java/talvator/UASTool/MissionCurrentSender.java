package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_reached;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;

import java.io.IOException;
import java.util.List;

/**
 * Mission controller for ArduPilot, which numbers mission items from 1
 * where the base controller numbers them from 0.
 */
public class MissionCurrentSender extends MissionController  {

    public MissionCurrentSender(MavlinkVehicle controller) {
        super(controller);
    }
    
    private void sendSetCurrentCommand(int seq, boolean reset) {
        msg_command_long cmd = new msg_command_long();
        cmd.target_system = connection.getTargetSystemId();
        cmd.target_component = connection.getDefaultComponentId();
        cmd.command = MAV_CMD.MAV_CMD_DO_SET_MISSION_CURRENT;
        cmd.param1 = seq + 1;
        cmd.param2 = (reset ? 1 : 0);
        connection.sendMessage(cmd);
    }
    
    @Override
    protected void handleItemReached(msg_mission_item_reached message) {
        --message.seq;
        super.handleItemReached(message);
    }

    /** resets the autopilot logic and restarts the mission */
    @Override
    public void restartMission() {
        currentSeq = -1;
        sendSetCurrentCommand(-1,true);
    }
    
    /** Used to set the current focus waypoint */
    @Override
    public void sendSetCurrent(int seq) {
        sendSetCurrentCommand(seq, false);
    }
    
    @Override
    public void beginModeChange(ResultCallback2<Void> callback) throws IOException {
        ArduPilotDialect p = (ArduPilotDialect) connection.getFlightStack();
        p.ensureGuidedAndArm(callback);
    }

    @Override
    public void uploadMission(List<msg_mission_item_int> waypoints,
            ResultCallback2<Void> callback) {
        restartMission();
        super.uploadMission(waypoints, callback);
    }
    
    @Override
    public int getCurrentSeq() {
        // Convert ArduPilot's 1-based sequence to a 0-based one.
        return Math.max(super.getCurrentSeq() - 1, 0);
    }

    @Override
    protected int getReceivedCount(int status) {
        // For status 0 the reported count is one higher than expected.
        if (status == 0)
            return Math.max(super.getReceivedCount(status) - 1, 0);
        else
            return super.getReceivedCount(status);
    }
}
