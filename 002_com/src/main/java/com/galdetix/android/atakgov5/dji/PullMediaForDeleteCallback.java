/*
 * Deletes every file in the pulled camera list. A missing list data object is reported as a
 * failure, and a null or empty list as success with nothing deleted. In both cases, as on a pull
 * failure, the media manager is disabled here. A non-empty list goes to deleteMediaFiles, whose
 * DeleteMediaFilesCallback disables the manager and reports the result.
 */
package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.datacenter.media.MediaFile;
import dji.v5.manager.datacenter.media.MediaFileListData;

import java.util.List;

import com.galdetix.android.atakgov5.util.DjiUtil;

public class PullMediaForDeleteCallback
  implements CommonCallbacks.CompletionCallback {
  public final EnableMediaDeleteCallback parent;

  public PullMediaForDeleteCallback(EnableMediaDeleteCallback parent) {
    this.parent = parent;
  }

  public void onSuccess() {
    MediaFileListData mediaFileListData = this.parent.mediaManager.getMediaFileListData();
    if (mediaFileListData == null) {
      if (this.parent.callback != null)
        this.parent.callback.onFailure(DjiUtil.createErrorFromMessage("Null list data"));
      this.parent.mediaManager.disable(UASInterface.getCompletionCallback(this.parent.uasInterface));
      return;
    }
    List<MediaFile> list = mediaFileListData.getData();
    // Having nothing to delete counts as success, so the callback's success path runs even when
    // the camera held no files.
    if (list == null || list.size() < 1) {
      if (this.parent.callback != null)
        this.parent.callback.onSuccess();
      this.parent.mediaManager.disable(UASInterface.getCompletionCallback(this.parent.uasInterface));
      return;
    }
    this.parent.mediaManager.deleteMediaFiles(list, new DeleteMediaFilesCallback(this));
  }

  public void onFailure(@NonNull IDJIError error) {
    if (this.parent.callback != null)
      this.parent.callback.onFailure(error);
    this.parent.mediaManager.disable(UASInterface.getCompletionCallback(this.parent.uasInterface));
  }
}
