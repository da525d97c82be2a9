package talvator.UASTool;

import com.galdetix.android.menu.k;
import com.galdetix.android.uastool.PreferenceHelper;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.maps.assets.Icon;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

/**
 * Utilities that support the display and annotation of waypoints
 */
public class WaypointUtils
{
    /**
     * Creates an icon for drawing waypoints of the route
     *
     * @param drawableResId The drawable resource for the icon
     * @param color         The color of the icon
     * @return The new icon
     */
    public static Icon createWaypointIcon(int drawableResId, int color)
    {
        return IconFactory.create(drawableResId, IconFactory.Size.SMALL,
                IconFactory.Anchor.BOTTOM_CENTER, color);
    }

    /**
     * Formats a string describing distance and time to the next point of interest
     *
     * @param curt The waypoint currently offering its menu to display the info on
     * @param next The point at curIndex
     * @param m The mission being displayed
     * @param curIndex The index of the fromWP point in the route
     * @return The description of the leg of the route to fromWP
     */
    public static String formatLegInfo(GeoPoint curt, GeoPoint next, MissionTask m, int curIndex)
    {
        // A negative index means there is no leg to describe, so the menu gets an empty string.
        if (curIndex < 0)
            return "";

        // calculate and display the distance to the next point
        double distanceToWP = curt.distanceTo(next);
        // the speed may be specified for the leg
        double speed = WaypointUtils.getRouteSpeed(m, curIndex);
        String dist = NumberParser.formatDistance(distanceToWP);
        // if we don't have the speed, just display the distance to the next point
        if (speed <= 0)
            return dist;
        // otherwise compute and display the time to run the leg
        // The leg time is distanceToWP / speed; for example, 500 over a speed of 5 gives 100.
        return dist + "   " + NumberParser.formatSpeed(distanceToWP / speed);
    }

    /**
     * Computes the HAE and HAL altitudes for a point given the altitude reference
     *
     * @param absPoint      The point in question: HAE is in the altitude
     * @param seaLevel      Height above sea level at that point
     * @param altRef        The altitude reference (HAE or HAL) for non-terrain-following waypoints
     * @return A DoublePoint with the HAE altitude in its x coordinate
     */
    public static DoublePoint computeAltitudes(GeoPoint absPoint, double seaLevel, UASPoint.AltitudeReference altRef)
    {
        double geoidOffset = getGeoidHeight(absPoint);
        double hae = absPoint.getAltitude();
        // For HAE 100, geoid offset 20 and sea level 30, HAL gives x 110 and y 100; otherwise x is
        // 100 and y is 90.
        if (altRef == UASPoint.AltitudeReference.HAL)
            return new DoublePoint(seaLevel + hae - geoidOffset, hae);
        else
            return new DoublePoint(hae, hae + geoidOffset - seaLevel);
    }

    public static double getTerrainElevation(GeoPoint pos) {
        return ElevationManager.a(pos.getLatitude(), pos.getLongitude(), NumberParser.DEFAULT_ELEVATION);
    }

    /**
     * The terrain elevation at pos, converted through EGM96.getMSL, is what computeAltitudes uses
     * as its geoidOffset.
     */
    public static double getGeoidHeight(GeoPoint pos) {
        double undulation = getTerrainElevation(pos);
        return EGM96.getMSL(pos.getLatitude(), pos.getLongitude(), undulation);
    }

    public static GeoPoint offsetAltitude(GeoPoint pt, double seaLevel) {

        // The caller's point is copied into a new mutable point and is left untouched.
        GeoPoint nPt = GeoPoint.createMutable().set(pt);

        // The new altitude is the offset plus the terrain elevation; an offset of 110 over terrain
        // at 40 gives 150.
        nPt.set(seaLevel + WaypointUtils.getTerrainElevation(pt));

        return nPt;
    }

    public static GeoPoint getWaypointAbsolutePoint(GeoPoint curt, MissionTask m)
    {
        DoublePoint alts = WaypointUtils.computeAltitudes(curt, m.getSeaLevelAltitude(), m.getAltitudeReference());
        // The HAE value from computeAltitudes becomes the offset above terrain that offsetAltitude
        // applies.
        return offsetAltitude(curt, alts.xCoord);
    }

    /**
     * Static method for loading the waypoint menu
     *
     * @return menu content
     */
    public static String loadWaypointMenu()
    {
        return k.a(UASToolDropDownReceiver.getInstance().getPluginContext(),
                "menus/route_waypoint_menu.xml");
    }

    public static double getRouteSpeed(MissionTask route, int fromWP) {
        double speed = ElevationLookup.getSpeed(route, null, fromWP);

        // A NaN or non-positive leg speed falls back to the platform's default route speed
        // preference, which is -1.0 when unset.
        return Double.isNaN(speed) || speed <= 0 ? PreferenceHelper.getDouble(null, ((Task) route).getPlatformType(), "value.route.speed.default", -1.0) : speed;

    }

    public static String getRouteIconUri()
    {
        // The URI joins the plugin's package name with the route drawable's resource id.
        return "android.resource://" + UASToolDropDownReceiver.getInstance().getPluginContext().getPackageName() + "/"
                + PluginResources.Drawables.uas_route;
    }
}
