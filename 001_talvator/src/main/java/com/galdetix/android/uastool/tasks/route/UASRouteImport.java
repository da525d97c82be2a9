package com.galdetix.android.uastool.tasks.route;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.maps.ay;
import com.galdetix.android.routes.f;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.MissionManagerScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists the routes drawn on the map so one can be turned into a UAS route task: a
 * row tap pans to the route, its select button creates the task with this screen's platform,
 * altitude reference and default altitude.
 */
public class UASRouteImport extends UASToolScreen {

    private MissionManagerScreen screen;
    private String platform;
    private UASPoint.AltitudeReference altitudeReference = UASPoint.AltitudeReference.HAL;
    private float defaultAltitude;
    private final ArrayList<f> routes = new ArrayList<>();

    public UASRouteImport(Context context) {
        super(context);
    }

    public UASRouteImport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UASRouteImport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(MissionManagerScreen screen, String platform,
                     UASPoint.AltitudeReference altitudeReference, float defaultAltitude) {
        this.screen = screen;
        this.platform = platform;
        this.altitudeReference = altitudeReference;
        this.defaultAltitude = defaultAltitude;
        routes.clear();
        routes.addAll(findRoutes());
        setOrientation(VERTICAL);
        removeAllViews();
        if (routes.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setText("No routes on the map");
            addView(empty);
            return;
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new UASPointAdapter(getContext(), this, routes));
        addView(list);
    }

    /** The routes on the map. */
    public static List<f> findRoutes() {
        List<f> result = new ArrayList<>();
        MapView mapView = MapView.getMapView();
        if (mapView == null)
            return result;
        for (Object item : mapView.getRootGroup().getItems())
            if (item instanceof f)
                result.add((f) item);
        return result;
    }

    /** The first point of the route, which stands for it in the list. */
    public ay getPointItem(f route) {
        for (PointMapItem p : route.getPointMapItems())
            if (p instanceof ay)
                return (ay) p;
        return null;
    }

    /** Pans the map to the route's first point. */
    public void highlightPoint(f route) {
        ay first = getPointItem(route);
        MapView mapView = MapView.getMapView();
        if (first != null && mapView != null)
            mapView.getMapController().panTo(first.getPoint(), true);
    }

    /** Makes a route task of the route and leaves the screen. */
    public void selectPoint(f route) {
        if (screen != null)
            screen.addRouteTask(route, platform, altitudeReference, defaultAltitude);
        goBack();
    }
}
