/*
 * Defines MAVLink message 248, a status report whose payload unpack decodes into public fields in
 * a fixed order. The packet constructor copies the sender ids and protocol flag, then unpacks
 * straight away. unpack chooses its layout from the byte at payload index 4. If that byte is 190,
 * reading goes on from index 5 and reportType is left as it was. Otherwise the index returns to 0,
 * reportType is read as a two-byte short, and the remaining fields start at index 2.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;

public class StatusReportMessage extends MAVLinkMessage
{

	/**
	 * msgid is set from this id. MessageRequester's per-type listener uses msgid as the key when
	 * it removes a pending request.
	 */
	public static final int STATUS_REPORT_MSG_ID = 248;
	/**
	 * The payload length that pack passes to the new packet.
	 */
	public static final int STATUS_REPORT_LENGTH = 62;
	public byte startOfFrame;
	/**
	 * report type
	 */
	public int reportType;
	/**
	 * data payload length
	 */
	public short payloadLength;
	/**
	 * packet sequence
	 */
	public short packetSequence;
	/**
	 * system ID
	 */
	public short sysId;
	/**
	 * component id
	 */
	public short compId;
	/**
	 * message type
	 */
	public short msgId;
	/**
	 * tracker header
	 */
	public short trackerHeader;
	/**
	 * roll angle
	 */
	public float roll;
	/**
	 * pitch angle
	 */
	public float pitch;
	/**
	 * camera field of view
	 */
	public float fov;
	/**
	 * Trakker status
	 */
	public short trackerStatus;
	/**
	 * recording status flags
	 */
	public short recordingStatus;
	/**
	 * active sensor
	 */
	public short activeSensor;
	/**
	 * IR sensor polarity
	 */
	public short irSensorPolarity;
	/**
	 * system mode
	 */
	public short systemMode;
	/**
	 * Laser status
	 */
	public short laserStatus;
	/**
	 * X coordinate of ROI (0,0 at upper left corner)
	 */
	public int trackerRoiX;
	/**
	 * Y coordinate of ROI (0,0 at upper left corner)
	 */
	public int trackerRoiY;
	/**
	 * single sample yaw command from UAS Tool
	 */
	public float singleYawCommand;
	/**
	 * Snapshot Status
	 */
	public short snapshotStatus;
	/**
	 * CPU temperature
	 */
	public float cpuTemp;
	/**
	 * Camera version number
	 */
	public float cameraVersionNumber;
	/**
	 * Trip2 version number
	 */
	public short tripVersionMajor;
	/**
	 * The four trip version bytes are printed together as major.minor.patch.build.
	 */
	public short tripVersionMinor;
	public short tripVersionPatch;
	public short tripVersionBuild;
	public int bitReport;
	/**
	 * EO status flag
	 */
	public short statusFlags;
	/**
	 * Camera type
	 */
	public short cameraType;
	/**
	 * roll rate
	 */
	public float rollRate;

	/**
	 * pitch rate
	 */
	public float pitchRate;
	/**
	 * camera temperature
	 */
	public float cameraTemp;
	/**
	 * roll derotation angle
	 */
	public float rollDerotationAngle;
	/**
	 * network type
	 */
	public short networkType;
	public int crc;

	public StatusReportMessage()
	{
		super();
		this.msgid = STATUS_REPORT_MSG_ID;
	}

	/**
	 * The fields already hold the decoded payload when this returns.
	 */
	public StatusReportMessage(MAVLinkPacket packet)
	{
		super();
		this.msgid = STATUS_REPORT_MSG_ID;
		sysid = packet.sysid;
		compid = packet.compid;
		isMavlink2 = packet.isMavlink2;
		unpack(packet.payload);
	}

	public boolean isHeaderValid(){
		return trackerHeader == 190; // 0xBE
	}

	@Override
	public String name()
	{
		return "MAVLINK_MSG_ID_STATUS_REPORT";
	}

	@Override
	public MAVLinkPacket pack()
	{
		return new MAVLinkPacket(STATUS_REPORT_LENGTH,isMavlink2);
	}


    @Override
    public String toString()
    {
        // The version parts are joined with dots, so values 2, 1, 0 and 7 print as 2.1.0.7.
        return "MAVLINK_MSG_ID_STATUS_REPORT -" +
                " startOfFrame=" + startOfFrame +
                ", payloadLength=" + payloadLength +
                ", packetSequence=" + packetSequence +
                ", sysID=" + sysId +
                ", compID=" + compId +
                ", msgID=" + msgId +
				", reportType=" + reportType +
                ", roll=" + roll +
                ", pitch=" + pitch +
                ", fov=" + fov +
                ", trackerStatus=" + trackerStatus +
                ", recordingStatus=" + recordingStatus +
                ", activeSensor=" + activeSensor +
                ", irSensorPolarity=" + irSensorPolarity +
                ", systemMode=" + systemMode +
                ", laserStatus=" + laserStatus +
                ", trackerROIx=" + trackerRoiX +
                ", trackerROIy=" + trackerRoiY +
                ", singleYawCommand=" + singleYawCommand +
                ", snapshotStatus=" + snapshotStatus +
                ", cpuTemp=" + cpuTemp +
                ", cameraVersionNumber=" + cameraVersionNumber +
                ", trip2VersionNumber=" + String.format("%d.%d.%d.%d",tripVersionMajor, tripVersionMinor, tripVersionPatch, tripVersionBuild) +
                ", bitReport=" + bitReport +
                ", statusFlags=" + statusFlags +
                ", cameraType=" + cameraType +
                ", rollRate=" + rollRate +
                ", pitchRate=" + pitchRate +
                ", cameraTemp=" + cameraTemp +
                ", rollDerotationAngle=" + rollDerotationAngle +
                ", networkType=" + networkType +
                ", crc=" + crc;
    }

    @Override
	public void unpack(MAVLinkPayload p)
	{
        p.resetIndex();
        // the tracker header byte is at index 4
        p.index = 4;
		// Masking with 0xFF turns byte 0xBE into 190 instead of -66, so isHeaderValid can match
		// it.
		trackerHeader = (short) (p.getByte() & 0xFF);
		if (!isHeaderValid())
		{
			// no tracker header: read the report type from the start of the payload
			p.resetIndex();
			// Consumes payload bytes 0 and 1, which leaves the index at 2 for roll.
			reportType = p.getShort();
		}
		// Roll starts at index 5 with a valid header and at 2 without one, so every later field
		// sits three bytes earlier in the second case.
		roll = p.getFloat();
        pitch = p.getFloat();
        fov = p.getFloat();
        trackerStatus = p.getUnsignedByte();
        recordingStatus = p.getUnsignedByte();
        activeSensor = p.getUnsignedByte();
        irSensorPolarity = p.getUnsignedByte();
        systemMode = p.getUnsignedByte();
        laserStatus = p.getUnsignedByte();
        // Kept as int so that the full unsigned 16-bit range from 0 to 65535 fits.
        trackerRoiX = p.getUnsignedShort();
        trackerRoiY = p.getUnsignedShort();
        singleYawCommand = p.getFloat();
        snapshotStatus = p.getUnsignedByte();
        cpuTemp = p.getFloat();
        cameraVersionNumber = p.getFloat();
        // Four single unsigned bytes in major, minor, patch, build order.
        tripVersionMajor = p.getUnsignedByte();
		tripVersionMinor = p.getUnsignedByte();
		tripVersionPatch = p.getUnsignedByte();
		tripVersionBuild = p.getUnsignedByte();
        bitReport = p.getUnsignedShort();
        statusFlags = p.getUnsignedByte();
        cameraType = p.getUnsignedByte();
		rollRate = p.getFloat();
		pitchRate = p.getFloat();
		cameraTemp = p.getFloat();
		rollDerotationAngle = p.getFloat();
		networkType = p.getUnsignedByte();
        // Read last, straight after networkType. With a valid header it comes from indexes 65 and
        // 66, and without one from 62 and 63.
        crc = p.getUnsignedShort();
	}
}
