package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * MAVLink camera settings page, built from mavlink_camera_prefs.xml; the preferences store themselves.
 */
public class CameraPreferenceFragment extends PluginPreferenceFragment {

    /**
     * Kept for the no-argument constructor the system uses when it recreates the fragment.
     */
    private static Context appContext;

    @SuppressLint("ValidFragment")
    public CameraPreferenceFragment(Context context) {
        super(context, PluginResources.XmlIds.mavlink_camera_prefs);
        appContext = context;
    }

    public CameraPreferenceFragment() {
        super(appContext, PluginResources.XmlIds.mavlink_camera_prefs);
    }

    public String a() {
        return a("MAVLink", "Camera Settings");
    }
}
