/*
 * Represents the MAVLink message with id 248 carrying an LOS report: a report type, three LOS 312
 * components, latitude and longitude for four corners, an elevation, an azimuth and a 16-bit CRC.
 * A message is either created empty with only its id set, or built from a received packet. In the
 * packet case the source system and component ids and the MAVLink 2 flag are copied before unpack
 * fills the fields from the payload.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;

public class LosReportMessage extends MAVLinkMessage {

    public static final int MSG_ID = 248;
    public int reportType;
    public short reservedShort1;
    public byte reserved;
    public float los312X;
    public float los312Y;
    public float los312Z;
    public float upperLeftLatitude;
    public float upperLeftLongitude;
    public float upperRightLatitude;
    public float upperRightLongitude;
    public float lowerRightLatitude;
    public float lowerRightLongitude;
    public float lowerLeftLatitude;
    public float lowerLeftLongitude;
    public float lostElevation;
    public float losAzimuth;
    public short reservedShort2;
    public short reservedShort3;
    public short reservedShort4;
    public short reservedShort5;
    public int crc;

    /**
     * The size passed to the MAVLinkPacket that pack creates.
     */
    public static final int PAYLOAD_LENGTH = 62;

    public LosReportMessage() {
        msgid = MSG_ID;
    }

    /**
     * The packet's header values are copied before unpacking, so listeners that filter on compid
     * see the sender of this packet.
     */
    public LosReportMessage(MAVLinkPacket p) {
        msgid = MSG_ID;
        sysid = p.sysid;
        compid = p.compid;
        isMavlink2 = p.isMavlink2;
        unpack(p.payload);
    }

    public String name()
    {
        return "MAVLINK_MSG_ID_LOS_REPORT";
    }

    @Override
    public MAVLinkPacket pack() {
        return new MAVLinkPacket(PAYLOAD_LENGTH, isMavlink2);
    }

    @Override
    public String toString() {
        return "Report type: "+reportType+", LOS 312 X: "+los312X+", LOS 312 Y: "+los312Y+", LOS 312 Z: "+los312Z+", Upper Left Latitude: "+upperLeftLatitude+", Upper Left Longitude: "+upperLeftLongitude
                +", Upper Right Latitude: "+upperRightLatitude+", Upper Right Longitude: "+upperRightLongitude+", Lower Right Latitude: "+lowerRightLatitude+", Lower Right Longitude: "+lowerRightLongitude
                +", Lower Left Latitude: "+lowerLeftLatitude+", Lower Left Longitude: "+lowerLeftLongitude+", LOST Elevation: "+lostElevation+", LOS Azimuth: "+losAzimuth+", CRC: "+crc;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Resetting the index makes reading start at the payload's beginning, even if the payload
        // was read before.
        payload.resetIndex();
        // The report type is read as a signed 16-bit value and widened to int, so it ranges from
        // -32768 to 32767.
        reportType = payload.getShort();
        los312X = payload.getFloat(); // float
        los312Y = payload.getFloat(); //float
        los312Z = payload.getFloat(); //float
        // The four corners follow clockwise from upper left: upper right, then lower right, then
        // lower left, each as a latitude and longitude pair.
        upperLeftLatitude = payload.getFloat(); //float
        upperLeftLongitude = payload.getFloat(); //float
        upperRightLatitude = payload.getFloat(); //float
        upperRightLongitude = payload.getFloat(); //float
        lowerRightLatitude = payload.getFloat(); //float
        lowerRightLongitude = payload.getFloat(); //float
        lowerLeftLatitude = payload.getFloat(); //float
        lowerLeftLongitude = payload.getFloat(); //float
        lostElevation = payload.getFloat(); //float
        losAzimuth = payload.getFloat(); //float
        // The trailing 16-bit CRC is read unsigned into an int, so stored bytes of all ones give
        // 65535 rather than -1.
        crc = payload.getUnsignedShort(); //uint16_t
    }


}
