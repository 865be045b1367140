/*
 * Renders frames from an external OES texture into the inherited frame buffer. The constructor
 * makes the texture, wraps it in a SurfaceTexture and a Surface that producers write to, and
 * registers itself as frame listener; each new frame is latched, its transform copied into the
 * drawer, and its timestamp passed to frameCallback. The constructor issues GL calls, so a GL
 * context must be current. setSize must run before drawing, as it sets up the program, frame
 * buffers, drawer and matrices.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import app.gl.FrameBuffer;

import app.shader.TextureDrawer;

import app.texture.TextureSetup;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class OffscreenRenderer extends FboRenderer implements SurfaceTexture.OnFrameAvailableListener {
    public final float[]       modelMatrix;
    public final float[]       viewMatrix;
    public final float[]       projectionMatrix;

    public final SurfaceTexture      surfaceTexture;
    public final Surface             surface;
    public final FrameBuffer         frameBuffer;
    public final TextureDrawer       drawer;
    /**
     * May be null, in which case frames are latched but not reported.
     */
    public Function2<? super OffscreenRenderer, ? super Long, Unit> frameCallback;
    public final int textureId;

    public OffscreenRenderer() {
        this(null);
    }

    public OffscreenRenderer(Function2<? super OffscreenRenderer, ? super Long, Unit> frameCallback)
    {
        this.frameCallback = frameCallback;
        this.modelMatrix      = new float[16];
        this.viewMatrix       = new float[16];
        this.projectionMatrix = new float[16];

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        this.textureId = textures[0];

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
        // The array is reused for the max size query, so the texture id must be read out first.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, textures, 0);
        Log.d("GL_TEXTURE_SIZE", String.valueOf(textures[0]));

        SurfaceTexture surfaceTexture = new SurfaceTexture(this.textureId);
        // The producer buffer size stays 1920 × 1080 whatever size setSize later gives the frame
        // buffers.
        surfaceTexture.setDefaultBufferSize(1920, 1080);

        this.surface        = new Surface(surfaceTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        this.surfaceTexture = surfaceTexture;

        TextureSetup.configure(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        this.drawer = new TextureDrawer();
        this.frameBuffer = new FrameBuffer();
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    @Override
    public void onDraw(FrameBuffer fbo) {
        Intrinsics.checkNotNullParameter(fbo, "fbo");
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Builds projection × view × model in two steps; the copy is needed because multiplyMM's
        // result must not overlap its inputs.
        Matrix.multiplyMM(this.drawer.mvpMatrix, 0, this.viewMatrix, 0, this.modelMatrix, 0);
        float[] mvpMatrix = this.drawer.mvpMatrix.clone();
        Matrix.multiplyMM(this.drawer.mvpMatrix, 0, this.projectionMatrix, 0, mvpMatrix, 0);
        this.drawer.draw(this.textureId);
    }

    public void release() {
        fbo.release();
        program.release();
        this.frameBuffer.release();
        this.drawer.release();
        this.surfaceTexture.release();
        this.surface.release();
        GLES20.glDeleteTextures(1, new int[] {this.textureId}, 0);
    }

    public void setSize(int width, int height) {
        program.setup();

        this.fbo.setup(width, height);
        GLES20.glViewport(0, 0, this.fbo.width, this.fbo.height);

        this.drawer.setup();

        this.frameBuffer.setup(width, height);

        // Eye at z = 1 looking at the origin with y up, with the −1..1 ortho box and identity
        // model, leaves x and y of a z = 0 quad unchanged.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);

        Matrix.orthoM(this.projectionMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 0.0f, 1.0f);

        Matrix.setIdentityM(this.modelMatrix, 0);
    }

    public void updateSize(int width, int height) {
        // Resizes without rebuilding program or drawer or resetting matrices, so setSize must have
        // run first.
        this.fbo.resize(width, height);

        GLES20.glViewport(0, 0, this.fbo.width, this.fbo.height);

        this.frameBuffer.resize(width, height);
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surfaceTexture");
        // Exceptions, including those from the callback, are printed and not rethrown.
        try {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(this.drawer.textureMatrix);
            final Function2<? super OffscreenRenderer, ? super Long, Unit> callback = this.frameCallback;
            if (callback != null) {
                callback.invoke(this, surfaceTexture.getTimestamp());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
