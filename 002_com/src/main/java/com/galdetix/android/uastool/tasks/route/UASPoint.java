package com.galdetix.android.uastool.tasks.route;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.galdetix.android.maps.ar;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.List;

/**
 * Base of the route points (WayPoint, OrbitPoint, SentinelPoint) that the plug-in draws as map
 * markers and sends to the companion app over the binder. A point keeps its position twice: as the
 * map marker's point and as the parcelable geoPoint, with altitude as the height above the
 * reference (HAL by default). writeBaseToParcel and the Parcel constructor hold the shared part;
 * CREATOR reads the type name first and builds the matching subclass.
 */
public abstract class UASPoint extends ar implements Parcelable {

    /** Other name callers use for the reference a point's altitude is measured from. */
    public interface AltitudeFrame {
        AltitudeReference HAL = AltitudeReference.HAL;
    }

    /** Other name callers use for AltitudeReference constants. */
    public interface AltitudeRef {
        AltitudeReference HAL = AltitudeReference.HAL;
        AltitudeReference AGL = AltitudeReference.AGL;
        AltitudeReference HAE = AltitudeReference.HAE;
        AltitudeReference MSL = AltitudeReference.MSL;
    }

    /** Altitude references and the safety mode, under the names route code compares them by. */
    public interface AltitudeMode {
        AltitudeReference HAL = AltitudeReference.HAL;
        AltitudeReference AGL = AltitudeReference.AGL;
        AltitudeReference HAE = AltitudeReference.HAE;
        AltitudeReference MSL = AltitudeReference.MSL;
        SafetyMode SAFELY = SafetyMode.SAFELY;
    }

    /**
     * What a point's altitude is measured from: height above launch, above ground, above the
     * ellipsoid, or above mean sea level. The value is what CoT and preferences store.
     */
    public enum AltitudeReference implements AltitudeFrame {
        HAL(0), AGL(1), HAE(2), MSL(3);

        private final int value;

        AltitudeReference(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The reference stored as value; HAL for unknown values. */
        public static AltitudeReference fromValue(int value) {
            for (AltitudeReference r : values())
                if (r.value == value)
                    return r;
            return HAL;
        }
    }

    /** How the vehicle reaches the point: straight, or climbing first ("safely"). */
    public enum SafetyMode {
        POINT_TO_POINT, SAFELY
    }

    /** The kind of point, with the short name used in point labels. */
    public enum PointType {
        WAYPOINT("WP", "Waypoint"), ORBITPOINT("OP", "Orbit Point"), SENTINEL("SP", "Sentinel Point");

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

    /** What the vehicle does after the last point. getCotValue is what parcels and CoT hold. */
    public enum FinishAction {
        NO_ACTION("none"), GO_HOME_LAND("gohome"), LAND_AT_LAST("land"),
        HOVER_AT_FIRST_WAYPOINT("hoverfirst"), LOITER_AT_FIRST_WAYPOINT("loiterfirst");

        private final String cotValue;

        FinishAction(String cotValue) {
            this.cotValue = cotValue;
        }

        public String getCotValue() {
            return cotValue;
        }

        /** The action stored as value; NO_ACTION for null or unknown values. */
        public static FinishAction fromCotValue(String value) {
            for (FinishAction a : values())
                if (a.cotValue.equals(value))
                    return a;
            return NO_ACTION;
        }
    }

    public GeoPoint geoPoint = new GeoPoint(0, 0, 0);
    public float altitude;
    public FinishAction finishAction = FinishAction.NO_ACTION;
    protected int id;
    protected int index;
    protected String pointName;
    protected String uasUid;
    protected float speed;
    protected AltitudeReference altitudeReference = AltitudeReference.HAL;
    protected SafetyMode safetyMode = SafetyMode.POINT_TO_POINT;
    protected Integer command;
    protected Integer gimbalPitch;
    protected boolean gimbalHeadingFollowWayline;
    protected float radius;

    /**
     * A new point at the given position; altitude is its height above the given reference.
     */
    protected UASPoint(String uid, int index, com.galdetix.coremap.maps.coords.GeoPoint point,
                       String uasUid, AltitudeReference reference, float altitude) {
        super(uid);
        this.id = index;
        this.index = index;
        this.uasUid = uasUid;
        this.altitudeReference = reference != null ? reference : AltitudeReference.HAL;
        this.altitude = altitude;
        if (point != null)
            setPoint(point);
    }

    /** Reads what writeBaseToParcel wrote after the type name. */
    protected UASPoint(Parcel in) {
        super(in.readString());
        id = in.readInt();
        index = in.readInt();
        pointName = in.readString();
        uasUid = in.readString();
        double lat = in.readDouble();
        double lon = in.readDouble();
        double hae = in.readDouble();
        altitude = in.readFloat();
        speed = in.readFloat();
        altitudeReference = AltitudeReference.fromValue(in.readInt());
        safetyMode = SafetyMode.values()[in.readInt()];
        int cmd = in.readInt();
        command = cmd >= 0 ? cmd : null;
        gimbalPitch = in.readByte() == 1 ? in.readInt() : null;
        gimbalHeadingFollowWayline = in.readByte() == 1;
        radius = in.readFloat();
        setPoint(new com.galdetix.coremap.maps.coords.GeoPoint(lat, lon, hae));
        geoPoint = new GeoPoint(lat, lon, altitude);
    }

    /** Writes the type name, then the shared point data, in the Parcel constructor's order. */
    protected void writeBaseToParcel(String typeName, Parcel dest, int flags) {
        com.galdetix.coremap.maps.coords.GeoPoint p = getPoint();
        dest.writeString(typeName);
        dest.writeString(getUID());
        dest.writeInt(id);
        dest.writeInt(index);
        dest.writeString(pointName);
        dest.writeString(uasUid);
        dest.writeDouble(p != null ? p.getLatitude() : geoPoint.latitude);
        dest.writeDouble(p != null ? p.getLongitude() : geoPoint.longitude);
        dest.writeDouble(p != null ? p.getAltitude() : Double.NaN);
        dest.writeFloat(altitude);
        dest.writeFloat(speed);
        dest.writeInt(altitudeReference.getValue());
        dest.writeInt(safetyMode.ordinal());
        dest.writeInt(command != null ? command : -1);
        dest.writeByte((byte) (gimbalPitch != null ? 1 : 0));
        if (gimbalPitch != null)
            dest.writeInt(gimbalPitch);
        dest.writeByte((byte) (gimbalHeadingFollowWayline ? 1 : 0));
        dest.writeFloat(radius);
    }

    public static final Creator<UASPoint> CREATOR = new Creator<UASPoint>() {
        @Override
        public UASPoint createFromParcel(Parcel in) {
            String type = in.readString();
            if (OrbitPoint.class.getSimpleName().equals(type))
                return new OrbitPoint(in);
            if (SentinelPoint.class.getSimpleName().equals(type))
                return new SentinelPoint(in);
            return new WayPoint(in);
        }

        @Override
        public UASPoint[] newArray(int size) {
            return new UASPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new waypoint at point (HAE), flown altitude metres above reference: normal flight, safe
     * go-to, no action, heading along the flight direction, no finish action.
     */
    public static WayPoint newWayPoint(String uid, int index,
                                       com.galdetix.coremap.maps.coords.GeoPoint point,
                                       String uasUid, AltitudeReference reference, float altitude) {
        Parcel p = baseParcel(WayPoint.class.getSimpleName(), uid, index, point, uasUid,
                reference, altitude);
        try {
            p.writeString(WayPoint.FlightMode.NORMAL.toString());
            p.writeString(WayPoint.GoToMode.SAFELY.toString());
            p.writeByte((byte) 1);
            p.writeString(WayPoint.Action.NO_ACTION.toString());
            p.writeString(WayPoint.Heading.FLIGHT_DIRECTION.toString());
            p.writeString(FinishAction.NO_ACTION.getCotValue());
            p.setDataPosition(0);
            return (WayPoint) CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /**
     * A new orbit around point (HAE) at altitude metres above reference: radius metres, the given
     * turns, clockwise.
     */
    public static OrbitPoint newOrbitPoint(String uid, int index,
                                           com.galdetix.coremap.maps.coords.GeoPoint point,
                                           String uasUid, AltitudeReference reference,
                                           float altitude, float radius, int turns) {
        Parcel p = baseParcel(OrbitPoint.class.getSimpleName(), uid, index, point, uasUid,
                reference, altitude);
        try {
            p.writeFloat(radius);
            p.writeFloat(altitude);
            p.writeInt(turns);
            p.writeByte((byte) 1);
            p.writeString(null);
            p.writeString(FinishAction.NO_ACTION.getCotValue());
            p.setDataPosition(0);
            return (OrbitPoint) CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** The shared point data as writeBaseToParcel lays it out, for a new point. */
    private static Parcel baseParcel(String type, String uid, int index,
                                     com.galdetix.coremap.maps.coords.GeoPoint point,
                                     String uasUid, AltitudeReference reference, float altitude) {
        Parcel p = Parcel.obtain();
        p.writeString(type);
        p.writeString(uid);
        p.writeInt(index);
        p.writeInt(index);
        p.writeString(null);
        p.writeString(uasUid);
        p.writeDouble(point != null ? point.getLatitude() : 0);
        p.writeDouble(point != null ? point.getLongitude() : 0);
        p.writeDouble(point != null ? point.getAltitude() : Double.NaN);
        p.writeFloat(altitude);
        p.writeFloat(0);
        p.writeInt((reference != null ? reference : AltitudeReference.HAL).getValue());
        p.writeInt(SafetyMode.POINT_TO_POINT.ordinal());
        p.writeInt(-1);
        p.writeByte((byte) 0);
        p.writeByte((byte) 0);
        p.writeFloat(0);
        return p;
    }

    /**
     * A copy of this point (through a parcel) under a new name and index; safe makes the copy
     * climb to its altitude before moving.
     */
    public UASPoint copyAs(String name, int index, boolean safe) {
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p, 0);
            p.setDataPosition(0);
            UASPoint copy = CREATOR.createFromParcel(p);
            copy.pointName = name;
            copy.index = index;
            copy.safetyMode = safe ? SafetyMode.SAFELY : safetyMode;
            return copy;
        } finally {
            p.recycle();
        }
    }

    /**
     * Fills altitudes that are not numbers from the point before (the first valid one for the
     * leading points), so every point has a height to fly at.
     */
    public static void resolveAltitudes(List<? extends UASPoint> points) {
        float last = Float.NaN;
        for (UASPoint p : points) {
            if (!Float.isNaN(p.altitude)) {
                last = p.altitude;
                break;
            }
        }
        for (UASPoint p : points) {
            if (Float.isNaN(p.altitude))
                p.setHeight(last);
            else
                last = p.altitude;
        }
    }

    // ---- position ----

    @Override
    public void setPoint(com.galdetix.coremap.maps.coords.GeoPoint p) {
        super.setPoint(p);
        syncGeoPoint(p);
    }

    @Override
    public void setPoint(GeoPointMetaData p) {
        super.setPoint(p);
        syncGeoPoint(p != null ? p.get() : null);
    }

    /** Keeps the parcelable position in step with the marker's. */
    private void syncGeoPoint(com.galdetix.coremap.maps.coords.GeoPoint p) {
        if (p != null) {
            geoPoint.latitude = p.getLatitude();
            geoPoint.longitude = p.getLongitude();
        }
    }

    public void setLatLonAlt(double lat, double lon, double hae) {
        setPoint(new com.galdetix.coremap.maps.coords.GeoPoint(lat, lon, hae));
    }

    /** The position sent to the vehicle: latitude, longitude and the height to fly at. */
    public GeoPoint getGeoPoint() {
        geoPoint.altitude = altitude;
        return geoPoint;
    }

    public GeoPoint getPosition() {
        return geoPoint;
    }

    public double getLatitude() {
        return geoPoint.latitude;
    }

    public double getLongitude() {
        return geoPoint.longitude;
    }

    public double getCE() {
        com.galdetix.coremap.maps.coords.GeoPoint p = getPoint();
        return p != null ? p.getCE() : Double.NaN;
    }

    public double getLE() {
        com.galdetix.coremap.maps.coords.GeoPoint p = getPoint();
        return p != null ? p.getLE() : Double.NaN;
    }

    /** Distance in metres to another point. */
    public double distanceTo(UASPoint other) {
        return getPoint().distanceTo(other.getPoint());
    }

    // ---- altitude ----

    public float getAltitude() {
        return altitude;
    }

    /**
     * The altitude in the given reference: HAL/AGL as stored; HAE adds the ground altitude held
     * by the marker's point when the point is stored relative to the ground.
     */
    public float getAltitude(AltitudeReference reference) {
        if (reference == null || reference == altitudeReference
                || reference == AltitudeReference.HAL || reference == AltitudeReference.AGL
                || altitudeReference == AltitudeReference.HAE
                || altitudeReference == AltitudeReference.MSL)
            return altitude;
        com.galdetix.coremap.maps.coords.GeoPoint p = getPoint();
        if (p == null || !p.isAltitudeValid())
            return altitude;
        return (float) (p.getAltitude() + altitude);
    }

    /**
     * The altitude above the ellipsoid the point is flown at, given the route's reference ground
     * (the terrain at its first point) and the terrain at this point: HAL adds the reference
     * ground, AGL the terrain here; HAE and MSL are taken as they are.
     */
    public double computeAltitude(double groundAltitude, double localElevation) {
        switch (altitudeReference) {
            case HAL:
                return groundAltitude + altitude;
            case AGL:
                return localElevation + altitude;
            default:
                return altitude;
        }
    }

    /**
     * Height above home (altitude homeAltitude, HAE) of the leg flown to this point; a SAFELY
     * point climbs before it moves, so the whole leg of legLength metres is flown at the point's
     * altitude. Negative when the leg is below home.
     */
    public double computeClearance(double homeAltitude, double legLength) {
        if (altitudeReference == AltitudeReference.HAL)
            return altitude;
        return computeAltitude(homeAltitude, homeAltitude) - homeAltitude;
    }

    public void setHeight(float altitude) {
        this.altitude = altitude;
        geoPoint.altitude = altitude;
    }

    public void setRelativeAltitude(float altitude) {
        setHeight(altitude);
    }

    public boolean isAltitudeValid() {
        return !Float.isNaN(altitude) && !Float.isInfinite(altitude);
    }

    public AltitudeReference getAltitudeReference() {
        return altitudeReference;
    }

    public void setAltitudeReference(AltitudeReference altitudeReference) {
        this.altitudeReference = altitudeReference;
    }

    public SafetyMode getSafetyMode() {
        return safetyMode;
    }

    public void setSafetyMode(SafetyMode safetyMode) {
        this.safetyMode = safetyMode;
    }

    // ---- point data ----

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return pointName;
    }

    public void setPointName(String name) {
        this.pointName = name;
        setTitle(name);
    }

    public PointType getPointType() {
        if (this instanceof OrbitPoint)
            return PointType.ORBITPOINT;
        if (this instanceof SentinelPoint)
            return PointType.SENTINEL;
        return PointType.WAYPOINT;
    }

    public String getUasUid() {
        return uasUid;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** MAVLink command to run at the point, or null. */
    public Integer getCommand() {
        return command;
    }

    public void setCommand(Integer command) {
        this.command = command;
    }

    /** Gimbal pitch in degrees to set at the point, or null to leave it. */
    public Integer getGimbalPitch() {
        return gimbalPitch;
    }

    public void setGimbalPitch(Integer gimbalPitch) {
        this.gimbalPitch = gimbalPitch;
    }

    public boolean isGimbalHeadingFollowWayline() {
        return gimbalHeadingFollowWayline;
    }

    public void setGimbalHeadingFollowWayline(boolean follow) {
        this.gimbalHeadingFollowWayline = follow;
    }

    public FinishAction getFinishAction() {
        return finishAction;
    }

    public void setFinishAction(FinishAction finishAction) {
        this.finishAction = finishAction;
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + pointName + ", " + geoPoint + ", alt=" + altitude
                + " " + altitudeReference + ", speed=" + speed + "}";
    }
}
