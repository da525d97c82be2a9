// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.megaphone.MegaphoneIndex.
package dji.v5.manager.aircraft.megaphone;

public enum MegaphoneIndex {
    OSDK, PORTSIDE, PORT_1, PORT_2, PORT_3, PORT_4, PORT_5, PORT_6, PORT_7, STARBOARD, UNKNOWN, UPSIDE
}
