package com.zaldania.java.event;

import com.zaldania.java.types.DeviceInfo;

/**
 * Class representing and passing on state of DiscoveryEvent objects.
 *
 */
public class DiscoveryEvent extends BaseEvent {
	public enum DISCOVERY_EVENT_TYPE {
		NEW,
		UPDATE,
		LOST,
		UNKNOWN
	}
	
	private com.zaldania.java.types.DeviceInfo deviceInfo;
	private DISCOVERY_EVENT_TYPE type;
	
	/**
	 * Constructor representing and tracking state of this discovery event
	 * 
	 * @param eventUid is the unique ID representing this discovery event
	 * @param deviceInfo is the device info represented by this discovery event
	 * @param type is the type of discovery event that has occured
	 */
	public DiscoveryEvent(long eventUid, com.zaldania.java.types.DeviceInfo deviceInfo, int type) {
		super(eventUid, EVENT_BASE_TYPE.ADK_EV_Discovery);
		
		this.deviceInfo = deviceInfo;
		
		// Raw codes 0, 1 and 2 map to NEW, UPDATE and LOST. Any other value, negatives included,
		// becomes UNKNOWN, so type is never null.
		switch(type) {
		case 0:
			this.type = DISCOVERY_EVENT_TYPE.NEW;
			break;
		case 1:
			this.type = DISCOVERY_EVENT_TYPE.UPDATE;
			break;
		case 2:
			this.type = DISCOVERY_EVENT_TYPE.LOST;
			break;
		default:
			this.type = DISCOVERY_EVENT_TYPE.UNKNOWN;
			break;
		}
	}
	
	/**
	 * Returns the DeviceInfo of the DiscoveryEvent
	 * 
	 * @return DeviceInfo of this DiscoveryEvent
	 */
	public com.zaldania.java.types.DeviceInfo getDeviceInfo() {
		return this.deviceInfo;
	}
	
	/**
	 * @return the enum type of this DiscoveryEvent
	 */
	public DISCOVERY_EVENT_TYPE getType() {
		return this.type;
	}

	/**
	 * Returns linked device information
	 * 
	 * @return A string with the device information on this particular device
	 */
	@Override
	public String toString() {
		String desc = "Discovery Event " + this.type.name() + ":\n";
		
		// deviceInfo is stored without a null check, and this call needs it non-null.
		desc += deviceInfo.toJson();
		
		return desc;
	}
}
