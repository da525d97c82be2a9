/*
 * Stand-in for the host map app's class com.galdetix.android.gui.EditText: the host's text field.
 */
package com.galdetix.android.gui;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
