/*
 * Run on the main looper 2000 ms after a successful delete, it requests the shot through
 * UASInterface.shootPhotoFor with the path and camera index kept by DeleteMediaCallback.
 */
package com.galdetix.android.atakgov5.dji;

public class TakeCameraShotDelayed
  implements Runnable {
  public final DeleteMediaCallback parent;

  public TakeCameraShotDelayed(DeleteMediaCallback parent) {
    this.parent = parent;
  }

  public void run() {
    DeleteMediaCallback deleteCallback = this.parent;
    UASInterface.shootPhotoFor(deleteCallback.uasInterface, deleteCallback.path, deleteCallback.componentIndex,
        new TakeCameraShotCallback(this));
  }
}
