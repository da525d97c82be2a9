// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.virtualstick.VirtualStickManager: holds whether
// virtual sticks are on, the stick positions and the last advanced command, and reports state changes.
package dji.v5.manager.aircraft.virtualstick;

import dji.sdk.keyvalue.value.flightcontroller.VirtualStickFlightControlParam;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.interfaces.IVirtualStickManager;

public class VirtualStickManager implements IVirtualStickManager {
    private static final VirtualStickManager INSTANCE = new VirtualStickManager();
    private final Stick left = new Stick();
    private final Stick right = new Stick();
    private VirtualStickState state = new VirtualStickState(false, false);
    private VirtualStickStateListener listener;
    private VirtualStickFlightControlParam lastParam;

    public static VirtualStickManager getInstance() {
        return INSTANCE;
    }

    private void setState(VirtualStickState s) {
        state = s;
        if (listener != null) listener.onVirtualStickStateUpdate(s);
    }

    public void enableVirtualStick(CommonCallbacks.CompletionCallback callback) {
        setState(new VirtualStickState(true, state.isVirtualStickAdvancedModeEnabled()));
        callback.onSuccess();
    }

    public void disableVirtualStick(CommonCallbacks.CompletionCallback callback) {
        setState(new VirtualStickState(false, state.isVirtualStickAdvancedModeEnabled()));
        callback.onSuccess();
    }

    public void setVirtualStickStateListener(VirtualStickStateListener listener) {
        this.listener = listener;
    }

    public void setVirtualStickAdvancedModeEnabled(boolean enabled) {
        setState(new VirtualStickState(state.isVirtualStickEnable(), enabled));
    }

    /** Taken only while virtual sticks and the advanced mode are on. */
    public void sendVirtualStickAdvancedParam(VirtualStickFlightControlParam param) {
        if (state.isVirtualStickEnable() && state.isVirtualStickAdvancedModeEnabled()) lastParam = param;
    }

    public VirtualStickFlightControlParam getLastAdvancedParam() {
        return lastParam;
    }

    public Stick getLeftStick() {
        return left;
    }

    public Stick getRightStick() {
        return right;
    }
}
