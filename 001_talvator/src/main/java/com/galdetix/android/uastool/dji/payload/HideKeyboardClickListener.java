/*
 * Negative-button handler for the numeric input dialog: it sends nothing and just hides the soft
 * keyboard, using the EditText's window token and the control view's input method manager.
 */
package com.galdetix.android.uastool.dji.payload;

import android.content.DialogInterface;
import android.widget.EditText;

class HideKeyboardClickListener implements DialogInterface.OnClickListener {
    final InputClickListener listener;
    final EditText text;

    HideKeyboardClickListener(InputClickListener listener, EditText editText) {
        this.listener = listener;
        text = editText;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        DJIPayloadControlView.getInputMethodManager(listener.controlView).hideSoftInputFromWindow(text.getWindowToken(), 0);
    }
}
