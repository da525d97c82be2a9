/*
 * Chooses the photo to download once the file list is pulled, then starts writing it to the save
 * path. The list must be present, be non-empty and hold a file whose name ends in upper-case
 * ".JPG"; otherwise onFailure reports the error and disables the media manager. The old file at
 * the path is removed and buffered streams are opened. The download from offset 0 is then handed
 * to SaveMediaFileListener, which owns both streams and finishes the sequence.
 */
package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.datacenter.media.MediaFile;
import dji.v5.manager.datacenter.media.MediaFileListData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;

public class PullMediaSaveCallback
  implements CommonCallbacks.CompletionCallback {
  public final EnableMediaSaveCallback parent;

  public PullMediaSaveCallback(EnableMediaSaveCallback parent) {
    this.parent = parent;
  }

  public void onSuccess() {
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 media manager save photo file list success");
    LogHelper.logDebug("GOv5/UASInterface", "on pullMediaFileListFromCamera MediaFileListState - " + String.valueOf(this.parent.mediaManager
          .getMediaFileListState()));
    MediaFileListData mediaFileListData = this.parent.mediaManager.getMediaFileListData();
    if (mediaFileListData == null) {
      LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 media manager save photo file list data NULL");
      onFailure(DjiUtil.createErrorFromMessage("Null save photo media list data"));
      return;
    }
    List<MediaFile> list = mediaFileListData.getData();
    if (list == null || list.size() < 1) {
      LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 media manager save photo file list NULL");
      onFailure(DjiUtil.createErrorFromMessage("Null save photo media file list"));
      return;
    }
    // Pull the first JPG in the list; a failure is reported when there is none.
    MediaFile mediaFile = null;
    for (MediaFile candidate : list) {
      LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 found media file: " + candidate.getFileName());
      // The match is case-sensitive, so a list holding only IMG_0001.jpg and DJI_0002.DNG leads to
      // the failure below.
      if (candidate.getFileName().endsWith(".JPG")) {
        mediaFile = candidate;
        break;
      }
    }
    if (mediaFile == null) {
      onFailure(DjiUtil.createErrorFromMessage("No JPG in save photo media file list"));
      return;
    }
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 save photo media file to pull: " + mediaFile.getFileName());

    File file = new File(this.parent.savePath);
    // A failed delete is only logged; FileOutputStream truncates an existing file when it opens
    // it, so the new data still replaces the old.
    if (file.exists() &&
      !file.delete()) {
      LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 FAILED to delete save photo existing camerashot");
    }

    // The start time is taken before the download request, so the rate logged by
    // SaveMediaFileListener covers the whole pull.
    long startTime = System.currentTimeMillis();
    BufferedOutputStream bufferedOutputStream = null;
    FileOutputStream fileOutputStream = null;
    try {
      fileOutputStream = new FileOutputStream(file);
      bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
    } catch (Exception exception) {
      LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 FAILED to open save photo file stream: " + exception.getLocalizedMessage());
      // An open failure, such as a missing parent directory, is reported with the exception
      // message as the error text.
      if (this.parent.callback != null)
        this.parent.callback.onFailure(DjiUtil.createErrorFromMessage(exception.getLocalizedMessage()));
      return;
    }
    mediaFile.pullOriginalMediaFileFromCamera(0L,
        new SaveMediaFileListener(this, bufferedOutputStream, startTime, mediaFile, fileOutputStream));
  }

  /**
   * Used for the list checks above as well as for a failed pull; the callback is told first, then
   * the media manager is disabled.
   */
  public void onFailure(@NonNull IDJIError error) {
    if (this.parent.callback != null) {
      this.parent.callback.onFailure(error);
    }
    this.parent.mediaManager.disable(UASInterface.getCompletionCallback(this.parent.uasInterface));
  }
}
