// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.key.FlightAssistantKey: the flight assistant keys.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode;

public class FlightAssistantKey {
    public static final DJIKeyInfo<AuxiliaryLightMode> KeyBottomAuxiliaryLightMode = new DJIKeyInfo<>("BottomAuxiliaryLightMode", "gsl");
    public static final DJIKeyInfo<AuxiliaryLightMode> KeyTopAuxiliaryLightMode = new DJIKeyInfo<>("TopAuxiliaryLightMode", "gsl");
}
