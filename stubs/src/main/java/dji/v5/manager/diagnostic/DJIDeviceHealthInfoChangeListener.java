// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.diagnostic.DJIDeviceHealthInfoChangeListener.
package dji.v5.manager.diagnostic;

import java.util.List;

public interface DJIDeviceHealthInfoChangeListener {
    void onDeviceHealthInfoUpdate(List<DJIDeviceHealthInfo> infos);
}
