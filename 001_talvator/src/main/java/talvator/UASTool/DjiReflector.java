/*
 * Connects the tool's video and capture calls to DJI aircraft through broadcast intents. Preview
 * start and stop pick the action set from the UAS detail tag: _DJI_ selects one set and _DJIV5_
 * selects the V5 set. After broadcasting, each notifies the base Reflector. Both are guarded by
 * isPreviewing, which reads the inherited streamState, so starting again while in VIDEO or
 * stopping while not in it does nothing. Picture capture and the YUV query use the DJIMonitor
 * service connection when there is one. updateProgress turns transfer counts into throttled
 * toasts.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.Intent;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.coremap.log.Log;

public class DjiReflector extends Reflector
{
    /**
     * These actions are broadcast for the _DJI_ tag; the _V5 set below is used for _DJIV5_.
     */
    public static final String ACTION_START_PREVIEW = "com.galdetix.android.atakgo.misc.action.START_PREVIEW";
    public static final String ACTION_STOP_PREVIEW = "com.galdetix.android.atakgo.misc.action.STOP_PREVIEW";
    public static final String ACTION_START_PIP = "com.galdetix.android.atakgo.misc.action.START_PIP";
    public static final String ACTION_STOP_PIP = "com.galdetix.android.atakgo.misc.action.STOP_PIP";

    public static final String ACTION_START_PREVIEW_V5 = "com.galdetix.android.atakgov5.misc.action.START_PREVIEW";
    public static final String ACTION_STOP_PREVIEW_V5 = "com.galdetix.android.atakgov5.misc.action.STOP_PREVIEW";
    public static final String ACTION_START_PIP_V5 = "com.galdetix.android.atakgov5.misc.action.START_PIP";
    public static final String ACTION_STOP_PIP_V5 = "com.galdetix.android.atakgov5.misc.action.STOP_PIP";

    private static final String TAG = "DJIReflector";


    public DjiReflector(Context context, UASItem uas)
    {
        super(context, uas);
    }


    @Override
    public void stopPreview(final StreamState state)
    {
        if (isPreviewing())
        {
            if (uas == null)
            {
                Log.d(TAG, "DJI failed to stop preview: null uas");
                return;
            }

            // An unknown tag logs and returns without calling onPreviewStopped, so the stream
            // state stays as it was.
            switch (uas.detailTag)
            {
                case "_DJI_":
                    DJIMonitor.broadcast(new Intent(ACTION_STOP_PREVIEW));
                    break;
                case "_DJIV5_":
                    DJIMonitor.broadcast(new Intent(ACTION_STOP_PREVIEW_V5));
                    break;
                default:
                    Log.d(TAG, "DJI failed to stop preview - unknown DETAIL_TAG: " + uas.detailTag);
                    return;
            }

            Log.d(TAG, "DJI stopping preview...");
            ((Reflector) this).onPreviewStopped();
        }
    }


    @Override
    public boolean supportsPreview()
    {
        return true;
    }


    @Override
    public boolean supportsPip()
    {
        return false;
    }


    @Override
    public String takePicture(String displayName, String relativePath, String mimeType)
    {

        if (uas == null)
        {
            Log.d(TAG, "DJI failed to take picture: null uas");
            return null;
        }

        ATAKGoServiceConnection s = DJIMonitor.getServiceConnection();
        if(s != null)
        {
            s.takeCameraPicture(displayName, relativePath, mimeType);
        }
        // Returns null whether or not a connection exists; the capture request goes to the
        // service, and no path comes back to the caller.
        return null;
    }


    @Override
    public boolean usesYuv()
    {
        // Reports true when there is no UAS, and also below when there is no service connection.
        if (uas == null)
        {
            Log.d(TAG, "DJI failed uses YUV: null uas");
            return true;
        }

        ATAKGoServiceConnection s = DJIMonitor.getServiceConnection();
        if(s != null)
        {
            return s.usesYUV();
        }
        return true;
    }


    @Override
    public boolean isPreviewing()
    {
        // Only VIDEO counts as previewing; any other state lets startPreview go ahead.
        return streamState == Reflector.StreamState.VIDEO;
    }


    @Override
    public void startPreview()
    {
        if (!isPreviewing())
        {
            if (uas == null)
            {
                Log.d(TAG, "DJI failed to start preview: null uas");
                return;
            }

            switch (uas.detailTag)
            {
                case "_DJI_":
                    Intent intent = new Intent(ACTION_START_PREVIEW);
                    // Passes the surface held by the base class to the companion inside the
                    // intent.
                    intent.putExtra("surface", surface);
                    DJIMonitor.broadcast(intent);
                    break;
                case "_DJIV5_":
                    Intent intentV5 = new Intent(ACTION_START_PREVIEW_V5);
                    intentV5.putExtra("surface", surface);

                    // The V5 intent also carries the limit-FPS preference, which defaults to
                    // DjiV5Defaults.LIMIT_FPS when unset.
                    boolean limitFPS = UASToolDropDownReceiver.getPrefs().getBoolean("uastool.djiv5.pref_limit_fps", DjiV5Defaults.LIMIT_FPS);
                    intentV5.putExtra("limitFPS", limitFPS);

                    DJIMonitor.broadcast(intentV5);
                    break;
                default:
                    Log.d(TAG, "DJI failed to start preview - unknown DETAIL_TAG: " + uas.detailTag);
                    return;
            }

            // After the broadcast, the base class is told the preview started and is given a fixed
            // 1920x1080 size rather than one read from the aircraft.
            Log.d(TAG, "DJI starting preview...");
            ((Reflector) this).onPreviewStarted();
            ((Reflector) this).setPreviewSize(1920, 1080);
        }
    }

    /**
     * Set to -1 after a transfer ends; because -1/10 is 0 in integer division, a new transfer's
     * first toast appears at 10%, not 0%.
     */
    private int lastProgressPercent = -1;

    /**
     * Progress of a transfer the companion reports: the user sees the percentage at each tenth
     * and at the end.
     */
    public void updateProgress(int progress, int total) {
        // A zero or negative total is ignored, which also avoids dividing by zero.
        if (total <= 0)
            return;
        // Progress is clamped to total and multiplied as a long so 100*progress cannot overflow
        // int; 350 of 1000 gives 35.
        int percent = (int) (100L * Math.min(progress, total) / total);
        // A toast is shown when the tens digit changes or on completion; going from 35 to 41 shows
        // 41%, while 41 to 48 shows nothing.
        if (percent / 10 != lastProgressPercent / 10 || progress >= total)
            UASToolDropDownReceiver.showToast("Progress: " + percent + "%");
        lastProgressPercent = progress >= total ? -1 : percent;
    }
}
