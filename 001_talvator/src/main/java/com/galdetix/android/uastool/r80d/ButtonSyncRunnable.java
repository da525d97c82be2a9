/*
 * Runs on the editor's UI queue after a stream click, checking exactly the clicked toggle button
 * and unchecking every other camera button, then redraws the editor.
 */
package com.galdetix.android.uastool.r80d;

import com.galdetix.coremap.log.Log;

class ButtonSyncRunnable implements Runnable {

    final StreamClickListener clickListener;

    ButtonSyncRunnable( final StreamClickListener clickListener ) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        for (int i=0;i<clickListener.edit.cameraButtons.length; i++) {
            if (clickListener.edit.cameraButtons[i] == clickListener.button) {
                Log.d("R80dCameraEdit", String.format("%s == %s", clickListener.button.getText(), clickListener.edit.cameraButtons[i].getText()));
            }
            // Object identity, not label text, decides which button stays checked, so two buttons
            // with the same label stay distinct.
            clickListener.edit.cameraButtons[i].setChecked(clickListener.edit.cameraButtons[i] == clickListener.button);
        }
        clickListener.edit.invalidate();
    }
}
