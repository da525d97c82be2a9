package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

public class NextVisionReflector extends Reflector
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    public NextVisionReflector(Context c, UASItem baseUAS) {
        super(c, baseUAS);

        TAG = "NextVisionReflector";
        // Must stay paired with the unregister in dispose, or the listener remains registered
        // after disposal.
        UASToolDropDownReceiver.getPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void dispose() {
        UASToolDropDownReceiver.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        super.dispose();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Return if the preference changed is not a NextVision preference
        if (key == null || !key.startsWith("uastool.nextvision.")) {
            // Android can report a null key when preferences are cleared.
            return;
        }
        // Reconnect if the adapter or the video URI has changed
        if (key.equals("uastool.nextvision.source_adapter")
                || key.equals("uastool.nextvision.video_uri")) {
            // Only these two keys trigger a reconnect; other NextVision keys are ignored.
            reconnect();
        }
    }

    @Override
    public void connect() {
        // Get the current adapter
        String source_adapter = UASToolDropDownReceiver.getPrefs().getString("uastool.nextvision.source_adapter", null);
        // Get the current connection URI
        String source_video_uri = UASToolDropDownReceiver.getPrefs().getString("uastool.nextvision.video_uri", null);
        // If the URI is set, attempt to connect to the source
        if (source_video_uri == null) return;
        // The adapter may be null when its preference was never set, and is passed on unchanged.
        connectTo(source_video_uri, source_adapter);
    }
}
