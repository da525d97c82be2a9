package com.galdetix.android.uastool.MAVLink.ardupilotmega;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Reports progress of compass calibration.
 */
public class msg_mag_cal_progress extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MAG_CAL_PROGRESS = 191;
    public static final int MAVLINK_MSG_LENGTH = 27;
    private static final long serialVersionUID = MAVLINK_MSG_ID_MAG_CAL_PROGRESS;

    @Description("Body frame direction vector for display.")
    @Units("")
    public float direction_x;

    @Description("Body frame direction vector for display.")
    @Units("")
    public float direction_y;

    @Description("Body frame direction vector for display.")
    @Units("")
    public float direction_z;

    @Description("Compass being calibrated.")
    @Units("")
    public short compass_id;

    @Description("Bitmask of compasses being calibrated.")
    @Units("")
    public short cal_mask;

    @Description("Calibration Status.")
    @Units("")
    public short cal_status;

    @Description("Attempt number.")
    @Units("")
    public short attempt;

    @Description("Completion percentage.")
    @Units("%")
    public short completion_pct;

    @Description("Bitmask of sphere sections (see http://en.wikipedia.org/wiki/Geodesic_grid).")
    @Units("")
    public short[] completion_mask = new short[10];

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_MAG_CAL_PROGRESS;

        packet.payload.putFloat(direction_x);
        packet.payload.putFloat(direction_y);
        packet.payload.putFloat(direction_z);
        packet.payload.putUnsignedByte(compass_id);
        packet.payload.putUnsignedByte(cal_mask);
        packet.payload.putUnsignedByte(cal_status);
        packet.payload.putUnsignedByte(attempt);
        packet.payload.putUnsignedByte(completion_pct);
        for (int i = 0; i < completion_mask.length; i++) {
            packet.payload.putUnsignedByte(completion_mask[i]);
        }
        return packet;
    }

    /**
     * Decode a mag_cal_progress message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.direction_x = payload.getFloat();
        this.direction_y = payload.getFloat();
        this.direction_z = payload.getFloat();
        this.compass_id = payload.getUnsignedByte();
        this.cal_mask = payload.getUnsignedByte();
        this.cal_status = payload.getUnsignedByte();
        this.attempt = payload.getUnsignedByte();
        this.completion_pct = payload.getUnsignedByte();
        for (int i = 0; i < this.completion_mask.length; i++) {
            this.completion_mask[i] = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_mag_cal_progress() {
        msgid = MAVLINK_MSG_ID_MAG_CAL_PROGRESS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_mag_cal_progress(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_MAG_CAL_PROGRESS;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_MAG_CAL_PROGRESS - sysid:" + sysid + " compid:" + compid
            + " direction_x:" + direction_x
            + " direction_y:" + direction_y
            + " direction_z:" + direction_z
            + " compass_id:" + compass_id
            + " cal_mask:" + cal_mask
            + " cal_status:" + cal_status
            + " attempt:" + attempt
            + " completion_pct:" + completion_pct
            + " completion_mask:" + java.util.Arrays.toString(completion_mask);
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_MAG_CAL_PROGRESS";
    }
}
