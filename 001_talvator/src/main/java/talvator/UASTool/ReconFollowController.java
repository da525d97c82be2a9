/*
 * Keeps a drone at a fixed offset from a moving map marker. After setMapItem activates it, every
 * point change of the marker runs onPointChanged. That method throttles to once per 2 s and reads
 * speed and bearing from a MotionEstimator or from the marker track. It skips invalid or
 * slower-than-1-mph targets and projects a point reconDistance meters away along heading plus
 * reconAngle, at reconHeight. It then asks the drop-down to fly there, facing a look point built
 * from the smoothed heading plus lookDirection. Offsets come from shared preferences stored as
 * strings. stop detaches the estimator.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.maps.Marker;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoCalculations;
import com.galdetix.coremap.maps.coords.GeoPoint;

public class ReconFollowController extends EudFollowController implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String tag = "ReconFollowController";
    /**
     * Becomes the parent's intervalMillis, the minimum gap between two fly commands.
     */
    public final long updateIntervalMs = 2000;
    public final long maxLagMs = 10;
    public final double minSpeedMps = 0.44704; // 0.44704 meters per second is 1 mile per hour
    /**
     * Default of 25 m, used until the preference is read in the constructor.
     */
    private double reconDistance = 25;
    private int reconHeight = 25;
    private int reconAngle;
    private int lookDirection;
    /**
     * Starts at 0, so early smoothed values are pulled toward heading 0.
     */
    private double smoothedHeading;
    /**
     * The target point where the heading was last refreshed, used to reuse that heading while the
     * target moves less than 1 m.
     */
    private GeoPoint lastTarget;
    private double lastHeading;

    public ReconFollowController(UASItem map) {
        super(map);
        // The commanded follow point must move at least 10 m before a new fly command is sent.
        super.distance = 10;
        super.intervalMillis = updateIntervalMs;
        UASToolDropDownReceiver.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Reading the distance calls setReconDistance, which re-runs onPointChanged. That returns
        // at once unless dropDown is set, following is active and mapItem is non-null.
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPreferences(), "uastool.uastool.pref_recon_distance");
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPreferences(), "uastool.uastool.pref_recon_angle");
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPreferences(), "uastool.uastool.pref_recon_height");
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPreferences(), "uastool.uastool.pref_follow_look_direction");
    }

    @Override
    public void onStart() {
        // After start, later preference edits no longer reach this controller; the values loaded
        // so far stay in use.
        UASToolDropDownReceiver.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public char getCode() {
        return 'R';
    }

    @Override
    public synchronized void setMapItem(PointMapItem mapItem) {
        super.setMapItem(mapItem);
        String uas = mapItem.getTitle();
        String title = String.format("Recon %s", uas);
        UASToolDropDownReceiver.showMessage(title);
        if (this.mapItem == null)
            return;

        this.active.set(true);
        // Resetting the follow point and lastUpdate lets the first point change pass both the
        // interval and the distance checks.
        this.followPoint = GeoPoint.ZERO_POINT;
        this.lastUpdate = 0;

        this.mapItem.addOnPointChangedListener(this);
        // Runs before the new MotionEstimator is created, so this first pass uses the old
        // estimator or, if there is none, the marker's track.
        onPointChanged(this.mapItem);
        this.mapState = new MotionEstimator(this.mapItem);
        UASToolDropDownReceiver.getInstance().refreshUas(this.dropDown);

    }

    @Override
    public synchronized void stop() {
        super.stop();
        // Detaching the estimator stops it from following the marker after the controller stops.
        if (this.mapState != null) {
            this.mapState.detach();
        }
        UASToolDropDownReceiver.getInstance().refreshUas(this.dropDown);
    }

    public void smoothHeading(double newHeading) {
        smoothedHeading = NumberParser.smooth(smoothedHeading, newHeading, 0.3);
    }

    public double getSmoothedHeading() {
        return smoothedHeading;
    }

    public int getReconAngle() {
        return reconAngle;
    }

    public int getLookDirection() {
        return lookDirection;
    }

    public int getReconHeight() {
        return reconHeight;
    }

    public double getReconDistance() {
        return reconDistance;
    }

    /**
     * Project point in the direction we want to position ourselves.
     *
     * @param p          The point to project
     * @param heading    Heading of the moving target
     * @param reconAngle Direction we want to position ourselves in
     * @return The point which corresponds to the position we want to get to
     */
    public GeoPoint projectPoint(GeoPoint p, double heading, double reconAngle) {
        // For example, heading 90 with angle 180 gives 270, a point west of, and so behind, a
        // target moving east.
        double headingDegrees = heading + reconAngle;
        double height = dropDown.getAltitudePoint().getAltitude();
        // Without a valid drop-down altitude no point is returned; the caller logs this and sends
        // no command.
        if (Double.isNaN(height)) {
            return null;
        }

        // the marker's own point is read-only: its copy takes the height
        p = GeoPoint.createMutable().set(p).set(height);

        //Calculate a start point X meters ahead and in the direction of recon.
        GeoPoint startPoint = GeoCalculations.pointAtDistance(p, headingDegrees, getReconDistance());
        //Reset the start point altitude to the recon height.
        return new GeoPoint(startPoint.getLatitude(), startPoint.getLongitude(), getReconHeight());
    }

    /**
     * Sets the angle from the moving target to the drone
     *
     * @param angle Direction in degrees
     */
    public void setReconAngle(int angle) {
        reconAngle = angle;
    }

    public void setLookDirection(int dir) {
        lookDirection = dir;
    }

    @Override
    public void onPointChanged(final PointMapItem item) {
        if (this.dropDown == null || !this.active.get() || item == null)
            return;

        double heading;
        double speed;
        GeoPoint target = item.getPoint();

        // Only Marker items are followed; other point items are ignored.
        if (item instanceof Marker) {
            final long now = System.currentTimeMillis();
            // Measured from the last sent command, not the last event, so skipped events do not
            // delay the next try.
            if (now - this.lastUpdate <= this.intervalMillis) {

                Log.d(tag, "Exiting, min update interval");
                return;
            }

            if (mapState != null) {
                heading = mapState.getBearing();
                speed = mapState.getSpeed();
            } else {
                heading = ((Marker) mapItem).getTrackHeading();
                speed = ((Marker) mapItem).getTrackSpeed();
            }

            if (Double.isNaN(speed) || Double.isNaN(heading)) {
                Log.d(tag, "Follow target speed or heading invalid");
                return;
            }

            // Targets slower than 1 mph leave the drone where it is.
            if (speed < minSpeedMps) {
                Log.d(tag, "Marker speed is less than 1MPH for Recon");
                return;
            }
            // use last heading if point hasn't moved
            double targetHeading;
            // lastTarget moves only when the heading is refreshed, so slow drift accumulates
            // against the old anchor until it exceeds 1 m.
            if (lastTarget != null && !Double.isNaN(lastHeading)
                    && lastTarget.distanceTo(target) < 1d) {
                targetHeading = lastHeading;
            } else if (!Double.isNaN(heading)) {
                lastHeading = targetHeading = heading;
                lastTarget = target;
            } else {
                lastHeading = targetHeading = 0d;
                lastTarget = target;
            }

            if (Double.isNaN(targetHeading) || target == null) {
                Log.d(tag, "Error getting heading and point information for Recon");
                return;
            }

            // Look direction based on the smoothed heading
            smoothHeading(targetHeading);
            // The look direction uses the smoothed heading, while the projection below uses the
            // current raw heading.
            double pointDirection = getSmoothedHeading() + getLookDirection();

            GeoPoint followPoint = projectPoint(target, heading, getReconAngle());

            if (followPoint == null || Double.isNaN(followPoint.getAltitude())) {
                Log.d(tag, "Failed to project point for Recon");
                return;
            }

            double distanceMoved = followPoint.distanceTo(this.followPoint);
            // For example, a new point 6 m from the last commanded one is skipped, and lastUpdate
            // stays unchanged, so the next event may retry at once.
            if (distanceMoved < this.distance) {
                Log.d(tag, "Exiting, not enough distance");
                return;
            }

            // The drone faces a point reconDistance meters beyond the follow point along the look
            // direction; its bearing from the drone's current position becomes the flyTo heading.
            GeoPoint point = GeoCalculations.pointAtDistance(followPoint, pointDirection, getReconDistance());
            double bearing = this.dropDown.getCurrentPoint().bearingTo(point);

            // Follow point and time are stored only after every check passed and just before the
            // command is sent.
            this.followPoint = followPoint;
            this.lastUpdate = now;
            this.dropDown.flyTo(followPoint, target, Double.NaN, Double.NaN, bearing);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null)
            return;

        try {
        switch (key) {
            case "uastool.uastool.pref_recon_distance":
                // Preferences are stored as strings. A non-numeric value throws
                // NumberFormatException, which is logged below and the old value kept.
                setReconDistance(Double.parseDouble(UASToolDropDownReceiver.getSharedPreferences().getString("uastool.uastool.pref_recon_distance", "25")));
                break;
            case "uastool.uastool.pref_recon_angle":
                // Values are parsed as doubles and truncated to int, so "30.7" becomes 30.
                setReconAngle((int) Double.parseDouble(UASToolDropDownReceiver.getSharedPreferences().getString("uastool.uastool.pref_recon_angle", "0")));
                break;
            case "uastool.uastool.pref_recon_height":
                setReconHeight((int) Double.parseDouble(UASToolDropDownReceiver.getSharedPreferences().getString("uastool.uastool.pref_recon_height", "25")));
                break;
            case "uastool.uastool.pref_follow_look_direction":
                setLookDirection((int) Double.parseDouble(UASToolDropDownReceiver.getSharedPreferences().getString("uastool.uastool.pref_follow_look_direction", "0")));
                break;
        }
        } catch (NumberFormatException e) {
            Log.d(tag, "Invalid value for preference " + key);
        }

    }

    public void setReconHeight(int reconHeightPref) {
        // Unlike the distance setter, this does not re-project; the new height is applied on the
        // next point change.
        reconHeight = reconHeightPref;
    }


    /**
     * Sets the distance from the moving target to the drone
     *
     * @param distance Distance in meters
     */
    public void setReconDistance(double distance) {
        reconDistance = distance;
        // Re-runs the follow logic so the new distance can take effect at once, still subject to
        // the 2 s interval and the 10 m movement check.
        onPointChanged(this.mapItem);
    }
}
