package com.galdetix.android.uastool.pagers.operator;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import talvator.UASTool.ImageRotation;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.coremap.log.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a reflector's video: draws the video context's surface texture (an external OES texture)
 * on a GL surface, turned by the image rotation, scaled by the media's aspect ratio and by the
 * digital zoom around its focus. The GL renderer starts with the first stream.
 */
public class PreviewTextureView extends GLSurfaceView {

    private static final String TAG = "PreviewTextureView";

    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                    + "}\n";

    private Reflector reflector;
    private volatile ImageRotation orientation = ImageRotation.NORMAL;
    private volatile int mediaWidth, mediaHeight;
    private volatile float zoom = 1f, zoomX = 0.5f, zoomY = 0.5f;
    private boolean rendererSet;

    public PreviewTextureView(Context context) {
        super(context);
    }

    public PreviewTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReflector(Reflector reflector) {
        this.reflector = reflector;
    }

    public Reflector getReflector() {
        return reflector;
    }

    public void setOrientation(ImageRotation rotation) {
        orientation = rotation == null ? ImageRotation.NORMAL : rotation;
        requestRenderIfSet();
    }

    public ImageRotation getOrientation() {
        return orientation;
    }

    /** Size of the media, for its aspect ratio. */
    public void setMediaSize(int width, int height) {
        mediaWidth = width;
        mediaHeight = height;
        requestRenderIfSet();
    }

    /** Digital zoom: scale (1 = none) around the focus, fractions of the view. */
    public void setZoom(float scale, float focusX, float focusY) {
        zoom = Math.max(1f, scale);
        zoomX = focusX;
        zoomY = focusY;
        requestRenderIfSet();
    }

    public float getZoom() {
        return zoom;
    }

    /** The stream started: the renderer starts drawing the video context. */
    public void onStreamStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                startRenderer();
            }
        });
    }

    private synchronized void startRenderer() {
        if (rendererSet || reflector == null)
            return;
        setEGLContextClientVersion(2);
        setRenderer(new VideoRenderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        rendererSet = true;
        reflector.getVideoContext().a(this);
    }

    private void requestRenderIfSet() {
        if (rendererSet)
            requestRender();
    }

    @Override
    public void onPause() {
        if (rendererSet)
            super.onPause();
    }

    @Override
    public void onResume() {
        if (rendererSet)
            super.onResume();
    }

    /** Vertex positions of the video quad: aspect-fit in the view, then zoomed. */
    float[] quad(int viewWidth, int viewHeight) {
        float sx = 1f, sy = 1f;
        if (mediaWidth > 0 && mediaHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float media = mediaWidth / (float) mediaHeight, view = viewWidth / (float) viewHeight;
            if (media > view)
                sy = view / media;
            else
                sx = media / view;
        }
        float fx = 2 * zoomX - 1, fy = 1 - 2 * zoomY;
        float[] q = {-sx, -sy, sx, -sy, -sx, sy, sx, sy};
        for (int i = 0; i < q.length; i += 2) {
            q[i] = (q[i] - fx) * zoom + fx;
            q[i + 1] = (q[i + 1] - fy) * zoom + fy;
        }
        return q;
    }

    private class VideoRenderer implements Renderer {
        private final float[] texMatrix = new float[16];
        private final float[] matrix = new float[16];
        private final FloatBuffer texCoords = buffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
        private int program, texture, aPosition, aTexCoord, uTexMatrix;
        private SurfaceTexture surfaceTexture;
        private int width, height;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            aPosition = GLES20.glGetAttribLocation(program, "aPosition");
            aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            uTexMatrix = GLES20.glGetUniformLocation(program, "uTexMatrix");
            int[] t = new int[1];
            GLES20.glGenTextures(1, t, 0);
            texture = t[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            try {
                surfaceTexture = reflector.getVideoContext().a();
                try {
                    surfaceTexture.detachFromGLContext();
                } catch (RuntimeException ignored) {
                    // not attached yet
                }
                surfaceTexture.attachToGLContext(texture);
            } catch (Exception e) {
                Log.e(TAG, "No video texture", e);
                surfaceTexture = null;
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {
            width = w;
            height = h;
            GLES20.glViewport(0, 0, w, h);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (surfaceTexture == null)
                return;
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
            Matrix.multiplyMM(matrix, 0, texMatrix, 0, orientation.getMatrix(), 0);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glUniformMatrix4fv(uTexMatrix, 1, false, matrix, 0);
            GLES20.glEnableVertexAttribArray(aPosition);
            GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, buffer(quad(width, height)));
            GLES20.glEnableVertexAttribArray(aTexCoord);
            GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private int shader(int type, String source) {
            int s = GLES20.glCreateShader(type);
            GLES20.glShaderSource(s, source);
            GLES20.glCompileShader(s);
            return s;
        }
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
