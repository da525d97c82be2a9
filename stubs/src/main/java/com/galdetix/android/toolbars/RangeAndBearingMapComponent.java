/*
 * Stand-in for the host map app's class com.galdetix.android.toolbars.RangeAndBearingMapComponent: holds
 * the map group of range and bearing lines.
 */
package com.galdetix.android.toolbars;

import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;

public class RangeAndBearingMapComponent {

    public static final String GROUP_NAME = "Range & Bearing";

    private static final RangeAndBearingMapComponent instance = new RangeAndBearingMapComponent();

    /** The group of range and bearing lines (made under the root group as the host starts). */
    public static synchronized MapGroup a() {
        MapView mv = MapView.getMapView();
        if (mv == null)
            throw new IllegalStateException("no map view");
        return mv.getRootGroup().a(GROUP_NAME);
    }
}
