/*
 * Integer codes for laser level and laser state. The fields are public, static and not final, so
 * any code can reassign them.
 */
package com.zaldania.java.types;

/**
 * This class contains ADK Constants.
 */
public class Constants
{
    /**
     * Laser level
     */
    public static int ADK_LASER_LEVEL_Low = 0;

    public static int ADK_LASER_LEVEL_High = 1;
    public static int ADK_LASER_LEVEL_Medium = 2;
    public static int ADK_LASER_LEVEL_Unknown = 3;
    /**
     * Level codes are not ordered by strength (High is 1, Medium is 2), so compare them for
     * equality only; Last is 4, one past Unknown.
     */
    public static int ADK_LASER_LEVEL_Last = 4;
    /**
     *  Laser safety status
     * */
    public static int ADK_LASER_STATE_Reset = 0;

    public static int ADK_LASER_STATE_Disable = 1;
    public static int ADK_LASER_STATE_Enable = 2;
    public static int ADK_LASER_STATE_Fire = 3;
    public static int ADK_LASER_STATE_MaskedEnable = 4;
    public static int ADK_LASER_STATE_MaskedFire = 5;
    /**
     * Last is 6, one more than the highest state code, MaskedFire at 5.
     */
    public static int ADK_LASER_STATE_Last = 6;
}
