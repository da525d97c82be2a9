// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineActionInfo: one action with the parameters of its type (other action kinds are not kept).
package dji.sdk.wpmz.value.mission;

public class WaylineActionInfo {
    final int actionId;
    final WaylineActionType actionType;
    final ActionTakePhotoParam takePhotoParam;
    final ActionFocusParam focusParam;
    final ActionSetFocusTypeParam setFocusTypeParam;
    final ActionGimbalRotateParam gimbalRotateParam;
    final ActionAircraftHoverParam hoverParam;
    final ActionAircraftRotateYawParam rotateYawParam;

    public WaylineActionInfo(int actionId, WaylineActionType actionType, ActionTakePhotoParam takePhotoParam, Object unused4, Object unused5, ActionFocusParam focusParam, Object unused7, Object unused8, ActionSetFocusTypeParam setFocusTypeParam, Object unused10, Object unused11, ActionGimbalRotateParam gimbalRotateParam, Object unused13, Object unused14, Object unused15, ActionAircraftHoverParam hoverParam, ActionAircraftRotateYawParam rotateYawParam, Object... unused18) {
        this.actionId = actionId;
        this.actionType = actionType;
        this.takePhotoParam = takePhotoParam;
        this.focusParam = focusParam;
        this.setFocusTypeParam = setFocusTypeParam;
        this.gimbalRotateParam = gimbalRotateParam;
        this.hoverParam = hoverParam;
        this.rotateYawParam = rotateYawParam;
    }

    public int getActionId() {
        return actionId;
    }

    public WaylineActionType getActionType() {
        return actionType;
    }

    public ActionTakePhotoParam getTakePhotoParam() {
        return takePhotoParam;
    }

    public ActionFocusParam getFocusParam() {
        return focusParam;
    }

    public ActionSetFocusTypeParam getSetFocusTypeParam() {
        return setFocusTypeParam;
    }

    public ActionGimbalRotateParam getGimbalRotateParam() {
        return gimbalRotateParam;
    }

    public ActionAircraftHoverParam getHoverParam() {
        return hoverParam;
    }

    public ActionAircraftRotateYawParam getRotateYawParam() {
        return rotateYawParam;
    }
}
