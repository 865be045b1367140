/*
 * Thumbnail frames flow from the decoder into the renderer. The renderer's callback, copyFrame,
 * draws into a window surface over copySurface and then asks PixelCopy to copy that surface into a
 * new Bitmap. The result comes back through BitmapCopyListener on the main looper. extractFrame
 * should run in scope, whose single-thread executor runs one extraction at a time. release cancels
 * that scope first, then frees the decoder, the extractor, the renderer and the GL objects.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaExtractor
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.Surface
import app.core.EglWindowSurface
import app.render.OffscreenRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import java.util.concurrent.Executors
import kotlin.coroutines.coroutineContext

/**
 * Makes the thumbnails of one video: each extractFrame decodes the frame at a time into the
 * renderer, which draws it into a width×height window surface; that surface is copied into a
 * Bitmap and handed to onFrame (through BitmapCopyListener) on the main thread. Frames are taken
 * one at a time on the strip's own thread. Create it on the main thread, where the EGL context is current.
 */
class ThumbnailStrip(val width: Int, val height: Int) {
  // BitmapCopyListener's name for onFrame
  @JvmField var frameCallback: (Bitmap, Long) -> Unit = { _, _ -> }
  var onFrame get() = frameCallback; set(value) { frameCallback = value }
  var extractor: MediaExtractor? = null
  var durationUs = -1L

  private val executor = Executors.newSingleThreadExecutor()
  val scope = CoroutineScope(executor.asCoroutineDispatcher())

  /**
   * The texture name is generated during construction, so a GL context must be current when the
   * strip is built.
   */
  private val textures = IntArray(1).also { GLES20.glGenTextures(1, it, 0) }
  /**
   * The buffer size matches width×height, so each copy covers exactly one thumbnail.
   */
  private val copyTexture = SurfaceTexture(textures[0]).apply { setDefaultBufferSize(width, height) }
  private val copySurface = Surface(copyTexture)
  // made at the first frame: the strip may be built while the view has no EGL display yet
  private var eglSurface: EglWindowSurface? = null

  /**
   * The renderer's per-frame callback ignores the timestamp and only copies the frame.
   */
  val renderer = OffscreenRenderer { r: OffscreenRenderer, _: Long -> copyFrame(r) }.apply { setSize(width, height) }
  val decoder = VideoDecoder()

  // Runs on the main thread for each frame the decoder renders into the renderer.
  private fun copyFrame(r: OffscreenRenderer) {
    val surface = eglSurface ?: EglWindowSurface(copySurface).also { eglSurface = it }
    surface.makeCurrent()
    r.drawFrame()
    surface.swapBuffers()
    // Each frame gets a fresh bitmap. PixelCopy fills it asynchronously, so the bitmap is not
    // ready when copyFrame returns.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    PixelCopy.request(copySurface, bitmap, BitmapCopyListener(this, bitmap, r.surfaceTexture), Handler(Looper.getMainLooper()))
  }

  /** Decodes from the sync frame before positionUs up to the first frame at or after it, and renders that one frame. */
  suspend fun extractFrame(extractor: MediaExtractor, positionUs: Long) {
    var ended = false
    decoder.flush()
    extractor.seekTo(positionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
    // The loop stops on cancellation, when the end-of-stream callback sets ended, or when the
    // decoder's last output time reaches positionUs. Example: for 5,200,000 µs with a sync frame
    // at 4,000,000, decoding starts at 4,000,000 and continues until a frame at or after 5,200,000
    // comes out.
    while (coroutineContext.isActive && !ended && decoder.getLastPresentationTime() < positionUs) {
      decoder.feedAndRelease(extractor, positionUs, { extractor.advance() }, { ended = true })
    }
  }

  fun release() {
    scope.cancel()
    executor.shutdown()
    decoder.release()
    extractor?.release()
    extractor = null
    renderer.release()
    // When eglSurface exists, only its release2 runs. copySurface.release runs when eglSurface was
    // never made, or when release2 yields null.
    eglSurface?.release2() ?: copySurface.release()
    copyTexture.release()
    GLES20.glDeleteTextures(1, textures, 0)
  }
}
