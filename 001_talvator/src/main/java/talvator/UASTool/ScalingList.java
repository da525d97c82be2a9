/*
 * Reads and writes an H.264 scaling list as signed Exp-Golomb deltas, each taken from the previous
 * scale, starting at 8.
 */
package talvator.UASTool;

import java.io.IOException;

public class ScalingList {
    public int[] scalingList;
    public boolean useDefaultScalingMatrixFlag;

    public void write(BitOutputStream bo) throws IOException {
        if (useDefaultScalingMatrixFlag) {
            bo.writeSignedExpGolomb(0,"SPS: ");
        } else {
            for (int i = 0, lastScale = 8; i < scalingList.length; i++) {
                // Keeps the delta within -128..127; going from 8 to 200 gives (192+384)%256-128 =
                // -64, and reading gives (8-64+256)%256 = 200 again.
                bo.writeSignedExpGolomb(((scalingList[i]-lastScale+384)%256)-128,"SPS: ");
                lastScale = scalingList[i];
            }
        }
    }

    public static ScalingList read(BitReader bs, int sizeOfScalingList) throws IOException {
        ScalingList sl = new ScalingList();
        sl.scalingList = new int[sizeOfScalingList];

        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < sizeOfScalingList; j++) {
            // Once nextScale reaches 0, no more deltas are read and the last scale repeats to the
            // end.
            if (nextScale != 0) {
                int deltaScale = bs.readSignedExpGolomb("deltaScale");
                nextScale = (lastScale + deltaScale + 256) % 256;
                // True only when the very first delta gives 0, for example a delta of -8 from 8.
                sl.useDefaultScalingMatrixFlag = (j == 0 && nextScale == 0);
            }
            sl.scalingList[j] = nextScale == 0 ? lastScale : nextScale;
            lastScale = sl.scalingList[j];
        }
        return sl;
    }

    @Override
    public String toString() {
        return "ScalingList{" +
            "scalingList=" + scalingList +
            ", useDefaultScalingMatrixFlag=" + useDefaultScalingMatrixFlag +
            '}';
    }
}
