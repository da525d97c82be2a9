// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.camera.ZoomRatiosRange: the zoom ratios a lens offers.
package dji.sdk.keyvalue.value.camera;

public class ZoomRatiosRange {
    int[] gears;

    public ZoomRatiosRange(int[] gears) {
        this.gears = gears;
    }

    public int[] getGears() {
        return gears;
    }
}
