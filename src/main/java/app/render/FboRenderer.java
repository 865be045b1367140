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
    public final ShaderProgram program = new ShaderProgram("\n            uniform mat4 uMVPMatrix;\n            attribute highp vec4 aPosition;\n            attribute highp vec4 aTextureCoord;\n            varying highp vec2 vTextureCoord;\n            void main() {\n                gl_Position = uMVPMatrix * aPosition;\n                vTextureCoord = aTextureCoord.xy;\n            }\n        ", "\n            precision mediump float;\n            varying highp vec2 vTextureCoord;\n            uniform lowp sampler2D sTexture;\n            void main() {\n                gl_FragColor = texture2D(sTexture, vTextureCoord);\n            }\n        ");
    
    // Renders into the frame buffer, then draws its texture to the default frame buffer.
    public final void drawFrame() {
        FrameBuffer fbo = this.fbo;
        // 36160 is GL_FRAMEBUFFER. The subclass draws offscreen into fbo first, and that texture
        // is then shown.
        GLES20.glBindFramebuffer(36160, fbo.framebufferId);
        GLES20.glViewport(0, 0, fbo.width, fbo.height);
        this.onDraw(this.fbo);
        this.fbo.getClass();
        GLES20.glBindFramebuffer(36160, 0);
        FrameBuffer frame = this.fbo;
        // The default frame buffer reuses the fbo size, so the copy maps one to one.
        GLES20.glViewport(0, 0, frame.width, frame.height);
        // 16640 clears both the color and depth bits.
        GLES20.glClear(16640);
        ShaderProgram program = this.program;
        int textureId = this.fbo.textureId;
        GLES20.glUseProgram(program.programId);
        GLES20.glUniformMatrix4fv(program.getLocation("uMVPMatrix"), 1, false, program.mvpMatrix, 0);
        GLES20.glBindBuffer(34962, program.vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.getLocation("aPosition"));
        // Stride of 20 bytes means 5 floats per vertex: 3 for position, then 2 texture coordinates
        // starting at byte offset 12.
        GLES20.glVertexAttribPointer(program.getLocation("aPosition"), 3, 5126, false, 20, 0);
        GLES20.glEnableVertexAttribArray(program.getLocation("aTextureCoord"));
        GLES20.glVertexAttribPointer(program.getLocation("aTextureCoord"), 2, 5126, false, 20, 12);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureId);
        // Sampler unit 0 matches the active unit 33984, GL_TEXTURE0.
        GLES20.glUniform1i(program.getLocation("sTexture"), 0);
        // A strip of 4 vertices (mode 5) covers the whole quad.
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(program.getLocation("aPosition"));
        GLES20.glDisableVertexAttribArray(program.getLocation("aTextureCoord"));
        // Unbinds the texture and buffer so later GL calls do not pick them up.
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindBuffer(34962, 0);
    }
    
    public abstract void onDraw(final FrameBuffer frameBuffer);
}
