// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.diagnostic.DeviceHealthManager: keeps the listeners told of the
// aircraft's diagnostics; no aircraft reports any to the stand-in.
package dji.v5.manager.diagnostic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceHealthManager {
    private static final DeviceHealthManager INSTANCE = new DeviceHealthManager();
    final List<DJIDeviceHealthInfoChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static DeviceHealthManager getInstance() {
        return INSTANCE;
    }

    public void addDJIDeviceHealthInfoChangeListener(DJIDeviceHealthInfoChangeListener listener) {
        listeners.add(listener);
    }

    public void clearAllListeners() {
        listeners.clear();
    }
}
