package app.media;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.PixelCopy;

/**
 * Finishes a PixelCopy into bitmap. On success the bitmap and the texture timestamp go to the
 * strip's frameCallback, and on failure the bitmap is recycled here.
 */
public final class BitmapCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final Bitmap $bitmap;
    public final SurfaceTexture $surfaceTexture;
    public final ThumbnailStrip this$0;

    public BitmapCopyListener(ThumbnailStrip thumbnailStrip, Bitmap bitmap, SurfaceTexture surfaceTexture) {
        this.this$0 = thumbnailStrip;
        this.$bitmap = bitmap;
        this.$surfaceTexture = surfaceTexture;
    }

    @Override // android.view.PixelCopy.OnPixelCopyFinishedListener
    public final void onPixelCopyFinished(int copyResult) {
        // 0 is PixelCopy.SUCCESS. The timestamp is read when the copy completes, not when it was
        // requested.
        if (copyResult == 0) {
            this.this$0.frameCallback.invoke(this.$bitmap, Long.valueOf(this.$surfaceTexture.getTimestamp()));
        } else {
            this.$bitmap.recycle();
        }
    }
}
