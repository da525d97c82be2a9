/*
 * Drawer editor for a single text or number value: it shows a title and an editable field, and the
 * setValue overload used sets the input type before the text. Save-and-close and cancel are shown
 * on attach, and getValue returns the field's current text.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ColorTextView;
import com.galdetix.android.uastool.plugin.PluginResources;

public class TextEdit extends DrawerEdit {

    public static final String TAG = "TextEdit";

    protected EditText textField;
    protected ColorTextView titleText;

    public TextEdit(Context context) {
        super(context);
    }

    public TextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getValue() {
        return textField.getText().toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        titleText = findViewById(PluginResources.ViewIds.reticle_edit_text);
        textField = findViewById(PluginResources.ViewIds.platform_textedit_value);

        // Views are looked up even in a layout preview, but the focus and button setup below is
        // skipped there.
        if (isInEditMode()) return;

        // Focusing the field selects its text, so typing replaces the old value.
        textField.setSelectAllOnFocus(true);

        setButtons(false, true, true);
    }

    public void setTitle(final String title) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleText.setText(title);
                titleText.invalidate();
            }
        });
    }

    public void setValue(final String value) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The input type is set before the text so the field's keyboard matches the value
                // shown.
                textField.setInputType(InputType.TYPE_CLASS_TEXT);
                textField.setText(value, TextView.BufferType.EDITABLE);
                textField.invalidate();
            }
        });
    }

    public void setValue(final Number value) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textField.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The number becomes text by string concatenation; for example, 12.5 gives "12.5"
                // and 7 gives "7".
                textField.setText(value + "", TextView.BufferType.EDITABLE);
                textField.invalidate();
            }
        });
    }
}
