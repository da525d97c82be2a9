package com.galdetix.android.uastool.tasks.route;

import android.content.Context;
import android.util.AttributeSet;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.route.edit.WayActionEdit;

/**
 * Editor of a waypoint of a route task: adds the action at the waypoint.
 */
public class WayPointEdit extends UASPointEdit {

    private WayActionEdit actionEdit;

    public WayPointEdit(Context context) {
        super(context);
    }

    public WayPointEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WayPointEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addFields() {
        actionEdit = (WayActionEdit) addRow(PluginResources.Layout.waypoint_edit_action);
        actionEdit.setup(((WayPoint) point).getAction(), false);
    }

    @Override
    protected void apply() {
        super.apply();
        ((WayPoint) point).action = actionEdit.getAction();
    }
}
