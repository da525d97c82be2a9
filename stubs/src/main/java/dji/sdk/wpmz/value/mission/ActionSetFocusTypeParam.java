// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.ActionSetFocusTypeParam: the set-focus-type action.
package dji.sdk.wpmz.value.mission;

public class ActionSetFocusTypeParam {
    final int payloadPositionIndex;
    final WaylineActionCameraFocusType focusType;

    public ActionSetFocusTypeParam(int payloadPositionIndex, Object unused2, WaylineActionCameraFocusType focusType) {
        this.payloadPositionIndex = payloadPositionIndex;
        this.focusType = focusType;
    }

    public int getPayloadPositionIndex() {
        return payloadPositionIndex;
    }

    public WaylineActionCameraFocusType getFocusType() {
        return focusType;
    }
}
