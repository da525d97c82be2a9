/*
 * Positive-button handler for the numeric input dialog: on press it submits the EditText contents
 * as the new value of the InputClickListener's widget, through the owning control view.
 */
package com.galdetix.android.uastool.dji.payload;

import android.content.DialogInterface;
import android.widget.EditText;

class ConfirmClickListener implements DialogInterface.OnClickListener{
    ConfirmClickListener(InputClickListener listener, EditText text){
        this.listener = listener;
        this.text = text;
    }
    private final InputClickListener listener;
    private final EditText text;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        DJIPayloadControlView.submitEditedValue(listener.controlView, listener.widget.index, text);
    }
}
