/*
 * Base for renderers that draw each frame offscreen and then show it. drawFrame binds the frame
 * buffer, lets the subclass's onDraw fill it, then switches to the default frame buffer and draws
 * the frame buffer's texture as a full quad with a pass-through shader program. drawFrame uses the
 * ids held by fbo and program, so both must be set up first, as OffscreenRenderer.setSize does.
 */
package app.render;

import android.opengl.GLES20;

import app.gl.FrameBuffer;
import app.gl.FrameSize;
import app.shader.ShaderProgram;

public abstract class FboRenderer
{
    public final FrameBuffer fbo = new FrameBuffer();
    // The renderer's size is its frame buffer's.
    public final FrameSize size = this.fbo;
    /**
     * The vertex shader transforms each position by uMVPMatrix and passes the texture coordinates
     * through; the fragment shader outputs the sampled texel unchanged.
     */
    public final ShaderProgram program = new ShaderProgram("\n            uniform mat4 uMVPMatrix;\n            attribute highp vec4 aPosition;\n            attribute highp vec4 aTextureCoord;\n            varying highp vec2 vTextureCoord;\n            void main() {\n                gl_Position = uMVPMatrix * aPosition;\n                vTextureCoord = aTextureCoord.xy;\n            }\n        ", "\n            precision mediump float;\n            varying highp vec2 vTextureCoord;\n            uniform lowp sampler2D sTexture;\n            void main() {\n                gl_FragColor = texture2D(sTexture, vTextureCoord);\n            }\n        ");
    
    // Renders into the frame buffer, then draws its texture to the default frame buffer.
    public final void drawFrame() {
        FrameBuffer fbo = this.fbo;
        // The subclass draws offscreen into fbo first, and that texture is then shown.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo.framebufferId);
        GLES20.glViewport(0, 0, fbo.width, fbo.height);
        this.onDraw(this.fbo);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        FrameBuffer frame = this.fbo;
        // The on-screen viewport also uses the frame buffer's size, so the output matches its
        // dimensions.
        GLES20.glViewport(0, 0, frame.width, frame.height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        ShaderProgram program = this.program;
        int textureId = this.fbo.textureId;
        GLES20.glUseProgram(program.programId);
        GLES20.glUniformMatrix4fv(program.getLocation("uMVPMatrix"), 1, false, program.mvpMatrix, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, program.vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.getLocation("aPosition"));
        // Vertices are interleaved at 20 bytes each: five floats, three for position at offset 0
        // and two texture coordinates at offset 12, after 3 × 4 bytes.
        GLES20.glVertexAttribPointer(program.getLocation("aPosition"), 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glEnableVertexAttribArray(program.getLocation("aTextureCoord"));
        GLES20.glVertexAttribPointer(program.getLocation("aTextureCoord"), 2, GLES20.GL_FLOAT, false, 20, 12);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Sampler unit 0 matches the active unit GL_TEXTURE0.
        GLES20.glUniform1i(program.getLocation("sTexture"), 0);
        // A strip of 4 vertices covers the whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling and unbinding leaves no attribute, texture or buffer state behind for later GL
        // calls.
        GLES20.glDisableVertexAttribArray(program.getLocation("aPosition"));
        GLES20.glDisableVertexAttribArray(program.getLocation("aTextureCoord"));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
    
    /**
     * Called with fbo bound and the viewport set to its size.
     */
    public abstract void onDraw(final FrameBuffer frameBuffer);
}
