// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.ActionTakePhotoParam: the take-photo action.
package dji.sdk.wpmz.value.mission;

public class ActionTakePhotoParam {
    final int payloadPositionIndex;
    final String fileSuffix;

    public ActionTakePhotoParam(int payloadPositionIndex, Object unused2, Object unused3, String fileSuffix) {
        this.payloadPositionIndex = payloadPositionIndex;
        this.fileSuffix = fileSuffix;
    }

    public int getPayloadPositionIndex() {
        return payloadPositionIndex;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }
}
