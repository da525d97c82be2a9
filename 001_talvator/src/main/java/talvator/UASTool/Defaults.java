package talvator.UASTool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.SeekBar;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.tflite.ObjectDetectionManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Defaults of video, recording, AR overlay, camera boresight and object detection settings, and
 * the dialogs that edit the detection settings.
 */
public class Defaults {

    /** Where recordings of the aircraft camera are saved. */
    public enum SaveMode {
        SAVE_TO_AIRCRAFT("Aircraft"),
        SAVE_TO_DEVICE("Device");

        public final String key;

        SaveMode(String key) {
            this.key = key;
        }
    }

    /** A choice setting: its key, default and choices. */
    public static class ChoicePref {
        public final String key;
        public final String defaultValue;
        public final String[] options;

        ChoicePref(String key, String defaultValue, String... options) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.options = options;
        }

        public String get() {
            return UASToolDropDownReceiver.getPrefs().getString(key, defaultValue);
        }
    }

    public static final ChoicePref saveLocationPref = new ChoicePref("uastool.pref_record_save_location",
            "Internal Storage", "Internal Storage", "SD Card");

    /** Size and opacity of AR overlay symbols. */
    public static final float defaultScale = 1.0f;
    public static final float defaultOpacityRatio = 0.8f;

    public static final String PREF_MIN_CONFIDENCE = "uastool.pref_objectdetection_min_confidence";
    public static final String PREF_CLASS_FILTER = "uastool.pref_objectdetection_class_filter";
    public static final float DEFAULT_MIN_CONFIDENCE = 0.2f;

    public static String getRecordSaveLocation() {
        return saveLocationPref.get();
    }

    /**
     * Broadcasting is allowed once the user has chosen a broadcast destination in the broadcast
     * settings, and not switched it off.
     */
    public static boolean isBroadcastAllowed() {
        String destination = UASToolDropDownReceiver.getPrefs()
                .getString("uastool.pref_video_broadcast_destination", null);
        return destination != null && !(destination.equalsIgnoreCase("OFF") || destination.equalsIgnoreCase("None"));
    }

    /** Camera boresight offsets as the boresight editor saved them, else zero: metres, degrees, degrees. */
    public static double getDefaultAltitude() {
        return UASToolDropDownReceiver.getPrefs().getFloat("uastool.pref_camera_boresight_altitude_offset", 0f);
    }

    public static double getDefaultHeading() {
        return UASToolDropDownReceiver.getPrefs().getFloat("uastool.pref_camera_boresight_heading_offset", 0f);
    }

    public static double getDefaultPitch() {
        return UASToolDropDownReceiver.getPrefs().getFloat("uastool.pref_camera_boresight_pitch_offset", 0f);
    }

    /** Slider for the lowest detection confidence shown, stored per model. */
    public static void showMinConfidenceDialog(Context context) {
        final SharedPreferences prefs = UASToolDropDownReceiver.getPrefs();
        final String key = PREF_MIN_CONFIDENCE + ObjectDetectionManager.getCurrentModelPref();
        final SeekBar bar = new SeekBar(context);
        bar.setMax(100);
        bar.setProgress(Math.round(prefs.getFloat(key, DEFAULT_MIN_CONFIDENCE) * 100));
        new AlertDialog.Builder(context)
                .setTitle("Minimum Confidence")
                .setView(bar)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putFloat(key, bar.getProgress() / 100f).apply();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Edits the detection classes shown for the current model, as comma separated names; empty
     * shows every class.
     */
    public static void showClassFilterDialog(Context context) {
        final SharedPreferences prefs = UASToolDropDownReceiver.getPrefs();
        final String key = PREF_CLASS_FILTER + ObjectDetectionManager.getCurrentModelPref();
        final EditText edit = new EditText(context);
        edit.setText(TextUtils.join(", ", prefs.getStringSet(key, new HashSet<String>())));
        edit.setHint("All classes");
        new AlertDialog.Builder(context)
                .setTitle("Class Filter")
                .setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Set<String> classes = new HashSet<>();
                        for (String name : edit.getText().toString().split(",")) {
                            if (!name.trim().isEmpty())
                                classes.add(name.trim());
                        }
                        prefs.edit().putStringSet(key, classes).apply();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
