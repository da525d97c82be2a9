package com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
Acknowledges a protected parameter request, carrying the parameter's id, value, type and result code.
**/
public class msg_protected_param_ext_ack extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_ACK = 156033;
    /**
     * 146 bytes is the 16-byte param_id plus the 128-byte param_value plus param_type and
     * param_result (16 + 128 + 1 + 1).
     */
    public static final int MAVLINK_MSG_LENGTH = 146;
    private static final long serialVersionUID = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_ACK;


      
    /**
     * Parameter id, or empty string if in response to a failed PROTECTED_PARAM_EXT_REQUEST_READ or PROTECTED_PARAM_EXT_REQUEST_LIST.
     */
    @Description("Parameter id, or empty string if in response to a failed PROTECTED_PARAM_EXT_REQUEST_READ or PROTECTED_PARAM_EXT_REQUEST_LIST.")
    @Units("")
    public byte[] param_id;
      
    /**
     * Parameter value (new value if PARAM_ACK_ACCEPTED, current value otherwise)
     */
    @Description("Parameter value (new value if PARAM_ACK_ACCEPTED, current value otherwise)")
    @Units("")
    public byte[] param_value;
      
    /**
     * Parameter type.
     */
    @Description("Parameter type.")
    @Units("")
    public short param_type;
      
    /**
     * Result code.
     */
    @Description("Result code.")
    @Units("")
    public short param_result;
    
    /**
    *Generates the payload for a mavlink message for a message of this type
    *@return the packet holding this message
    */
    @Override
    public MAVLinkPacket pack(){
        // The arrays go first on the wire, then the two single bytes. unpack() reads in the same
        // order, so param_type sits at offset 144 and param_result at 145.
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_ACK;

              
        
        // Each array is written at its full length, padding included. param_value starts at offset
        // 16 only while param_id holds exactly 16 bytes.
        for (int i = 0; i < param_id.length; i++) {
        packet.payload.putByte(param_id[i]);
        }
        
            
        
        

        
        
        for (int i = 0; i < param_value.length; i++) {
        packet.payload.putByte(param_value[i]);
        }
        
            
        
        

        
        packet.payload.putUnsignedByte(param_type);
            
        
        packet.payload.putUnsignedByte(param_result);
            
        
        return packet;
    }

    /**
    * Decode a protected_param_ext_ack message into this class fields
    *
    * @param payload The message to decode
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

              
        
        // Decodes into the arrays allocated by the constructor. Their lengths, 16 and 128, decide
        // how many bytes are consumed before param_type is read.
        for (int i = 0; i < this.param_id.length; i++) {
        this.param_id[i] = payload.getByte();
        }
        
            
        
        

        
        
        for (int i = 0; i < this.param_value.length; i++) {
        this.param_value[i] = payload.getByte();
        }
        
            
        
        

        
        this.param_type = payload.getUnsignedByte();
          
        this.param_result = payload.getUnsignedByte();
          
        }

    /**
    * Constructor for a new message, just initializes the msgid
    */
    public msg_protected_param_ext_ack(){
        // These sizes fix the field widths used by pack(), unpack() and the getters and setters.
        param_id = new byte[16];
            
        
        
        param_value = new byte[128];
            
        
        msgid = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_ACK;
    }

    /**
    * Constructor for a new message, initializes the message with the payload
    * from a mavlink packet
    *
    */
    public msg_protected_param_ext_ack(MAVLinkPacket mavLinkPacket){
        // The arrays are allocated before unpack() below, which writes into them by index.
        param_id = new byte[16];
            
        
        
        param_value = new byte[128];
            
        
        this.msgid = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_ACK;

        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

              
    /**
     * Constructor for an Object that is a protected_param_ext_ack message, initializing all fields
     * @param param_id
     * Parameter id, or empty string if in response to a failed PROTECTED_PARAM_EXT_REQUEST_READ or PROTECTED_PARAM_EXT_REQUEST_LIST.
     * @param param_value
     * Parameter value (new value if PARAM_ACK_ACCEPTED, current value otherwise)
     * @param param_type
     * Parameter type.
     * @param param_result
     * Result code.
     */
    public msg_protected_param_ext_ack(
        byte[] param_id,
        byte[] param_value,
        short param_type,
        short param_result
    ) {
        msgid = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_ACK;

        this.param_id = param_id;
        // The arrays are kept by reference. They need lengths 16 and 128 to match
        // MAVLINK_MSG_LENGTH and the fixed loop bounds in the getters.
        this.param_value = param_value;
        this.param_type = param_type;
        this.param_result = param_result;
    }

    /**
     * Constructor initializing all fields together with the sender's sysid, compid and MAVLink 2 flag.
     * @param param_id
     * Parameter id, or empty string if in response to a failed PROTECTED_PARAM_EXT_REQUEST_READ or PROTECTED_PARAM_EXT_REQUEST_LIST.
     * @param param_value
     * Parameter value (new value if PARAM_ACK_ACCEPTED, current value otherwise)
     * @param param_type
     * Parameter type.
     * @param param_result
     * Result code.
     */
    public msg_protected_param_ext_ack(
        byte[] param_id,
        byte[] param_value,
        short param_type,
        short param_result,
        int sysid,
        int compid,
        boolean isMavlink2
    ) {
        this.msgid = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_ACK;

        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.param_id = param_id;
        this.param_value = param_value;
        this.param_type = param_type;
        this.param_result = param_result;
    }


              
      /**
     * Returns Parameter id, or empty string if in response to a failed PROTECTED_PARAM_EXT_REQUEST_READ or PROTECTED_PARAM_EXT_REQUEST_LIST. as a String
     */
    public String getParam_Id() {
        // A 16-char id fills the array with no terminator, so the loop ends at 16 rather than at a
        // zero byte. An all-zero array gives the empty string used for failed read or list
        // requests.
        StringBuffer buf = new StringBuffer();
        for (int i= 0; i<16; i++) {
            byte b = param_id[i];
            if (b == 0) break;
            buf.append((char)b);
        }
        return buf.toString();
    }

    /**
     * Sets Parameter id, or empty string if in response to a failed PROTECTED_PARAM_EXT_REQUEST_READ or PROTECTED_PARAM_EXT_REQUEST_LIST.
     */
    public void setParam_Id(String str) {
        // The string is cut to 16 chars and each char to its low 8 bits. setParam_Id("") zeroes
        // all 16 bytes, which produces the empty id.
        int len = Math.min(str.length(), 16); //don't go past max array length
        for (int i=0; i < len; i++) {
            this.param_id[i] = (byte)str.charAt(i);
        }
        //null terminate if less than max array length
        for (int i=len; i < 16; i++) {
            this.param_id[i] = 0;
        }
    }

            

      /**
     * Returns Parameter value (new value if PARAM_ACK_ACCEPTED, current value otherwise) as a String
     */
    public String getParam_Value() {
        // param_value is read as text of up to 128 bytes, ending at the first zero byte.
        StringBuffer buf = new StringBuffer();
        for (int i= 0; i<128; i++) {
            byte b = param_value[i];
            if (b == 0) break;
            buf.append((char)b);
        }
        return buf.toString();
    }

    /**
     * Sets Parameter value (new value if PARAM_ACK_ACCEPTED, current value otherwise)
     */
    public void setParam_Value(String str) {
        // For example, "3.5" writes bytes 0 to 2 and the loop below zeroes 3 to 127, so no part of
        // an earlier, longer value remains. Each char keeps only its low 8 bits.
        int len = Math.min(str.length(), 128); //don't go past max array length
        for (int i=0; i < len; i++) {
            this.param_value[i] = (byte)str.charAt(i);
        }
        //null terminate if less than max array length
        for (int i=len; i < 128; i++) {
            this.param_value[i] = 0;
        }
    }

            
    /**
    *
    * @return
    * human-readable description of vehicle + values
    */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_ACK - sysid:"+sysid+" compid:"+compid+" param_id:"+param_id+" param_value:"+param_value+" param_type:"+param_type+" param_result:"+param_result+"";
    }

    /**
    * Returns the name of this message type.
    */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_ACK";
    }

}
