// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.aircraft.waypoint3.WaylineExecutingInfoListener.
package dji.v5.manager.aircraft.waypoint3;

import dji.v5.common.error.IDJIError;
import dji.v5.manager.aircraft.waypoint3.model.WaylineExecutingInfo;

public interface WaylineExecutingInfoListener {
    void onWaylineExecutingInfoUpdate(WaylineExecutingInfo info);

    void onWaylineExecutingInterruptReasonUpdate(IDJIError error);
}
