package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Information about a camera. Can be requested with a MAV_CMD_REQUEST_MESSAGE command.
 */
public class msg_camera_information extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_CAMERA_INFORMATION = 259;
    public static final int MAVLINK_MSG_LENGTH = 237;
    private static final long serialVersionUID = MAVLINK_MSG_ID_CAMERA_INFORMATION;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long time_boot_ms;

    @Description("Version of the camera firmware, encoded as: `(Dev & 0xff) << 24 + (Patch & 0xff) << 16 + (Minor & 0xff) << 8 + (Major & 0xff)`. Use 0 if not known.")
    @Units("")
    public long firmware_version;

    @Description("Focal length. Use NaN if not known.")
    @Units("mm")
    public float focal_length;

    @Description("Image sensor size horizontal. Use NaN if not known.")
    @Units("mm")
    public float sensor_size_h;

    @Description("Image sensor size vertical. Use NaN if not known.")
    @Units("mm")
    public float sensor_size_v;

    @Description("Bitmap of camera capability flags.")
    @Units("")
    public long flags;

    @Description("Horizontal image resolution. Use 0 if not known.")
    @Units("pix")
    public int resolution_h;

    @Description("Vertical image resolution. Use 0 if not known.")
    @Units("pix")
    public int resolution_v;

    @Description("Camera definition version (iteration). Use 0 if not known.")
    @Units("")
    public int cam_definition_version;

    @Description("Name of the camera vendor")
    @Units("")
    public short[] vendor_name = new short[32];

    @Description("Name of the camera model")
    @Units("")
    public short[] model_name = new short[32];

    @Description("Reserved for a lens ID. Use 0 if not known.")
    @Units("")
    public short lens_id;

    @Description("Camera definition URI (if any, otherwise only basic functions will be available). HTTP- (http://) and MAVLink FTP- (mavlinkftp://) formatted URIs are allowed (and both must be supported by any GCS that implements the Camera Protocol). The definition file may be xz compressed, which will be indicated by the file extension .xml.xz (a GCS that implements the protocol must support decompressing the file). The string needs to be zero terminated. Use a zero-length string if not known.")
    @Units("")
    public byte[] cam_definition_uri = new byte[140];

    @Description("Gimbal id of a gimbal associated with this camera. This is the component id of the gimbal device, or 1-6 for non mavlink gimbals. Use 0 if no gimbal is associated with the camera.")
    @Units("")
    public short gimbal_device_id;

    @Description("Camera id of a non-MAVLink camera attached to an autopilot (1-6). 0 if the component is a MAVLink camera (with its own component id).")
    @Units("")
    public short camera_device_id;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_CAMERA_INFORMATION;

        packet.payload.putUnsignedInt(time_boot_ms);
        packet.payload.putUnsignedInt(firmware_version);
        packet.payload.putFloat(focal_length);
        packet.payload.putFloat(sensor_size_h);
        packet.payload.putFloat(sensor_size_v);
        packet.payload.putUnsignedInt(flags);
        packet.payload.putUnsignedShort(resolution_h);
        packet.payload.putUnsignedShort(resolution_v);
        packet.payload.putUnsignedShort(cam_definition_version);
        for (int i = 0; i < vendor_name.length; i++) {
            packet.payload.putUnsignedByte(vendor_name[i]);
        }
        for (int i = 0; i < model_name.length; i++) {
            packet.payload.putUnsignedByte(model_name[i]);
        }
        packet.payload.putUnsignedByte(lens_id);
        for (int i = 0; i < cam_definition_uri.length; i++) {
            packet.payload.putByte(cam_definition_uri[i]);
        }
        if (isMavlink2) {
            packet.payload.putUnsignedByte(gimbal_device_id);
            packet.payload.putUnsignedByte(camera_device_id);
        }
        return packet;
    }

    /**
     * Decode a camera_information message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_boot_ms = payload.getUnsignedInt();
        this.firmware_version = payload.getUnsignedInt();
        this.focal_length = payload.getFloat();
        this.sensor_size_h = payload.getFloat();
        this.sensor_size_v = payload.getFloat();
        this.flags = payload.getUnsignedInt();
        this.resolution_h = payload.getUnsignedShort();
        this.resolution_v = payload.getUnsignedShort();
        this.cam_definition_version = payload.getUnsignedShort();
        for (int i = 0; i < this.vendor_name.length; i++) {
            this.vendor_name[i] = payload.getUnsignedByte();
        }
        for (int i = 0; i < this.model_name.length; i++) {
            this.model_name[i] = payload.getUnsignedByte();
        }
        this.lens_id = payload.getUnsignedByte();
        for (int i = 0; i < this.cam_definition_uri.length; i++) {
            this.cam_definition_uri[i] = payload.getByte();
        }
        if (isMavlink2) {
            this.gimbal_device_id = payload.getUnsignedByte();
            this.camera_device_id = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_camera_information() {
        msgid = MAVLINK_MSG_ID_CAMERA_INFORMATION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_camera_information(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_CAMERA_INFORMATION;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Gets the message, formatted as a string
     */
    public String getCam_Definition_Uri() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < 140; i++) {
            if (cam_definition_uri[i] != 0)
                buf.append((char) cam_definition_uri[i]);
            else
                break;
        }
        return buf.toString();
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_CAMERA_INFORMATION - sysid:" + sysid + " compid:" + compid
            + " time_boot_ms:" + time_boot_ms
            + " firmware_version:" + firmware_version
            + " focal_length:" + focal_length
            + " sensor_size_h:" + sensor_size_h
            + " sensor_size_v:" + sensor_size_v
            + " flags:" + flags
            + " resolution_h:" + resolution_h
            + " resolution_v:" + resolution_v
            + " cam_definition_version:" + cam_definition_version
            + " vendor_name:" + java.util.Arrays.toString(vendor_name)
            + " model_name:" + java.util.Arrays.toString(model_name)
            + " lens_id:" + lens_id
            + " cam_definition_uri:" + java.util.Arrays.toString(cam_definition_uri)
            + " gimbal_device_id:" + gimbal_device_id
            + " camera_device_id:" + camera_device_id;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_CAMERA_INFORMATION";
    }
}
