package com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
Requests the list of protected parameters from a component, authorized by a password.
**/
public class msg_protected_param_ext_request_list extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_REQUEST_LIST = 156030;
    /**
     * 66 bytes is target_system plus target_component plus the 64-byte password (1 + 1 + 64).
     */
    public static final int MAVLINK_MSG_LENGTH = 66;
    private static final long serialVersionUID = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_REQUEST_LIST;


      
    /**
     * Password for accessing protected parameters.
     */
    @Description("Password for accessing protected parameters.")
    @Units("")
    public byte[] param_password;
      
    /**
     * System ID
     */
    @Description("System ID")
    @Units("")
    public short target_system;
      
    /**
     * Component ID
     */
    @Description("Component ID")
    @Units("")
    public short target_component;
    
    /**
    *Generates the payload for a mavlink message for a message of this type
    *@return the packet holding this message
    */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_REQUEST_LIST;

              
        // The wire order is target_system, target_component, then the password, even though
        // param_password is declared first. unpack() reads in this order, so the password starts
        // at offset 2.
        packet.payload.putUnsignedByte(target_system);
            
        packet.payload.putUnsignedByte(target_component);
            
        
        // All 64 bytes go out, including the zero padding after a shorter password.
        for (int i = 0; i < param_password.length; i++) {
        packet.payload.putByte(param_password[i]);
        }
        
        return packet;
    }

    /**
    * Decode a protected_param_ext_request_list message into this class fields
    *
    * @param payload The message to decode
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Restarting at offset 0 keeps the read order aligned with pack().
        payload.resetIndex();

              
        this.target_system = payload.getUnsignedByte();
          
        this.target_component = payload.getUnsignedByte();
          
        
        for (int i = 0; i < this.param_password.length; i++) {
        this.param_password[i] = payload.getByte();
        }
        
        }

    /**
    * Constructor for a new message, just initializes the msgid
    */
    public msg_protected_param_ext_request_list(){
        // The password array is fixed at 64 bytes. While zero-filled, it reads back as the empty
        // string.
        param_password = new byte[64];
            
        
        msgid = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_REQUEST_LIST;
    }

    /**
    * Constructor for a new message, initializes the message with the payload
    * from a mavlink packet
    *
    */
    public msg_protected_param_ext_request_list(MAVLinkPacket mavLinkPacket){
        // The array is allocated before unpack() below fills it by index.
        param_password = new byte[64];
            
        
        this.msgid = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_REQUEST_LIST;

        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

              
    /**
     * Constructor for an Object that is a protected_param_ext_request_list message, initializing all fields
     * @param target_system
     * System ID
     * @param target_component
     * Component ID
     * @param param_password
     * Password for accessing protected parameters.
     */
    public msg_protected_param_ext_request_list(
        short target_system,
        short target_component,
        byte[] param_password
    ) {
        msgid = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_REQUEST_LIST;

        this.target_system = target_system;
        this.target_component = target_component;
        // The array is kept by reference. It needs 64 bytes for the getter's fixed loop and the
        // 66-byte layout.
        this.param_password = param_password;
    }

    /**
     * Constructor initializing all fields together with the sender's sysid, compid and MAVLink 2 flag.
     * @param target_system
     * System ID
     * @param target_component
     * Component ID
     * @param param_password
     * Password for accessing protected parameters.
     */
    public msg_protected_param_ext_request_list(
        short target_system,
        short target_component,
        byte[] param_password,
        int sysid,
        int compid,
        boolean isMavlink2
    ) {
        this.msgid = MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_REQUEST_LIST;

        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.target_system = target_system;
        this.target_component = target_component;
        this.param_password = param_password;
    }


              
      /**
     * Returns Password for accessing protected parameters. as a String
     */
    public String getParam_Password() {
        StringBuffer buf = new StringBuffer();
        for (int i= 0; i<64; i++) {
            byte b = param_password[i];
            if (b == 0) break;
            buf.append((char)b);
        }
        return buf.toString();
    }

    /**
     * Sets Password for accessing protected parameters.
     */
    public void setParam_Password(String str) {
        // Chars past the 64th are dropped and each char keeps only its low 8 bits. The loop below
        // zeroes the remaining bytes, so no part of a longer previous password stays behind. A
        // null str throws NullPointerException.
        int len = Math.min(str.length(), 64); //don't go past max array length
        for (int i=0; i < len; i++) {
            this.param_password[i] = (byte)str.charAt(i);
        }
        //null terminate if less than max array length
        for (int i=len; i < 64; i++) {
            this.param_password[i] = 0;
        }
    }

            
    /**
    *
    * @return
    * human-readable description of vehicle + values
    */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_REQUEST_LIST - sysid:"+sysid+" compid:"+compid+" target_system:"+target_system+" target_component:"+target_component+" param_password:"+param_password+"";
    }

    /**
    * Returns the name of this message type.
    */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_PROTECTED_PARAM_EXT_REQUEST_LIST";
    }

}
