/*
 * Builds the list of FPV camera stream sources from up to two string preferences and opens a
 * stream from the first one. The constructor registers for preference changes and loads the list
 * at once. Later changes to a source-URI key reload the list, and a change to the adapter key
 * restarts the stream. connectStream opens the primary source with the adapter preference, or
 * falls back to the first source-URI preference read directly.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

import java.util.ArrayList;

public class FpvReflector extends Reflector implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Keeps its previous value when both preferences are empty, because loadSourceUris only
     * assigns it when the list is non-empty.
     */
    public String primarySourceUri;
    public ArrayList<String> sourceUris = new ArrayList<>();


    public FpvReflector(Context pluginContext, UASItem item) {
        super(pluginContext, item);
        // logTag is static, so this sets it for every Reflector.
        Reflector.logTag = "FpvReflector";
        UASToolDropDownReceiver.getPrefs().registerOnSharedPreferenceChangeListener(this);
        loadSourceUris();
    }

    private void loadSourceUris() {
        sourceUris.clear();

        // Slot 1 uses the bare key and slot 2 appends "2"; empty or missing values are skipped, so
        // the list holds zero to two entries in slot order.
        for (int i = 1; i <= 2; i++ ) {
            String pref = null;
            if (i == 1) {
                pref = PreferenceUtils.getStringPref("uastool.pref_fpv_camera_pref_src_uri", null);
            } else {
                pref = PreferenceUtils.getStringPref("uastool.pref_fpv_camera_pref_src_uri" + i, null);
            }
            if (!TextUtils.isEmpty(pref)) {
                sourceUris.add(pref);
            }
        }

        if (!sourceUris.isEmpty()) {
            primarySourceUri = sourceUris.get(0);
        }

        // A stream that is connecting or showing video is restarted after the reload; other stream
        // states are left alone.
        if (streamState == Reflector.StreamState.CONNECTING || streamState == Reflector.StreamState.VIDEO) {
            restartStream();
        }

    }
    @Override
    public void restartStream() {
        super.restartStream();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // A null key or a key outside the FPV camera prefix returns early.
        if (s == null || !s.startsWith("uastool.pref_fpv_camera_")) {
            return;
        }

        // The prefix match covers both the bare source-URI key and its "2" variant.
        if (s.startsWith("uastool.pref_fpv_camera_pref_src_uri")) {
            loadSourceUris();
        } else if (s.equals("uastool.pref_fpv_camera_pref_src_adapter")) {
            restartStream();
        }
    }

    @Override
    public void connectStream() {
        String adapter = UASToolDropDownReceiver.getPrefs().getString("uastool.pref_fpv_camera_pref_src_adapter", null);
        if (!TextUtils.isEmpty(primarySourceUri)) {
            openStream(primarySourceUri, adapter);
        } else {
            // Only reached when no source was loaded; if the preference is also unset, openStream
            // gets "".
            openStream(UASToolDropDownReceiver.getPrefs().getString("uastool.pref_fpv_camera_pref_src_uri", ""), adapter);
        }
    }
}
