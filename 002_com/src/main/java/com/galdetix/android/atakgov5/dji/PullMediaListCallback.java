/*
 * Logs the names of the files found on the camera after a list pull, then disables the media
 * manager on every outcome. Nothing is reported to a caller. A null list data object is logged as
 * a failure, a null list logs nothing, and an empty list prints only the header.
 */
package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.datacenter.media.MediaFile;
import dji.v5.manager.datacenter.media.MediaFileListData;

import java.util.List;

import com.galdetix.android.atakgov5.util.LogHelper;

public class PullMediaListCallback
  implements CommonCallbacks.CompletionCallback {
  public final EnableMediaListCallback parent;

  public PullMediaListCallback(EnableMediaListCallback parent) {
    this.parent = parent;
  }

  public void onSuccess() {
    MediaFileListData mediaFileListData = this.parent.mediaManager.getMediaFileListData();
    if (mediaFileListData == null) {
      LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to pull media file list: null list");
    } else {
      List<MediaFile> list = mediaFileListData.getData();
      if (list != null) {
        LogHelper.logDebug("GOv5/UASInterface", "========== DJI Existing Photos =========");
        for (MediaFile mediaFile : list)
          LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 media file: " + mediaFile.getFileName());
      }
    }
    // This runs after both the null case and the listed case, so the manager is disabled whatever
    // the list held.
    this.parent.mediaManager.disable(UASInterface.getCompletionCallback(this.parent.uasInterface));
  }

  /**
   * A failed pull is logged, then the media manager is disabled, as after a successful pull.
   */
  public void onFailure(@NonNull IDJIError error) {
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to pull media file list: " + error
        .errorCode() + " " + error
        .description());
    this.parent.mediaManager.disable(UASInterface.getCompletionCallback(this.parent.uasInterface));
  }
}
