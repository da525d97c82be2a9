/*
 * Bottom-drawer editor that shows up to six toggle buttons, one per camera stream of the R80D
 * aircraft host, and lets the user pick which stream is shown. setCallbacks stores the host and
 * its aircraft, then refreshButtons binds the streams to buttons on the UI thread. Each bound
 * button gets a StreamClickListener, which saves the choice and posts a ButtonSyncRunnable that
 * leaves only the clicked button checked. onAttachedToWindow fills the button slots, and they are
 * null until it runs. The static aircraft reference is shared by all instances and is cleared by
 * closeCameraEdit when the drawer is cancelled or detached.
 */
package com.galdetix.android.uastool.r80d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import talvator.UASTool.UIConstants;

import com.zaldania.java.types.Aircraft;
import com.zaldania.java.types.CameraStream;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.HashMap;

public class R80dCameraEdit extends DrawerEdit
{
   public static final String TAG = "R80dCameraEdit";

   /**
    * Static, so one aircraft is shared by every instance; it is set in setCallbacks and reset to
    * null by closeCameraEdit.
    */
   private static Aircraft aircraft;

   // Button labels for known camera stream names
   static final HashMap<String, String> DISPLAY_NAMES = new HashMap<String, String>();

   static {
      // Keys are matched against CameraStream.getNamePretty(), and values are upper-cased again
      // where they are used; a stream named "boson_18" shows "IR WIDE".
      DISPLAY_NAMES.put("frontcam", "FRONT");
      DISPLAY_NAMES.put("front", "FRONT");
      DISPLAY_NAMES.put("navcams", "NAV");
      DISPLAY_NAMES.put("hdz", "HDZoom30");
      DISPLAY_NAMES.put("eo", "EO");
      DISPLAY_NAMES.put("ir", "IR");
      DISPLAY_NAMES.put("eo0", "EO0");
      DISPLAY_NAMES.put("ir0", "IR0");
      DISPLAY_NAMES.put("eo2", "FRONT EO");
      DISPLAY_NAMES.put("ir2", "FRONT IR");
      DISPLAY_NAMES.put("boson", "ZOOM IR");
      DISPLAY_NAMES.put("boson_18", "IR WIDE");
      DISPLAY_NAMES.put("boson_75", "IR NARROW");
      DISPLAY_NAMES.put("scorpion", "LOW LIGHT");
      DISPLAY_NAMES.put("sce", "ZOOM EO");
      DISPLAY_NAMES.put("hd40xv", "HD40-XV");
   }

   /**
    * Fixed at six slots, so any stream after the sixth gets no button; slots stay null until
    * onAttachedToWindow looks up the views.
    */
   ToggleButton[] cameraButtons = new ToggleButton[6];

   public R80dCameraEdit(Context context)
   {
      super(context);
   }

   public R80dCameraEdit(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public R80dCameraEdit(final Context context, final AttributeSet attrs, final int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
   }

   public static void closeCameraEdit()
   {
      // Clears the shared aircraft, then closes the bottom drawer only if it is showing this
      // layout.
      aircraft = null;
      DrawerManager.getInstance().closeBottomIfId(PluginResources.Layout.r80d_drawer_camera_edit);
   }

   @SuppressLint("ClickableViewAccessibility")
   private void bindStream(final ToggleButton button, final CameraStream stream)
   {
      // A null slot, meaning the view was not found, is skipped rather than bound.
      if (button == null) {
         return;
      }
      button.setVisibility(View.VISIBLE);
      // Known names get their mapped label; any other name is shown unchanged.
      if (DISPLAY_NAMES.containsKey(stream.getNamePretty())) {
         button.setText(DISPLAY_NAMES.get(stream.getNamePretty()).toUpperCase());
      } else {
         button.setText(stream.getNamePretty());
      }
      String vid_uri = host.getVideoUrl();
      // A button starts checked only when its stream URL exactly equals the host's current video
      // URL.
      button.setChecked(stream.getUrl().equals(vid_uri));

      // setOnClickListener replaces the previous listener, so rebinding a button does not stack
      // handlers.
      button.setOnClickListener(new StreamClickListener(this, stream, button));
   }

   /**
    * Package-level static entry point that reaches the private bindStream of the given instance.
    */
   static void bindButton(final R80dCameraEdit sender, final ToggleButton button, final CameraStream stream) {
      sender.bindStream(button, stream);
   }

   private void clearCameraSelection(final ToggleButton button)
   {
      Log.d("R80dCameraEdit", "toggleCameraOn " + button.getText(), new Throwable());
      for (ToggleButton et : cameraButtons) {
         et.setChecked(false);
         et.setSelected(false);
      }
      invalidate();
   }

   @Override
   protected void cancel()
   {
      // With no callback, cancelling closes the drawer directly and clears the shared aircraft.
      if (callback != null) {
         callback.onCancel();
      } else {
         closeCameraEdit();
      }
   }

   @Override
   public void setCallbacks(UASItem host, DrawerEditCallback callback)
   {
      super.setCallbacks(this.host, callback);
      this.host = host;
      // The cast is unconditional, so a host that is not an R80dAircraftHolder throws
      // ClassCastException here before any buttons are refreshed.
      aircraft = ((R80dAircraftHolder)host).getAircraft();
      refreshButtons();
   }

   public void refreshButtons() {
      // The map view's context is cast to Activity for runOnUiThread, because binding changes
      // views.
      Activity activity = (Activity) MapView.getMapView().getContext();
      Runnable runnable = new Runnable() {
         @Override
         public void run() {
            // host is read when the runnable runs, not when it is created.
            if (host != null && host instanceof R80dAircraftHolder) {
               CameraStream[] streams = ((R80dAircraftHolder) host).getCameraStreams();
               // A null stream array leaves every button as it was.
               if (streams != null) {
                  for (int i = 0; i < cameraButtons.length; i++) {
                     // With 4 streams, buttons 0 to 3 are bound and buttons 4 and 5 are hidden
                     // with GONE.
                     if (i > (streams.length - 1)) {
                        cameraButtons[i].setVisibility(View.GONE);
                     } else {
                        bindButton(R80dCameraEdit.this, cameraButtons[i], streams[i]);
                     }
                  }
               }
            }
         }
      };

      activity.runOnUiThread(runnable);
   }

   @Override
   protected void onAttachedToWindow()
   {
      super.onAttachedToWindow();

      // Skipped in the layout editor's preview.
      if (!isInEditMode()) {
         setButtons(false, false, true);
      }

      cameraButtons[0] = (ToggleButton)findViewById(PluginResources.ViewIds.r80d_switch_camera_button0);
      cameraButtons[1] = (ToggleButton)findViewById(PluginResources.ViewIds.r80d_switch_camera_button1);
      cameraButtons[2] = (ToggleButton)findViewById(PluginResources.ViewIds.r80d_switch_camera_button2);
      cameraButtons[3] = (ToggleButton)findViewById(PluginResources.ViewIds.r80d_switch_camera_button3);
      cameraButtons[4] = (ToggleButton)findViewById(PluginResources.ViewIds.r80d_switch_camera_button4);
      cameraButtons[5] = (ToggleButton)findViewById(PluginResources.ViewIds.r80d_switch_camera_button5);

      for (int i=0; i < cameraButtons.length; i++) {
         // Height follows the full-size UI flag read at attach time, so a later change takes
         // effect only on the next attach.
         if (UASToolDropDownReceiver.getInstance().isFullSizeUI()) {
            cameraButtons[i].getLayoutParams().height = UIConstants.uiButtonSizeFull;
         } else {
            cameraButtons[i].getLayoutParams().height = UIConstants.uiButtonSizeHalf;
         }
      }

   }

   @Override
   protected void onDetachedFromWindow()
   {
      super.onDetachedFromWindow();
      // Detaching also clears the shared aircraft and closes the drawer, so aircraft stays null
      // until the next setCallbacks.
      closeCameraEdit();
   }

   /** The item this editor was opened for (see setCallbacks). */
   UASItem getHost()
   {
      return host;
   }
}
