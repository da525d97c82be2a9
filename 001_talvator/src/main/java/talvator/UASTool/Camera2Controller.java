/*
 * Camera video reflector that keeps its preview in step with user settings. It listens to the
 * shared preferences from construction until disposal, and restarts the preview when the
 * resolution, rotation or source adapter setting changes. It starts video from the stored source
 * adapter URI, falling back to CameraPluginSettings.defaultSource.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

public class Camera2Controller extends Reflector implements SharedPreferences.OnSharedPreferenceChangeListener
{

    public Camera2Controller(Context context, UASItem plane)
    {
        super(context, plane);

        // TAG is a static field of Reflector, so this assignment changes the log tag for every
        // reflector.
        Reflector.TAG = "Camera2Reflector";


        UASToolDropDownReceiver.getPreferences().registerOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onStart()
    {
        super.onStart();


    }

    @Override
    public void onDispose()
    {
        super.onDispose();

        UASToolDropDownReceiver.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s)
    {
        // A null key names no setting, so no restart follows.
        if (s == null)
            return;

        switch (s)
        {
            case "uastool.pref_camera2_video_resolution":
            case "uastool.pref_camera2_video_rotation":
            case "uastool.pref_camera2_video_source_adapter":
                this.restartPreview();
                break;
        }
    }

    @Override
    public void startPreview()
    {
        Log.d(Reflector.TAG, "StartPreview");
        String uri = UASToolDropDownReceiver.getPreferences().getString("uastool.pref_camera2_video_source_adapter", CameraPluginSettings.defaultSource);

        this.startVideo(uri, null);
    }
}
