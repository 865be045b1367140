/*
 * Draws one frame for a TrackTranscoder and wakes its transcoding loop. The frame time arrives in
 * nanoseconds and is divided by 1000 so it can be compared with startUs and endUs. Only frames
 * inside that inclusive range are drawn, stamped with their nanosecond time and swapped to the
 * transcoder's EGL surface. Once the time reaches endUs the encoder's input stream is ended, and
 * on every call the waiters on the transcoder's lock are notified.
 */
package app.media;

import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import kotlin.Unit;

import app.gl.EglHelper;

import kotlin.jvm.functions.Function2;

import app.core.EglWindowSurface;

import app.render.OffscreenRenderer;
import app.render.FboRenderer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RenderCallback extends Lambda implements Function2 {
    public final TrackTranscoder transcoder;

    public RenderCallback(TrackTranscoder trackTranscoder) {
        super(2);
        this.transcoder = trackTranscoder;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object rendererArg, Object timeArg) {
        FboRenderer offscreenRenderer = (OffscreenRenderer) rendererArg;
        long longValue = ((Number) timeArg).longValue();
        Intrinsics.checkNotNullParameter(offscreenRenderer, "renderer");
        TrackTranscoder trackTranscoder = this.transcoder;
        // Example: 2,500,000,000 ns gives timeUs 2,500,000, and the frame is drawn only when
        // startUs ≤ 2,500,000 ≤ endUs.
        long timeUs = longValue / 1000;
        if (timeUs >= trackTranscoder.startUs && timeUs <= trackTranscoder.endUs) {
            EglWindowSurface eglWindowSurface = trackTranscoder.eglSurface;
            if (eglWindowSurface != null) {
                // Makes the surface current on this thread before drawing, so the draw goes into
                // it.
                eglWindowSurface.makeCurrent();
            }
            offscreenRenderer.drawFrame();
            EglWindowSurface presentingSurface = this.transcoder.eglSurface;
            if (presentingSurface != null) {
                // The EGL presentation-time extension expects nanoseconds, so the unconverted
                // value is passed and the source timing is kept.
                EGLExt.eglPresentationTimeANDROID(EglHelper.display, (EGLSurface) presentingSurface.eglSurface, longValue);
            }
            EglWindowSurface swappingSurface = this.transcoder.eglSurface;
            if (swappingSurface != null) {
                swappingSurface.swapBuffers();
            }
        }
        // This check is separate from the range check, so a frame at exactly endUs is drawn first
        // and then ends the stream.
        if (timeUs >= this.transcoder.endUs) {
            this.transcoder.encoder.codec.signalEndOfInputStream();
        }
        TrackTranscoder owner = this.transcoder;
        // The video loop waits on this lock for up to one second after each in-range sample, and
        // this wakes it early.
        synchronized (owner.lock) {
            owner.lock.notifyAll();
        }
        return Unit.INSTANCE;
    }
}
