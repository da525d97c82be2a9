package com.galdetix.android.uastool.tasks.route;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.LayoutInflater;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.route.edit.AltitudeEdit;
import com.galdetix.android.uastool.tasks.route.edit.GimbalPitchEdit;
import com.galdetix.android.uastool.tasks.route.edit.SpeedEdit;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.MissionManagerScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.tasks.TaskManager;

/**
 * Editor of one point of a route task: altitude, speed and gimbal pitch, each in its route-edit
 * row (subclasses add their own rows). Save writes the values into the point, redraws the route, stores the task and sends
 * it again to the vehicle that is flying it.
 */
public class UASPointEdit extends UASToolScreen {

    protected RouteTask routeTask;
    protected UASPoint point;
    protected MissionManagerScreen missionManagerScreen;
    protected LinearLayout form;
    protected AltitudeEdit altitudeEdit;
    protected SpeedEdit speedEdit;
    private GimbalPitchEdit gimbalPitchEdit;

    public UASPointEdit(Context context) {
        super(context);
    }

    public UASPointEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UASPointEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(UASToolFragment fragment, UASItem uasItem, RouteTask routeTask,
                     UASPoint point) {
        this.routeTask = routeTask;
        this.point = point;
        attachTo(uasItem, fragment);
        setOrientation(VERTICAL);
        removeAllViews();
        form = new LinearLayout(getContext());
        form.setOrientation(VERTICAL);
        addView(form);
        TextView title = new TextView(getContext());
        title.setText(point.getName() != null ? point.getName() : "Point " + point.getIndex());
        form.addView(title);
        altitudeEdit = (AltitudeEdit) addRow(PluginResources.Layout.uaspoint_edit_altitude);
        altitudeEdit.configure(point.getAltitude(), point, (float) uasItem.getMinAltitude(),
                (float) uasItem.getMaxAltitude(), false);
        speedEdit = addSpeedRow(uasItem);
        gimbalPitchEdit = (GimbalPitchEdit) addRow(PluginResources.Layout.uaspoint_edit_gimbal_pitch);
        gimbalPitchEdit.configure(0, point.getGimbalPitch(), false);
        addFields();
        Button save = new Button(getContext());
        save.setText("Save");
        save.setOnClickListener(v -> save());
        addView(save);
    }

    /** The point's speed row, in the route's speed range (an orbit's has its own row). */
    protected SpeedEdit addSpeedRow(UASItem uasItem) {
        SpeedEdit edit = (SpeedEdit) addRow(PluginResources.Layout.uaspoint_edit_speed);
        edit.setup(Math.round(point.getSpeed()),
                (int) UASItem.getDoublePref(uasItem, uasItem.getPlatformType(), "value.route.speed.min", 1),
                (int) UASItem.getDoublePref(uasItem, uasItem.getPlatformType(), "value.route.speed.max", 20), false);
        return edit;
    }

    /** Subclasses add their fields to the form here. */
    protected void addFields() {
    }

    /** Adds the route-edit row of the layout to the form. */
    protected android.view.View addRow(int layout) {
        android.view.View row = LayoutInflater.from(getContext()).inflate(layout, form, false);
        form.addView(row);
        return row;
    }

    /** Writes the fields into the point; subclasses add theirs. */
    protected void apply() {
        point.setHeight((float) altitudeEdit.getAltitude());
        point.setSpeed(speedEdit.getSpeed());
        point.setGimbalPitch(gimbalPitchEdit.getGimbalPitch());
    }

    /** Stores the edited point; a route the vehicle is flying is sent to it again. */
    public void save() {
        apply();
        routeTask.setPointAndRefresh(point, false);
        TaskManager.getInstance().saveTask(routeTask);
        if (selectedItem != null && selectedItem.getCurrentTask() == routeTask)
            selectedItem.executeRouteTask(routeTask);
        goBack();
    }

    public void setMissionManagerScreen(MissionManagerScreen screen) {
        this.missionManagerScreen = screen;
    }

    public UASPoint getPoint() {
        return point;
    }
}
