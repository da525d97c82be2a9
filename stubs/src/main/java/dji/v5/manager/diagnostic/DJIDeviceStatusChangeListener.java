// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.diagnostic.DJIDeviceStatusChangeListener.
package dji.v5.manager.diagnostic;

public interface DJIDeviceStatusChangeListener {
    void onDeviceStatusUpdate(DJIDeviceStatus from, DJIDeviceStatus to);
}
