// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.ActionFocusParam: the focus action.
package dji.sdk.wpmz.value.mission;

public class ActionFocusParam {
    final int payloadPositionIndex;
    final boolean isPointFocus;
    final double focusX;
    final double focusY;
    final double focusRegionWidth;
    final double focusRegionHeight;
    final boolean isInfiniteFocus;

    public ActionFocusParam(int payloadPositionIndex, Object unused2, boolean isPointFocus, double focusX, double focusY, double focusRegionWidth, double focusRegionHeight, boolean isInfiniteFocus) {
        this.payloadPositionIndex = payloadPositionIndex;
        this.isPointFocus = isPointFocus;
        this.focusX = focusX;
        this.focusY = focusY;
        this.focusRegionWidth = focusRegionWidth;
        this.focusRegionHeight = focusRegionHeight;
        this.isInfiniteFocus = isInfiniteFocus;
    }

    public int getPayloadPositionIndex() {
        return payloadPositionIndex;
    }

    public boolean isPointFocus() {
        return isPointFocus;
    }

    public double getFocusX() {
        return focusX;
    }

    public double getFocusY() {
        return focusY;
    }

    public double getFocusRegionWidth() {
        return focusRegionWidth;
    }

    public double getFocusRegionHeight() {
        return focusRegionHeight;
    }

    public boolean isInfiniteFocus() {
        return isInfiniteFocus;
    }
}
