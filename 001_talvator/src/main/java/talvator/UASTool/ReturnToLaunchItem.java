/*
 * A return-to-launch mission command that can draw its leg on the map as a line from the last
 * positioned item before it back to the mission origin. findRtlIndex turns a count of RTL items,
 * counted from the end of the list, into a list index. findPreviousPoint walks back from that
 * index to the nearest item with a secondary position and stops at an earlier RTL item.
 * getMapItems falls back to the superclass items when no such point exists or the origin sits at
 * the zero point.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.List;
import java.util.UUID;

public class ReturnToLaunchItem extends CommandItem {
    public ReturnToLaunchItem() {
        // findRtlIndex and findPreviousPoint look items up with this same string.
        super("Return to Launch", 20, 2);

    }

    public ReturnToLaunchItem(ReturnToLaunchItem other) {
        super(other);

    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new ReturnToLaunchItem(this);
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), so CloneNotSupportedException is never thrown here.
        return copy();
    }

    /**
     * Counts RTL items from the end: with RTLs at indexes 2 and 7, itemPosition 1 gives 7 and 2
     * gives 2; 0, a negative value or a count past the number of RTLs gives -1.
     */
    static int findRtlIndex(MissionTask task, int itemPosition) {
        List<MissionItem> items = task.getItems();
        int rtlIndex = 0;
        for (int i = items.size() - 1; i >= 0; i--) {
            MissionItem item = items.get(i);
            if (item.isType("Return to Launch")) {
                rtlIndex++;
                if (rtlIndex == itemPosition) {
                    return i;
                }
            }
        }
        return -1;
    }

    static GeoPoint findPreviousPoint(MissionTask task, int startPos) {
        // Covers both index 0 and the -1 that findRtlIndex returns when nothing matches.
        if (startPos <= 0) {
            return null;
        }
        List<MissionItem> items = task.getItems();
        for (int i = startPos - 1; i >= 0; i--) {
            MissionItem item = items.get(i);
            // An earlier RTL ends the search, so a leg never reaches back past a previous return.
            if (item.isType("Return to Launch")) {
                return null;
            }
            GeoPoint position = item.getSecondaryPosition();
            if (position != null) {
                return position;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public List<com.galdetix.android.maps.am> getMapItems(MissionTask task, int start, int color) {
        int rtlIndex = findRtlIndex(task, start);
        GeoPoint previous = findPreviousPoint(task, rtlIndex);
        GeoPoint origin = task.getOrigin();

        // An origin within 1e-6 of GeoPoint.ZERO_POINT counts as unset, and the superclass items
        // are returned instead.
        if (previous == null || origin.distanceTo(GeoPoint.ZERO_POINT) < 1e-6) {
            return super.getMapItems(task, start, color);
        }
        String text = WaypointUtils.formatLegInfo(previous, origin, task, rtlIndex);
        // Each call builds a new line with a random UUID id.
        com.galdetix.android.maps.c pathLine = new com.galdetix.android.maps.c(UUID.randomUUID().toString());
        pathLine.setBasicLineStyle(1);
        pathLine.setClickable(false);
        pathLine.setColor(color);
        pathLine.a(new GeoPointMetaData(previous));
        pathLine.b(new GeoPointMetaData(origin));
        pathLine.setStrokeWeight(3d);
        pathLine.a(text);
        pathLine.setTitle("RTL");
        pathLine.setVisible(true);
        return java.util.Collections.<com.galdetix.android.maps.am>singletonList(pathLine);
    }

    @NonNull
    @Override
    public String toString() {
        return "ReturnToLaunch{}";
    }

    /**
     * Writes the same value into all seven params.
     */
    public void setUniformValue(float value) {
        this.param1 = this.param2 = this.param3 = this.param4 = this.param5 = this.param6 = this.param7 = value;
    }
}
