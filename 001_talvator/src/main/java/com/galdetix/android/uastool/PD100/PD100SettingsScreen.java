/*
 * Settings screen variant whose constructor renames the shared screen tag; hide and attachTo add
 * nothing to SettingsScreen.
 */
package com.galdetix.android.uastool.PD100;

import android.content.Context;
import android.util.AttributeSet;

import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;

public class PD100SettingsScreen extends SettingsScreen {
    public PD100SettingsScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TAG is static on UASToolScreen, so this changes the tag seen by every screen, and the
        // last screen constructed sets it.
        UASToolScreen.TAG = "PD100SettingsScreen";
    }

    /*
     **************************************************************************************************
     * Public Methods
     */

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void attachTo(final UASItem vehicle, UASToolFragment fragment) {
        super.attachTo(vehicle, fragment);
    }
}
