/*
 * Handles the result of the start-shoot-photo action. On success it shows a toast and schedules
 * ShootPhotoAfterDelay on the main looper after 2000 ms. On failure the error goes to the callback
 * held by ShootPhotoCallback, and nothing is saved.
 */
package com.galdetix.android.atakgov5.dji;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;

import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;

public class StartShootPhotoCallback
  implements CommonCallbacks.CompletionCallbackWithParam<EmptyMsg> {
  public final ShootPhotoCallback parent;

  public StartShootPhotoCallback(ShootPhotoCallback parent) {
    this.parent = parent;
  }

  public void onSuccess(EmptyMsg msg) {
    DjiUtil.showAppToast("shooting photo...");
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 start shoot photo success");
    (new Handler(Looper.getMainLooper())).postDelayed(new ShootPhotoAfterDelay(this), 2000L);
  }

  public void onFailure(@NonNull IDJIError error) {
    if (this.parent.callback != null)
      this.parent.callback.onFailure(error);
  }
}
