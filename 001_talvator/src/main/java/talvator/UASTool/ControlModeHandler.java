package talvator.UASTool;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.pagers.operator.PreviewTextureView;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;

/**
 * "DIGITAL ZOOM": a pinch on the video zooms the picture (1x to MAX_ZOOM) around the pinch's focus,
 * in the control fragment's preview and video UI.
 */
public class ControlModeHandler extends ModeHandler {

    public static final float MAX_ZOOM = 8f;

    private final ControlFragment controlFragment;
    private float scale = 1f;
    private boolean scaling;

    public ControlModeHandler(ControlFragment controlFragment) {
        super("DIGITAL ZOOM");
        this.controlFragment = controlFragment;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean isActive() {
        return scaling;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale = Math.max(1f, Math.min(MAX_ZOOM, scale * detector.getScaleFactor()));
        View preview = controlFragment.getPreviewTexture();
        float fx = 0.5f, fy = 0.5f;
        if (preview != null && preview.getWidth() > 0 && preview.getHeight() > 0) {
            fx = detector.getFocusX() / preview.getWidth();
            fy = detector.getFocusY() / preview.getHeight();
        }
        if (preview instanceof PreviewTextureView)
            ((PreviewTextureView) preview).setZoom(scale, fx, fy);
        View ui = controlFragment.getVideoUI();
        if (ui instanceof VideoUIBase)
            ((VideoUIBase) ui).setZoom(scale, fx, fy);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }
}
