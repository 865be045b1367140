package app.geometry;

/** A width and height in pixels; app.gl.FrameSize is one. */
public class Size {
    public int width;
    public int height;
}
