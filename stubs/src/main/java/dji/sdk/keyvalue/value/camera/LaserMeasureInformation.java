// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.camera.LaserMeasureInformation: a laser range finder reading.
package dji.sdk.keyvalue.value.camera;

import dji.sdk.keyvalue.value.common.DoublePoint2D;
import dji.sdk.keyvalue.value.common.LocationCoordinate3D;

public class LaserMeasureInformation {
    Double distance;
    LaserMeasureState laserMeasureState;
    LocationCoordinate3D location3D;
    DoublePoint2D targetPoint;

    public LaserMeasureInformation(Double distance, LaserMeasureState laserMeasureState, LocationCoordinate3D location3D, DoublePoint2D targetPoint) {
        this.distance = distance;
        this.laserMeasureState = laserMeasureState;
        this.location3D = location3D;
        this.targetPoint = targetPoint;
    }

    public Double getDistance() {
        return distance;
    }

    public LaserMeasureState getLaserMeasureState() {
        return laserMeasureState;
    }

    public LocationCoordinate3D getLocation3D() {
        return location3D;
    }

    public DoublePoint2D getTargetPoint() {
        return targetPoint;
    }
}
