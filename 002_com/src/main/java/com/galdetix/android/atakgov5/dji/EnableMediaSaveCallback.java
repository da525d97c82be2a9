/*
 * First step of saving a photo once the media manager is enabled. It logs the file list state,
 * pulls the list with UASInterface.photoListParam and hands on to PullMediaSaveCallback. That
 * class and SaveMediaFileListener then use the callback and savePath kept here. An enable failure
 * goes straight to the optional callback.
 */
package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.interfaces.IMediaManager;

import com.galdetix.android.atakgov5.util.LogHelper;

public class EnableMediaSaveCallback
  implements CommonCallbacks.CompletionCallback {
  public final UASInterface uasInterface;
  public final IMediaManager mediaManager;
  public final CommonCallbacks.CompletionCallback callback;
  /**
   * Local file path the chosen JPG is written to; any existing file there is deleted first.
   */
  public final String savePath;

  public EnableMediaSaveCallback(UASInterface uasInterface, IMediaManager mediaManager, CommonCallbacks.CompletionCallback callback, String savePath) {
    this.uasInterface = uasInterface;
    this.mediaManager = mediaManager;
    this.callback = callback;
    this.savePath = savePath;
  }

  public void onSuccess() {
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 media manager enabled to save photo");
    LogHelper.logDebug("GOv5/UASInterface", "on enable MediaFileListState - " + String.valueOf(this.mediaManager
          .getMediaFileListState()));
    this.mediaManager
      .pullMediaFileListFromCamera(UASInterface.photoListParam, new PullMediaSaveCallback(this));
  }

  public void onFailure(@NonNull IDJIError error) {
    if (this.callback != null)
      this.callback.onFailure(error);
  }
}
