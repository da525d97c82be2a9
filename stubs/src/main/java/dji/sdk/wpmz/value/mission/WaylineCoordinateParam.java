// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineCoordinateParam: the coordinate system of a template.
package dji.sdk.wpmz.value.mission;

public class WaylineCoordinateParam {
    final WaylineCoordinateMode coordinateMode;
    final WaylineAltitudeMode altitudeMode;
    final double globalShootHeight;
    final boolean isGlobalShootHeightSet;
    final WaylinePositioningType positioningType;
    final boolean isPositioningTypeSet;

    public WaylineCoordinateParam(WaylineCoordinateMode coordinateMode, WaylineAltitudeMode altitudeMode, double globalShootHeight, boolean isGlobalShootHeightSet, SurfaceFollowParam unused5, boolean unused6, WaylinePositioningType positioningType, boolean isPositioningTypeSet) {
        this.coordinateMode = coordinateMode;
        this.altitudeMode = altitudeMode;
        this.globalShootHeight = globalShootHeight;
        this.isGlobalShootHeightSet = isGlobalShootHeightSet;
        this.positioningType = positioningType;
        this.isPositioningTypeSet = isPositioningTypeSet;
    }

    public WaylineCoordinateMode getCoordinateMode() {
        return coordinateMode;
    }

    public WaylineAltitudeMode getAltitudeMode() {
        return altitudeMode;
    }

    public double getGlobalShootHeight() {
        return globalShootHeight;
    }

    public boolean isGlobalShootHeightSet() {
        return isGlobalShootHeightSet;
    }

    public WaylinePositioningType getPositioningType() {
        return positioningType;
    }

    public boolean isPositioningTypeSet() {
        return isPositioningTypeSet;
    }
}
