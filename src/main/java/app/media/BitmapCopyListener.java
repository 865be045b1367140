/*
 * Receives the outcome of a PixelCopy into a bitmap. On success the bitmap and the surface
 * texture's timestamp go to the strip's frame callback, which then holds the bitmap.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.PixelCopy;

public final class BitmapCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final Bitmap bitmap;
    public final SurfaceTexture surfaceTexture;
    public final ThumbnailStrip strip;

    public BitmapCopyListener(ThumbnailStrip thumbnailStrip, Bitmap bitmap, SurfaceTexture surfaceTexture) {
        this.strip = thumbnailStrip;
        this.bitmap = bitmap;
        this.surfaceTexture = surfaceTexture;
    }

    @Override // android.view.PixelCopy.OnPixelCopyFinishedListener
    public final void onPixelCopyFinished(int copyResult) {
        // The timestamp is read when the copy completes, not when it was requested.
        if (copyResult == PixelCopy.SUCCESS) {
            this.strip.frameCallback.invoke(this.bitmap, Long.valueOf(this.surfaceTexture.getTimestamp()));
        } else {
            // On a failed copy the bitmap is recycled and never reaches the callback.
            this.bitmap.recycle();
        }
    }
}
