package com.galdetix.android.uastool.tasks.route;

import android.content.Context;
import android.util.AttributeSet;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.route.edit.OrbitClockwiseEdit;
import com.galdetix.android.uastool.tasks.route.edit.OrbitCountEdit;
import com.galdetix.android.uastool.tasks.route.edit.OrbitRadiusEdit;
import com.galdetix.android.uastool.tasks.route.edit.OrbitSpeedEdit;
import com.galdetix.android.uastool.tasks.route.edit.SpeedEdit;

/**
 * Editor of an orbit point of a route task: its speed row is the orbit speed row, in the
 * platform's orbit speed range, which the radius row consults; adds the radius, the number of
 * turns and the direction rows.
 */
public class OrbitPointEdit extends UASPointEdit {

    private OrbitRadiusEdit radiusEdit;
    private OrbitCountEdit countEdit;
    private OrbitClockwiseEdit clockwiseEdit;

    public OrbitPointEdit(Context context) {
        super(context);
    }

    public OrbitPointEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrbitPointEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected SpeedEdit addSpeedRow(UASItem uasItem) {
        OrbitSpeedEdit edit = (OrbitSpeedEdit) addRow(PluginResources.Layout.orbitpoint_edit_speed);
        String platform = uasItem.getPlatformType();
        edit.setUnitsType(UASItem.getConfigString(uasItem, platform, "value.route.orbitspeed.unitstype", edit.getUnitsType()));
        edit.setup(Math.round(point.getSpeed()),
                (int) UASItem.getConfigDouble(uasItem, platform, "value.route.orbitspeed.min", 2),
                uasItem.getMaxOrbitSpeed(Math.round(((OrbitPoint) point).getRadius())), false);
        return edit;
    }

    @Override
    protected void addFields() {
        OrbitPoint orbit = (OrbitPoint) point;
        radiusEdit = (OrbitRadiusEdit) addRow(PluginResources.Layout.orbitpoint_edit_radius);
        radiusEdit.configureForPoint(Math.round(orbit.getRadius()), 5, 1000, false, routeTask, orbit);
        ((OrbitSpeedEdit) speedEdit).setRadiusEdit(radiusEdit);
        countEdit = (OrbitCountEdit) addRow(PluginResources.Layout.orbitpoint_edit_count);
        countEdit.configure(orbit.getTurns(), 1, 100, false);
        clockwiseEdit = (OrbitClockwiseEdit) addRow(PluginResources.Layout.orbitpoint_edit_clockwise);
        clockwiseEdit.configure(orbit.isClockwise(), false);
    }

    @Override
    protected void apply() {
        super.apply();
        OrbitPoint orbit = (OrbitPoint) point;
        orbit.setAltitude((float) altitudeEdit.getAltitude()); // the orbit's own, which its rows show
        orbit.radius = radiusEdit.getRadius();
        orbit.setTurns(countEdit.getCount());
        orbit.clockwise = clockwiseEdit.getClockwise();
    }
}
