package talvator.UASTool;

import android.app.Activity;
import android.content.Context;

import com.galdetix.android.maps.MapView;

import java.util.ArrayList;

/**
 * Listens for RTSP services on the network.
 * Stores current services discovered.
 */
public class RtspAvahiDiscovery extends AvahiService {
    public static final String TAG = "RtspAvahiService";
    /**
     * Discovery looks only for the "_rtsp._tcp" service type.
     */
    private static final ArrayList<String> SERVICE_TYPES = new ArrayList<String>() {
        {
            add("_rtsp._tcp");
        }
    };

    public RtspAvahiDiscovery(Context context) {
        super(context, SERVICE_TYPES);
    }

    /**
     * Services are cleared right away on the calling thread. Discovery restarts later on the UI
     * thread, so the list is briefly empty.
     */
    @Override
    public void refresh() {
        // Clear the known services and restart discovery on the UI thread
        synchronized (services) {
            services.clear();
        }
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                RtspAvahiDiscovery.this.startDiscovery();
            }
        });
    }

    @Override
    public void reset() {
        super.reset();
    }

}
