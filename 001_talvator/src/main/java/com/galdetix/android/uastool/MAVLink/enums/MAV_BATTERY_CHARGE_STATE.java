package com.galdetix.android.uastool.MAVLink.enums;

/**
 * Enumeration for battery charge states.
 */
public class MAV_BATTERY_CHARGE_STATE {
    public static final int MAV_BATTERY_CHARGE_STATE_UNDEFINED = 0; /* Low battery state is not provided */
    public static final int MAV_BATTERY_CHARGE_STATE_OK = 1; /* Battery is not in low state. */
    public static final int MAV_BATTERY_CHARGE_STATE_LOW = 2; /* Battery state is low, warn and monitor close. */
    public static final int MAV_BATTERY_CHARGE_STATE_CRITICAL = 3; /* Battery state is critical, return or abort immediately. */
    public static final int MAV_BATTERY_CHARGE_STATE_EMERGENCY = 4; /* Battery state is too low for ordinary abort sequence. */
    public static final int MAV_BATTERY_CHARGE_STATE_FAILED = 5; /* Battery failed, damage unavoidable. */
    public static final int MAV_BATTERY_CHARGE_STATE_UNHEALTHY = 6; /* Battery is diagnosed to be defective or an error occurred, usage is discouraged / prohibited. */
    public static final int MAV_BATTERY_CHARGE_STATE_CHARGING = 7; /* Battery is charging. */
    public static final int MAV_BATTERY_CHARGE_STATE_ENUM_END = 8; /* */
}
