/*
 * Plays two roles, picked by the constructor. Built from a ParentComponent, it collects a Context
 * and a String and then builds a ChildComponent. Built from a Surface, it wraps an EGL window
 * surface on the display, config and context shared through EglHelper. The untyped fields are cast
 * to whichever role applies, so calling a method of the other role fails with ClassCastException.
 */
package app.core;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

import app.gl.EglHelper;
import app.support.misc.ComponentAdapter;

import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class EglWindowSurface {

    public final Object target;
    /**
     * Holds the EGLSurface in the Surface role and the Context in the builder role, where it stays
     * null until something assigns it.
     */
    public Object eglSurface;
    /**
     * In the Surface role this is the width and height array; in the builder role it is the String
     * passed on to ChildComponent.
     */
    public Serializable size;

    public EglWindowSurface(ParentComponent builder) {
        this.target = builder;
    }

    /**
     * Binds the shared EGL context to this surface for both drawing and reading; a false result
     * from EGL becomes an IllegalArgumentException.
     */
    public final void makeCurrent() {
        if (!EGL14.eglMakeCurrent(
                EglHelper.display,
                (EGLSurface) this.eglSurface,
                (EGLSurface) this.eglSurface,
                EglHelper.context)) {
            throw new IllegalArgumentException("eglMakeCurrent failed".toString());
        }
    }

    public final void release2() {
        // The surface is destroyed only when a real display exists; the Android Surface is
        // released either way.
        if (!Intrinsics.areEqual(EglHelper.display, EGL14.EGL_NO_DISPLAY)) {
            EGL14.eglDestroySurface(EglHelper.display, (EGLSurface) this.eglSurface);
        }
        ((Surface) this.target).release();
        EGLSurface eGLSurface = EGL14.EGL_NO_SURFACE;
        Intrinsics.checkNotNullExpressionValue(eGLSurface, "EGL_NO_SURFACE");
        // Resetting the field to EGL_NO_SURFACE means it never keeps a destroyed handle.
        this.eglSurface = eGLSurface;
    }

    public final void swapBuffers() {
        EGL14.eglSwapBuffers(EglHelper.display, (EGLSurface) this.eglSurface);
    }

    public final ChildComponent build() {
        // Throws before any ChildComponent is made if no Context was stored in eglSurface.
        Preconditions.checkBuilderRequirement((Context) this.eglSurface, Context.class);
        return new ChildComponent((ParentComponent) this.target, (Context) this.eglSurface, (String) this.size);
    }

    public EglWindowSurface(Surface args) {
        this.target = args;
        EGLSurface eGLSurface = EGL14.EGL_NO_SURFACE;
        Intrinsics.checkNotNullExpressionValue(eGLSurface, "EGL_NO_SURFACE");
        this.eglSurface = eGLSurface;
        // Two slots: width goes to index 0 and height to index 1, filled after the surface is
        // created.
        this.size = new int[2];
        EGLSurface eglCreateWindowSurface = EGL14.eglCreateWindowSurface(EglHelper.display, EglHelper.config, args,
                new int[]{EGL14.EGL_NONE}, 0);
        Intrinsics.checkNotNullExpressionValue(eglCreateWindowSurface, "");
        this.eglSurface = eglCreateWindowSurface;
        // Any EGL error after creation aborts with "eglContext: " joined with the numeric error
        // code.
        int eglGetError = EGL14.eglGetError();
        if (eglGetError != EGL14.EGL_SUCCESS) {
            String concatStrInt = ComponentAdapter.joinWithInt("eglContext: ", eglGetError);
            throw new IllegalArgumentException(concatStrInt.toString());
        }
        // Width and height come from EGL rather than the Surface, then get logged for debugging.
        EGL14.eglQuerySurface(EglHelper.display, (EGLSurface) this.eglSurface, EGL14.EGL_WIDTH,
                (int[]) this.size, 0);
        EGL14.eglQuerySurface(EglHelper.display, (EGLSurface) this.eglSurface, EGL14.EGL_HEIGHT,
                (int[]) this.size, 1);
        int[] iArr = (int[]) this.size;
        Log.d("eglSurface", "size:(" + iArr[0] + ", " + iArr[1] + ')');
    }
}
