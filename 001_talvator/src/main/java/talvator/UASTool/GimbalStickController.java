package talvator.UASTool;

import android.view.MotionEvent;

import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;

/**
 * Handler to process touches on the screen that will control the Gimbal Stick
 */
public class GimbalStickController extends ArOverlayTouchHandler {

    /**
     * Constructor
     *
     * @param overlay Reference to the ARCamera's ArOverlay top level View
     */
    public GimbalStickController(ArOverlayView overlay) {
        // The label is handed to the base touch handler.
        super(overlay, "GIMBAL STICK");

    }

    /**
     * Handle any touch event passed by this gesture detector
     *
     * @param evt Touch event on the ARCamera
     * @return TRUE if this touch event was handled
     */
    private boolean handleTouch(MotionEvent evt) {
        // Check if touch event is over our StickController View
        final float rawX = evt.getRawX();
        final float rawY = evt.getRawY();

        // Width/height of the StickController not where the X/Y can exist in
        float stickWidth = this.overlayView.getWidth();
        float stickHeight = this.overlayView.getHeight();

        // Get the view top left coordinates on the screen
        int[] appLocAR = new int[2];
        this.overlayView.getLocationOnScreen(appLocAR);

        float viewX = appLocAR[0];
        // Raw coordinates are screen-relative, so the view's screen origin is subtracted. Each
        // axis then maps from 0..size to -1..1: the center gives (0, 0), the left or top edge -1,
        // the right or bottom edge 1.
        float viewY = appLocAR[1];

        // Check if touch event is on the StickController View
        if (rawX < viewX || rawX > viewX + stickWidth ||
                rawY < viewY || rawY > viewY + stickHeight) {
            // Touches outside the view are not consumed, so other handlers can take them.
            return false;
        }

        // Send the touch event coordinates to the Gimbal Stick
        this.overlayView.getSelectedUASItem()
                .moveGimbal(
                        (((rawX - viewX) / stickWidth) * 2) - 1,
                        (((rawY - viewY) / stickHeight) * 2) - 1,
                        GimbalStickWidget.StickAction.START);

        return true;
    }

    /**
     * Pass the motion event on only while a UAS item is selected
     *
     * @param evt The motion event to handle.
     * @return TRUE if the motion event was fully handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {

        // With no selected item the event goes no further. handleTouch and onLift call the
        // selected item without a null check, so they rely on this guard.
        if (this.overlayView.getSelectedUASItem() == null)
            return false;

        return super.onTouchEvent(evt);
    }

    /**
     * ⇔ Drag
     * - Move gimbal by moving mouse in the direction you want the gimbal to go
     *
     * @param evt Motion event
     * @return TRUE if event was consumed
     */
    @Override
    protected boolean onDrag(MotionEvent evt) {
        // Each drag event sends START again with the new position, so the gimbal follows the
        // finger.
        return this.handleTouch(evt);
    }

    /**
     * ⚌ Press
     * - Move gimbal by moving mouse in the direction you want the gimbal to go
     *
     * @param evt Motion event
     * @return TRUE if event was consumed
     */
    @Override
    protected boolean onPress(MotionEvent evt) {
        return this.handleTouch(evt);
    }

    /**
     * ➜ Lift finger off of the screen
     * - Stop the gimbal
     *
     * @param evt Motion event
     * @return TRUE if event was consumed
     */
    @Override
    protected boolean onLift(MotionEvent evt) {
        // Only ACTION_UP sends STOP. Other lift events are reported as consumed and send nothing.
        // A null event still sends STOP.
        if (evt != null && evt.getAction() != MotionEvent.ACTION_UP) return true;

        // Stop gimbal movement
        this.overlayView.getSelectedUASItem()
                .moveGimbal(0, 0, GimbalStickWidget.StickAction.STOP);

        return true;
    }
}
