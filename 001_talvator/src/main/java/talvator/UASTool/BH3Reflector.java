package talvator.UASTool;

import android.content.Context;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

/**
 * Video of a Black Hornet: the UDP stream sent to the address and port set in the PD100
 * preferences (uastool.pd100.pref_src_ip / pref_src_port), on the chosen adapter.
 */
public class BH3Reflector extends Reflector {

    public BH3Reflector(Context pluginContext, UASItem item) {
        super(pluginContext, item);
    }

    @Override
    public void startDirectorFeed() {
        String host = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pd100.pref_src_ip", "");
        String port = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pd100.pref_src_port", "");
        startGstreamer("udp://" + host + ":" + port,
                UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pd100.pref_src_adapter", null));
    }
}
