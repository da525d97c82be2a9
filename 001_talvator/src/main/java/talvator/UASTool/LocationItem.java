package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.maps.am;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A mission command at a position: param5..7 hold latitude, longitude and altitude (metres above
 * home in the relative frame).
 */
public class LocationItem extends CommandItem {

    /** The kind of positional item, with the short name used in item labels ("WP-2"). */
    public enum PointType {
        WAYPOINT("WP", "Waypoint"), TAKEOFF("TK", "Takeoff"), LAND("LD", "Land"),
        ORBIT("OP", "Orbit"), ROI("ROI", "Region of Interest"), RALLY("RLY", "Rally Point"),
        POINT("PT", "Point");

        private final String abbreviation;
        private final String label;

        PointType(String abbreviation, String label) {
            this.abbreviation = abbreviation;
            this.label = label;
        }

        public String getAbbreviation() {
            return abbreviation;
        }

        public String getLabel() {
            return label;
        }
    }

    public LocationItem(String typeName, int command, int frame) {
        super(typeName, command, frame);
    }

    public LocationItem(LocationItem other) {
        super(other);
    }

    public PointType getPointType() {
        switch (typeName) {
            case WAYPOINT:
                return PointType.WAYPOINT;
            case TAKEOFF:
            case VTOL_TAKEOFF:
                return PointType.TAKEOFF;
            case LAND:
            case VTOL_LAND:
                return PointType.LAND;
            case ORBIT_POINT:
                return PointType.ORBIT;
            case SET_REGION_OF_INTEREST:
                return PointType.ROI;
            case RALLY_POINT:
                return PointType.RALLY;
            default:
                return PointType.POINT;
        }
    }

    /** The item's position; altitude is relative to home. */
    public GeoPoint getPoint() {
        return new GeoPoint(param5, param6, param7);
    }

    public void setPoint(GeoPoint point) {
        if (point == null)
            return;
        param5 = point.getLatitude();
        param6 = point.getLongitude();
        param7 = point.getAltitude();
    }

    public double getLatitude() {
        return param5;
    }

    public double getLongitude() {
        return param6;
    }

    public double getAltitude() {
        return param7;
    }

    public void setAltitude(double altitude) {
        param7 = altitude;
    }

    public GeoPoint getLocation() {
        return getPoint();
    }

    public void setLatLon(double latitude, double longitude) {
        param5 = latitude;
        param6 = longitude;
    }

    @Override
    public MissionItemProperties getProperties() {
        MissionItemProperties props = super.getProperties();
        props.setLabel(getPointType().getAbbreviation());
        props.setCotType("b-m-p-w");
        return props;
    }

    @Override
    public GeoPoint getPosition() {
        return getPoint();
    }

    @Override
    public GeoPoint getSecondaryPosition() {
        return getPoint();
    }

    @Override
    public boolean isSpatial() {
        return true;
    }

    @NonNull
    @Override
    public List<am> getMapItems(MissionTask task, int color, int index) {
        return buildOverlays(task, index, color);
    }

    /** Shapes drawn for the item besides its marker (none by default). */
    @NonNull
    public List<am> buildOverlays(MissionTask task, int index, int color) {
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public MissionItem copy() {
        return new LocationItem(this);
    }

    @NonNull
    @Override
    public String toString() {
        return "lat=" + param5 + ", lon=" + param6 + ", alt=" + param7;
    }
}
