/*
 * Handles a point delivered to a(...) on behalf of one LabelUpdateTask and applies it to that
 * task's fields. It either opens the quick task dialog for the point or writes the point into the
 * coordinate label, then refreshes the range label. Last, it copies the point into the task's own
 * point.
 */
package com.galdetix.android.uastool.quickbar;


import atak.core.eg;

import talvator.UASTool.NumberParser;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.preference.c;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

class LabelUpdateCallback implements eg.a
{
    final LabelUpdateTask task;

    LabelUpdateCallback(LabelUpdateTask task)
    {
        this.task = task;
    }

    public void a(String title, GeoPointMetaData point, String source)
    {

        GeoPoint selected = GeoPoint.createMutable();
        selected.set(point.get());

        // With no coordinate label to fill, the point becomes the target of a new quick task
        // dialog, and the UAS location is its fallback.
        if (this.task.coordinateLabel == null)
        {
            QuickBarActions.showQuickTaskDialog(selected, this.task.uas.getLocation(), this.task.uas);
        }
        else
        {
            c coordinateFormatter = new c(MapView.getMapView().getContext());
            task.coordinateLabel.setText(coordinateFormatter.a(point.get(), true));
        }

        // The range is shown only when the UAS location is known.
        if (this.task.rangeLabel != null && this.task.uas.getLocation() != null)
        {
            this.task.rangeLabel.setText(NumberParser.formatDistance(this.task.uas.getLocation().distanceTo(selected)));
        }

        // Writing into task.point is how the quick task dialog's shared target receives edited
        // coordinates; an immutable point is left as it was.
        if (this.task.point != null && this.task.point.isMutable())
        {
            this.task.point.set(point.get());
        }
    }
}
