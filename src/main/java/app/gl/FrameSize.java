package app.gl;

import app.geometry.Size;

/** A frame's width and height in pixels. */
public class FrameSize extends Size {
    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
