/*
 * Describes one object detected in a video frame as MAVLink message 501. The payload holds the
 * image timestamp and frame id, object and class ids, global position and velocity, a bounding box
 * in relative image coordinates, tracking status and confidence. pack() writes the sixteen fields
 * into a 58-byte payload, from the 8-byte fields down to the 1-byte ones, and unpack(), called
 * from the packet constructor, reads them in the identical order. The field declarations follow a
 * different order, so only pack() and unpack() define the wire layout; the constructors' parameter
 * lists follow that layout.
 */
package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_tracker_detection_2d extends MAVLinkMessage{
		
	public static final int MAVLINK_MSG_ID_TRACKER_DETECTION_2D = 501;
	/**
	 * 8 + 8 for img_ts and img_id, 4 × 4 for object_id, class_id, lat and lon, 4 × 4 for the four
	 * floats, 4 × 2 for the box corners, and 1 + 1 for status and confidence: 16 + 16 + 16 + 8 + 2
	 * = 58.
	 */
	public static final int MAVLINK_MSG_LENGTH = 58;

	private static final long serialVersionUID = MAVLINK_MSG_ID_TRACKER_DETECTION_2D;
	
	/**
	 * Box coordinates are unsigned 16-bit values on the wire, held in int. In hundredths of a
	 * percent, 0.00–100.00 maps to 0–10000, so 25.50 % is stored as 2550.
	 */
	@Description(" Relative image x coordinate (left to right axis) in the range of [0.00, 100.00] describing the top left corner of the bounding box .")	@Units("c%")	public int bbox_top_left_x;
	/**
	 * Degrees scaled by 10^7 in a signed int; 47.3977419° is stored as 473977419.
	 */
	@Description(" Latitude in WGS84 coordinate frame of the detected object. NAN if unknown.")	@Units("degE7")	public int lat;
	@Description(" East velocity of the object in global frame. NAN if unknown.")	@Units("m/s")	public float vel_e;
	@Description(" 0: not tracked, 1: tracked.")	@Units("")	public short tracking_status;
	@Description(" Confidence score in the range of [0, 100] for the classifcation.")	@Units("%")	public short confidence;
	@Description(" North velocity of the object in global frame. NAN if unknown.")	@Units("m/s")	public float vel_n;
	@Description(" Relative image x coordinate (left to right axis) in the range of [0.00, 100.00] describing the bottom right corner of the bounding box.")	@Units("c%")	public int bbox_bot_right_x;
	@Description(" Altitude in EGM96 coordiante frame of the detected object. NAN if unknown.")	@Units("m")	public float alt;
	@Description(" Relative image y coordinate (top to bottom axis) in the range of [0.00, 100.00] describing the top left corner of the bounding box.")	@Units("c%")	public int bbox_top_left_y;
	@Description(" Up velocity of the object in global frame. NAN if unknown.")	@Units("m/s")	public float vel_up;
	@Description(" Longitude in WGS84 coordinate frame of the detected object. NAN if unknown.")	@Units("degE7")	public int lon;
	@Description(" Relative image y coordinate (top to bottom axis) in the range of [0.00, 100.00] describing the bottom left corner of the bounding box.")	@Units("c%")	public int bbox_bot_right_y;
	@Description(" Time stamp of the image.")	@Units("us")	public long img_ts;
	@Description(" Unique ID specifiying the video frame (image) in the message sender video stream.")	@Units("")	public long img_id;
	/**
	 * The unsigned 32-bit ids are kept in long so values above 2147483647 stay positive.
	 */
	@Description(" Unique ID representing the object. ")	@Units("")	public long object_id;
	@Description(" Unique ID specifiying the class of the object.")	@Units("")	public long class_id;

	/**
	 * Constructor - of an empty message
	 */
	public msg_tracker_detection_2d()
	{
				
		msgid = MAVLINK_MSG_ID_TRACKER_DETECTION_2D;
	}
	
	public msg_tracker_detection_2d(MAVLinkPacket mp)
	{
				
		this.msgid = MAVLINK_MSG_ID_TRACKER_DETECTION_2D;
		sysid = mp.sysid;
		compid = mp.compid;
		isMavlink2 = mp.isMavlink2;
		unpack(mp.payload);
	}
	/**
	 * Constructor
	 */
	public msg_tracker_detection_2d(long img_ts, long img_id, long object_id, long class_id, int lat, int lon, float alt, float vel_n, float vel_e, float vel_up, int bbox_top_left_x, int bbox_top_left_y, int bbox_bot_right_x, int bbox_bot_right_y, short tracking_status, short confidence)
	{
		
		this.msgid = MAVLINK_MSG_ID_TRACKER_DETECTION_2D;
		
		
		this.img_ts = img_ts;
		this.img_id = img_id;
		this.object_id = object_id;
		this.class_id = class_id;
		this.lat = lat;
		this.lon = lon;
		this.alt = alt;
		this.vel_n = vel_n;
		this.vel_e = vel_e;
		this.vel_up = vel_up;
		this.bbox_top_left_x = bbox_top_left_x;
		this.bbox_top_left_y = bbox_top_left_y;
		this.bbox_bot_right_x = bbox_bot_right_x;
		this.bbox_bot_right_y = bbox_bot_right_y;
		this.tracking_status = tracking_status;
		this.confidence = confidence;
		
	}		
	
	/**
	 * Constructor
	 */
	public msg_tracker_detection_2d(long img_ts, long img_id, long object_id, long class_id, int lat, int lon, float alt, float vel_n, float vel_e, float vel_up, int bbox_top_left_x, int bbox_top_left_y, int bbox_bot_right_x, int bbox_bot_right_y, short tracking_status, short confidence, int sysid, int compid, boolean isMavlink2)
	{
		
		this.msgid = MAVLINK_MSG_ID_TRACKER_DETECTION_2D;
		this.sysid = sysid;
		this.compid = compid;
		this.isMavlink2 = isMavlink2;
		
		
		this.img_ts = img_ts;
		this.img_id = img_id;
		this.object_id = object_id;
		this.class_id = class_id;
		this.lat = lat;
		this.lon = lon;
		this.alt = alt;
		this.vel_n = vel_n;
		this.vel_e = vel_e;
		this.vel_up = vel_up;
		this.bbox_top_left_x = bbox_top_left_x;
		this.bbox_top_left_y = bbox_top_left_y;
		this.bbox_bot_right_x = bbox_bot_right_x;
		this.bbox_bot_right_y = bbox_bot_right_y;
		this.tracking_status = tracking_status;
		this.confidence = confidence;	
		
	}		
	
	/**
	 * Returns string with human-readable content of the message
	 */
	public String toString()
	{	
		return "MAVLINK_MSG_ID_TRACKER_DETECTION_2D - sysid:"+sysid+" compid:"+compid+" img_ts:"+img_ts+" img_id:"+img_id+" object_id:"+object_id+" class_id:"+class_id+" lat:"+lat+" lon:"+lon+" alt:"+alt+" vel_n:"+vel_n+" vel_e:"+vel_e+" vel_up:"+vel_up+" bbox_top_left_x:"+bbox_top_left_x+" bbox_top_left_y:"+bbox_top_left_y+" bbox_bot_right_x:"+bbox_bot_right_x+" bbox_bot_right_y:"+bbox_bot_right_y+" tracking_status:"+tracking_status+" confidence:"+confidence+"";
	}

	/**
	 * Returns the message Name
	 */
	public String name()
	{
		return "MAVLINK_MSG_ID_TRACKER_DETECTION_2D";
	}	

	/**
	 * Encode message with raw data and other informations
	 */
	public MAVLinkPacket pack()
	{
		// The order of the put calls defines the layout. Moving one shifts the offset of every
		// later field, and unpack() must change with it.
		MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
		
		packet.sysid = sysid;
		packet.compid = compid;
		packet.msgid = MAVLINK_MSG_ID_TRACKER_DETECTION_2D;
			
		// Offsets: img_ts 0–7, img_id 8–15, object_id 16–19, class_id 20–23, lat 24–27, lon 28–31,
		// alt 32–35, vel_n 36–39, vel_e 40–43, vel_up 44–47, box corners 48–55, tracking_status
		// 56, confidence 57.
		packet.payload.putUnsignedLong(img_ts);
		
		packet.payload.putUnsignedLong(img_id);
		
		packet.payload.putUnsignedInt(object_id);
		
		packet.payload.putUnsignedInt(class_id);
		
		packet.payload.putInt(lat);
		
		packet.payload.putInt(lon);
		
		packet.payload.putFloat(alt);
		
		packet.payload.putFloat(vel_n);
		
		packet.payload.putFloat(vel_e);
		
		packet.payload.putFloat(vel_up);
		
		// The int values go out as unsigned 16-bit, so box coordinates should stay within 0–65535,
		// which covers the 0–10000 range.
		packet.payload.putUnsignedShort(bbox_top_left_x);
		
		packet.payload.putUnsignedShort(bbox_top_left_y);
		
		packet.payload.putUnsignedShort(bbox_bot_right_x);
		
		packet.payload.putUnsignedShort(bbox_bot_right_y);
		
		packet.payload.putUnsignedByte(tracking_status);
		
		packet.payload.putUnsignedByte(confidence);
		
			
		
		return packet;
	}

	/**
	 * Decode message with raw data
	 */
	public void unpack(MAVLinkPayload payload) 
	{
		// Resets the index so decoding starts at img_ts, byte 0.
		payload.resetIndex();
		
		
		this.img_ts = payload.getUnsignedLong();
		
		
		this.img_id = payload.getUnsignedLong();
		
		
		this.object_id = payload.getUnsignedInt();
		
		
		this.class_id = payload.getUnsignedInt();
		
		
		this.lat = payload.getInt();
		
		
		this.lon = payload.getInt();
		
		
		this.alt = payload.getFloat();
		
		
		this.vel_n = payload.getFloat();
		
		
		this.vel_e = payload.getFloat();
		
		
		this.vel_up = payload.getFloat();
		
		
		// Each corner is read back as a non-negative int in 0–65535.
		this.bbox_top_left_x = payload.getUnsignedShort();
		
		
		this.bbox_top_left_y = payload.getUnsignedShort();
		
		
		this.bbox_bot_right_x = payload.getUnsignedShort();
		
		
		this.bbox_bot_right_y = payload.getUnsignedShort();
		
		
		// The unsigned byte is cast to short, giving 0–255 for tracking_status and confidence.
		this.tracking_status = (short)payload.getUnsignedByte();
		
		
		this.confidence = (short)payload.getUnsignedByte();
		
			
		
	}
	
}
