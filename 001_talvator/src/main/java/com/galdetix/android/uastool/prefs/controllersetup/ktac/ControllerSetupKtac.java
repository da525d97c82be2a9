/*
 * Sets up the key-binding screen for a controller whose rows carry literal text labels and whose
 * picture, held in frontImage, changes to show the pressed button. highlightKey swaps in a
 * per-button drawable through updateButtonImage and tints the row light blue. clearKeyHighlight
 * restores the plain front image and makes the row transparent. Both end in setRowBackground,
 * which lets the base class recolour the row and then returns a result that depends only on
 * whether the key is a D-pad direction. The image steps are skipped while frontImage is null.
 */
package com.galdetix.android.uastool.prefs.controllersetup.ktac;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupView;

public class ControllerSetupKtac extends ControllerSetupView {
    /**
     * This is the controller picture shared by the highlight and clear paths. While it is null,
     * both paths still recolour rows but leave the image alone.
     */
    protected ImageView frontImage;

    public ControllerSetupKtac(Context context) {
        super(context);
    }

    public ControllerSetupKtac(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSetupKtac(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Shows the controller image with the pressed button marked
    private void updateButtonImage(final int keyCode) {
        // drawable stays null for any key without a case, such as the scroll codes 1000 and 1001.
        // The picture then keeps whatever it showed before.
        Drawable drawable = null;
        // The cases follow the same order as the rows added in onRowsBound, from KEYCODE_BUTTON_Y
        // to KEYCODE_BUTTON_R1, with drawables ktac_b1 to ktac_b12 assigned in that order. A new
        // row that needs its own picture also needs a case here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_Y: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b1);
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_Z: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b2);
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_A: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b3);
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_R2: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b4);
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_B: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b5);
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_X: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b6);
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_C: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b7);
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_L2: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b8);
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_START: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b9);
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_SELECT: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b10);
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_L1: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b11);
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_R1: {
                drawable = context.getDrawable(PluginResources.Drawables.ktac_b12);
                break;
            }
        }

        if (drawable != null) {
            // There is no null check on frontImage here because this private method is called only
            // from highlightKey, which checks frontImage first.
            frontImage.setImageDrawable(drawable);
        }
    }

    @Override
    protected void onRowsBound() {
        TableLayout table = (TableLayout) findViewById(PluginResources.ViewIds.controller_keybinds_table);

        // These rows use literal, untranslated text through createTextRow instead of string
        // resources. 1000 and 1001 are the non-KeyEvent codes the generic layout uses for its
        // triggers, here labelled as scroll inputs.
        table.addView(ControllerMappingRow.createTextRow(1000, "Left Scroll"));
        table.addView(ControllerMappingRow.createTextRow(1001, "Right Scroll"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_Y, "TOP L"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_Z, "TOP R"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_A, "RDL"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_R2, "RD"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_B, "RDD"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_X, "RDU"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_C, "RDR"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_L2, "LD"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_START, "LDU"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_SELECT, "LDL"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_L1, "LDD"));
        table.addView(ControllerMappingRow.createTextRow(KeyEvent.KEYCODE_BUTTON_R1, "LDR"));
    }

    @Override
    protected boolean clearKeyHighlight(int key) {
        // The image is reset to ktac_front whichever key is cleared. Clearing any one key
        // therefore removes the marking of whatever button was last shown.
        ImageView image = frontImage;
        if (image != null) {
            image.setImageDrawable(context.getDrawable(PluginResources.Drawables.ktac_front));
        }
        return setRowBackground(key, Color.TRANSPARENT);
    }

    @Override
    protected boolean highlightKey(int key) {
        if (frontImage != null) {
            updateButtonImage(key);
        }
        // Highlighting uses the lightBlueALPHA colour resource and clearing uses
        // Color.TRANSPARENT, so a row switches between just these two backgrounds.
        return setRowBackground(key, context.getColor(PluginResources.Color2.lightBlueALPHA));
    }

    @Override
    protected boolean setRowBackground(int key, int color) {
        // The base call recolours the row, and its return value is not used here; what this method
        // returns depends only on the key. For example, KEYCODE_DPAD_UP returns true even though
        // onRowsBound adds no D-pad row, while KEYCODE_BUTTON_A returns false even though it has a
        // row.
        super.setRowBackground(key, color);

        // D-pad keys are reported as handled
        switch (key) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void populateSpinners() {
        // This defers entirely to ControllerSetupView and adds no entries of its own.
        super.populateSpinners();
    }
}
