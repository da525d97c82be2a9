// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.camera.ThermalAreaMetersureTemperature: the temperatures measured over a region.
package dji.sdk.keyvalue.value.camera;

import dji.sdk.keyvalue.value.common.DoublePoint2D;

public class ThermalAreaMetersureTemperature {
    Double averageAreaTemperature;
    Double minAreaTemperature;
    Double maxAreaTemperature;
    DoublePoint2D minTemperaturePoint;
    DoublePoint2D maxTemperaturePoint;

    public ThermalAreaMetersureTemperature(Double averageAreaTemperature, Double minAreaTemperature, Double maxAreaTemperature, DoublePoint2D minTemperaturePoint, DoublePoint2D maxTemperaturePoint) {
        this.averageAreaTemperature = averageAreaTemperature;
        this.minAreaTemperature = minAreaTemperature;
        this.maxAreaTemperature = maxAreaTemperature;
        this.minTemperaturePoint = minTemperaturePoint;
        this.maxTemperaturePoint = maxTemperaturePoint;
    }

    public Double getAverageAreaTemperature() {
        return averageAreaTemperature;
    }

    public Double getMinAreaTemperature() {
        return minAreaTemperature;
    }

    public Double getMaxAreaTemperature() {
        return maxAreaTemperature;
    }

    public DoublePoint2D getMinTemperaturePoint() {
        return minTemperaturePoint;
    }

    public DoublePoint2D getMaxTemperaturePoint() {
        return maxTemperaturePoint;
    }
}
