// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.flightcontroller.MultiGimbalSyncStatus: whether the gimbals are linked.
package dji.sdk.keyvalue.value.flightcontroller;

public class MultiGimbalSyncStatus {
    Boolean isInGimbalSync;

    public MultiGimbalSyncStatus(Boolean isInGimbalSync) {
        this.isInGimbalSync = isInGimbalSync;
    }

    public Boolean getIsInGimbalSync() {
        return isInGimbalSync;
    }
}
