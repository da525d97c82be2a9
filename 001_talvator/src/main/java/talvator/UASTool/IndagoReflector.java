package talvator.UASTool;

import android.content.Context;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

/**
 * Video of an Indago: the UDP stream the vehicle sends to the address and port set in the Indago
 * preferences (uastool.indago.pref_src_ip / pref_src_port), on the chosen network adapter.
 */
public class IndagoReflector extends Reflector {

    public IndagoReflector(Context pluginContext, UASItem item) {
        super(pluginContext, item);
    }

    /** The stream address, e.g. udp://224.100.10.10:3001. */
    public static String getStreamUri() {
        String ip = UASToolDropDownReceiver.getPrefs().getString("uastool.indago.pref_src_ip", "224.100.10.10");
        String port = UASToolDropDownReceiver.getPrefs().getString("uastool.indago.pref_src_port", "3001");
        return "udp://" + ip + ":" + port;
    }

    @Override
    public void startDirectorFeed() {
        startGstreamer(getStreamUri(), UASToolDropDownReceiver.getPrefs().getString("uastool.indago.pref_src_adapter", null));
    }
}
