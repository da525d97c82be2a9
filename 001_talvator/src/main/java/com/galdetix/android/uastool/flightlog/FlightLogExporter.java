package com.galdetix.android.uastool.flightlog;

import android.content.Context;
import android.graphics.Color;

import atak.core.ahw;

import talvator.UASTool.FlightLog;
import talvator.UASTool.FlightLogPoint;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ay;
import com.galdetix.android.routes.f;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for flight log export screens. It turns a log into a route of drone or SPI positions, and
 * subclasses supply the menus.
 */
public abstract class FlightLogExporter extends UASToolScreen {
    private static final String logTag = "FlightLogExporter";
    // Private mapview not given with constructor
    private static final MapView mapView = MapView.getMapView();

    protected FlightLogExporter(Context c) {
        super(c);
    }

    protected abstract void showExportOptions(@ahw FlightLog flightlog);

    protected abstract void showShareOptions(@ahw FlightLog flightlog);

    /**
     * Helper function
     *
     * @param flightlog The flightlog to be processed
     * @return returns the first valid location point whose lat and lon are
     * not 0.0
     */
    protected static GeoPoint getFirstValidPoint(FlightLog flightlog) {
        // Only drone fields are read. Returns null for an empty log or when no non-null point
        // qualifies.
        GeoPoint validPoint;
        for (int index = 0; index < flightlog.getPointCount(); index++) {
            FlightLogPoint currentPoint = flightlog.getPoint(index);
            if (currentPoint != null) {
                validPoint = new GeoPoint(
                        parseCoordinate(currentPoint.getLatitude()),
                        parseCoordinate(currentPoint.getLongitude()),
                        parseCoordinate(currentPoint.getAltitude()));
                // Rejects a zero on either axis. This is stricter than buildRoute, which only
                // skips the exact 0,0 point.
                if (validPoint.isValid() && validPoint.getLatitude() != 0.0
                        && validPoint.getLongitude() != 0.0) {
                    return validPoint;
                }
            }
        }
        return null;
    }

    /**
     * Helper function
     *
     * @param inputCoordinate The string to be parsed
     * @return returns the double form of the given string, or NaN if it
     * cannot be parsed
     */
    protected static double parseCoordinate(String inputCoordinate) {
        // Malformed text gives NaN instead of an exception, so one bad field doesn't abort a whole
        // log.
        try {
            return Double.parseDouble(inputCoordinate);
        } catch (NumberFormatException numberFormatException) {
            return Double.NaN;
        }
    }

    // Turns the flight log into a route of the given type (drone or SPI)
    protected static f buildRoute(@ahw FlightLog flightlog, String type) {
        // Returns null for a type other than drone or SPI, or when the log has no valid drone
        // point. An empty log gives a route with no points.
        List<GeoPoint> listOfPoints = new ArrayList<>();
        f returningFlightLogRoute;

        //Creates route based on type of route specificed (drone or SPI)
        if (type.equalsIgnoreCase(TYPE_DRONE)) {
            // The uid and title both follow "<uid or name>_<type>_route", e.g. uid "abc" becomes
            // "abc_drone_route". The same log and type always give the same uid.
            returningFlightLogRoute = new f(mapView,
                    flightlog.getUid() + "_"
                            + type + "_route",
                    Color.BLUE, "b-m-r",
                    flightlog.getName() + "_" + type
                            + "_route");
        } else if (type.equalsIgnoreCase(TYPE_SPI)) {
            returningFlightLogRoute = new f(mapView,
                    flightlog.getUid() + "_"
                            + type + "_route",
                    Color.RED, "b-m-r",
                    flightlog.getName() + "_" + type
                            + "_route");
        } else {
            return null;
        }
        GeoPoint previousPoint = null;
        //Adds GeoPoints to route and populates information
        for (int index = 0; index < flightlog.getPointCount(); index++) {
            // Get a single point from the flight log
            FlightLogPoint currentPoint = flightlog.getPoint(index);
            if (index == 0) {
                // Seeded from the first valid drone point even for SPI, so leading entries without
                // a fix repeat that position.
                previousPoint = getFirstValidPoint(flightlog);
                if (previousPoint == null) {
                    // Drone did not have valid locations
                    Log.d(logTag,
                            "There are no valid locationpoints for the drone");
                    return null;
                }
            }
            if (currentPoint != null) {
                GeoPoint formattedPoint;
                if (type.equalsIgnoreCase(TYPE_DRONE)) {
                    //Parse the location point and set last point
                    formattedPoint = new GeoPoint(
                            parseCoordinate(currentPoint.getLatitude()),
                            parseCoordinate(currentPoint.getLongitude()),
                            parseCoordinate(currentPoint.getAltitude()));
                } else {
                    //Parse the location point and set last point
                    formattedPoint = new GeoPoint(
                            parseCoordinate(currentPoint.getSpiLatitude()),
                            parseCoordinate(currentPoint.getSpiLongitude()),
                            parseCoordinate(currentPoint.getSpiAltitude()));
                }

                //If current point is valid and not at 0,0 update previouspoint to current point
                if (formattedPoint.isValid()
                        && (formattedPoint.getLatitude() != 0.0
                        || formattedPoint.getLongitude() != 0.0)) {
                    // Points without a usable fix repeat the last good one, so the route has one
                    // entry per non-null log point: A, bad, B gives A, A, B.
                    previousPoint = formattedPoint;
                }

                //Add the point to route
                listOfPoints.add(previousPoint);
            }
        }
        returningFlightLogRoute.setPoints(
                listOfPoints.toArray(new GeoPoint[0]));

        return returningFlightLogRoute;
    }

    protected static f buildRouteWithMarkers(@ahw ay[] pointList,
            @ahw String uid, @ahw String routeName) {
        // The uid ends in "-route", unlike buildRoute's "_<type>_route", so uids from the two
        // builders never match.
        f routeToBuild = new f(mapView, uid + "-route",
                Color.BLUE,
                "b-m-r", routeName);

        // Markers go in at index getNumPoints, after any points the route already holds.
        routeToBuild.addMarkers(routeToBuild.getNumPoints(), pointList);

        return routeToBuild;
    }

    /**
     * Compared with equalsIgnoreCase, so "Drone" or "spi" also select a type.
     */
    public final static String TYPE_SPI = "SPI";
    public final static String TYPE_DRONE = "drone";
}
