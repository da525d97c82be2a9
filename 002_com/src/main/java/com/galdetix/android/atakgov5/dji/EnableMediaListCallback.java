/*
 * Lists the camera's existing photos in the log. Once the media manager is enabled it pulls the
 * file list with UASInterface.photoListParam, and PullMediaListCallback logs each name and then
 * disables the manager. A failure to enable is only logged, since there is no callback to report
 * to.
 */
package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.interfaces.IMediaManager;

import com.galdetix.android.atakgov5.util.LogHelper;

public class EnableMediaListCallback
  implements CommonCallbacks.CompletionCallback {
  public final UASInterface uasInterface;
  public final IMediaManager mediaManager;

  public EnableMediaListCallback(UASInterface uasInterface, IMediaManager mediaManager) {
    this.uasInterface = uasInterface;
    this.mediaManager = mediaManager;
  }

  public void onSuccess() {
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 media manager enabled to list files");
    this.mediaManager.pullMediaFileListFromCamera(UASInterface.photoListParam, new PullMediaListCallback(this));
  }

  public void onFailure(@NonNull IDJIError error) {
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to enable media manager: " + error
        .errorCode() + " " + error
        .description());
  }
}
