// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode.
package dji.sdk.keyvalue.value.flightassistant;

public enum AuxiliaryLightMode {
    AUTO, OFF, ON
}
