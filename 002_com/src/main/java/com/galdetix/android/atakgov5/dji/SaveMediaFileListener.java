/*
 * Last step of the save sequence: it receives the download started by PullMediaSaveCallback and
 * takes ownership of the two streams opened there. Chunks are written as they arrive, and a write
 * error is kept in a field rather than reported at once. onFinish and onFailure both disable the
 * media manager and tell the callback from EnableMediaSaveCallback.
 */
package com.galdetix.android.atakgov5.dji;

import dji.v5.common.error.IDJIError;
import dji.v5.manager.datacenter.media.MediaFile;
import dji.v5.manager.datacenter.media.MediaFileDownloadListener;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;

/**
 * Writes the downloaded chunks to the save file. On finish it logs the transfer rate, closes the
 * streams, disables the media manager and reports success, or the failure of a write.
 */
public class SaveMediaFileListener
  implements MediaFileDownloadListener {
  public final PullMediaSaveCallback parent;
  public final BufferedOutputStream bufferedStream;
  public final long startTime;
  public final MediaFile mediaFile;
  public final FileOutputStream fileStream;
  /**
   * Only the first write error is kept, because onRealtimeDataUpdate stops writing once this is
   * non-null.
   */
  private IOException writeError;

  public SaveMediaFileListener(PullMediaSaveCallback parent, BufferedOutputStream bufferedStream, long startTime, MediaFile mediaFile, FileOutputStream fileStream) {
    this.parent = parent;
    this.bufferedStream = bufferedStream;
    this.startTime = startTime;
    this.mediaFile = mediaFile;
    this.fileStream = fileStream;
  }

  public void onStart() {
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 save photo media file pull START");
  }

  /**
   * Progress values are not used; the rate logged in onFinish comes from the file size and the
   * elapsed time instead.
   */
  public void onProgress(long current, long total) {}

  /**
   * The position argument is not used; chunks are appended in the order they arrive.
   */
  public void onRealtimeDataUpdate(byte[] data, long position) {
    if (this.writeError != null)
      return;
    try {
      // Each chunk is flushed right away. After a write error no later chunk is written, and
      // onFinish reports the failure.
      this.bufferedStream.write(data, 0, data.length);
      this.bufferedStream.flush();
    } catch (IOException ioException) {
      LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 save photo update error: " + ioException.getLocalizedMessage());
      this.writeError = ioException;
    }
  }

  public void onFinish() {
    if (this.writeError != null) {
      onFailure(DjiUtil.createErrorFromMessage("save photo write failed: " + this.writeError.getLocalizedMessage()));
      return;
    }
    long now = System.currentTimeMillis();
    float elapsed = (float)(now - this.startTime);
    // Example: a 5,242,880-byte file pulled in 2000 ms gives 2621.44 bytes per ms, which the next
    // line turns into 2.5. An elapsed time of 0 ms makes the float division yield Infinity or NaN
    // rather than throw.
    float rate = (float)this.mediaFile.getFileSize() / elapsed;
    // bytes per millisecond scaled by 1000 / 1048576
    rate = 9.536743E-4F * rate;
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 save photo media file pull FINISH: " + rate + " kb/s");

    // Close errors are only logged and do not turn the result into a failure.
    try {
      this.fileStream.close();
      this.bufferedStream.close();
    } catch (IOException ioException) {
      LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 save photo close error: " + ioException.getLocalizedMessage());
    }

    this.parent.parent.mediaManager.disable(UASInterface.getCompletionCallback(this.parent.parent.uasInterface));
    if (this.parent.parent.callback != null)
      this.parent.parent.callback.onSuccess();
  }

  /**
   * Called on a failed pull and by onFinish after a write error. The callback is told and the
   * manager disabled before the streams are closed.
   */
  public void onFailure(IDJIError error) {
    if (this.parent.parent.callback != null) {
      this.parent.parent.callback.onFailure(error);
    }
    this.parent.parent.mediaManager.disable(UASInterface.getCompletionCallback(this.parent.parent.uasInterface));
    try {
      this.bufferedStream.close();
      this.fileStream.close();
    } catch (IOException ioException) {
      LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 save photo close error: " + ioException.getLocalizedMessage());
    }
  }
}
