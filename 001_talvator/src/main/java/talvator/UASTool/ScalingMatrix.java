/*
 * Holds the 4x4 and 8x8 scaling list arrays and renders both as text, printing null for whichever
 * array is unset.
 */
package talvator.UASTool;

import java.util.Arrays;

public class ScalingMatrix {

    public ScalingList[] scalingList4x4;
    public ScalingList[] scalingList8x8;

    @Override
    public String toString() {
        return "ScalingMatrix{" + "ScalingList4x4=" + (scalingList4x4 == null ? null : Arrays.asList(scalingList4x4)) + "\n" +
            ", ScalingList8x8=" + (scalingList8x8 == null ? null : Arrays.asList(scalingList8x8)) + "\n" +
            '}';
    }
}
