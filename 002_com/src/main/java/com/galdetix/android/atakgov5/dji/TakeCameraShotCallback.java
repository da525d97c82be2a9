/*
 * Ends the delete-then-shoot sequence begun by DeleteMediaCallback. Either outcome shows a toast,
 * logs, and clears the pending action of the UASInterface reached through TakeCameraShotDelayed. A
 * failure also puts the error code and description into both the toast and the log.
 */
package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;

import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;

public class TakeCameraShotCallback
  implements CommonCallbacks.CompletionCallback {
  public final TakeCameraShotDelayed parent;

  public TakeCameraShotCallback(TakeCameraShotDelayed parent) {
    this.parent = parent;
  }

  public void onFailure(@NonNull IDJIError error) {
    DjiUtil.showAppToast("Failed to take camera shot: " + error
        .errorCode() + " " + error
        .description());
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to take camera shot: " + error
        .errorCode() + " " + error
        .description());
    UASInterface.getPendingAction(this.parent.parent.uasInterface).set(null);
  }

  public void onSuccess() {
    DjiUtil.showAppToast("Camera shot success");
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 camera shot success");
    UASInterface.getPendingAction(this.parent.parent.uasInterface).set(null);
  }
}
