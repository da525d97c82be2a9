/*
 * Runnable that QuickBarActions.updateLabelsAsync posts with a point, the UAS and up to two
 * labels. On run it passes the point and a LabelUpdateCallback bound to itself to eg.a. That
 * callback later reads these same fields to fill the labels and write the new point back.
 */
package com.galdetix.android.uastool.quickbar;

import android.widget.TextView;

import atak.core.eg;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

class LabelUpdateTask implements Runnable
{
    final TextView coordinateLabel;
    final GeoPoint point;
    final UASItem uas;
    final TextView rangeLabel;

    LabelUpdateTask(GeoPoint point, TextView coordinateLabel, UASItem uas, TextView rangeLabel)
    {
        this.point = point;
        this.coordinateLabel = coordinateLabel;
        this.uas = uas;
        this.rangeLabel = rangeLabel;
    }

    public void run()
    {
        GeoPointMetaData uri = null;

        // A null point is passed on as null rather than wrapped.
        if (this.point != null)
        {
            uri = new GeoPointMetaData(this.point);
        }

        eg.a(MapView.getMapView().getContext())
                .a(
                        "",
                        uri,
                        true,
                        MapView.b.getPoint(),
                        null,
                        false,
                        new LabelUpdateCallback(this)
                );
    }

}
