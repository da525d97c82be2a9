package talvator.UASTool;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Finds TrellisWare radios on the local network: their web service (the radio's management
 * interface, _https._tcp) is browsed over mDNS from construction until {@link #stop()}.
 */
public class DeviceScanner extends AvahiService {
    public static final String SERVICE_TYPE = "_https._tcp";

    public DeviceScanner(Context context) {
        super(context, Collections.singletonList(SERVICE_TYPE));
        startDiscovery();
    }

    /** A copy of the radios found so far. */
    public synchronized ArrayList<ConnectionPreset> getPresets() {
        return new ArrayList<>(getItems());
    }
}
