// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.diagnostic.DeviceStatusManager: keeps the listeners told of the
// aircraft's diagnostics; no aircraft reports any to the stand-in.
package dji.v5.manager.diagnostic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceStatusManager {
    private static final DeviceStatusManager INSTANCE = new DeviceStatusManager();
    final List<DJIDeviceStatusChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static DeviceStatusManager getInstance() {
        return INSTANCE;
    }

    public void addDJIDeviceStatusChangeListener(DJIDeviceStatusChangeListener listener) {
        listeners.add(listener);
    }

    public void clearAllListeners() {
        listeners.clear();
    }
}
