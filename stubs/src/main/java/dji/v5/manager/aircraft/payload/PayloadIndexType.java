// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.payload.PayloadIndexType.
package dji.v5.manager.aircraft.payload;

public enum PayloadIndexType {
    EXTERNAL, EXTERNAL_PORT, LEFT_OR_MAIN, PORT_1, PORT_2, PORT_3, PORT_4, PORT_5, PORT_6, PORT_7, RIGHT, UP
}
