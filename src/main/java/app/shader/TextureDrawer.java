/*
 * Draws one external-OES texture over ShaderProgram's quad. The vertex shader multiplies positions
 * by uMVPMatrix and texture coordinates by uSTMatrix. draw reads both values from mvpMatrix and
 * textureMatrix on every call, so callers may change those arrays between draws. setup must run
 * once, under a current GL context, before the first draw.
 */
package app.shader;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

/** Draws an external (OES) texture as a quad transformed by mvpMatrix, its samples by textureMatrix. */
public final class TextureDrawer {
    public final float[] mvpMatrix = new float[16];
    /**
     * Applied to (u, v, 0, 1), because a vec4 attribute fed only two floats fills z with 0 and w
     * with 1. Only x and y of the result reach the fragment shader.
     */
    public final float[] textureMatrix = new float[16];
    /**
     * The extension directive must come before any other statement in the fragment source.
     * samplerExternalOES is what lets texture2D read an OES texture.
     */
    private final ShaderProgram program = new ShaderProgram(
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uSTMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "}\n",
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n");

    public TextureDrawer() {
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.textureMatrix, 0);
    }

    public void setup() {
        this.program.setup();
    }

    public void draw(int textureId) {
        ShaderProgram p = this.program;
        GLES20.glUseProgram(p.programId);
        GLES20.glUniformMatrix4fv(p.getLocation("uMVPMatrix"), 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(p.getLocation("uSTMatrix"), 1, false, this.textureMatrix, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, p.vertexBuffer);
        GLES20.glEnableVertexAttribArray(p.getLocation("aPosition"));
        // Three floats at offset 0 with a 20-byte stride, matching x, y and z in ShaderProgram's
        // quad.
        GLES20.glVertexAttribPointer(p.getLocation("aPosition"), 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glEnableVertexAttribArray(p.getLocation("aTextureCoord"));
        // Two floats starting at byte 12, which are the u and v that follow x, y and z.
        GLES20.glVertexAttribPointer(p.getLocation("aTextureCoord"), 2, GLES20.GL_FLOAT, false, 20, 12);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // The sampler reads unit 0, the unit that was made active and bound just above.
        GLES20.glUniform1i(p.getLocation("sTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays and unbinding the texture and buffer leaves no attribute array,
        // texture or buffer bound for whatever drawing comes next.
        GLES20.glDisableVertexAttribArray(p.getLocation("aPosition"));
        GLES20.glDisableVertexAttribArray(p.getLocation("aTextureCoord"));
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void release() {
        this.program.release();
    }
}
