/*
 * Extends the shared UAS configuration selector with an R80D platform serial field and an R80D
 * discovery data source. setup wires the avahi list fragment to an R80dDataSource and to the list
 * listener the caller passed in. confirmPreset copies a chosen preset's serial into the field, and
 * prepareSave and onAttachedToWindow write and read that field through the key
 * uastool.r80d.pref_platform_serial. A change to that key asks the drop-down receiver to refresh
 * the platform.
 */
package com.galdetix.android.uastool.r80d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvator.UASTool.AvahiListFragment;
import talvator.UASTool.ConnectionPreset;
import talvator.UASTool.ItemListAdapter;
import talvator.UASTool.R80dDataSource;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class R80DUASConfigView extends UASConfigSelectorView
{
   public R80DUASConfigView(final Context context)
   {
      super(context);
   }

   public R80DUASConfigView(final Context context, final AttributeSet attrs)
   {
      super(context, attrs);
   }

   public R80DUASConfigView(final Context context, final AttributeSet attrs, final int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
   }

   @Override
   public void confirmPreset(final ConnectionPreset preset, final AlertDialog dialogWindow)
   {
      TextView serial = findViewById(PluginResources.ViewIds.r80d_platform_serial);
      // A serial of 0 is shown as an empty field rather than "0"; any other value is written as
      // its decimal text, so 1234 becomes "1234".
      if (preset.getPlatformSerial() == 0) {
         serial.setText("");
      } else {
         serial.setText("" + preset.getPlatformSerial());
      }

      super.confirmPreset(preset, dialogWindow);
   }

   @Override
   public void setup(final ItemListAdapter.Listener listAdapter, final LinearLayout inflatedView, final AvahiListFragment avahiListFragment, final AvahiListFragment avahiDbListFragment)
   {
      super.setup(listAdapter, inflatedView, avahiListFragment, avahiDbListFragment);

      // Stages the platform-detect button's value on the shared prefsEditor under
      // uastool.pref_platform_detect; it is committed by the apply at the end of setup.
      UASConfigSelectorView.saveViewValue("uastool.pref_platform_detect", (Button) inflatedView.findViewById(PluginResources.ViewIds.config_platform_spinner), prefsEditor);
      // The data source is built from the map view's context, not from this view's context.
      R80dDataSource r80dDataSource = new R80dDataSource(MapView.getMapView().getContext());
      final View avahiFrame = inflatedView.findViewById(PluginResources.ViewIds.avahi_list_layout);
      avahiListFragment.attachView(avahiFrame, r80dDataSource);
      // Selections made in the discovered list are reported to the listener the caller passed in.
      avahiListFragment.getListAdapter().setCallback(listAdapter);
      avahiListFragment.setVisibility(View.VISIBLE);
      prefsEditor.apply();
   }

   @Override
   public void prepareSave()
   {
      super.prepareSave();
      // Base fields are staged first by the superclass, then the serial is staged on the same
      // prefsEditor and applied.
      UASConfigSelectorView.saveViewValue("uastool.r80d.pref_platform_serial", findViewById(PluginResources.ViewIds.r80d_platform_serial), prefsEditor);
      prefsEditor.apply();
   }

   @Override
   protected void onAttachedToWindow()
   {
      super.onAttachedToWindow();
      TextView view = findViewById(PluginResources.ViewIds.r80d_platform_serial);
      // Restores the saved serial each time the view attaches; if the key is unset, the field is
      // left empty.
      view.setText(prefs.getString("uastool.r80d.pref_platform_serial", ""));
   }

   @Override
   protected void onDetachedFromWindow()
   {
      super.onDetachedFromWindow();
   }

   @Override
   public void onSharedPreferenceChanged(final SharedPreferences preferences, final String id)
   {
      // A null key cannot match any known key, so it returns before equals is called.
      if (id == null) {
         return;
      }

      // Only the serial key triggers a platform refresh; other keys, including platform-detect,
      // are ignored here.
      if (id.equals("uastool.r80d.pref_platform_serial")) {
         UASToolDropDownReceiver.getInstance().refreshPlatform();
      }
   }

}
