package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdetix.android.maps.MapView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A preset saved to the preferences comes back with what it was saved with. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionPresetsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new MapView(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().clear().commit();
    }

    private static String presetJson(String ip, String remotePort) throws Exception {
        JSONObject platform = new JSONObject();
        platform.put("uastool.mavlink.pref_network_type", "UDP_CLIENT");
        platform.put("uastool.mavlink.pref_platform_ip", ip);
        platform.put("uastool.mavlink.pref_platform_port_remote", remotePort);
        platform.put("uastool.mavlink.pref_platform_port", "14555");
        JSONObject camera = new JSONObject();
        camera.put("uri", "rtsp://127.0.0.1:8554/live");
        JSONObject preset = new JSONObject();
        preset.put("Platform", platform);
        preset.put("CameraComponent", camera);
        return preset.toString();
    }

    private static ConnectionPreset find(ConnectionPresets presets, String name) {
        for (ConnectionPreset p : presets.getPresets()) {
            if (p.getName().equals(name))
                return p;
        }
        return null;
    }

    @Test
    public void savedPresetIsReappliedWithItsValues() throws Exception {
        ConnectionPresets presets = new ConnectionPresets(app);
        prefs.edit().putString("uastool.connection_preset.Field Kit", presetJson("127.0.0.1", "14560")).commit();

        ConnectionPreset preset = find(presets, "Field Kit");
        assertNotNull(preset);
        assertEquals("_mavlink._udp.", preset.getType());
        assertEquals("127.0.0.1", preset.getHost());
        assertEquals(14560, preset.getPort());
        assertEquals("14555", preset.getExtras().get(ConnectionPresets.LISTEN_PORT_KEY));
        assertEquals("rtsp://127.0.0.1:8554/live", preset.getValues().get("uri"));

        prefs.edit().remove("uastool.connection_preset.Field Kit").commit();
        assertNull(find(presets, "Field Kit"));
        presets.stop();
    }

    @Test
    public void storedPresetDoesNotReplaceABuiltIn() throws Exception {
        prefs.edit().putString("uastool.connection_preset.Herelink", presetJson("127.0.0.1", "1")).commit();

        ConnectionPresets presets = new ConnectionPresets(app);

        assertEquals(14550, find(presets, "Herelink").getPort());
        presets.stop();
    }
}
