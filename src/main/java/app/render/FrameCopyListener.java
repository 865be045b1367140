/*
 * Turns each new frame into a Bitmap: when the surface texture reports a frame, it latches it,
 * allocates a bitmap the size of the renderer's frame buffer and asks PixelCopy to copy the source
 * surface into it. The copy result goes to a PixelCopyListener on the main thread, which calls the
 * callback and releases the EGL surface, surface texture and texture ids handed over here.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.Surface;

import app.core.EglWindowSurface;

import app.media.BitmapUpdateAction;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class FrameCopyListener implements SurfaceTexture.OnFrameAvailableListener {
    public final FboRenderer renderer;
    public final Surface    surface;
    public final EglWindowSurface glSurface;
    public final Function2 callback;
    public final SurfaceTexture surfaceTexture;
    public final int[] textureIds;

    public FrameCopyListener(
            OffscreenRenderer renderer,
            Surface     surface,
            BitmapUpdateAction callback,
            EglWindowSurface glSurface,
            SurfaceTexture  surfaceTexture,
            int[]           textureIds)
    {
        this.renderer       = renderer;
        this.surface        = surface;
        this.callback       = callback;
        this.glSurface      = glSurface;
        this.surfaceTexture = surfaceTexture;
        this.textureIds     = textureIds;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        FboRenderer renderer      = this.renderer;
        Surface     source        = this.surface;
        Function2   callback      = this.callback;
        EglWindowSurface glSurface = this.glSurface;
        SurfaceTexture  texture   = this.surfaceTexture;
        int[]           texIds    = this.textureIds;

        // Each check throws if a captured value is null, before any work is done.
        Intrinsics.checkNotNullParameter(renderer, "$renderer");
        Intrinsics.checkNotNullParameter(source, "$source");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(glSurface, "$glSurface");
        Intrinsics.checkNotNullParameter(texture, "$surfaceTexture");
        Intrinsics.checkNotNullParameter(texIds, "$texture");

        // Latches the newest frame before the copy starts.
        surfaceTexture.updateTexImage();

        // The bitmap matches the frame buffer: 1280 × 720 gives a 1280 × 720 bitmap at 4 bytes per
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(
                renderer.fbo.width,
                renderer.fbo.height,
                Bitmap.Config.ARGB_8888
        );

        // A new bitmap and listener are made per frame; the main-looper handler sets the thread on
        // which onPixelCopyFinished runs.
        PixelCopy.request(
                source,
                bitmap,
                new PixelCopyListener(callback, bitmap, glSurface, texture, texIds),
                new Handler(Looper.getMainLooper())
        );
    }
}
