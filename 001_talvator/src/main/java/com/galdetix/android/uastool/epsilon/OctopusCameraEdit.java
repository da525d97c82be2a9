/*
 * Drawer edit view for the camera. When given a UAS item, it stores the item's component only if
 * that component is an OctopusCameraComponent; otherwise the earlier value stays. Outside edit
 * mode, attaching configures the drawer buttons with setButtons(false, false, true).
 */
package com.galdetix.android.uastool.epsilon;

import android.content.Context;
import android.util.AttributeSet;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;

public class OctopusCameraEdit extends DrawerEdit {

    /**
     * Static, so every instance shares one camera and the last setCallbacks with a matching
     * component decides which one it is.
     */
    private static OctopusCameraComponent camera;

    public OctopusCameraEdit(Context context) {
        super(context);
    }

    public OctopusCameraEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OctopusCameraEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCallbacks(UASItem item, DrawerEditCallback callback) {
        super.setCallbacks(item, callback);

        if (item.getComponent() instanceof OctopusCameraComponent) {
            camera = (OctopusCameraComponent) item.getComponent();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            setButtons(false, false, true);
        }

    }

    private void resetState() {

    }
}
