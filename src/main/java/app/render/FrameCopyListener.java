package app.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.Surface;

import app.core.EglWindowSurface;

import app.media.BitmapUpdateAction;

import r8.p_2;

import s8.f_2;

/**
 * Copies one frame from a Surface into a bitmap and hands it to a callback on the main looper.
 */
public final class FrameCopyListener implements SurfaceTexture.OnFrameAvailableListener {
    public final FboRenderer renderer;
    public final Surface    surface;
    public final EglWindowSurface glSurface;
    public final p_2 callback;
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
        p_2         callback      = this.callback;
        EglWindowSurface glSurface = this.glSurface;
        SurfaceTexture  texture   = this.surfaceTexture;
        int[]           texIds    = this.textureIds;

        f_2.e("$renderer", renderer);
        f_2.e("$source", source);
        f_2.e("$callback", callback);
        f_2.e("$glSurface", glSurface);
        f_2.e("$surfaceTexture", texture);
        f_2.e("$texture", texIds);

        // Latches the new frame. SurfaceTexture reports no further frames until this is called.
        surfaceTexture.updateTexImage();

        // The size comes from the renderer's fbo, so the fbo must be set up before the first
        // frame. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(
                renderer.fbo.width,
                renderer.fbo.height,
                Bitmap.Config.ARGB_8888
        );

        // The GL surface, SurfaceTexture and textures are released by PixelCopyListener once the
        // copy finishes, not here.
        PixelCopy.request(
                source,
                bitmap,
                new PixelCopyListener(callback, bitmap, glSurface, texture, texIds),
                new Handler(Looper.getMainLooper())
        );
    }
}
