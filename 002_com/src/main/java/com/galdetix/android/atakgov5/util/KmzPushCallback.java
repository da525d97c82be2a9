/*
 * Receives the progress, failure and success reports for one KmzUploadTask's KMZ push. Progress is
 * only logged. A failure goes to the task's callback when one is set. Success hands the task's
 * mission name and callback to WPMLHelper.launchMission.
 */
package com.galdetix.android.atakgov5.util;

import androidx.annotation.NonNull;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;

public class KmzPushCallback
        implements CommonCallbacks.CompletionCallbackWithProgress<Double> {

    private final KmzUploadTask uploadTask;

    public KmzPushCallback(KmzUploadTask kmzUploadTask) {
        this.uploadTask = kmzUploadTask;
    }

    @Override
    public void onProgressUpdate(Double aDouble) {
        LogHelper.logDebug(WPMLHelper.TAG, "initRouteMission - pushKMZFileToAircraft"
                + " - onProgressUpdate: " + aDouble);
    }

    @Override
    public void onFailure(@NonNull IDJIError idjiError) {
        LogHelper.logDebug(WPMLHelper.TAG, "initRouteMission - pushKMZFileToAircraft"
                + " - onFailure: " + idjiError);
        if (null != uploadTask.callback) {
            uploadTask.callback.onFailure(idjiError);
        }
    }

    @Override
    public void onSuccess() {
        LogHelper.logDebug(WPMLHelper.TAG, "initRouteMission - pushKMZFileToAircraft"
                + " - onSuccess: " + uploadTask.fileName);
        // The mission start waits on its own thread until the state is READY, so the task's
        // callback hears about the start later.
        WPMLHelper.launchMission(uploadTask.missionName, uploadTask.callback);
    }
}
