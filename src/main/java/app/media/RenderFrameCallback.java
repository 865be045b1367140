/*
 * Renders one frame for the playback engine. Unless the engine is scrubbing, it first reports the
 * frame time to the seek listener, then draws the renderer's frame onto the engine's window
 * surface if one is set.
 */
package app.media;

import app.core.EglWindowSurface;
import app.render.FboRenderer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class RenderFrameCallback extends Lambda<Unit> implements Function2<FboRenderer, Long, Unit> {
    public final PlaybackEngine engine;

    public RenderFrameCallback(PlaybackEngine playbackEngine) {
        super(2);
        this.engine = playbackEngine;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Unit invoke(FboRenderer fboRenderer, Long timestamp) {
        long timestampValue = timestamp.longValue();
        Intrinsics.checkNotNullParameter(fboRenderer, "renderer");
        if (!this.engine.scrubbing) {
            // The time is divided by 1000 with integer division, so 2,500,999 is reported as 2500.
            this.engine.seekListener.invoke(Long.valueOf(timestampValue / 1000));
        }
        EglWindowSurface eglWindowSurface = this.engine.surface;
        if (eglWindowSurface != null) {
            // makeCurrent must come first so the draw targets this surface, and swapBuffers then
            // presents what was drawn.
            eglWindowSurface.makeCurrent();
            fboRenderer.drawFrame();
            eglWindowSurface.swapBuffers();
        }
        return Unit.INSTANCE;
    }
}
