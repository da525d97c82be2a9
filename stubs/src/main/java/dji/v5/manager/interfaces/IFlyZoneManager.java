// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.interfaces.IFlyZoneManager: no-fly-zone unlock licences.
package dji.v5.manager.interfaces;

import java.util.List;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.aircraft.flysafe.info.FlyZoneLicenseInfo;

public interface IFlyZoneManager {
    void pullFlyZoneLicensesFromAircraft(CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneLicenseInfo>> callback);

    void downloadFlyZoneLicensesFromServer(CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneLicenseInfo>> callback);

    void pushFlyZoneLicensesToAircraft(CommonCallbacks.CompletionCallback callback);

    void setFlyZoneLicensesEnabled(FlyZoneLicenseInfo info, boolean enabled, CommonCallbacks.CompletionCallback callback);
}
