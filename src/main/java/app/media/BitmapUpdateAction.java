/*
 * Two-argument callback taking an int and a bitmap: it hands the bitmap to the stored receiver,
 * then resizes the engine's render target to the stored width and height and rebuilds its
 * matrices.
 */
package app.media;

import android.graphics.Bitmap;

import app.editor.BitmapReceiver;
import app.render.OffscreenRenderer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class BitmapUpdateAction extends Lambda implements Function2 {
    public final Function1<Bitmap, Unit> callback;
    public final PlaybackEngine engine;
    public final int width;
    public final int height;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj).intValue();
        Bitmap bitmap = (Bitmap) obj2;
        this.callback.invoke(bitmap);
        OffscreenRenderer offscreenRenderer = this.engine.renderTarget;
        offscreenRenderer.updateSize(this.width, this.height);
        PlaybackEngine playbackEngine = this.engine;
        OffscreenRenderer renderer = playbackEngine.renderTarget;
        // applyTransform reads the renderer's size, so it runs after updateSize.
        playbackEngine.applyTransform(renderer);
        return Unit.INSTANCE;
    }

    public BitmapUpdateAction(BitmapReceiver bitmapReceiver, PlaybackEngine playbackEngine, int width, int height) {
        super(2);
        this.callback = bitmapReceiver;
        this.engine = playbackEngine;
        this.width = width;
        this.height = height;
    }
}
