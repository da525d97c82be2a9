/*
 * Holds one point-of-interest report of the MAVLink ras_a dialect and converts it to and from a
 * 103-byte payload. Build a message from field values with the argument constructors, or from a
 * received MAVLinkPacket, whose constructor copies the sender identity and then calls unpack. pack
 * writes the fields into a new packet in a fixed byte order, and unpack reads them back in that
 * same order, so the two methods must be changed together. The quaternion array q is walked by its
 * length in both methods, so it must already be allocated before unpack runs.
 */
package com.galdetix.android.uastool.MAVLink.ras_a;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Single point of interest (POI).
 **/
public class msg_poi_report extends MAVLinkMessage {
    /**
     * The value 51000 is above 255, so it fits only the 24-bit message id of MAVLink 2 framing.
     */
    public static final int MAVLINK_MSG_ID_POI_REPORT = 51000;
    /**
     * Sum of the wire widths: two 8-byte timestamps (16), twelve 4-byte fields (48), four
     * quaternion floats (16), ttl (2) and five single bytes (5) give 16+48+16+2+5 = 103.
     */
    public static final int MAVLINK_MSG_LENGTH = 103;
    /**
     * Reuses the message id as the serialization version.
     */
    private static final long serialVersionUID = MAVLINK_MSG_ID_POI_REPORT;

    /**
     * Stored in a long because the wire type is an unsigned 32-bit integer, which pack writes with
     * putUnsignedInt.
     */
    @Description(
        "Unique ID for a given POI. Updates to a POIs information should use the same uid. Maximum integer to use is 2,147,483,647 " +
        "(for the purposes of type-safety when converting back and forth to floating-point fields). 0 means unknown."
    )
    @Units("")
    public long uid ;

    @Description(
        "Timestamp (time since system boot)."
    )
    @Units("ms")
    public long time_boot_ms ;

    @Description(
        "Latitude (WGS84) of the POI. If unknown: INT32_MAX (both Lat/Lon)."
    )
    @Units("degE7")
    public int latitude ;

    @Description(
        "Longitude (WGS84) of the POI. If unknown: INT32_MAX (both Lat/Lon)."
    )
    @Units("degE7")
    public int longitude ;

    @Description(
        "Altitude of the POI with respect to the MSL. Positive for up. NaN if unknown."
    )
    @Units("m")
    public float alt_msl ;

    @Description(
        "Altitude of the POI with respect to the EGM96 ellipsoid. Positive for up. NaN if unknown."
    )
    @Units("m")
    public float alt_ellip ;

    @Description(
        "Altitude of the POI with respect to the ground level. Positive for up. NaN if unknown."
    )
    @Units("m")
    public float alt_ground ;

    /**
     * A long is needed because the implementation-specific range starts at 0x80000000, which is
     * above the largest Java int.
     */
    @Description(
        "Classification of the POI. Can either used the POI_CLASSIFICATION enumeration (0x0 - 0x7FFFFFFF reserved), or use the reserved " +
        "range for implementation specific classifications (0x80000000 - UINT32_MAX)."
    )
    @Units("")
    public long classification ;

    @Description(
        "X position of the POI in the local NED frame. The local frame might either be the vehicle navigation frame or a common reference " +
        "frame to multiple systems. NAN if unknown."
    )
    @Units("m")
    public float x ;

    @Description(
        "Y position of the POI in the local NED frame. The local frame might either be the vehicle navigation frame or a common reference " +
        "frame to multiple systems. NAN if unknown."
    )
    @Units("m")
    public float y ;

    @Description(
        "Z position of the POI in the local NED frame. The local frame might either be the vehicle navigation frame or a common reference " +
        "frame to multiple systems. NAN if unknown."
    )
    @Units("m")
    public float z ;

    /**
     * Four floats on the wire, 16 bytes. The constructors without arguments allocate exactly four
     * entries.
     */
    @Description(
        "Orientation quaternion (w, x, y, z order) of the POI in the NED frame. " +
            "Zero-rotation is 1, 0, 0, 0. Unknown is NAN, NAN, NAN, NAN.")
    @Units("")
    public float q[];

    @Description(
        "Distance from the aircraft sensor/camera focal point to the POI. NAN if unknown."
    )
    @Units("m")
    public float dist ;

    @Description(
        "North velocity of the POI. NAN if unknown."
    )
    @Units("m/s")
    public float vel_n ;

    @Description(
        "East velocity of the POI. NAN if unknown."
    )
    @Units("m/s")
    public float vel_e ;

    @Description(
        "Down velocity of the POI. NAN if unknown."
    )
    @Units("m/s")
    public float vel_d ;

    @Description(
        "Heading of the POI in the NED frame. NAN if unknown."
    )
    @Units("rad")
    public float hdg ;

    /**
     * Held in an int so the full unsigned 16-bit range, 0 to 65535, stays positive.
     */
    @Description(
        "Time to live: If this time has elapsed since last update, the POI should be deleted on the receiver side. A value of 0 should indicate no timeout."
    )
    @Units("s")
    public int ttl ;

    /**
     * A short holds the unsigned byte, so the unknown marker 255 keeps its value instead of
     * turning into -1. The other confidence fields and status_flags follow the same rule.
     */
    @Description(
        "Generic confidence level. Can be used for an implementation specific confidence level. 0..100, UINT8_MAX when unknown."
    )
    @Units("%")
    public short confidence_overall ;

    @Description(
        "Confidence level of the POI detection. 0..100, UINT8_MAX when unknown."
    )
    @Units("%")
    public short confidence_detection ;

    @Description(
        "Confidence level of the POI classification. 0..100, UINT8_MAX when unknown."
    )
    @Units("%")
    public short confidence_classification ;

    @Description(
        "Confidence level of the POI localization. 0..100, UINT8_MAX when unknown."
    )
    @Units("%")
    public short confidence_localization ;

    @Description(
        "Bitmask for POI status. Bit 1: POI is in focus on camera, Bit 8: POI has been cleared and should be deleted."
    )
    @Units("")
    public short status_flags ;

    /**
     * Sent first on the wire as an 8-byte unsigned value, even though the field is declared near
     * the end.
     */
    @Description(
        "Timestamp (time since UNIX epoch) of the POI detection, in UTC. 0 for unknown."
    )
    @Units("ms")
    public long time_utc_detected ;

    @Description(
        "Timestamp (time since UNIX epoch) of the last POI update, in UTC. 0 for unknown."
    )
    @Units("ms")
    public long time_utc_updated ;

    /**
     * All other fields keep Java defaults of zero, so a message packed without setting them
     * reports zero, not the NaN or INT32_MAX "unknown" markers.
     */
    public msg_poi_report(){ // Constructor
        q = new float[4];
        msgid = MAVLINK_MSG_ID_POI_REPORT;
    };

    /**
     * The parameters follow wire order, with the two UTC timestamps first, not the order the
     * fields are declared in. The caller's q array is stored by reference, and sysid, compid and
     * isMavlink2 keep their defaults.
     */
    public msg_poi_report(long time_utc_detected, long time_utc_updated, long uid, long time_boot_ms, int latitude, int longitude, float alt_msl, float alt_ellip, float alt_ground, long classification, float x, float y, float z, float q[], float dist, float vel_n, float vel_e, float vel_d, float hdg, int ttl, short confidence_overall, short confidence_detection, short confidence_classification, short confidence_localization, short status_flags) { // Constructor with args
        msgid = MAVLINK_MSG_ID_POI_REPORT;

        this.uid = uid;
        this.time_boot_ms = time_boot_ms;
        this.latitude = latitude;
        this.longitude = longitude;
        this.alt_msl = alt_msl;
        this.alt_ellip = alt_ellip;
        this.alt_ground = alt_ground;
        this.classification = classification;
        this.x = x;
        this.y = y;
        this.z = z;
        this.q = q;
        this.dist = dist;
        this.vel_n = vel_n;
        this.vel_e = vel_e;
        this.vel_d = vel_d;
        this.hdg = hdg;
        this.ttl = ttl;
        this.confidence_overall = confidence_overall;
        this.confidence_detection = confidence_detection;
        this.confidence_classification = confidence_classification;
        this.confidence_localization = confidence_localization;
        this.status_flags = status_flags;
        this.time_utc_detected = time_utc_detected;
        this.time_utc_updated = time_utc_updated;
    };

    /**
     * Same as the previous constructor, and also sets the sender identity and the framing flag
     * that pack copies into the packet.
     */
    public msg_poi_report(long time_utc_detected, long time_utc_updated, long uid, long time_boot_ms, int latitude, int longitude, float alt_msl, float alt_ellip, float alt_ground, long classification, float x, float y, float z, float q[], float dist, float vel_n, float vel_e, float vel_d, float hdg, int ttl, short confidence_overall, short confidence_detection, short confidence_classification, short confidence_localization, short status_flags, int sysid, int compid, boolean isMavlink2) { // Constructor with args
        msgid = MAVLINK_MSG_ID_POI_REPORT;
        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;

        this.uid = uid;
        this.time_boot_ms = time_boot_ms;
        this.latitude = latitude;
        this.longitude = longitude;
        this.alt_msl = alt_msl;
        this.alt_ellip = alt_ellip;
        this.alt_ground = alt_ground;
        this.classification = classification;
        this.x = x;
        this.y = y;
        this.z = z;
        this.q = q;
        this.dist = dist;
        this.vel_n = vel_n;
        this.vel_e = vel_e;
        this.vel_d = vel_d;
        this.hdg = hdg;
        this.ttl = ttl;
        this.confidence_overall = confidence_overall;
        this.confidence_detection = confidence_detection;
        this.confidence_classification = confidence_classification;
        this.confidence_localization = confidence_localization;
        this.status_flags = status_flags;
        this.time_utc_detected = time_utc_detected;
        this.time_utc_updated = time_utc_updated;
    };

    /**
     * q is allocated before unpack, because unpack fills the existing array in place and takes its
     * loop count from q.length.
     */
    public msg_poi_report(MAVLinkPacket mavLinkPacket) {
        q = new float[4];
        msgid = MAVLINK_MSG_ID_POI_REPORT;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        // Decoding runs last, after the identity fields are copied from the packet.
        unpack(mavLinkPacket.payload);
    };
    /**
     * Returns a human-readable string of the name of the message
     * @return
     */
    public String name()
    {
        return "MAVLINK_MSG_ID_POI_REPORT";
    };

    /**
     * Returns the packed payload
     * @return
     */
    public MAVLinkPacket pack(){
        // The payload buffer is sized to MAVLINK_MSG_LENGTH, and isMavlink2 is passed to the
        // packet along with it.
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_POI_REPORT;

        // Fields go out from the widest type to the narrowest: the 8-byte timestamps first, then
        // the 4-byte fields, then ttl, then the bytes. This order places ttl at offset 96 and the
        // five single bytes at 98 to 102.
        packet.payload.putUnsignedLong(time_utc_detected);            
        packet.payload.putUnsignedLong(time_utc_updated);            
        packet.payload.putUnsignedInt(uid);            
        packet.payload.putUnsignedInt(time_boot_ms);            
        packet.payload.putInt(latitude);
        packet.payload.putInt(longitude);
        packet.payload.putFloat(alt_msl);
        packet.payload.putFloat(alt_ellip);
        packet.payload.putFloat(alt_ground);

        // Classification sits after the three altitudes and before the local position, which puts
        // it at byte offset 44.
        packet.payload.putUnsignedInt(classification);

        packet.payload.putFloat(x);
        packet.payload.putFloat(y);
        packet.payload.putFloat(z);

        //Pack quaternion array
        for (int i = 0; i < q.length; i++){
            // One 4-byte float is written for each element of q, so a 4-element array takes bytes
            // 60 to 75.
            packet.payload.putFloat(q[i]);
        }

        packet.payload.putFloat(dist);
        packet.payload.putFloat(vel_n);
        packet.payload.putFloat(vel_e);
        packet.payload.putFloat(vel_d);
        packet.payload.putFloat(hdg);

        // Written as 2 bytes. An int above 65535 cannot be represented in that width.
        packet.payload.putUnsignedShort(ttl);
        // Each confidence value and the flags take a single unsigned byte, so only 0 to 255 can be
        // represented.
        packet.payload.putUnsignedByte(confidence_overall);
        packet.payload.putUnsignedByte(confidence_detection);
        packet.payload.putUnsignedByte(confidence_classification);
        packet.payload.putUnsignedByte(confidence_localization);
        packet.payload.putUnsignedByte(status_flags);

        return packet;
    }
    
    /**
     * Returns a string with the MSG name and data
     * @return
     */
    public String toString(){
        // Lists the fields in wire order after the identity fields.
        return "MAVLINK_MSG_ID_POI_REPORT - sysid:"+sysid+" compid:"+compid+" time_utc_detected:"+time_utc_detected+" time_utc_updated:"+time_utc_updated+" uid:"+uid+" time_boot_ms:"+time_boot_ms+" latitude:"+latitude+" longitude:"+longitude+" alt_msl:"+alt_msl+" alt_ellip:"+alt_ellip+" alt_ground:"+alt_ground+" classification:"+classification+" x:"+x+" y:"+y+" z:"+z+" q:"+q+" dist:"+dist+" vel_n:"+vel_n+" vel_e:"+vel_e+" vel_d:"+vel_d+" hdg:"+hdg+" ttl:"+ttl+" confidence_overall:"+confidence_overall+" confidence_detection:"+confidence_detection+" confidence_classification:"+confidence_classification+" confidence_localization:"+confidence_localization+" status_flags:"+status_flags;
    };

    /**
     * Decode a ras_a message into this class fields
     *
     * @param payload The message to decode
     */
    public void unpack(MAVLinkPayload payload){
        // Rewinds the read position so decoding always starts at byte 0, even if this payload was
        // already read once.
        payload.resetIndex();

        // The reads must mirror pack exactly, step for step. Any change in order or width shifts
        // every later field.
        this.time_utc_detected = payload.getUnsignedLong();            
        this.time_utc_updated = payload.getUnsignedLong();            
        this.uid = payload.getUnsignedInt();            
        this.time_boot_ms = payload.getUnsignedInt();            
        this.latitude = payload.getInt();
        this.longitude = payload.getInt();
        this.alt_msl = payload.getFloat();
        this.alt_ellip = payload.getFloat();
        this.alt_ground = payload.getFloat();

        this.classification = payload.getUnsignedInt();

        this.x = payload.getFloat();
        this.y = payload.getFloat();
        this.z = payload.getFloat();

        //Unpack quaternion array
        for (int i = 0; i < q.length; i++){
            // Overwrites the existing q elements rather than allocating a new array, so any
            // reference a caller holds to q sees the decoded values.
            q[i] = payload.getFloat();
        }

        this.dist = payload.getFloat();
        this.vel_n = payload.getFloat();
        this.vel_e = payload.getFloat();
        this.vel_d = payload.getFloat();
        this.hdg = payload.getFloat();

        // The unsigned 16-bit value is widened into the int field.
        this.ttl = payload.getUnsignedShort();
        this.confidence_overall = payload.getUnsignedByte();
        this.confidence_detection = payload.getUnsignedByte();
        this.confidence_classification = payload.getUnsignedByte();
        this.confidence_localization = payload.getUnsignedByte();
        // The last byte read is offset 102, which completes the 103-byte layout.
        this.status_flags = payload.getUnsignedByte();
    
    }
}
