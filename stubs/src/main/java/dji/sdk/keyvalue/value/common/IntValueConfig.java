// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.common.IntValueConfig: the allowed range of an integer setting.
package dji.sdk.keyvalue.value.common;

public class IntValueConfig {
    Integer min;
    Integer max;

    public IntValueConfig(Integer min, Integer max) {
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
