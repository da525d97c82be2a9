package talvator.UASTool;

import android.content.Context;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

/**
 * Video of a Trillium Orion gimbal: the stream address the gimbal announced, which the camera
 * component keeps in uastool.trillium.pref_src_uri.
 */
public class ReflectorImpl extends Reflector {

    public ReflectorImpl(Context pluginContext, UASItem item) {
        super(pluginContext, item);
    }

    @Override
    public void startDirectorFeed() {
        startGstreamer(UASToolDropDownReceiver.getSharedPrefs().getString("uastool.trillium.pref_src_uri", ""), null);
    }
}
