/*
 * A mutable pair of width and height in pixels, which FrameBuffer rewrites on each setup.
 */
package app.gl;

/** A frame's width and height in pixels. */
public class FrameSize {
    public int width;
    public int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
