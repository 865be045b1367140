/*
 * Sets linear filtering without mipmaps and clamp-to-edge wrapping on whatever texture is
 * currently bound to target, so it must be called after binding. In OpenGL ES 2.0 these settings
 * also keep non-power-of-two textures usable for sampling.
 */
package app.texture;

import android.opengl.GLES20;

/** Sampling parameters for the texture bound to target. */
public final class TextureSetup {
    private TextureSetup() {
    }

    public static void configure(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
