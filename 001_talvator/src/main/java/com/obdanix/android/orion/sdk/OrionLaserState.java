/*
 * Holds a mutable status snapshot of a laser: its type, a set of lock and state flags, a wait
 * timer and a temperature, all as public fields with no validation or logic between them.
 */
package com.obdanix.android.orion.sdk;

public class OrionLaserState {
    public enum OrionLaserType {
        LASER_TYPE_NONE,
        LASER_TYPE_POINTER,
        LASER_TYPE_10MJ_MARKER,
        LASER_TYPE_LIGHTWARE,
        LASER_TYPE_JENOPTIK_DLEM,
        LASER_TYPE_VECTRONIX,
        LASER_TYPE_DESIGNATOR,
        LASER_TYPE_JENOPTIK_DLEM_TEST,
        LASER_TYPE_DESIGNATOR_6x,
        LASER_TYPE_DUMMY
    }

    /**
     * Starts as null rather than LASER_TYPE_NONE until a caller assigns it.
     */
    public OrionLaserType type;
    public boolean enabled;
    public boolean bypassEnabled;
    public boolean apCommLock;
    public boolean apFlyingLock;
    public boolean watchdogLock;
    public boolean passwordLock;
    public boolean active;
    public boolean groundSpeedLock;
    public boolean pitchAngleLock;
    public boolean altitudeLock;
    public boolean armed;
    public int waitTimer;
    public float laserTemp;
    public short reserved;
}
