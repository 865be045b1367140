package app.media;

import app.core.EglWindowSurface;
import app.render.FboRenderer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class RenderFrameCallback extends Lambda<Unit> implements Function2<FboRenderer, Long, Unit> {
    public final PlaybackEngine this$0;

    public RenderFrameCallback(PlaybackEngine playbackEngine) {
        super(2);
        this.this$0 = playbackEngine;
    }

    @Override // functions.Function2
    public final Unit invoke(FboRenderer fboRenderer, Long timestamp) {
        long timestampValue = timestamp.longValue();
        Intrinsics.checkNotNullParameter(fboRenderer, "renderer");
        // The seek listener is not notified while scrubbing, so playback progress does not
        // overwrite the user-chosen position.
        if (!this.this$0.scrubbing) {
            // The timestamp is divided by 1000 before it is reported, for example 1,500,000
            // becomes 1500.
            this.this$0.seekListener.invoke(Long.valueOf(timestampValue / 1000));
        }
        EglWindowSurface eglWindowSurface = this.this$0.surface;
        if (eglWindowSurface != null) {
            // The EGL context has to be current on this thread before drawing. swapBuffers then
            // presents the frame.
            eglWindowSurface.makeCurrent();
            fboRenderer.drawFrame();
            eglWindowSurface.swapBuffers();
        }
        return Unit.INSTANCE;
    }
}
