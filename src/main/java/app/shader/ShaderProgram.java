/*
 * Builds a GL program from two source strings and uploads a fixed quad into a vertex buffer.
 * Callers look up locations by name and draw the buffer as a four-vertex strip. mvpMatrix starts
 * as the identity. setup and release need a current GL context, and release leaves both ids at
 * zero.
 */
package app.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** A linked GL program and a buffer holding a full quad (x, y, z, u, v per vertex) drawn as a triangle strip. */
public final class ShaderProgram {
    /**
     * Four vertices of five floats each. Positions span clip space from -1 to 1 and texture
     * coordinates span 0 to 1. The strip order bottom-left, bottom-right, top-left, top-right
     * forms two triangles. The stride is 5×4 = 20 bytes, and the texture coordinates start at byte
     * 12.
     */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f,
    };

    public final String vertexSource;
    public final String fragmentSource;
    public final float[] mvpMatrix = new float[16];
    public int programId;
    public int vertexBuffer;

    public ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        Matrix.setIdentityM(this.mvpMatrix, 0);
    }

    // Compiles and links the program and fills the vertex buffer; needs a current GL context.
    public void setup() {
        this.programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.programId, compile(GLES20.GL_VERTEX_SHADER, this.vertexSource));
        GLES20.glAttachShader(this.programId, compile(GLES20.GL_FRAGMENT_SHADER, this.fragmentSource));
        GLES20.glLinkProgram(this.programId);
        // A direct buffer in native byte order lets GL read the data outside the Java heap. 20
        // floats × 4 bytes = 80 bytes.
        FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The rewind is needed because put leaves the position at the end, and glBufferData reads
        // from the buffer's position.
        quad.put(QUAD).position(0);
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        this.vertexBuffer = ids[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD.length * 4, quad, GLES20.GL_STATIC_DRAW);
        // Unbinding afterwards means each draw must bind vertexBuffer itself, as TextureDrawer
        // does.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    // The location of an attribute, or else of a uniform, of that name.
    public int getLocation(String name) {
        int location = GLES20.glGetAttribLocation(this.programId, name);
        // GL returns -1 for a missing name, so a name that is neither an attribute nor a uniform
        // yields -1 from both lookups.
        return location != -1 ? location : GLES20.glGetUniformLocation(this.programId, name);
    }

    public void release() {
        GLES20.glDeleteProgram(this.programId);
        GLES20.glDeleteBuffers(1, new int[]{this.vertexBuffer}, 0);
        this.programId = 0;
        this.vertexBuffer = 0;
    }
}
