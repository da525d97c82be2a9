// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.interfaces.IVirtualStickManager: flying by virtual sticks.
package dji.v5.manager.interfaces;

import dji.sdk.keyvalue.value.flightcontroller.VirtualStickFlightControlParam;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.aircraft.virtualstick.Stick;
import dji.v5.manager.aircraft.virtualstick.VirtualStickStateListener;

public interface IVirtualStickManager {
    void enableVirtualStick(CommonCallbacks.CompletionCallback callback);

    void disableVirtualStick(CommonCallbacks.CompletionCallback callback);

    void setVirtualStickStateListener(VirtualStickStateListener listener);

    void setVirtualStickAdvancedModeEnabled(boolean enabled);

    void sendVirtualStickAdvancedParam(VirtualStickFlightControlParam param);

    Stick getLeftStick();

    Stick getRightStick();
}
