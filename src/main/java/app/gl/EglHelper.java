/*
 * Static EGL handles shared by the whole app. Display and context start as EGL14's no-display and
 * no-context values, and config starts as null, until something assigns them.
 */
package app.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/** The app's one EGL display, config and context (set up by EditorViewModel). */
public final class EglHelper {
    public static EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    public static EGLConfig config;
    public static EGLContext context = EGL14.EGL_NO_CONTEXT;

    private EglHelper() {
    }
}
