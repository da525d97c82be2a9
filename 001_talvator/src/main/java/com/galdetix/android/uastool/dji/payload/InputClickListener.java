/*
 * Opens a dialog for typing a new integer when an INPUT widget's button is clicked. Each click
 * builds a fresh numeric EditText prefilled with the widget's value; Confirm and the keyboard's
 * Done action submit the text, while Cancel only hides the keyboard. The keyboard is forced open
 * after show(), once the field has focus.
 */
package com.galdetix.android.uastool.dji.payload;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import talvator.UASTool.AlertDialogBuilder;

class InputClickListener implements View.OnClickListener {
    final DJIPayloadControlView controlView;
    final DJIPayloadWidget widget;

    InputClickListener(final DJIPayloadControlView controlView, final DJIPayloadWidget widget) {
        this.controlView = controlView;
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        final EditText editText = new EditText(controlView.mapContext);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText.setText(String.valueOf(widget.value));
        AlertDialog dialog = new AlertDialogBuilder(DJIPayloadControlView.getUasItem(controlView))
                .setCustomView(editText)
                .setPositiveButton("Confirm", new ConfirmClickListener(this, editText))
                .setNegativeButton("Cancel", new HideKeyboardClickListener(this, editText))
                .create();
        // Set after create() because the Done handler needs the built dialog to dismiss it.
        editText.setOnEditorActionListener(new EditorActionListener(this, editText, dialog));
        dialog.show();
        editText.requestFocus();
        DJIPayloadControlView.getInputMethodManager(controlView).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
