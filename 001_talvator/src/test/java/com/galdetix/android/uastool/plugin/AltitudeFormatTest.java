package com.galdetix.android.uastool.plugin;

import static org.junit.Assert.assertEquals;


import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Altitudes are shown in the unit the map's "alt_unit_pref" names: "1" meters, else feet. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AltitudeFormatTest {

    @Before
    public void startMap() {
        // the plug-in reads the map's preferences through the map view
        new MapView(RuntimeEnvironment.getApplication());
    }

    private static void setPref(String key, String value) {
        UASToolDropDownReceiver.getSharedPrefs().edit().putString(key, value).commit();
    }

    @Test
    public void metersWhenTheUnitIsOne() {
        setPref("alt_unit_pref", "1");
        assertEquals("100 m", UASToolDropDownReceiver.formatAltitude(100));
    }

    @Test
    public void feetOtherwiseRounded() {
        setPref("alt_unit_pref", "0");
        assertEquals("328 ft", UASToolDropDownReceiver.formatAltitude(100));
        setPref("alt_unit_pref", "junk");
        assertEquals("33 ft", UASToolDropDownReceiver.formatAltitude(10));
    }

    @Test
    public void unknownAltitudeAndReference() {
        assertEquals("---", UASToolDropDownReceiver.formatAltitude(Double.NaN));
        setPref("alt_unit_pref", "1");
        setPref("alt_display_pref", "HAE");
        assertEquals("50 m HAE", UASToolDropDownReceiver.formatAltitude(new GeoPoint(1, 2, 50)));
    }
}
