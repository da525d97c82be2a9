/*
 * Builds the plugin preference screen from the octopus XML resource and publishes its keys, all
 * under the uastool.octopus. prefix, with default ports, interval, timeout and retry count.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.plugin.PluginResources;

public class OctopusPreferenceFragment extends PluginPreferenceFragment {

    /**
     * Static and shared: set by the Context constructor and handed to the superclass by the
     * no-argument constructor, which passes null until a Context instance has been created.
     */
    private static Context appContext;
    public final static String PREFIX = "uastool.octopus.";
    public final static String GIMBAL_IP_KEY = PREFIX + "gimbal_ip";
    public final static String GIMBAL_LISTEN_PORT_KEY = PREFIX + "gimbal_listen_port";
    public final static String GIMBAL_SEND_PORT_KEY = PREFIX + "gimbal_send_port";
    public final static String GIMBAL_VIDEO_PORT_KEY = PREFIX + "gimbal_video_port";
    public final static String SOURCE_ADAPTER_KEY = PREFIX + "source_adapter";
    public final static String ZOOM_RATE_KEY = PREFIX + "zoom_rate";
    public final static String FOCUS_RATE_KEY = PREFIX + "focus_rate";
    public final static String RATE_MODE_SPEED_KEY = PREFIX + "rate_mode_speed";
    public final static int DEFAULT_INTERVAL = 20;
    public final static String DEFAULT_SEND_PORT = "4002";
    public final static String DEFAULT_LISTEN_PORT = "4001";
    public final static String DEFAULT_VIDEO_PORT = "15004";
    public final static int DEFAULT_TIMEOUT_SECONDS = 60;
    public final static int DEFAULT_RETRY_COUNT = 4;


    /**
     * Android recreates fragments through a no-argument constructor; this one reuses the stored
     * Context.
     */
    public OctopusPreferenceFragment() {
        super(appContext,
                PluginResources.XmlIds.octopus);
    }

    /**
     * The superclass receives the argument directly, so this instance does not depend on the
     * static field.
     */
    @SuppressLint("ValidFragment")
    public OctopusPreferenceFragment(final Context context) {
        super(context,
                PluginResources.XmlIds.octopus);
        appContext = context;
    }
}
