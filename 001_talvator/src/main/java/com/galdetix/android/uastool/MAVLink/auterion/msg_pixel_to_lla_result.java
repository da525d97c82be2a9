/*
 * Packs and parses the 169-byte answer with message id 602, which carries the computed location of
 * the pixel named by a request with the same uid. It holds latitude, longitude, altitude, a 3x3
 * homography as nine floats, a status byte and a 100-byte error text. pack writes these fields in
 * that order into a new packet, and unpack reads them back in the same order, so the two must
 * change together. The packet constructor copies the header and calls unpack, and the field
 * constructors keep the caller's arrays.
 */
package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_pixel_to_lla_result extends MAVLinkMessage {

        public static final int MAVLINK_MSG_ID_PIXEL_TO_LLA_RESULT = 602;
        /**
         * 8 bytes of uid, 3 × 8 for the doubles, 9 × 4 for the matrix, 1 for status and 100 error
         * bytes: 8 + 24 + 36 + 1 + 100 = 169.
         */
        public static final int MAVLINK_MSG_LENGTH = 169;
        private static final long serialVersionUID = 602L;


        @Description(" Unique ID of the request.")
        @Units("")
        public  long uid;

        @Description("Latitude of the requested pixel (degrees, WGS84).")
        @Units("deg")
        public  double latitude;

        @Description("Longitude of the requested pixel (degrees, WGS84).")
        @Units("deg")
        public  double longitude;

        @Description("Altitude of the requested pixel (meters, WGS84 ellipsoid).")
        @Units("m")
        public  double altitude;

        @Description("3x3 matrix for NED (North-East-Down) homography transform of the image. Row-major order.")
        @Units("")
        public  float[] ned_homography_matrix = new float[9];

        @Description("0 = Failure, 1 = Success. If failure, error_message will provide details.")
        @Units("")
        public  short status;

        @Description("Optional error message in case of failure. Max length 100 characters.")
        @Units("")
        public  byte[] error_message = new byte[100];


        /**
        * Generates the payload for a mavlink message for a message of this type
        */
         public MAVLinkPacket pack(){
                 // Fields land at offsets 0 to 7 (uid), 8 to 15 (latitude), 16 to 23 (longitude),
                 // 24 to 31 (altitude), 32 to 67 (matrix), 68 (status) and 69 to 168 (error text).
                 MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
                 packet.sysid = sysid;
                 packet.compid = compid;
                 packet.msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_RESULT;
                packet.payload.putUnsignedLong(uid);
                packet.payload.putDouble(latitude);
                packet.payload.putDouble(longitude);
                packet.payload.putDouble(altitude);
                
                // Writes the nine floats in index order, row 0 first. The count follows the array
                // length, so only a 9-element array keeps the 169-byte size.
                for (int i = 0; i < ned_homography_matrix.length; i++) {
                        packet.payload.putFloat(ned_homography_matrix[i]);
                }
                
                // Status comes after the matrix, not after the location, in both pack and unpack.
                packet.payload.putUnsignedByte(status);
                
                // Writes error_message.length bytes, which gives 100 only while the buffer keeps
                // its original size.
                for (int i = 0; i < error_message.length; i++) {
                        packet.payload.putByte(error_message[i]);
                }
                
        return packet;
        }

        /**
        * Decode a pixel_to_lla_result message into this class fields
        *
        * @param payload The message to decode
        */
        public void unpack(MAVLinkPayload payload) {
                // Rewinds so decoding starts at byte 0 even if the payload was read before.
                payload.resetIndex();
                
                this.uid = payload.getUnsignedLong();
                
                this.latitude = payload.getDouble();
                
                this.longitude = payload.getDouble();
                
                this.altitude = payload.getDouble();
                
                // Reads into the existing array in the same row-major order pack wrote it.
                for (int i = 0; i < this.ned_homography_matrix.length; i++) {
                        this.ned_homography_matrix[i] = payload.getFloat();
                }
                
                this.status = payload.getUnsignedByte();
                
                // Refills the error buffer in place, one byte per element.
                for (int i = 0; i < this.error_message.length; i++) {
                        this.error_message[i] = payload.getByte();
                }
                
        }

        /**
        * Constructor for a new message, just initializes the msgid
        */
        public msg_pixel_to_lla_result(){
                msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_RESULT;
        }

        /**
        * Constructor for a new message, initializes the message with the payload
        * from a mavlink packet
        *
        */
        public msg_pixel_to_lla_result(MAVLinkPacket mavLinkPacket){
                // Header values are taken from the packet since unpack fills only payload fields.
                this.sysid = mavLinkPacket.sysid;
                this.compid = mavLinkPacket.compid;
                            this.isMavlink2 = mavLinkPacket.isMavlink2;
                msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_RESULT;
                unpack(mavLinkPacket.payload);                
        }

                
        /**
         * Constructor for a new message, initializes every field
         */
        
        public msg_pixel_to_lla_result( long uid, double latitude, double longitude, double altitude, float[] ned_homography_matrix, short status, byte[] error_message ,int sysid, int compid, boolean isMavlink2) {
                msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_RESULT;

                this.sysid = sysid;
                this.compid = compid;
                this.isMavlink2 = isMavlink2;
                
                this.uid = uid;
                this.latitude = latitude;
                this.longitude = longitude;
                this.altitude = altitude;
                // Both arrays are stored by reference, not copied, so changes the caller makes
                // afterwards show up here and in pack.
                this.ned_homography_matrix = ned_homography_matrix;
                this.status = status;
                this.error_message = error_message;
                }

                
                /**
                 * sysid, compid and isMavlink2 are not set, so they keep their inherited defaults.
                 */
                public msg_pixel_to_lla_result( long uid, double latitude, double longitude, double altitude, float[] ned_homography_matrix, short status, byte[] error_message ) {
                        msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_RESULT;
        
                        
                        this.uid = uid;
                        this.latitude = latitude;
                        this.longitude = longitude;
                        this.altitude = altitude;
                        this.ned_homography_matrix = ned_homography_matrix;
                        this.status = status;
                        this.error_message = error_message;
                        }
                

        /**
        * Sets the buffer of this message with a string, adds the necessary padding
        */
        public void setError_Message(String str){
                // Keeps the low 8 bits of each char and at most 100 chars, then zero-pads the
                // rest. For example, "No fix" fills 6 bytes and zeroes 94.
                int len = Math.min(str.length(), 100);
                for(int i=0; i<len; i++){
                        this.error_message[i] = (byte) str.charAt(i);
                }
                for(int i = len; i < 100; i++){
                        this.error_message[i] = (byte) 0;
                }
        }

        /**
        * Gets the error_message as a string
        */
        public String getError_Message(){
                StringBuffer buf = new StringBuffer();
                // Returns chars up to the first zero byte, or all 100 when none is zero.
                for(int i=0; i<100; i++){
                        if(this.error_message[i] != 0)
                                buf.append((char) this.error_message[i]);
                        else
                                break;
                }
                return buf.toString();
        }

                
        /**
        * Returns a string with the MSG name and data
        */
        public String toString() {
                return "MAVLINK_MSG_ID_PIXEL_TO_LLA_RESULT - sysid:"+sysid+" compid:"+compid+" uid:"+uid+" latitude:"+latitude+" longitude:"+longitude+" altitude:"+altitude+" ned_homography_matrix:"+ned_homography_matrix+" status:"+status+" error_message:"+error_message;
        }

                
        /**
        * Returns the message name
        */
        public String name() {
            return "MAVLINK_MSG_ID_PIXEL_TO_LLA_RESULT";
        }
}
