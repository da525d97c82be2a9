// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.megaphone.MegaphoneStatus: what the megaphone is doing.
package dji.v5.manager.aircraft.megaphone;

public enum MegaphoneStatus {
    IDLE, IN_TRANSMISSION, PLAYING, UNKNOWN
}
