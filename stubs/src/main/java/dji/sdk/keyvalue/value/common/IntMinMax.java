// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.common.IntMinMax: a range of integers.
package dji.sdk.keyvalue.value.common;

public class IntMinMax {
    Integer min;
    Integer max;

    public IntMinMax(Integer min, Integer max) {
        this.min = min;
        this.max = max;
    }

    public Integer getMin() {
        return min;
    }

    public Integer getMax() {
        return max;
    }
}
