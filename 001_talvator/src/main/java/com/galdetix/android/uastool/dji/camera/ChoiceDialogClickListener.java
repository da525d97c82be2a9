/*
 * Passes a choice made in the dialog opened by ChoiceClickListener to the settings view, keyed by
 * the id of the button that opened it, then closes the dialog.
 */
package com.galdetix.android.uastool.dji.camera;

import android.content.DialogInterface;

class ChoiceDialogClickListener implements DialogInterface.OnClickListener {

    final ChoiceClickListener clickListener;

    ChoiceDialogClickListener(ChoiceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DJICameraSettingsView.handleOptionChange(clickListener.settingsView,
                clickListener.button.getId(), which);
        dialog.dismiss();
    }

}
