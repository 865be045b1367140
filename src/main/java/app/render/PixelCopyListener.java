package app.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.PixelCopy;

import app.core.EglWindowSurface;

import r8.p_2;

import s8.f_2;

/**
 * Delivers the result of a one-shot copy, then frees the GL surface, SurfaceTexture and texture
 * used for it.
 */
public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final p_2 callback;
    public final Bitmap bitmap;
    public final EglWindowSurface glSurface;
    public final SurfaceTexture surfaceTexture;
    public final int[] textureIds;

    public PixelCopyListener(
            p_2           callback,
            Bitmap            bitmap,
            EglWindowSurface  glSurface,
            SurfaceTexture    surfaceTexture,
            int[]             textureIds)
    {
        this.callback       = callback;
        this.bitmap         = bitmap;
        this.glSurface      = glSurface;
        this.surfaceTexture = surfaceTexture;
        this.textureIds     = textureIds;
    }

    @Override
    public void onPixelCopyFinished(int result) {
        p_2         callback      = this.callback;
        Bitmap            bmp           = this.bitmap;
        EglWindowSurface  surf          = this.glSurface;
        SurfaceTexture    texture       = this.surfaceTexture;
        int[]             texIds        = this.textureIds;

        f_2.e("$callback", callback);
        f_2.e("$glSurface", surf);
        f_2.e("$surfaceTexture", texture);
        f_2.e("$texture", texIds);

        Integer res = result;
        f_2.d("bitmap", bmp);

        // Runs for every result, failures included. Compare res with PixelCopy.SUCCESS before
        // trusting the bitmap. The surface and texture are released right after, so the callback
        // must not keep using them.
        callback.f(res, bmp);
        surf.release();
        texture.release();
        GLES20.glDeleteTextures(1, texIds, 0);
    }
}
