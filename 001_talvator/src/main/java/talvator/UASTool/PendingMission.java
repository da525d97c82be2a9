package talvator.UASTool;

import com.galdetix.android.maps.Polyline;

/**
 * A mission whose flight path can be drawn before it is flown (for example to know where a
 * survey takes its pictures).
 */
public interface PendingMission {

    /**
     * The path as a line. closed returns to the start, withHome starts at home, and photoPoints
     * gives the picture points instead of the turn points.
     */
    Polyline buildPath(boolean closed, boolean withHome, boolean photoPoints);
}
