package camera.lens;

import callbacks.CompletionCallback;

/**
 * Interface for basic zooming controls.
 */
public interface ZoomControl {
    /**
     * Returns the minimum gear ratio.
     * @return The minimum gear ratio (Defaults to 1x)
     */
    default int getMinGear() {
        // Takes the first entry as the minimum, so getGears is expected to list gears in ascending
        // order. A null or empty array gives 1.
        int[] gears = getGears();
        if (gears == null || gears.length == 0) return 1;
        return getGears()[0];
    }

    /**
     * Returns the maximum gear ratio.
     * @return The maximum gear ratio (Defaults to 1x)
     */
    default int getMaxGear() {
        // Takes the last entry as the maximum, which holds only for an ascending list. A null or
        // empty array gives 1.
        int[] gears = getGears();
        if (gears == null || gears.length == 0) return 1;
        return gears[gears.length - 1];
    }

    /**
     * Callback method to get the zoom ratio from subclasses.
     * @return The current zoom ratio
     */
    double getZoomRatio();

    /**
     * Internal method to set the zoom ratio with completion or failure callbacks.
     * @param zoomRatio The new zoom ratio
     * @param completionCallback Callbacks
     */
    void setZoomRatioWithCallback(double zoomRatio, CompletionCallback completionCallback);

    /**
     * Callback method to get the possible gear ratios from the subclasses.
     * @return The possible gear ratios
     */
    int[] getGears();

    /**
     * Wrapper method to set a new zoom ratio without callbacks.
     * @param zoomRatio The zoom ratio
     */
    default void setZoomRatio(double zoomRatio) {
        // Passes a null callback, so every setZoomRatioWithCallback must accept null.
        setZoomRatioWithCallback(zoomRatio, null);
    }
}
