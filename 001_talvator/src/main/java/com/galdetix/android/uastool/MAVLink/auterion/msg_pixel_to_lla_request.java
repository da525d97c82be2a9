/*
 * Builds and parses the 25-byte request with message id 600, which asks for the location of a
 * point in a camera image. The point is given as relative x and y inside the frame, tied to an
 * image time stamp and a camera id, and tagged with a uid. pack writes uid, time stamp, x, y and
 * camera id in that order, and unpack reads them back in the same order after rewinding the
 * payload. Every field is a plain value, so no arrays are shared with callers.
 */
package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_pixel_to_lla_request extends MAVLinkMessage {

        public static final int MAVLINK_MSG_ID_PIXEL_TO_LLA_REQUEST = 600;
        /**
         * 8 bytes of uid, 8 of img_unix_ts, 4 and 4 for the two floats and 1 for camera_id: 8 + 8
         * + 4 + 4 + 1 = 25.
         */
        public static final int MAVLINK_MSG_LENGTH = 25;
        private static final long serialVersionUID = 600L;


        @Description(" Unique ID of the request.")
        @Units("")
        public  long uid;

        @Description(" Unix time stamp of the image.")
        @Units("us")
        public  long img_unix_ts;

        @Description(" Relative image x coordinate (left to right axis) in the range of [0.0, 1.0].")
        @Units("")
        public  float img_rel_x;

        @Description(" Relative image y coordinate (top to bottom axis) in the range of [0.0, 1.0].")
        @Units("")
        public  float img_rel_y;

        @Description(" Camera ID of the image source.")
        @Units("")
        public  short camera_id;


        /**
        * Generates the payload for a mavlink message for a message of this type
        */
         public MAVLinkPacket pack(){
                 // Fields land at offsets 0 to 7 (uid), 8 to 15 (img_unix_ts), 16 to 19
                 // (img_rel_x), 20 to 23 (img_rel_y) and 24 (camera_id).
                 MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
                 packet.sysid = sysid;
                 packet.compid = compid;
                 packet.msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_REQUEST;
                // This write order is the wire layout; unpack reads in the same sequence, so the
                // two must change together.
                packet.payload.putUnsignedLong(uid);
                packet.payload.putUnsignedLong(img_unix_ts);
                packet.payload.putFloat(img_rel_x);
                packet.payload.putFloat(img_rel_y);
                packet.payload.putUnsignedByte(camera_id);
                
        return packet;
        }

        /**
        * Decode a pixel_to_lla_request message into this class fields
        *
        * @param payload The message to decode
        */
        public void unpack(MAVLinkPayload payload) {
                // Resets the read index so a payload that was already read decodes again from byte
                // 0.
                payload.resetIndex();
                
                this.uid = payload.getUnsignedLong();
                
                this.img_unix_ts = payload.getUnsignedLong();
                
                this.img_rel_x = payload.getFloat();
                
                this.img_rel_y = payload.getFloat();
                
                this.camera_id = payload.getUnsignedByte();
                
        }

        /**
        * Constructor for a new message, just initializes the msgid
        */
        public msg_pixel_to_lla_request(){
                msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_REQUEST;
        }

        /**
        * Constructor for a new message, initializes the message with the payload
        * from a mavlink packet
        *
        */
        public msg_pixel_to_lla_request(MAVLinkPacket mavLinkPacket){
                // The header comes from the packet because unpack sets only the payload fields.
                this.sysid = mavLinkPacket.sysid;
                this.compid = mavLinkPacket.compid;
                            this.isMavlink2 = mavLinkPacket.isMavlink2;
                msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_REQUEST;
                unpack(mavLinkPacket.payload);                
        }

                
        /**
         * Constructor for a new message, initializes every field
         */
        
        public msg_pixel_to_lla_request( long uid, long img_unix_ts, float img_rel_x, float img_rel_y, short camera_id ,int sysid, int compid, boolean isMavlink2) {
                msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_REQUEST;

                this.sysid = sysid;
                this.compid = compid;
                this.isMavlink2 = isMavlink2;
                
                this.uid = uid;
                this.img_unix_ts = img_unix_ts;
                this.img_rel_x = img_rel_x;
                this.img_rel_y = img_rel_y;
                this.camera_id = camera_id;
                }

                
                /**
                 * Does not set sysid, compid or isMavlink2, so they keep their MAVLinkMessage
                 * defaults.
                 */
                public msg_pixel_to_lla_request( long uid, long img_unix_ts, float img_rel_x, float img_rel_y, short camera_id ) {
                        msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_REQUEST;
        
                        
                        this.uid = uid;
                        this.img_unix_ts = img_unix_ts;
                        this.img_rel_x = img_rel_x;
                        this.img_rel_y = img_rel_y;
                        this.camera_id = camera_id;
                        }
                

                
        /**
        * Returns a string with the MSG name and data
        */
        public String toString() {
                // All fields are scalars, so the string shows their values directly.
                return "MAVLINK_MSG_ID_PIXEL_TO_LLA_REQUEST - sysid:"+sysid+" compid:"+compid+" uid:"+uid+" img_unix_ts:"+img_unix_ts+" img_rel_x:"+img_rel_x+" img_rel_y:"+img_rel_y+" camera_id:"+camera_id;
        }

                
        /**
        * Returns the message name
        */
        public String name() {
            return "MAVLINK_MSG_ID_PIXEL_TO_LLA_REQUEST";
        }
}
