/*
 * Takes a photo once the preceding step, logged as photo mode, succeeds. Success fires the
 * start-shoot-photo action through KeyManager, and StartShootPhotoCallback and
 * ShootPhotoAfterDelay then lead to UASInterface.savePhoto with the path and callback kept here. A
 * failure is logged and passed to the optional callback, and no photo is shot.
 */
package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;

import callbacks.CompletionCallback;

import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;

import com.galdetix.android.atakgov5.util.LogHelper;

public class ShootPhotoCallback
  implements CompletionCallback {
  public final UASInterface uasInterface;
  public final ComponentIndexType componentIndex;
  public final String path;
  public final CommonCallbacks.CompletionCallback callback;

  public ShootPhotoCallback(UASInterface uasInterface, ComponentIndexType componentIndex, String path, CommonCallbacks.CompletionCallback callback) {
    this.uasInterface = uasInterface;
    this.componentIndex = componentIndex;
    this.path = path;
    this.callback = callback;
  }

  @Override
  public void onSuccess() {
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 shootPhoto photo mode success");
    // The key targets componentIndex, the camera this callback was created for.
    DJIKey.ActionKey actionKey = KeyTools.createKey(CameraKey.KeyStartShootPhoto, this.componentIndex);
    KeyManager.getInstance().performAction(actionKey, new StartShootPhotoCallback(this));
  }

  @Override
  public void onFailure(@NonNull IDJIError error) {
    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 shootPhoto photo mode FAILED: " + error
        .errorCode() + " " + error
        .description());
    if (this.callback != null)
      this.callback.onFailure(error);
  }
}
