/*
 * Run 2000 ms after the shoot action succeeds, it passes the path and callback from
 * ShootPhotoCallback to UASInterface.savePhoto.
 */
package com.galdetix.android.atakgov5.dji;

public class ShootPhotoAfterDelay
  implements Runnable {
  public final StartShootPhotoCallback parent;

  public ShootPhotoAfterDelay(StartShootPhotoCallback parent) {
    this.parent = parent;
  }

  public void run() {
    ShootPhotoCallback shootCallback = this.parent.parent;
    shootCallback.uasInterface.savePhoto(shootCallback.path, shootCallback.callback);
  }
}
