/*
 * Base for SDK events, holding a numeric event id and an EVENT_BASE_TYPE category, both set once
 * by the constructor.
 */
package com.zaldania.java.event;

public class BaseEvent {
	private final long eventUid;
	private final EVENT_BASE_TYPE baseType;
	
	public enum EVENT_BASE_TYPE {
		ADK_EV_Discovery,
		ADK_EV_Auth,
		ADK_EV_Navigation,
		ADK_EV_Camera,
		ADK_EV_Gimbal,
		ADK_EV_Fault,
		ADK_EV_ObjectModel,
		ADK_EV_Vision,
		ADK_EV_Live,
		ADK_EV_Last
	}
	
	public BaseEvent(long eventUid, EVENT_BASE_TYPE baseType) {
		this.eventUid = eventUid;
		this.baseType = baseType;
	}
}
