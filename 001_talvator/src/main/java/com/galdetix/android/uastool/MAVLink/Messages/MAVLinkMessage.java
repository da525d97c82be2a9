package com.galdetix.android.uastool.MAVLink.Messages;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;

import java.io.Serializable;

/**
 * Base of every MAVLink message class. A message is Serializable so it can be handed between
 * components as it is.
 */
public abstract class MAVLinkMessage implements Serializable {
    private static final long serialVersionUID = -7754622750478538539L;

    /** System id of the sender. */
    public int sysid;
    /** Component id of the sender. */
    public int compid;
    /** Message id; each message class sets its own in its constructors. */
    public int msgid;
    /** True to pack with MAVLink 2 framing and extension fields, false for MAVLink 1. */
    public boolean isMavlink2;

    /**
     * Packs the fields into a packet with this message's sysid, compid and msgid.
     */
    public abstract MAVLinkPacket pack();

    /**
     * Reads the fields back from a payload, in wire order.
     */
    public abstract void unpack(MAVLinkPayload payload);

    /**
     * The message name, MAVLINK_MSG_ID_ followed by the upper-case name.
     */
    public abstract String name();
}
