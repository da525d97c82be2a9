// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.flightcontroller.FlightCoordinateSystem.
package dji.sdk.keyvalue.value.flightcontroller;

public enum FlightCoordinateSystem {
    BODY
}
