// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.ActionAircraftHoverParam: the hover action: seconds to hover.
package dji.sdk.wpmz.value.mission;

public class ActionAircraftHoverParam {
    final Double hoverTime;

    public ActionAircraftHoverParam(Double hoverTime) {
        this.hoverTime = hoverTime;
    }

    public Double getHoverTime() {
        return hoverTime;
    }
}
