package talvator.UASTool;

import android.opengl.EGLContext;

/**
 * A frame source that discards each incoming texture matrix and passes the current rotation's
 * matrix instead, 90 degrees clockwise by default; setRotation affects later frames.
 */
public class RotatingFrameSource extends com.ralvaza.mobilevid.j {
    private ImageRotation rotation = ImageRotation.CLOCKWISE_90;

    public RotatingFrameSource(EGLContext eglContext, com.ralvaza.mobilevid.b listener) {
        super(eglContext, listener);
    }

    public RotatingFrameSource(EGLContext eglContext, com.ralvaza.mobilevid.b listener, boolean rebase) {
        super(eglContext, listener, rebase);
    }

    // The incoming texture matrix is replaced by the rotation's matrix.
    @Override
    public void a(int surfaceTexture, long texTime, float[] texMatrix) {
        super.a(surfaceTexture, texTime, rotation.getMatrix());
    }

    public void setRotation(ImageRotation mapped) {
        rotation = mapped;

    }
}
