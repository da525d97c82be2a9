/*
 * Stand-in for the host map app's class com.galdetix.android.util.aq: a SeekBar listener whose methods
 * do nothing until overridden.
 */
package com.galdetix.android.util;

import android.widget.SeekBar;

public abstract class aq implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
