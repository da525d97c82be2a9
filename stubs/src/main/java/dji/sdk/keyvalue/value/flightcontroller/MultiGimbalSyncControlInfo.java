// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.flightcontroller.MultiGimbalSyncControlInfo: the gimbals to link in a multi-gimbal sync.
package dji.sdk.keyvalue.value.flightcontroller;

import java.util.List;
import dji.sdk.keyvalue.value.common.ComponentIndexType;

public class MultiGimbalSyncControlInfo {
    List<ComponentIndexType> gimbalSyncList;

    public MultiGimbalSyncControlInfo() {
    }

    public void setGimbalSyncList(List<ComponentIndexType> gimbalSyncList) {
        this.gimbalSyncList = gimbalSyncList;
    }
}
