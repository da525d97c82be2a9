package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Boat actuator status message.
 */
public class msg_boat_actuator_status extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_BOAT_ACTUATOR_STATUS = 13666;
    /**
     * Payload size in bytes. time_usec takes 8. engine_leg_trim_position and rudder_position take
     * 6*4 each. engine_leg_trim_state and rudder_state take 6*1 each. So 8 + 24 + 24 + 6 + 6 = 68.
     */
    public static final int MAVLINK_MSG_LENGTH = 68;
    private static final long serialVersionUID = MAVLINK_MSG_ID_BOAT_ACTUATOR_STATUS;


    
    /**
     * Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number.
     */
    @Description("Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number.")
    @Units("us")
    public long time_usec;
    
    /**
     * Engine leg trim position.
     */
    @Description("Engine leg trim position.")
    @Units("deg")
    public float[] engine_leg_trim_position;
    
    /**
     * Rudder position.
     */
    @Description("Rudder position.")
    @Units("deg")
    public float[] rudder_position;
    
    /**
     * Engine leg trim state.
     */
    @Description("Engine leg trim state.")
    @Units("")
    public short[] engine_leg_trim_state;
    
    /**
     * Rudder state.
     */
    @Description("Rudder state.")
    @Units("")
    public short[] rudder_state;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_BOAT_ACTUATOR_STATUS;
        
        // Wider types are written before narrower ones: the 8-byte timestamp, then 4-byte floats,
        // then single bytes. unpack reads in this same order.
        packet.payload.putUnsignedLong(time_usec);
        
        
        // Loops run over each array's actual length. Every array must hold exactly 6 elements for
        // the payload to total 68 bytes and line up with unpack.
        for (int i = 0; i < engine_leg_trim_position.length; i++) {
            packet.payload.putFloat(engine_leg_trim_position[i]);
        }
        
        
        for (int i = 0; i < rudder_position.length; i++) {
            packet.payload.putFloat(rudder_position[i]);
        }
        
        
        // State values are unsigned bytes (0..255), held in shorts because Java's byte is signed.
        for (int i = 0; i < engine_leg_trim_state.length; i++) {
            packet.payload.putUnsignedByte(engine_leg_trim_state[i]);
        }
        
        
        for (int i = 0; i < rudder_state.length; i++) {
            packet.payload.putUnsignedByte(rudder_state[i]);
        }
        
        return packet;
    }

    /**
     * Decode a boat_actuator_status message into this class fields
     * @param mavLinkPayload The message to decode
     */
    public void unpack(MAVLinkPayload mavLinkPayload) {
        // Rewinds so decoding always starts from the first byte of the payload.
        mavLinkPayload.resetIndex();
        
        this.time_usec = mavLinkPayload.getUnsignedLong();
        
        
        // Fills the existing arrays in place. They must already be allocated with length 6, or
        // this throws on null or reads the wrong number of values.
        for (int i = 0; i < this.engine_leg_trim_position.length; i++) {
            this.engine_leg_trim_position[i] = mavLinkPayload.getFloat();
        }
        
        
        for (int i = 0; i < this.rudder_position.length; i++) {
            this.rudder_position[i] = mavLinkPayload.getFloat();
        }
        
        
        for (int i = 0; i < this.engine_leg_trim_state.length; i++) {
            this.engine_leg_trim_state[i] = mavLinkPayload.getUnsignedByte();
        }
        
        
        for (int i = 0; i < this.rudder_state.length; i++) {
            this.rudder_state[i] = mavLinkPayload.getUnsignedByte();
        }
        
    }

    /**
     * Constructor for a new message, initializes the arrays and the msgid
     */
    public msg_boat_actuator_status(){
        engine_leg_trim_position = new float[6];
        rudder_position = new float[6];
        engine_leg_trim_state = new short[6];
        rudder_state = new short[6];
        msgid = MAVLINK_MSG_ID_BOAT_ACTUATOR_STATUS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     * 
     */
    public msg_boat_actuator_status(MAVLinkPacket mavLinkPacket){
        this.msgid = MAVLINK_MSG_ID_BOAT_ACTUATOR_STATUS;

        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;

        // The arrays are allocated before unpack because unpack writes into them. Calling unpack
        // first would fail on null arrays.
        engine_leg_trim_position = new float[6];
        rudder_position = new float[6];
        engine_leg_trim_state = new short[6];
        rudder_state = new short[6];
        unpack(mavLinkPacket.payload);
    }

    /**
     * Constructor for a new message, initializes everything
     * 
     */
    public msg_boat_actuator_status(long time_usec, float[] engine_leg_trim_position, float[] rudder_position, short[] engine_leg_trim_state, short[] rudder_state
,int sysid, int compid, boolean isMavlink2){
        msgid = MAVLINK_MSG_ID_BOAT_ACTUATOR_STATUS;

        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.time_usec = time_usec;
        // The caller's arrays are stored by reference, not copied. Later changes to them show up
        // in this message and in the next pack.
        this.engine_leg_trim_position = engine_leg_trim_position;
        this.rudder_position = rudder_position;
        this.engine_leg_trim_state = engine_leg_trim_state;
        this.rudder_state = rudder_state;
        
    }

    /**
     * Constructor for a new message, initializes the fields
     * 
     */
    public msg_boat_actuator_status(long time_usec, float[] engine_leg_trim_position, float[] rudder_position, short[] engine_leg_trim_state, short[] rudder_state
){
        // This form leaves sysid, compid and isMavlink2 unset, so they keep the values the base
        // class gives them.
        msgid = MAVLINK_MSG_ID_BOAT_ACTUATOR_STATUS;

        this.time_usec = time_usec;
        this.engine_leg_trim_position = engine_leg_trim_position;
        this.rudder_position = rudder_position;
        this.engine_leg_trim_state = engine_leg_trim_state;
        this.rudder_state = rudder_state;
        
    }

    /**
     * Returns a string with the MSG name and data
     */
    public String toString(){
        return "MAVLINK_MSG_ID_BOAT_ACTUATOR_STATUS - sysid:"+sysid+" compid:"+compid+" time_usec:"+time_usec+" engine_leg_trim_position:"+engine_leg_trim_position+" rudder_position:"+rudder_position+" engine_leg_trim_state:"+engine_leg_trim_state+" rudder_state:"+rudder_state+"";
    }

    /**
     * Returns the message name
     */
    public String name(){
        return "MAVLINK_MSG_ID_BOAT_ACTUATOR_STATUS";
    }
}
