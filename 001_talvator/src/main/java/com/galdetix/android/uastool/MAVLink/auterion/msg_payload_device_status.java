/*
 * Maps one 70-byte MAVLink payload, message id 13800, to and from public fields. pack writes
 * countdown, state, mode and the 64-byte message buffer into a new packet, and unpack reads them
 * back in the same order from a payload. The packet constructor copies the header values and then
 * calls unpack, so a received packet becomes a filled object in one step. The field constructors
 * fill values for sending, and setMessage and getMessage convert between the fixed zero-padded
 * byte buffer and a Java String.
 */
package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_payload_device_status extends MAVLinkMessage {

        public static final int MAVLINK_MSG_ID_PAYLOAD_DEVICE_STATUS = 13800;
        /**
         * Sum of the wire sizes pack writes: 4 bytes of countdown, 1 of state, 1 of mode and 64
         * message bytes, so 4 + 1 + 1 + 64 = 70.
         */
        public static final int MAVLINK_MSG_LENGTH = 70;
        private static final long serialVersionUID = 13800L;


        @Description("Countdown timer value for SST or other timed state.")
        @Units("s")
        public  long countdown;

        @Description("Device state.")
        @Units("")
        public  short state;

        @Description("Mode; this can be a sub-state within the current state or other indicator. This may vary based on device and state.")
        @Units("")
        public  short mode;

        @Description("Message, or other text from device.")
        @Units("")
        public  byte[] message = new byte[64];


        /**
        * Generates the payload for a mavlink message for a message of this type
        */
         public MAVLinkPacket pack(){
                 // The payload is sized to MAVLINK_MSG_LENGTH, and the fields land at offsets 0 to
                 // 3 (countdown), 4 (state), 5 (mode) and 6 to 69 (message).
                 MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
                 packet.sysid = sysid;
                 packet.compid = compid;
                 packet.msgid = MAVLINK_MSG_ID_PAYLOAD_DEVICE_STATUS;
                packet.payload.putUnsignedInt(countdown);
                packet.payload.putUnsignedByte(state);
                packet.payload.putUnsignedByte(mode);
                
                // Writes message.length bytes, so the 70-byte total holds only while the array
                // stays 64 long.
                for (int i = 0; i < message.length; i++) {
                        packet.payload.putByte(message[i]);
                }
                
        return packet;
        }

        /**
        * Decode a payload_device_status message into this class fields
        *
        * @param payload The message to decode
        */
        public void unpack(MAVLinkPayload payload) {
                // Rewinds the read position so decoding starts at byte 0 even if the payload was
                // read before; the reads must follow the order pack writes.
                payload.resetIndex();
                
                this.countdown = payload.getUnsignedInt();
                
                this.state = payload.getUnsignedByte();
                
                this.mode = payload.getUnsignedByte();
                
                // Overwrites the existing array in place with exactly as many bytes as it holds.
                for (int i = 0; i < this.message.length; i++) {
                        this.message[i] = payload.getByte();
                }
                
        }

        /**
        * Constructor for a new message, just initializes the msgid
        */
        public msg_payload_device_status(){
                msgid = MAVLINK_MSG_ID_PAYLOAD_DEVICE_STATUS;
        }

        /**
        * Constructor for a new message, initializes the message with the payload
        * from a mavlink packet
        *
        */
        public msg_payload_device_status(MAVLinkPacket mavLinkPacket){
                // Header values come from the packet because unpack fills only the payload fields.
                this.sysid = mavLinkPacket.sysid;
                this.compid = mavLinkPacket.compid;
                            this.isMavlink2 = mavLinkPacket.isMavlink2;
                msgid = MAVLINK_MSG_ID_PAYLOAD_DEVICE_STATUS;
                unpack(mavLinkPacket.payload);                
        }

                
        /**
         * Constructor for a new message, initializes every field
         */
        
        public msg_payload_device_status( long countdown, short state, short mode, byte[] message ,int sysid, int compid, boolean isMavlink2) {
                msgid = MAVLINK_MSG_ID_PAYLOAD_DEVICE_STATUS;

                this.sysid = sysid;
                this.compid = compid;
                this.isMavlink2 = isMavlink2;
                
                this.countdown = countdown;
                this.state = state;
                this.mode = mode;
                // The caller's array is stored as is, not copied, so later changes to it show in
                // this message and in what pack sends.
                this.message = message;
                }

                
                /**
                 * Leaves sysid, compid and isMavlink2 at whatever MAVLinkMessage gives them by
                 * default.
                 */
                public msg_payload_device_status( long countdown, short state, short mode, byte[] message ) {
                        msgid = MAVLINK_MSG_ID_PAYLOAD_DEVICE_STATUS;
        
                        
                        this.countdown = countdown;
                        this.state = state;
                        this.mode = mode;
                        this.message = message;
                        }
                

        /**
        * Sets the buffer of this message with a string, adds the necessary padding
        */
        public void setMessage(String str){
                // Each char is cast to a byte, keeping only its low 8 bits, and text beyond 64
                // chars is dropped. For example, "OK" gives bytes 79 and 75 followed by 62 zero
                // bytes.
                int len = Math.min(str.length(), 64);
                for(int i=0; i<len; i++){
                        this.message[i] = (byte) str.charAt(i);
                }
                for(int i = len; i < 64; i++){
                        this.message[i] = (byte) 0;
                }
        }

        /**
        * Gets the message as a string
        */
        public String getMessage(){
                StringBuffer buf = new StringBuffer();
                // Stops at the first zero byte, so a buffer with no zero yields all 64 chars.
                for(int i=0; i<64; i++){
                        if(this.message[i] != 0)
                                buf.append((char) this.message[i]);
                        else
                                break;
                }
                return buf.toString();
        }

                
        /**
        * Returns a string with the MSG name and data
        */
        public String toString() {
                return "MAVLINK_MSG_ID_PAYLOAD_DEVICE_STATUS - sysid:"+sysid+" compid:"+compid+" countdown:"+countdown+" state:"+state+" mode:"+mode+" message:"+message;
        }

                
        /**
        * Returns the message name
        */
        public String name() {
            return "MAVLINK_MSG_ID_PAYLOAD_DEVICE_STATUS";
        }
}
