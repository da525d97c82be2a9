/*
 * Click handler for one camera button. It saves the stream's name and resolved URI to the shared
 * preferences, shows a toast with the chosen label, resets the host's field of view, then posts a
 * ButtonSyncRunnable so that only this button stays checked. It reaches the host through
 * edit.getHost(), which must be an R80dAircraftHolder for the URI lookup.
 */
package com.galdetix.android.uastool.r80d;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import talvator.UASTool.FieldOfView;

import com.zaldania.java.types.CameraStream;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.filesystem.FileSystemUtils;

class StreamClickListener implements View.OnClickListener
{
   final R80dCameraEdit edit;
   final CameraStream stream;
   final ToggleButton button;

   StreamClickListener(R80dCameraEdit sender, CameraStream makeAvailable, ToggleButton button)
   {
      this.edit = sender;
      this.stream = makeAvailable;
      this.button = button;
   }

   @Override
   public void onClick(View view)
   {
      SharedPreferences.Editor editor = UASToolDropDownReceiver.getSharedPrefs().edit();
      editor.putString("uastool.r80d.pref_video_id", stream.getNamePretty());
      String uri = ((R80dAircraftHolder)edit.getHost()).resolveVideoUri(stream.getUrl());
      // An empty or null URI leaves the previously saved pref_video_uri in place, although the
      // video id is still updated.
      if (!FileSystemUtils.isEmpty(uri)) {
         editor.putString("uastool.r80d.pref_video_uri", uri);
      }
      editor.apply();
      // Unknown stream names have no label; fall back to the raw name
      String label = R80dCameraEdit.DISPLAY_NAMES.get(stream.getNamePretty());
      UASToolDropDownReceiver.showToast((label != null ? label.toUpperCase() : stream.getNamePretty()) + " selected", Toast.LENGTH_SHORT);
      FieldOfView vv = edit.getHost().getFieldOfView();
      if (vv != null) {
         vv.reset();
         vv.current.set(null);
      }
      // Posting defers the checked-state sync to the view's message queue, so it runs after this
      // click handling has finished.
      edit.post(new ButtonSyncRunnable(this));
   }
}
