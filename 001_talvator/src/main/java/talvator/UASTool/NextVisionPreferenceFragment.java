/*
 * Shows the NextVision settings screen by passing a context and the nextvision XML resource id to
 * the plugin preference base class. It also defines the preference keys and string defaults for
 * video, telemetry, ports, IP and source adapter. The context-taking constructor stores its
 * context in a static field that the no-argument constructor reads. Until the context-taking
 * constructor has run once, the no-argument constructor passes null.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Preference fragment for NextVision settings.
 */
public class NextVisionPreferenceFragment extends PluginPreferenceFragment {
    public NextVisionPreferenceFragment() {
        super(NextVisionPreferenceFragment.appContext, PluginResources.XmlIds.nextvision);
    }

    @SuppressLint("ValidFragment")
    public NextVisionPreferenceFragment(Context pluginContext) {
        super(pluginContext, PluginResources.XmlIds.nextvision);
        NextVisionPreferenceFragment.appContext = pluginContext;
    }

    /** Context remembered for the no-argument constructor. */
    private static Context appContext;

    public static final String PREFIX = "nextvision.";

    public static final String VIDEO_URI_KEY = "uastool.nextvision.video_uri";

    public static final String SOURCE_ADAPTER_KEY = "uastool.nextvision.source_adapter";

    public static final String DONT_SHOW_WARNING_KEY = "uastool.nextvision.pref_ui_dont_show_warning";

    public static final String TELEMETRY_SOURCE_KEY = "uastool.nextvision.pref_nextvision_telemtry_source";

    public static final String LOCAL_PORT_KEY = "uastool.nextvision.pref_nextvision_local_port";

    public static final String REMOTE_PORT_KEY = "uastool.nextvision.pref_nextvision_remote_port";

    public static final String IP_KEY = "uastool.nextvision.pref_nextvision_ip";

    public static final String DEFAULT_VIDEO_PORT = "11024";

    public static final String DEFAULT_RTP_URI = "rtp://0.0.0.0:" + DEFAULT_VIDEO_PORT;
    public static final String DEFAULT_LOCAL_PORT = "14550";
    /**
     * The remote port defaults to 14550, the same value as the local port.
     */
    public static final String DEFAULT_REMOTE_PORT = DEFAULT_LOCAL_PORT;
    public static final String DEFAULT_IP = "";
    /**
     * Holds the enum constant's name, MAVLINK_UAS, because enum toString returns the name by
     * default.
     */
    public static final String DEFAULT_ADAPTER = SourceAdapter.MAVLINK_UAS.toString();



    public enum SourceAdapter {
        MAVLINK_UAS,
        UDP,
        UDP_CLIENT
    }

}
