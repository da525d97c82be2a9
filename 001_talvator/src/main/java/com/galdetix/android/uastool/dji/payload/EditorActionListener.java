/*
 * Handles the keyboard's Done action in the numeric input dialog: it submits the typed text for
 * the InputClickListener's widget and then dismisses the dialog. Other editor actions return
 * false, so the default handling still applies.
 */
package com.galdetix.android.uastool.dji.payload;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final InputClickListener listener;
    final EditText text;
    final AlertDialog dialog;
    EditorActionListener(InputClickListener listener, EditText text, AlertDialog dialog){
        this.listener = listener;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            DJIPayloadControlView.submitEditedValue(listener.controlView, listener.widget.index, text);
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
