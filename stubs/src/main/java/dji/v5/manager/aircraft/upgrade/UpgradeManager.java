// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.upgrade.UpgradeManager: firmware versions of the
// components. Checking for upgrades asks the SDK maker's firmware server, which the stand-in cannot reach.
package dji.v5.manager.aircraft.upgrade;

import java.util.ArrayList;
import java.util.List;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.SdkError;
import dji.v5.manager.aircraft.upgrade.model.ComponentType;

public class UpgradeManager {
    private static final UpgradeManager INSTANCE = new UpgradeManager();
    private final List<UpgradeableComponent> components = new ArrayList<>();

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void checkUpgradeableComponents(CommonCallbacks.CompletionCallbackWithParam<ComponentType> callback) {
        callback.onFailure(new SdkError("SERVER_UNREACHABLE", "The firmware server cannot be reached"));
    }

    public List<UpgradeableComponent> getUpgradeableComponents() {
        return new ArrayList<>(components);
    }
}
