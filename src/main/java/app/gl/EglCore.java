package app.gl;

/**
 * EglWindowSurface's name for the one EGL holder. It declares nothing of its own, so
 * EglCore.display, EglCore.config and EglCore.context are EglHelper's fields.
 */
public final class EglCore extends EglHelper {
    private EglCore() {
    }
}
