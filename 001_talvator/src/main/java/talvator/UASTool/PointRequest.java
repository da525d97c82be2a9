package talvator.UASTool;

import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * A request to point the gimbal at a point on the map.
 */
public class PointRequest {
    private final GeoPoint point;

    public PointRequest(GeoPoint point) {
        this.point = point;
    }

    /** @return the point to look at */
    public GeoPoint getPoint() {
        return point;
    }
}
