/*
 * Reacts to the outcome of a request to delete the media already on the camera. A failure shows a
 * toast, logs the error code and description, and clears the interface's pending action. A success
 * waits 2000 ms on the main looper and then runs TakeCameraShotDelayed, which reads the three
 * fields kept here to request the shot.
 */
package com.galdetix.android.atakgov5.dji;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;

import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;

public class DeleteMediaCallback
  implements CommonCallbacks.CompletionCallback {
  public final UASInterface uasInterface;
  public final String path;
  public final ComponentIndexType componentIndex;

  public DeleteMediaCallback(UASInterface uasInterface, String path, ComponentIndexType componentIndex) {
    this.uasInterface = uasInterface;
    this.path = path;
    this.componentIndex = componentIndex;
  }

  public void onFailure(@NonNull IDJIError error) {
    DjiUtil.showAppToast("Failed to delete existing media files: " + error
        .errorCode() + " " + error
        .description());
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to delete existing media files: " + error
        .errorCode() + " " + error
        .description());
    // No shot is requested after a failed delete, so the pending action is cleared here; on
    // success it stays set until TakeCameraShotCallback clears it.
    UASInterface.getPendingAction(this.uasInterface).set(null);
  }

  public void onSuccess() {
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 deleted existing media files");
    (new Handler(Looper.getMainLooper())).postDelayed(new TakeCameraShotDelayed(this), 2000L);
  }
}
