/*
 * Makes an offscreen render target. setup allocates an empty RGBA texture of the given size and
 * attaches it as the color buffer of a new framebuffer. It then unbinds both, so drawing still
 * goes to the previously bound target until a caller binds this one. resize frees the old objects
 * before making new ones. release leaves both ids at zero.
 */
package app.gl;

import android.opengl.GLES20;

import app.texture.TextureSetup;

/** An offscreen frame buffer with one RGBA 2D texture as its color attachment; its size is the texture's. */
public final class FrameBuffer extends FrameSize {
    public int framebufferId;
    public int textureId;

    public FrameBuffer() {
        super(0, 0);
    }

    // Needs a current GL context.
    public void setup(int width, int height) {
        // The size fields change even before GL allocates anything, so they always match the
        // latest request.
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        this.textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        // A null pixel pointer only reserves storage. The texture's contents stay undefined until
        // something is drawn into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        TextureSetup.configure(GLES20.GL_TEXTURE_2D);
        GLES20.glGenFramebuffers(1, ids, 0);
        this.framebufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void resize(int width, int height) {
        release();
        setup(width, height);
    }

    public void release() {
        // GL ignores a delete of id 0, so calling release before setup, or twice in a row, deletes
        // nothing.
        GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        this.framebufferId = 0;
        this.textureId = 0;
    }
}
