package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Information about video stream. It may be requested using MAV_CMD_REQUEST_MESSAGE, where param2 indicates the video stream id: 0 for all streams, 1 for first, 2 for second, etc.
 */
public class msg_video_stream_information extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_VIDEO_STREAM_INFORMATION = 269;
    public static final int MAVLINK_MSG_LENGTH = 215;
    private static final long serialVersionUID = MAVLINK_MSG_ID_VIDEO_STREAM_INFORMATION;

    @Description("Frame rate.")
    @Units("Hz")
    public float framerate;

    @Description("Bit rate.")
    @Units("bits/s")
    public long bitrate;

    @Description("Bitmap of stream status flags.")
    @Units("")
    public int flags;

    @Description("Horizontal resolution.")
    @Units("pix")
    public int resolution_h;

    @Description("Vertical resolution.")
    @Units("pix")
    public int resolution_v;

    @Description("Video image rotation clockwise.")
    @Units("deg")
    public int rotation;

    @Description("Horizontal Field of view.")
    @Units("deg")
    public int hfov;

    @Description("Video Stream ID (1 for first, 2 for second, etc.)")
    @Units("")
    public short stream_id;

    @Description("Number of streams available.")
    @Units("")
    public short count;

    @Description("Type of stream.")
    @Units("")
    public short type;

    @Description("Stream name.")
    @Units("")
    public byte[] name = new byte[32];

    @Description("Video stream URI (TCP or RTSP URI ground station should connect to) or port number (UDP port ground station should listen to).")
    @Units("")
    public byte[] uri = new byte[160];

    @Description("Encoding of stream.")
    @Units("")
    public short encoding;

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
        packet.msgid = MAVLINK_MSG_ID_VIDEO_STREAM_INFORMATION;

        packet.payload.putFloat(framerate);
        packet.payload.putUnsignedInt(bitrate);
        packet.payload.putUnsignedShort(flags);
        packet.payload.putUnsignedShort(resolution_h);
        packet.payload.putUnsignedShort(resolution_v);
        packet.payload.putUnsignedShort(rotation);
        packet.payload.putUnsignedShort(hfov);
        packet.payload.putUnsignedByte(stream_id);
        packet.payload.putUnsignedByte(count);
        packet.payload.putUnsignedByte(type);
        for (int i = 0; i < name.length; i++) {
            packet.payload.putByte(name[i]);
        }
        for (int i = 0; i < uri.length; i++) {
            packet.payload.putByte(uri[i]);
        }
        if (isMavlink2) {
            packet.payload.putUnsignedByte(encoding);
            packet.payload.putUnsignedByte(camera_device_id);
        }
        return packet;
    }

    /**
     * Decode a video_stream_information message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.framerate = payload.getFloat();
        this.bitrate = payload.getUnsignedInt();
        this.flags = payload.getUnsignedShort();
        this.resolution_h = payload.getUnsignedShort();
        this.resolution_v = payload.getUnsignedShort();
        this.rotation = payload.getUnsignedShort();
        this.hfov = payload.getUnsignedShort();
        this.stream_id = payload.getUnsignedByte();
        this.count = payload.getUnsignedByte();
        this.type = payload.getUnsignedByte();
        for (int i = 0; i < this.name.length; i++) {
            this.name[i] = payload.getByte();
        }
        for (int i = 0; i < this.uri.length; i++) {
            this.uri[i] = payload.getByte();
        }
        if (isMavlink2) {
            this.encoding = payload.getUnsignedByte();
            this.camera_device_id = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_video_stream_information() {
        msgid = MAVLINK_MSG_ID_VIDEO_STREAM_INFORMATION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_video_stream_information(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_VIDEO_STREAM_INFORMATION;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Gets the message, formatted as a string
     */
    public String getName() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            if (name[i] != 0)
                buf.append((char) name[i]);
            else
                break;
        }
        return buf.toString();
    }

    /**
     * Sets the buffer of this message with a string, adds the necessary padding
     */
    public void setUri(String str) {
        int len = Math.min(str.length(), 160);
        for (int i = 0; i < len; i++) {
            uri[i] = (byte) str.charAt(i);
        }
        for (int i = len; i < 160; i++) {
            uri[i] = (byte) 0;
        }
    }

    /**
     * Gets the message, formatted as a string
     */
    public String getUri() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < 160; i++) {
            if (uri[i] != 0)
                buf.append((char) uri[i]);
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
        return "MAVLINK_MSG_ID_VIDEO_STREAM_INFORMATION - sysid:" + sysid + " compid:" + compid
            + " framerate:" + framerate
            + " bitrate:" + bitrate
            + " flags:" + flags
            + " resolution_h:" + resolution_h
            + " resolution_v:" + resolution_v
            + " rotation:" + rotation
            + " hfov:" + hfov
            + " stream_id:" + stream_id
            + " count:" + count
            + " type:" + type
            + " name:" + java.util.Arrays.toString(name)
            + " uri:" + java.util.Arrays.toString(uri)
            + " encoding:" + encoding
            + " camera_device_id:" + camera_device_id;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_VIDEO_STREAM_INFORMATION";
    }
}
