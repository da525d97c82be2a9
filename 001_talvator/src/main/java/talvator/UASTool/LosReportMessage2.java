/*
 * Holds a MAVLink message with id 248 and decodes a report type, status, parameter id, parameter
 * value and extra value from a received packet's payload. The packet constructor copies the system
 * id, component id and MAVLink 2 flag from the packet, then calls unpack, which reads the fields
 * in a fixed order from the start of the payload.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;

public class LosReportMessage2 extends MAVLinkMessage {
	public static final int MSG_ID = 248;
	public static final int PAYLOAD_LENGTH = 62;
	public short valueA;
	public short valueB;
	public short valueC;
	public short valueD;
	public short valueE;
	public int reportType;
	public short status;
	public int parameterId;
	public float parameterValue;
	public int extraValue;
	public byte flags;

	public LosReportMessage2() {
		super();
		msgid = MSG_ID;
	}

	/**
	 * Calling this() first sets msgid, so a message built from a packet also carries id 248.
	 */
	public LosReportMessage2(MAVLinkPacket p) {
		this();
		this.sysid = p.sysid;
		this.compid = p.compid;
		this.isMavlink2 = p.isMavlink2;
		unpack(p.payload);
	}

	/* (non-Javadoc)
	 * @see com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage#name()
	 */
	@Override
	public String name() {
		return "MAVLINK_MSG_ID_LOS_REPORT";
	}

	/* (non-Javadoc)
	 * @see com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage#pack()
	 */
	@Override
	public MAVLinkPacket pack() {
		return new MAVLinkPacket(PAYLOAD_LENGTH, isMavlink2);
	}

	/* (non-Javadoc)
	 * @see com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage#toString()
	 */
	@Override
	public String toString() {
		return "Report type: " + reportType + " status: " + status + " parameterID: " + parameterId + " paramterValue: " + parameterValue;
	}

	/* (non-Javadoc)
	 * @see com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage#unpack(com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload)
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Resetting the index makes unpack start at the payload's beginning even if the payload
		// was read before; the fields are then taken in wire order.
		payload.resetIndex();
		
		this.reportType = payload.getShort();
		// The unsigned byte is held in a short so values 128 to 255 stay positive.
		this.status = payload.getUnsignedByte();
		this.parameterId = payload.getInt();
		this.parameterValue = payload.getFloat();
		// The unsigned short is held in an int so values up to 65535 stay positive.
		this.extraValue = payload.getUnsignedShort();
	}

}
