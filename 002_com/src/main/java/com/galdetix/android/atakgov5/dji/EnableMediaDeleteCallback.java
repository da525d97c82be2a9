/*
 * Starts the delete path once the media manager is enabled. Success pulls the camera's file list
 * with UASInterface.photoListParam and hands on to PullMediaForDeleteCallback, which reads the
 * fields kept here. Failure passes the error to the optional callback.
 */
package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.interfaces.IMediaManager;

import com.galdetix.android.atakgov5.util.LogHelper;

public class EnableMediaDeleteCallback
  implements CommonCallbacks.CompletionCallback {
  public final UASInterface uasInterface;
  public final IMediaManager mediaManager;
  public final CommonCallbacks.CompletionCallback callback;

  public EnableMediaDeleteCallback(UASInterface uasInterface, IMediaManager mediaManager, CommonCallbacks.CompletionCallback callback) {
    this.uasInterface = uasInterface;
    this.mediaManager = mediaManager;
    this.callback = callback;
  }

  public void onSuccess() {
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 media manager enabled to delete files");
    this.mediaManager.pullMediaFileListFromCamera(UASInterface.photoListParam, new PullMediaForDeleteCallback(this));
  }

  /**
   * With a null callback the error is dropped without being logged.
   */
  public void onFailure(@NonNull IDJIError error) {
    if (this.callback != null)
      this.callback.onFailure(error);
  }
}
