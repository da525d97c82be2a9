// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.aircraft.perception.listener.PerceptionInformationListener.
package dji.v5.manager.aircraft.perception.listener;

import dji.v5.manager.aircraft.perception.data.PerceptionInfo;

public interface PerceptionInformationListener {
    void onUpdate(PerceptionInfo info);
}
