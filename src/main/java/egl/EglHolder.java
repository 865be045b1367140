package egl;

import app.gl.EglHelper;

/**
 * RenderCallback's name for the one EGL holder. It declares nothing of its own, so
 * EglHolder.display is EglHelper's field.
 */
public final class EglHolder extends EglHelper {
    private EglHolder() {
    }
}
