/*
 * Settings screen for the generic platform that adds nothing to SettingsScreen except setting the
 * shared log tag.
 */
package com.galdetix.android.uastool.generic;

import android.content.Context;
import android.util.AttributeSet;

import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.UASToolFragment;

public class GenericSettingsScreen extends SettingsScreen {

    public GenericSettingsScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TAG is a static field of UASToolScreen, so it holds the name of whichever screen was
        // constructed last.
        UASToolScreen.TAG = "GenericSettingsScreen";
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void attachTo(UASItem uasItem, UASToolFragment fragmentParent) {
        super.attachTo(uasItem, fragmentParent);
    }
}
