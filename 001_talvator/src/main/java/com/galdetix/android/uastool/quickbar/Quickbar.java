package com.galdetix.android.uastool.quickbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galdetix.android.routes.Route;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.follow.FollowEudSettings;
import com.galdetix.android.uastool.mavlink.follow.MAVLinkFollowEudSettings;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.maps.coords.GeoPoint;

import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.UASInterfaceManager;

/**
 * Row of quick commands for the selected vehicle: go to a point picked on the map, change
 * altitude, run a custom task, return home, pause and follow a marker. It moves between the control layout and the
 * expanded video view.
 */
public class Quickbar extends LinearLayout {

    private final Button goToButton;
    private final Button altitudeButton;
    private final Button taskButton;
    private final Button homeButton;
    private final Button pauseButton;
    private final Button followButton;

    public Quickbar(Context context) {
        this(context, null);
    }

    public Quickbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        goToButton = addButton("Go To", new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickGoToPoint();
            }
        });
        altitudeButton = addButton("Altitude", new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickBarActions.showAltitudeDialog(getUas());
            }
        });
        taskButton = addButton("Task", new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickBarActions.showCustomTaskDialog(getUas());
            }
        });
        homeButton = addButton("RTL", new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickBarActions.confirmReturnToHome(getUas());
            }
        });
        pauseButton = addButton("Pause", new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickBarActions.confirmPause(getUas());
            }
        });
        // the follow settings: the marker to follow, then Start
        followButton = addButton("Follow", new OnClickListener() {
            @Override
            public void onClick(View v) {
                UASItem uas = getUas();
                (uas instanceof MAVLinkUASItem ? MAVLinkFollowEudSettings.createDialog(uas)
                        : FollowEudSettings.createDialog(uas)).show();
            }
        });
        followButton.setId(PluginResources.ViewIds.quick_follow_button);
        refreshLayout();
    }

    private Button addButton(String text, OnClickListener click) {
        Button button = new Button(getContext());
        button.setText(text);
        // as wide as its label (the room left shared out), on one row, so the commands leave the video its room
        button.setSingleLine(true);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setOnClickListener(click);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /** The vehicle the commands go to: the selected one, or null. */
    protected UASItem getUas() {
        UASInterfaceManager manager = UASInterfaceManager.getInstance();
        return manager == null ? null : manager.getUASItem();
    }

    /** Picks a point (or a route) on the map and opens the go-to task for it. */
    void pickGoToPoint() {
        final UASItem uas = getUas();
        if (uas == null)
            return;
        // the map shows beside the video while the user picks
        UASToolDropDownReceiver.getInstance().showMap();
        MapPointPicker.pickPoint(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint point) {
                MapPointPicker.stopPicking();
                QuickBarActions.goToLocation(point, uas);
            }

            @Override
            public void onRoutePicked(Route route, GeoPoint point) {
                MapPointPicker.stopPicking();
                QuickBarActions.showRouteDialog(route, point, uas);
            }
        }, "Tap the map where the vehicle should go");
    }

    /** Enables the commands only while a vehicle is selected. */
    public void refreshLayout() {
        boolean hasUas = getUas() != null;
        goToButton.setEnabled(hasUas);
        altitudeButton.setEnabled(hasUas);
        // the platform's own task, offered only where the platform names one
        taskButton.setEnabled(hasUas && getUas().getValue("value.task.custom.name") != null);
        homeButton.setEnabled(hasUas);
        pauseButton.setEnabled(hasUas);
        followButton.setEnabled(hasUas);
        requestLayout();
    }
}
