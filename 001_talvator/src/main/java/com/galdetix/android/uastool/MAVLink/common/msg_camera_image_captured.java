package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Information about a captured image. This is emitted every time a message is captured. MAV_CMD_REQUEST_MESSAGE can be used to (re)request this message for a specific sequence number or range of sequence numbers: MAV_CMD_REQUEST_MESSAGE.param2 indicates the sequence number the first image to send, or set to -1 to send the message for all sequence numbers. MAV_CMD_REQUEST_MESSAGE.param3 is used to specify a range of messages to send: set to 0 (default) to send just the the message for the sequence number in param 2, set to -1 to send the message for the sequence number in param 2 and all the following sequence numbers, set to the sequence number of the final message in the range.
 */
public class msg_camera_image_captured extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_CAMERA_IMAGE_CAPTURED = 263;
    public static final int MAVLINK_MSG_LENGTH = 255;
    private static final long serialVersionUID = MAVLINK_MSG_ID_CAMERA_IMAGE_CAPTURED;

    @Description("Timestamp (time since UNIX epoch) in UTC. 0 for unknown.")
    @Units("us")
    public long time_utc;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long time_boot_ms;

    @Description("Latitude where image was taken")
    @Units("degE7")
    public int lat;

    @Description("Longitude where capture was taken")
    @Units("degE7")
    public int lon;

    @Description("Altitude (MSL) where image was taken")
    @Units("mm")
    public int alt;

    @Description("Altitude above ground")
    @Units("mm")
    public int relative_alt;

    @Description("Quaternion of camera orientation (w, x, y, z order, zero-rotation is 1, 0, 0, 0)")
    @Units("")
    public float[] q = new float[4];

    @Description("Zero based index of this image (i.e. a new image will have index CAMERA_CAPTURE_STATUS.image count -1)")
    @Units("")
    public int image_index;

    @Description("Camera id of a non-MAVLink camera attached to an autopilot (1-6). 0 if the component is a MAVLink camera (with its own component id). Field name is usually camera_device_id.")
    @Units("")
    public short camera_id;

    @Description("Image was captured successfully (MAV_BOOL_TRUE). Values not equal to 0 or 1 are invalid.")
    @Units("")
    public byte capture_result;

    @Description("URL of image taken. Either local storage or http://foo.jpg if camera provides an HTTP interface.")
    @Units("")
    public byte[] file_url = new byte[205];

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_CAMERA_IMAGE_CAPTURED;

        packet.payload.putUnsignedLong(time_utc);
        packet.payload.putUnsignedInt(time_boot_ms);
        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putInt(alt);
        packet.payload.putInt(relative_alt);
        for (int i = 0; i < q.length; i++) {
            packet.payload.putFloat(q[i]);
        }
        packet.payload.putInt(image_index);
        packet.payload.putUnsignedByte(camera_id);
        packet.payload.putByte(capture_result);
        for (int i = 0; i < file_url.length; i++) {
            packet.payload.putByte(file_url[i]);
        }
        return packet;
    }

    /**
     * Decode a camera_image_captured message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_utc = payload.getUnsignedLong();
        this.time_boot_ms = payload.getUnsignedInt();
        this.lat = payload.getInt();
        this.lon = payload.getInt();
        this.alt = payload.getInt();
        this.relative_alt = payload.getInt();
        for (int i = 0; i < this.q.length; i++) {
            this.q[i] = payload.getFloat();
        }
        this.image_index = payload.getInt();
        this.camera_id = payload.getUnsignedByte();
        this.capture_result = payload.getByte();
        for (int i = 0; i < this.file_url.length; i++) {
            this.file_url[i] = payload.getByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_camera_image_captured() {
        msgid = MAVLINK_MSG_ID_CAMERA_IMAGE_CAPTURED;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_camera_image_captured(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_CAMERA_IMAGE_CAPTURED;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Gets the message, formatted as a string
     */
    public String getFile_Url() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < 205; i++) {
            if (file_url[i] != 0)
                buf.append((char) file_url[i]);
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
        return "MAVLINK_MSG_ID_CAMERA_IMAGE_CAPTURED - sysid:" + sysid + " compid:" + compid
            + " time_utc:" + time_utc
            + " time_boot_ms:" + time_boot_ms
            + " lat:" + lat
            + " lon:" + lon
            + " alt:" + alt
            + " relative_alt:" + relative_alt
            + " q:" + java.util.Arrays.toString(q)
            + " image_index:" + image_index
            + " camera_id:" + camera_id
            + " capture_result:" + capture_result
            + " file_url:" + java.util.Arrays.toString(file_url);
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_CAMERA_IMAGE_CAPTURED";
    }
}
