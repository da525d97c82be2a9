// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.aircraft.virtualstick.VirtualStickStateListener.
package dji.v5.manager.aircraft.virtualstick;

import dji.sdk.keyvalue.value.flightcontroller.FlightControlAuthorityChangeReason;

public interface VirtualStickStateListener {
    void onVirtualStickStateUpdate(VirtualStickState state);

    void onChangeReasonUpdate(FlightControlAuthorityChangeReason reason);
}
