// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineWaypoint: a waypoint of a template.
package dji.sdk.wpmz.value.mission;

public class WaylineWaypoint {
    final int index;
    final WaylineLocationCoordinate2D location;
    final double height;
    final boolean useGlobalHeight;
    final double ellipsoidHeight;

    public WaylineWaypoint(int index, WaylineLocationCoordinate2D location, double height, boolean useGlobalHeight, double ellipsoidHeight, Object unused6, boolean unused7, boolean unused8, Object unused9, boolean unused10, boolean unused11, Object unused12, boolean unused13, boolean unused14, Object unused15, boolean unused16, Object unused17, double unused18, boolean unused19, boolean unused20) {
        this.index = index;
        this.location = location;
        this.height = height;
        this.useGlobalHeight = useGlobalHeight;
        this.ellipsoidHeight = ellipsoidHeight;
    }

    public int getIndex() {
        return index;
    }

    public WaylineLocationCoordinate2D getLocation() {
        return location;
    }

    public double getHeight() {
        return height;
    }

    public boolean isUseGlobalHeight() {
        return useGlobalHeight;
    }

    public double getEllipsoidHeight() {
        return ellipsoidHeight;
    }
}
