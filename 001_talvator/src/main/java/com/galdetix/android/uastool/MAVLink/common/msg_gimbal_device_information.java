package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Information about a low level gimbal. This message should be requested by the gimbal manager or a ground station using MAV_CMD_REQUEST_MESSAGE. The maximum angles and rates are the limits by hardware. However, the limits by software used are likely different/smaller and dependent on mode/settings/etc..
 */
public class msg_gimbal_device_information extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_GIMBAL_DEVICE_INFORMATION = 283;
    public static final int MAVLINK_MSG_LENGTH = 145;
    private static final long serialVersionUID = MAVLINK_MSG_ID_GIMBAL_DEVICE_INFORMATION;

    @Description("UID of gimbal hardware (0 if unknown).")
    @Units("")
    public long uid;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long time_boot_ms;

    @Description("Version of the gimbal firmware, encoded as: `(Dev & 0xff) << 24 + (Patch & 0xff) << 16 + (Minor & 0xff) << 8 + (Major & 0xff)`.")
    @Units("")
    public long firmware_version;

    @Description("Version of the gimbal hardware, encoded as: `(Dev & 0xff) << 24 + (Patch & 0xff) << 16 + (Minor & 0xff) << 8 + (Major & 0xff)`.")
    @Units("")
    public long hardware_version;

    @Description("Minimum hardware roll angle (positive: rolling to the right, negative: rolling to the left). NAN if unknown.")
    @Units("rad")
    public float roll_min;

    @Description("Maximum hardware roll angle (positive: rolling to the right, negative: rolling to the left). NAN if unknown.")
    @Units("rad")
    public float roll_max;

    @Description("Minimum hardware pitch angle (positive: up, negative: down). NAN if unknown.")
    @Units("rad")
    public float pitch_min;

    @Description("Maximum hardware pitch angle (positive: up, negative: down). NAN if unknown.")
    @Units("rad")
    public float pitch_max;

    @Description("Minimum hardware yaw angle (positive: to the right, negative: to the left). NAN if unknown.")
    @Units("rad")
    public float yaw_min;

    @Description("Maximum hardware yaw angle (positive: to the right, negative: to the left). NAN if unknown.")
    @Units("rad")
    public float yaw_max;

    @Description("Bitmap of gimbal capability flags.")
    @Units("")
    public int cap_flags;

    @Description("Bitmap for use for gimbal-specific capability flags.")
    @Units("")
    public int custom_cap_flags;

    @Description("Name of the gimbal vendor.")
    @Units("")
    public byte[] vendor_name = new byte[32];

    @Description("Name of the gimbal model.")
    @Units("")
    public byte[] model_name = new byte[32];

    @Description("Custom name of the gimbal given to it by the user.")
    @Units("")
    public byte[] custom_name = new byte[32];

    @Description("This field is to be used if the gimbal manager and the gimbal device are the same component and hence have the same component ID. This field is then set to a number between 1-6. If the component ID is separate, this field is not required and must be set to 0.")
    @Units("")
    public short gimbal_device_id;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_GIMBAL_DEVICE_INFORMATION;

        packet.payload.putUnsignedLong(uid);
        packet.payload.putUnsignedInt(time_boot_ms);
        packet.payload.putUnsignedInt(firmware_version);
        packet.payload.putUnsignedInt(hardware_version);
        packet.payload.putFloat(roll_min);
        packet.payload.putFloat(roll_max);
        packet.payload.putFloat(pitch_min);
        packet.payload.putFloat(pitch_max);
        packet.payload.putFloat(yaw_min);
        packet.payload.putFloat(yaw_max);
        packet.payload.putUnsignedShort(cap_flags);
        packet.payload.putUnsignedShort(custom_cap_flags);
        for (int i = 0; i < vendor_name.length; i++) {
            packet.payload.putByte(vendor_name[i]);
        }
        for (int i = 0; i < model_name.length; i++) {
            packet.payload.putByte(model_name[i]);
        }
        for (int i = 0; i < custom_name.length; i++) {
            packet.payload.putByte(custom_name[i]);
        }
        if (isMavlink2) {
            packet.payload.putUnsignedByte(gimbal_device_id);
        }
        return packet;
    }

    /**
     * Decode a gimbal_device_information message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.uid = payload.getUnsignedLong();
        this.time_boot_ms = payload.getUnsignedInt();
        this.firmware_version = payload.getUnsignedInt();
        this.hardware_version = payload.getUnsignedInt();
        this.roll_min = payload.getFloat();
        this.roll_max = payload.getFloat();
        this.pitch_min = payload.getFloat();
        this.pitch_max = payload.getFloat();
        this.yaw_min = payload.getFloat();
        this.yaw_max = payload.getFloat();
        this.cap_flags = payload.getUnsignedShort();
        this.custom_cap_flags = payload.getUnsignedShort();
        for (int i = 0; i < this.vendor_name.length; i++) {
            this.vendor_name[i] = payload.getByte();
        }
        for (int i = 0; i < this.model_name.length; i++) {
            this.model_name[i] = payload.getByte();
        }
        for (int i = 0; i < this.custom_name.length; i++) {
            this.custom_name[i] = payload.getByte();
        }
        if (isMavlink2) {
            this.gimbal_device_id = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_gimbal_device_information() {
        msgid = MAVLINK_MSG_ID_GIMBAL_DEVICE_INFORMATION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_gimbal_device_information(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_GIMBAL_DEVICE_INFORMATION;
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
        return "MAVLINK_MSG_ID_GIMBAL_DEVICE_INFORMATION - sysid:" + sysid + " compid:" + compid
            + " uid:" + uid
            + " time_boot_ms:" + time_boot_ms
            + " firmware_version:" + firmware_version
            + " hardware_version:" + hardware_version
            + " roll_min:" + roll_min
            + " roll_max:" + roll_max
            + " pitch_min:" + pitch_min
            + " pitch_max:" + pitch_max
            + " yaw_min:" + yaw_min
            + " yaw_max:" + yaw_max
            + " cap_flags:" + cap_flags
            + " custom_cap_flags:" + custom_cap_flags
            + " vendor_name:" + java.util.Arrays.toString(vendor_name)
            + " model_name:" + java.util.Arrays.toString(model_name)
            + " custom_name:" + java.util.Arrays.toString(custom_name)
            + " gimbal_device_id:" + gimbal_device_id;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_GIMBAL_DEVICE_INFORMATION";
    }
}
