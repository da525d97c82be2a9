/*
 * Reports the result of deleting the pulled media files to the callback held by the
 * EnableMediaDeleteCallback two levels up, reached through the parent chain.
 */
package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;

public class DeleteMediaFilesCallback
  implements CommonCallbacks.CompletionCallback {
  public final PullMediaForDeleteCallback parent;

  public DeleteMediaFilesCallback(PullMediaForDeleteCallback parent) {
    this.parent = parent;
  }

  public void onFailure(@NonNull IDJIError error) {
    // Both outcomes disable the media manager before the caller's callback runs, and a null
    // callback is skipped.
    this.parent.parent.mediaManager.disable(UASInterface.getCompletionCallback(this.parent.parent.uasInterface));
    if (this.parent.parent.callback != null)
      this.parent.parent.callback.onFailure(error);
  }

  public void onSuccess() {
    this.parent.parent.mediaManager.disable(UASInterface.getCompletionCallback(this.parent.parent.uasInterface));
    if (this.parent.parent.callback != null)
      this.parent.parent.callback.onSuccess();
  }
}
