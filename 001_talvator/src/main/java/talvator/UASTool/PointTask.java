package talvator.UASTool;

import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A task flown through a list of route points (for example the picture points of a survey).
 */
public abstract class PointTask extends PointTask2 {

    protected final List<UASPoint> points = new ArrayList<>();

    public PointTask(String name, String uid, String callsign, String remarks,
                     TaskOption option, TaskType type, TaskState state, int icon) {
        super(name, uid, callsign, remarks, option, type, state, icon);
    }

    public List<UASPoint> getPoints() {
        return points;
    }

    public void setPoints(List<? extends UASPoint> newPoints) {
        points.clear();
        points.addAll(newPoints);
    }

    /** The positions of the points, in order. */
    public List<GeoPoint> getGeoPoints() {
        List<GeoPoint> result = new ArrayList<>();
        for (UASPoint p : points)
            result.add(p.getPoint());
        return result;
    }

    @Override
    public List<UASPoint> getItems() {
        return points;
    }

    @Override
    public GeoPoint getLocation() {
        return points.isEmpty() ? GeoPoint.ZERO_POINT : points.get(0).getPoint();
    }
}
