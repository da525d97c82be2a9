package com.galdetix.android.uastool.flightlog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Marker;
import com.galdetix.android.routes.f;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.coremap.maps.coords.GeoPoint;

import talvator.UASTool.FlightLog;
import talvator.UASTool.FlightLogManager;
import talvator.UASTool.FlightLogPoint;
import talvator.UASTool.FlightLogSorter;

import java.util.ArrayList;

/**
 * Lists the saved flight logs. A log can be viewed: its track is drawn on the map and a marker
 * steps through its points (seek bar, previous/next), with the point's time and altitude shown
 * in the row. Logs can also be exported, shared and deleted.
 */
public class FlightLogScreen extends UASToolScreen {

    private final FlightLogSorter sorter = new FlightLogSorter();
    private FlightLogAdapter adapter;
    private FlightLog viewed;
    private LinearLayout viewLayout;
    private TextView pointInfo;
    private int pointIndex;
    private Marker marker;
    private f track;

    public FlightLogScreen(Context context) {
        super(context);
    }

    public FlightLogScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightLogScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter == null) {
            setOrientation(VERTICAL);
            RecyclerView list = new RecyclerView(getContext());
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new FlightLogAdapter(getContext(), this, new ArrayList<>(sorter.reloadNames()));
            list.setAdapter(adapter);
            addView(list);
        }
    }

    /** Reloads the list of logs from disk. */
    public void reload() {
        if (adapter != null) {
            adapter.clearItems();
            adapter.addItems(sorter.reloadNames());
        }
    }

    /** Makes log the one being viewed; its point details go into viewLayout. */
    public void showFlightLog(FlightLog log, LinearLayout viewLayout) {
        stopViewing();
        this.viewed = log;
        this.viewLayout = viewLayout;
        this.pointIndex = 0;
        pointInfo = new TextView(getContext());
        viewLayout.addView(pointInfo);
    }

    /** Draws the viewed log's track and puts the marker on its first point. */
    public void startViewing() {
        MapView mapView = MapView.getMapView();
        if (viewed == null || mapView == null)
            return;
        MapGroup group = mapView.getRootGroup();
        track = FlightLogExporter.buildRoute(viewed, FlightLogExporter.TYPE_DRONE);
        if (track != null)
            group.addItem(track);
        marker = new Marker(viewed.getUid() + "-flightlog-marker");
        marker.setTitle(viewed.getTitle());
        group.addItem(marker);
        seekToPoint(0);
    }

    /** Removes the track and marker from the map. */
    public void stopViewing() {
        MapView mapView = MapView.getMapView();
        if (mapView != null) {
            if (track != null)
                mapView.getRootGroup().removeItem(track);
            if (marker != null)
                mapView.getRootGroup().removeItem(marker);
        }
        track = null;
        marker = null;
        if (viewLayout != null && pointInfo != null)
            viewLayout.removeView(pointInfo);
        pointInfo = null;
    }

    /** Moves the marker to point index of the viewed log. */
    public void seekToPoint(int index) {
        if (viewed == null || viewed.getPointCount() == 0)
            return;
        pointIndex = Math.max(0, Math.min(index, viewed.getPointCount() - 1));
        FlightLogPoint p = viewed.getPoint(pointIndex);
        GeoPoint gp = new GeoPoint(FlightLogExporter.parseCoordinate(p.getLatitude()),
                FlightLogExporter.parseCoordinate(p.getLongitude()),
                FlightLogExporter.parseCoordinate(p.getAltitude()));
        if (marker != null && gp.isValid())
            marker.setPoint(gp);
        if (pointInfo != null)
            pointInfo.setText(String.format("%d/%d  %tT  alt %s m", pointIndex + 1,
                    viewed.getPointCount(), p.getTime(), p.getAltitude()));
    }

    public void showPreviousPoint() {
        seekToPoint(pointIndex - 1);
    }

    public void showNextPoint() {
        seekToPoint(pointIndex + 1);
    }

    public int getPointIndex() {
        return pointIndex;
    }

    /** Deletes the log file and takes it off the list. */
    public void deleteFlightLog(FlightLog log) {
        if (log == null)
            return;
        if (log == viewed) {
            stopViewing();
            viewed = null;
        }
        if (FlightLogManager.getInstance().deleteFlightLog(log))
            UASToolDropDownReceiver.toast("Deleted " + log.getName());
        reload();
    }
}
