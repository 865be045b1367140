/*
 * Finishes one frame copy: it hands the PixelCopy result code and the bitmap to the callback, then
 * releases the EGL surface and surface texture and deletes the texture ids.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.PixelCopy;

import app.core.EglWindowSurface;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final Function2 callback;
    public final Bitmap bitmap;
    public final EglWindowSurface glSurface;
    public final SurfaceTexture surfaceTexture;
    public final int[] textureIds;

    public PixelCopyListener(
            Function2         callback,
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
        Function2         callback      = this.callback;
        Bitmap            bmp           = this.bitmap;
        EglWindowSurface  surf          = this.glSurface;
        SurfaceTexture    texture       = this.surfaceTexture;
        int[]             texIds        = this.textureIds;

        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(surf, "$glSurface");
        Intrinsics.checkNotNullParameter(texture, "$surfaceTexture");
        Intrinsics.checkNotNullParameter(texIds, "$texture");

        // Boxed because the untyped Function2 takes objects.
        Integer res = result;
        Intrinsics.checkNotNullExpressionValue(bmp, "bitmap");

        // The bitmap is passed whatever the result; its pixels are only meaningful when res equals
        // PixelCopy.SUCCESS.
        callback.invoke(res, bmp);
        // Cleanup runs after the callback returns, so the callback may still use these objects but
        // nothing may use them afterwards.
        surf.release2();
        texture.release();
        GLES20.glDeleteTextures(1, texIds, 0);
    }
}
