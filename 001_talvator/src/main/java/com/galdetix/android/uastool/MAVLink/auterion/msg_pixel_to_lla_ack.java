/*
 * Encodes and decodes the 109-byte acknowledgement with message id 601 that answers a
 * pixel-to-location request. pack writes uid, status and the 100-byte error text into a new
 * packet, and unpack reads them back in the same order. The uid field carries the same value as
 * the request it answers. Received packets become objects through the packet constructor, which
 * calls unpack, while senders use a field constructor and then pack. setError_Message and
 * getError_Message move between the zero-padded byte buffer and a String.
 */
package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_pixel_to_lla_ack extends MAVLinkMessage {

        public static final int MAVLINK_MSG_ID_PIXEL_TO_LLA_ACK = 601;
        /**
         * 8 bytes of uid, 1 of status and 100 error bytes: 8 + 1 + 100 = 109.
         */
        public static final int MAVLINK_MSG_LENGTH = 109;
        private static final long serialVersionUID = 601L;


        @Description(" Unique ID of the request.")
        @Units("")
        public  long uid;

        @Description("0 = Rejected, 1 = Accepted (with an optional error message).")
        @Units("")
        public  short status;

        @Description(" Optional error message in case of rejection. Max length 100 characters.")
        @Units("")
        public  byte[] error_message = new byte[100];


        /**
        * Generates the payload for a mavlink message for a message of this type
        */
         public MAVLinkPacket pack(){
                 // Fields land at offsets 0 to 7 (uid), 8 (status) and 9 to 108 (error text).
                 MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
                 packet.sysid = sysid;
                 packet.compid = compid;
                 packet.msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_ACK;
                packet.payload.putUnsignedLong(uid);
                packet.payload.putUnsignedByte(status);
                
                // The byte count follows the array length, so the payload matches
                // MAVLINK_MSG_LENGTH only while error_message stays 100 long.
                for (int i = 0; i < error_message.length; i++) {
                        packet.payload.putByte(error_message[i]);
                }
                
        return packet;
        }

        /**
        * Decode a pixel_to_lla_ack message into this class fields
        *
        * @param payload The message to decode
        */
        public void unpack(MAVLinkPayload payload) {
                // Rewinds so reading starts at byte 0; the read order must mirror pack.
                payload.resetIndex();
                
                this.uid = payload.getUnsignedLong();
                
                this.status = payload.getUnsignedByte();
                
                // Refills the existing buffer in place, one byte per element.
                for (int i = 0; i < this.error_message.length; i++) {
                        this.error_message[i] = payload.getByte();
                }
                
        }

        /**
        * Constructor for a new message, just initializes the msgid
        */
        public msg_pixel_to_lla_ack(){
                msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_ACK;
        }

        /**
        * Constructor for a new message, initializes the message with the payload
        * from a mavlink packet
        *
        */
        public msg_pixel_to_lla_ack(MAVLinkPacket mavLinkPacket){
                // Header values are copied here because unpack reads only the payload fields.
                this.sysid = mavLinkPacket.sysid;
                this.compid = mavLinkPacket.compid;
                            this.isMavlink2 = mavLinkPacket.isMavlink2;
                msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_ACK;
                unpack(mavLinkPacket.payload);                
        }

                
        /**
         * Constructor for a new message, initializes every field
         */
        
        public msg_pixel_to_lla_ack( long uid, short status, byte[] error_message ,int sysid, int compid, boolean isMavlink2) {
                msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_ACK;

                this.sysid = sysid;
                this.compid = compid;
                this.isMavlink2 = isMavlink2;
                
                this.uid = uid;
                this.status = status;
                // The array reference is kept rather than copied, so the caller and this message
                // share one buffer.
                this.error_message = error_message;
                }

                
                /**
                 * Leaves sysid, compid and isMavlink2 at their inherited defaults.
                 */
                public msg_pixel_to_lla_ack( long uid, short status, byte[] error_message ) {
                        msgid = MAVLINK_MSG_ID_PIXEL_TO_LLA_ACK;
        
                        
                        this.uid = uid;
                        this.status = status;
                        this.error_message = error_message;
                        }
                

        /**
        * Sets the buffer of this message with a string, adds the necessary padding
        */
        public void setError_Message(String str){
                // Text longer than 100 chars is cut: a 120-char text keeps its first 100 chars
                // with no zero terminator. "Busy" fills 4 bytes and zeroes the other 96.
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
                // Collects bytes up to the first zero, or all 100 if none is zero, casting each
                // byte to a char.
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
                return "MAVLINK_MSG_ID_PIXEL_TO_LLA_ACK - sysid:"+sysid+" compid:"+compid+" uid:"+uid+" status:"+status+" error_message:"+error_message;
        }

                
        /**
        * Returns the message name
        */
        public String name() {
            return "MAVLINK_MSG_ID_PIXEL_TO_LLA_ACK";
        }
}
