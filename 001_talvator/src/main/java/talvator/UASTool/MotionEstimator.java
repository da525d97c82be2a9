/*
 * Estimates a map marker's bearing and speed from its successive position updates. The constructor
 * subscribes to the marker's point changes and detach unsubscribes. Each change compares the new
 * point with the previous one and blends that step's bearing and speed into running values. Values
 * more than 5 seconds old count as unknown and are reported as NaN.
 */
package talvator.UASTool;

import com.galdetix.android.maps.PointMapItem;
import com.galdetix.coremap.maps.coords.GeoPoint;

public class MotionEstimator implements PointMapItem.OnPointChangedListener
{
    private static final String TAG = "MotionEstimator";
    private double bearing = Double.NaN, speed = Double.NaN;
    private PointMapItem marker;
    private long lastTime;

    private GeoPoint lastPoint;

    public MotionEstimator(PointMapItem marker)
    {
        this.marker = marker;
        marker.addOnPointChangedListener(this);
    }

    private void updateBearing(double newBearing)
    {
        // The first sample after a reset is taken as is, since there is no earlier value to blend
        // with.
        if(Double.isNaN(this.bearing))
        {
            bearing = newBearing;
            return;
        }

        double normalization = 0.5;
        bearing = NumberParser.blend(bearing, newBearing, normalization);
    }

    private void updateSpeed(double newSpeed)
    {
        if(Double.isNaN(this.speed))
        {
            this.speed = newSpeed;
            return;
        }

        double normalization = 0.5;
        speed = NumberParser.blend(speed, newSpeed, normalization);
    }

    public void detach()
    {
        marker.removeOnPointChangedListener(this);
    }

    double getBearing()
    {
        if(System.currentTimeMillis() - lastTime > 5000) // If we don't have an update in 5 seconds, reset
            return Double.NaN;

        return bearing;
    }

    double getSpeed()
    {
        if(System.currentTimeMillis() - lastTime > 5000) // If we don't have an update in 5 seconds, reset
            return Double.NaN;
        return speed;
    }

    @Override
    public void onPointChanged(PointMapItem marker) {
        if(System.currentTimeMillis() - lastTime > 5000) // If we don't have an update in 5 seconds, reset
        {
            bearing = Double.NaN;
            speed = Double.NaN;
        }

        GeoPoint point = marker.getPoint();

        // The first update only records a point and a time, because bearing and speed need two
        // points.
        if(lastPoint != null)
        {
            double distance = point.distanceTo(lastPoint);
            double bearing = lastPoint.bearingTo(point);
            updateBearing(bearing);

            double timeDiff = (System.currentTimeMillis() - lastTime) / 1000.0;

            // Covering 10 m in 2 s gives 5 m/s; a zero interval is skipped, so no infinite speed
            // is blended in.
            double mPerSecond = distance / timeDiff;
            if(timeDiff > 0)
                updateSpeed(mPerSecond);
        }

        lastTime = System.currentTimeMillis();
        lastPoint = point;
    }
}
