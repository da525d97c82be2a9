/*
 * Holds one boat engine status message and turns it into a MAVLink packet and back. pack writes
 * the timestamp, the fuel rate and then each per-slot array in field order. unpack resets the
 * payload index and reads the same fields back in the same order, so the two methods must stay in
 * step. The no-argument and packet constructors create six-slot arrays before unpack runs, because
 * unpack fills existing arrays up to their length. The value constructors keep the caller's arrays
 * instead.
 */
package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Boat engine status message.
 */
public class msg_boat_engine_status extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_BOAT_ENGINE_STATUS = 13667;
    /**
     * 96 bytes comes from 8 for the timestamp, 4 for the fuel rate, 6×4 for oil pressure, 6×4 for
     * coolant temperature, 6×2 for rpm and 6×1 for each of the four byte arrays (24). The total
     * holds only when every array has six elements.
     */
    public static final int MAVLINK_MSG_LENGTH = 96;
    /**
     * The serialization id reuses the message id, so each message class gets a distinct value.
     */
    private static final long serialVersionUID = MAVLINK_MSG_ID_BOAT_ENGINE_STATUS;


    
    /**
     * Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number.
     */
    @Description("Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number.")
    @Units("us")
    public long time_usec;
    
    /**
     * Fuel consumption rate.
     */
    @Description("Fuel consumption rate.")
    @Units("L/h")
    public float fuel_consumption_rate;
    
    /**
     * Engine oil pressure.
     */
    @Description("Engine oil pressure.")
    @Units("kPa")
    public float[] oil_pressure;
    
    /**
     * Engine coolant temperature.
     */
    @Description("Engine coolant temperature.")
    @Units("degC")
    public float[] engine_coolant_temperature;
    
    /**
     * Engine RPM.
     */
    @Description("Engine RPM.")
    @Units("rpm")
    public int[] engine_rpm;
    
    /**
     * Engine state.
     */
    @Description("Engine state.")
    @Units("")
    public short[] engine_state;
    
    /**
     * Engine load.
     */
    @Description("Engine load.")
    @Units("%")
    public short[] engine_load;
    
    /**
     * Throttle position.
     */
    @Description("Throttle position.")
    @Units("%")
    public short[] throttle_position;
    
    /**
     * Transmission state.
     */
    @Description("Transmission state.")
    @Units("")
    public short[] transmission_state;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    public MAVLinkPacket pack(){
        // The buffer is sized from MAVLINK_MSG_LENGTH, and the protocol version flag goes to the
        // packet. The sysid, compid and msgid headers are then copied onto it.
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_BOAT_ENGINE_STATUS;
        
        // The timestamp goes out as an 8-byte unsigned value taken from the long.
        packet.payload.putUnsignedLong(time_usec);
        
        packet.payload.putFloat(fuel_consumption_rate);
        
        
        // Each loop writes as many entries as the array holds. With six-slot arrays the payload
        // totals 96 bytes; any other length changes the total and shifts every later field.
        for (int i = 0; i < oil_pressure.length; i++) {
            packet.payload.putFloat(oil_pressure[i]);
        }
        
        
        for (int i = 0; i < engine_coolant_temperature.length; i++) {
            packet.payload.putFloat(engine_coolant_temperature[i]);
        }
        
        
        for (int i = 0; i < engine_rpm.length; i++) {
            // rpm is kept in an int so the unsigned 16-bit range 0..65535 fits, and each value is
            // written as two bytes.
            packet.payload.putUnsignedShort(engine_rpm[i]);
        }
        
        
        for (int i = 0; i < engine_state.length; i++) {
            // The short arrays carry unsigned byte values 0..255, written one byte each.
            packet.payload.putUnsignedByte(engine_state[i]);
        }
        
        
        for (int i = 0; i < engine_load.length; i++) {
            packet.payload.putUnsignedByte(engine_load[i]);
        }
        
        
        for (int i = 0; i < throttle_position.length; i++) {
            packet.payload.putUnsignedByte(throttle_position[i]);
        }
        
        
        for (int i = 0; i < transmission_state.length; i++) {
            packet.payload.putUnsignedByte(transmission_state[i]);
        }
        
        return packet;
    }

    /**
     * Decode a boat_engine_status message into this class fields
     * @param mavLinkPayload The message to decode
     */
    public void unpack(MAVLinkPayload mavLinkPayload) {
        // Resetting the index makes reading start at the first payload byte, even if this payload
        // was read before.
        mavLinkPayload.resetIndex();
        
        // Reads must follow pack's write order exactly. If two loops were swapped, bytes would
        // land in the wrong fields, for example rpm bytes being read as part of a float.
        this.time_usec = mavLinkPayload.getUnsignedLong();
        
        this.fuel_consumption_rate = mavLinkPayload.getFloat();
        
        
        // The loop bound is the length of the array already in place, so the arrays must exist
        // before unpack is called. A null array here throws NullPointerException.
        for (int i = 0; i < this.oil_pressure.length; i++) {
            this.oil_pressure[i] = mavLinkPayload.getFloat();
        }
        
        
        for (int i = 0; i < this.engine_coolant_temperature.length; i++) {
            this.engine_coolant_temperature[i] = mavLinkPayload.getFloat();
        }
        
        
        for (int i = 0; i < this.engine_rpm.length; i++) {
            // Two bytes per entry are read back into the int rpm slots.
            this.engine_rpm[i] = mavLinkPayload.getUnsignedShort();
        }
        
        
        for (int i = 0; i < this.engine_state.length; i++) {
            this.engine_state[i] = mavLinkPayload.getUnsignedByte();
        }
        
        
        for (int i = 0; i < this.engine_load.length; i++) {
            this.engine_load[i] = mavLinkPayload.getUnsignedByte();
        }
        
        
        for (int i = 0; i < this.throttle_position.length; i++) {
            this.throttle_position[i] = mavLinkPayload.getUnsignedByte();
        }
        
        
        for (int i = 0; i < this.transmission_state.length; i++) {
            this.transmission_state[i] = mavLinkPayload.getUnsignedByte();
        }
        
    }

    /**
     * Constructor for a new message, initializes the arrays and the msgid
     */
    public msg_boat_engine_status(){
        // Six slots per array match the 96-byte layout that pack and unpack assume.
        oil_pressure = new float[6];
        engine_coolant_temperature = new float[6];
        engine_rpm = new int[6];
        engine_state = new short[6];
        engine_load = new short[6];
        throttle_position = new short[6];
        transmission_state = new short[6];
        msgid = MAVLINK_MSG_ID_BOAT_ENGINE_STATUS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     * 
     */
    public msg_boat_engine_status(MAVLinkPacket mavLinkPacket){
        // The header values come from the packet before unpack fills in the payload fields.
        this.msgid = MAVLINK_MSG_ID_BOAT_ENGINE_STATUS;

        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;

        oil_pressure = new float[6];
        engine_coolant_temperature = new float[6];
        engine_rpm = new int[6];
        engine_state = new short[6];
        engine_load = new short[6];
        throttle_position = new short[6];
        transmission_state = new short[6];
        // unpack runs last, after the arrays are allocated, because it writes into them by index.
        unpack(mavLinkPacket.payload);
    }

    /**
     * Constructor for a new message, initializes everything
     * 
     */
    public msg_boat_engine_status(long time_usec, float fuel_consumption_rate, float[] oil_pressure, float[] engine_coolant_temperature, int[] engine_rpm, short[] engine_state, short[] engine_load, short[] throttle_position, short[] transmission_state
,int sysid, int compid, boolean isMavlink2){
        // The arrays are stored by reference, so later changes made by the caller show up in this
        // message and in any later pack output.
        msgid = MAVLINK_MSG_ID_BOAT_ENGINE_STATUS;

        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.time_usec = time_usec;
        this.fuel_consumption_rate = fuel_consumption_rate;
        this.oil_pressure = oil_pressure;
        this.engine_coolant_temperature = engine_coolant_temperature;
        this.engine_rpm = engine_rpm;
        this.engine_state = engine_state;
        this.engine_load = engine_load;
        this.throttle_position = throttle_position;
        this.transmission_state = transmission_state;
        
    }

    /**
     * Constructor for a new message, initializes the fields
     * 
     */
    public msg_boat_engine_status(long time_usec, float fuel_consumption_rate, float[] oil_pressure, float[] engine_coolant_temperature, int[] engine_rpm, short[] engine_state, short[] engine_load, short[] throttle_position, short[] transmission_state
){
        // This constructor sets no sysid, compid or isMavlink2; they keep whatever values the base
        // class gives them.
        msgid = MAVLINK_MSG_ID_BOAT_ENGINE_STATUS;

        this.time_usec = time_usec;
        this.fuel_consumption_rate = fuel_consumption_rate;
        this.oil_pressure = oil_pressure;
        this.engine_coolant_temperature = engine_coolant_temperature;
        this.engine_rpm = engine_rpm;
        this.engine_state = engine_state;
        this.engine_load = engine_load;
        this.throttle_position = throttle_position;
        this.transmission_state = transmission_state;
        
    }

    /**
     * Returns a string with the MSG name and data
     */
    public String toString(){
        // Arrays joined into the string print Java's default array text (type and identity hash),
        // not their element values.
        return "MAVLINK_MSG_ID_BOAT_ENGINE_STATUS - sysid:"+sysid+" compid:"+compid+" time_usec:"+time_usec+" fuel_consumption_rate:"+fuel_consumption_rate+" oil_pressure:"+oil_pressure+" engine_coolant_temperature:"+engine_coolant_temperature+" engine_rpm:"+engine_rpm+" engine_state:"+engine_state+" engine_load:"+engine_load+" throttle_position:"+throttle_position+" transmission_state:"+transmission_state+"";
    }

    /**
     * Returns the message name
     */
    public String name(){
        return "MAVLINK_MSG_ID_BOAT_ENGINE_STATUS";
    }
}
