// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.perception.PerceptionManager: obstacle avoidance and
// vision settings; holds them and reports every change to the perception listeners.
package dji.v5.manager.aircraft.perception;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.aircraft.perception.data.ObstacleAvoidanceType;
import dji.v5.manager.aircraft.perception.data.PerceptionDirection;
import dji.v5.manager.aircraft.perception.data.PerceptionInfo;
import dji.v5.manager.aircraft.perception.listener.PerceptionInformationListener;

public class PerceptionManager {
    private static final PerceptionManager INSTANCE = new PerceptionManager();
    private final PerceptionInfo info = new PerceptionInfo();
    private final List<PerceptionInformationListener> listeners = new CopyOnWriteArrayList<>();

    public static PerceptionManager getInstance() {
        return INSTANCE;
    }

    public void addPerceptionInformationListener(PerceptionInformationListener listener) {
        listeners.add(listener);
        listener.onUpdate(info);
    }

    public void clearAllPerceptionInformationListener() {
        listeners.clear();
    }

    private void changed(CommonCallbacks.CompletionCallback callback) {
        if (callback != null) callback.onSuccess();
        for (PerceptionInformationListener l : listeners) l.onUpdate(info);
    }

    public void setObstacleAvoidanceType(ObstacleAvoidanceType type, CommonCallbacks.CompletionCallback callback) {
        info.obstacleAvoidanceType = type;
        changed(callback);
    }

    public void setObstacleAvoidanceEnabled(boolean enabled, PerceptionDirection direction, CommonCallbacks.CompletionCallback callback) {
        if (direction == PerceptionDirection.UPWARD) info.upwardObstacleAvoidanceEnabled = enabled;
        else if (direction == PerceptionDirection.DOWNWARD) info.downwardObstacleAvoidanceEnabled = enabled;
        else info.horizontalObstacleAvoidanceEnabled = enabled;
        changed(callback);
    }

    public void setVisionPositioningEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        info.visionPositioningEnabled = enabled;
        changed(callback);
    }

    public void setPrecisionLandingEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        info.precisionLandingEnabled = enabled;
        changed(callback);
    }
}
