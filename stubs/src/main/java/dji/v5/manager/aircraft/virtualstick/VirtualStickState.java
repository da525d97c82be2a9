// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.virtualstick.VirtualStickState.
package dji.v5.manager.aircraft.virtualstick;

public class VirtualStickState {
    final boolean virtualStickEnable;
    final boolean advancedModeEnabled;

    public VirtualStickState(boolean virtualStickEnable, boolean advancedModeEnabled) {
        this.virtualStickEnable = virtualStickEnable;
        this.advancedModeEnabled = advancedModeEnabled;
    }

    public boolean isVirtualStickEnable() {
        return virtualStickEnable;
    }

    public boolean isVirtualStickAdvancedModeEnabled() {
        return advancedModeEnabled;
    }
}
