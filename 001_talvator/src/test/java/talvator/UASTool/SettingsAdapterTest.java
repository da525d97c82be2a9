package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.galdetix.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** Settings edited through the adapter are stored in the plug-in's preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAdapterTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new MapView(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().clear().commit();
    }

    private static SettingsItem item(String key, SettingsItem.ItemType type) {
        SettingsItem item = new SettingsItem(key, type);
        item.subtitle = key;
        item.listener = PrefsUtil.getPreferenceListener();
        return item;
    }

    @Test
    public void editedValueLandsInPreferences() {
        SettingsAdapter adapter = new SettingsAdapter(app, new ArrayList<>(Arrays.asList(
                item("uastool.test.callsign", SettingsItem.ItemType.EDIT))));

        adapter.setValue(adapter.findItemByKey("uastool.test.callsign"), "Eagle 1");

        assertEquals("Eagle 1", prefs.getString("uastool.test.callsign", null));
    }

    @Test
    public void checkboxRowStoresABoolean() {
        SettingsAdapter adapter = new SettingsAdapter(app, new ArrayList<>(Arrays.asList(
                item("uastool.test.flag", SettingsItem.ItemType.CHECKBOX))));
        ViewGroup row = (ViewGroup) adapter.getView(0, null, new FrameLayout(app));
        CheckBox box = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof CheckBox)
                box = (CheckBox) child;
        }

        box.performClick();

        assertTrue(prefs.getBoolean("uastool.test.flag", false));
    }

    @Test
    public void numberOutsideItsRangeIsRejected() {
        SettingsItem speed = item("uastool.test.gain", SettingsItem.ItemType.NUMBER);
        speed.minValue = 0;
        speed.maxValue = 10;

        assertFalse(SettingsAdapter.commitText(speed, "42"));
        assertFalse(SettingsAdapter.commitText(speed, "fast"));
        assertTrue(SettingsAdapter.commitText(speed, "7.5"));

        assertEquals("7.5", prefs.getString("uastool.test.gain", null));
    }

    /** A speed typed in mph shows as typed, and a decimal typed under a comma locale is stored with a point. */
    @Test
    public void typedNumbersAreKeptAsTyped() {
        SettingsItem speed = item("uastool.test.speed", SettingsItem.ItemType.SPEED);
        assertTrue(SettingsAdapter.commitText(speed, "25"));
        assertEquals("25", SettingsAdapter.getValueText(speed));

        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertTrue(SettingsAdapter.commitText(item("uastool.test.gain", SettingsItem.ItemType.NUMBER), "7.5"));
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("7.5", prefs.getString("uastool.test.gain", null));
    }
}
