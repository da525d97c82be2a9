// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.common.DoubleMinMax: a range of doubles.
package dji.sdk.keyvalue.value.common;

public class DoubleMinMax {
    Double min;
    Double max;

    public DoubleMinMax(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }
}
