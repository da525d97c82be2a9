// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.flysafe.FlyZoneManager: holds the unlock licences on
// the aircraft and those downloaded for pushing. Downloading needs the SDK maker's signed-in server, which the stand-in
// does not have, so a download always fails.
package dji.v5.manager.aircraft.flysafe;

import java.util.ArrayList;
import java.util.List;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.SdkError;
import dji.v5.manager.aircraft.flysafe.info.FlyZoneLicenseInfo;
import dji.v5.manager.interfaces.IFlyZoneManager;

public class FlyZoneManager implements IFlyZoneManager {
    private static final FlyZoneManager INSTANCE = new FlyZoneManager();
    private final List<FlyZoneLicenseInfo> onAircraft = new ArrayList<>();
    private final List<FlyZoneLicenseInfo> downloaded = new ArrayList<>();

    public static FlyZoneManager getInstance() {
        return INSTANCE;
    }

    public void pullFlyZoneLicensesFromAircraft(CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneLicenseInfo>> callback) {
        callback.onSuccess(new ArrayList<>(onAircraft));
    }

    public void downloadFlyZoneLicensesFromServer(CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneLicenseInfo>> callback) {
        callback.onFailure(new SdkError("NOT_LOGGED_IN", "Downloading licences needs a signed-in account on the fly-safe server"));
    }

    public void pushFlyZoneLicensesToAircraft(CommonCallbacks.CompletionCallback callback) {
        onAircraft.clear();
        onAircraft.addAll(downloaded);
        callback.onSuccess();
    }

    public void setFlyZoneLicensesEnabled(FlyZoneLicenseInfo info, boolean enabled, CommonCallbacks.CompletionCallback callback) {
        for (FlyZoneLicenseInfo l : onAircraft) {
            if (l.getLicenseId() == info.getLicenseId()) {
                l.enabled = enabled;
                callback.onSuccess();
                return;
            }
        }
        callback.onFailure(new SdkError("LICENSE_NOT_FOUND", "No licence " + info.getLicenseId() + " on the aircraft"));
    }
}
