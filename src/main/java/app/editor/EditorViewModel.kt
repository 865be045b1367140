/*
 * Holds the editor screen's state as LiveData and drives a PlaybackEngine from the TextureView
 * surface lifecycle. When the surface appears, onSurfaceTextureAvailable sets up the EGL display,
 * config and context in EglHelper. It then wraps the texture in a window surface and an
 * OffscreenRenderer and loads the remembered video again. onSurfaceTextureDestroyed releases all
 * of that and gives the engine new decoders. loadVideo resets the engine, opens separate video and
 * audio extractors, starts frame decoding and builds a ThumbnailStrip, whose frames resizeStrip
 * requests and whose callback paints them into one wide bitmap. Seek positions are shown on a
 * 0–1000 progress scale.
 */
package app.editor

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaExtractor
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.Matrix
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.widget.SeekBar
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.core.EglWindowSurface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.factory.MediaFormats
import app.gl.EglHelper
import app.media.AsyncDecoderCallback
import app.media.PlaybackEngine
import app.media.RenderFrameCallback
import app.media.ThumbnailStrip
import app.media.TrackTranscoder
import app.media.VideoDecoder
import app.media.VideoFrameDecoder
import app.render.OffscreenRenderer
import app.state.StateReceiver
import app.state.AppState
import app.tracks.TrackSelector
import com.renridor.vedit.R
import gesture.GestureActivity
import kotlinx.coroutines.launch
import java.io.IOException
import kotlin.math.ceil
import kotlin.math.roundToInt

// Attribute id of EGL_RECORDABLE_ANDROID
private const val EGL_RECORDABLE_ANDROID = 0x3142

/** Editor view model. */
class EditorViewModel(application: Application)
    : AndroidViewModel(application),
      TextureView.SurfaceTextureListener,
      StateReceiver<AppState.BillingState>
{
  /**
   * Nominal export sizes; ratio is width divided by height, e.g. 1920/1080 ≈ 1.778 for ASPECT16_9,
   * and stringId picks the label that loadVideo writes to aspectLabel.
   */
  enum class AspectRatio(val width: Float, val height: Float) {
    ASPECT16_9 (1920f, 1080f),
    ASPECT4_3  (1200f, 900f),
    ASPECT1_1  (1280f, 1280f),
    ASPECT3_4  (900f, 1200f),
    ASPECT9_16 (1080f, 1920f);

    val ratio = width / height
    val size = Size(width.toInt(), height.toInt())

    val stringId get() = when (this) {
      ASPECT16_9 -> R.string.aspect16_9
      ASPECT4_3  -> R.string.aspect4_3
      ASPECT1_1  -> R.string.aspect1_1
      ASPECT3_4  -> R.string.aspect3_4
      ASPECT9_16 -> R.string.aspect9_16
    }
  }

  /**
   * Stays at the placeholder until loadVideo formats the engine's duration.
   */
  @JvmField
  val durationText = MutableLiveData("--:--:--")
  /**
   * Seek bar progress on a 0–1000 scale, written by the engine's seek listener set up in init.
   */
  @JvmField
  val seekPosition = MutableLiveData(0)
  @JvmField
  var player = PlaybackEngine()
  @JvmField
  val positionText = MutableLiveData("--:--:--")
  /**
   * startFraction and endFraction are reset to 0 and 1 on every loadVideo call.
   */
  @JvmField
  val startFraction = MutableLiveData(0f)
  @JvmField
  val endFraction = MutableLiveData(1f)

  @JvmField
  var aspectRatio = AspectRatio.ASPECT16_9
  @JvmField
  val aspectLabel = MutableLiveData("-:-")

  /**
   * Margins in view pixels around the aspectRatio frame, computed by updateAspectOffsets; they
   * start at 1 and go back to 1 when the view ratio is undefined.
   */
  @JvmField
  val offsetX = MutableLiveData(1f)
  @JvmField
  val offsetY = MutableLiveData(1f)
  @JvmField
  val viewCenter = MutableLiveData(GestureActivity.Point(0f, 0f))
  /**
   * canT, canR and canS mirror the billing state passed to applyState.
   */
  @JvmField
  val canT = MutableLiveData(true)
  @JvmField
  val canR = MutableLiveData(true)
  @JvmField
  val canS = MutableLiveData(true)
  /**
   * Invoked once per loaded video after the engine has been reconfigured; the default does
   * nothing.
   */
  @JvmField
  var onReset: () -> Unit = UnitLambda
  /**
   * strip, stripSize and stripBitmap change together: resizeStrip allocates the bitmap and
   * requests frames, and the strip's onFrame callback uses framesDrawn and frameCount to place
   * each thumbnail.
   */
  var strip : ThumbnailStrip? = null
  var stripSize = Size(0, 0)
  var stripBitmap: Bitmap? = null
  var frameCount = 0
  var framesDrawn = 0
  @JvmField
  val thumbnails = MutableLiveData<Bitmap>()
  @JvmField
  val status = MutableLiveData("in preparation")

  @JvmField
  val exportProgress = MutableLiveData(0)
  @JvmField
  var scrubFrames = 0.0

  @JvmField var textureSize = Size(0,0)
  @JvmField var exporter: TrackTranscoder? = null
  @JvmField var frameIndex = 0
  @JvmField var dragAxis = -1
  @JvmField var videoUri: Uri? = null
  @JvmField
  val hasVideo = MutableLiveData(false)

  @JvmField
  val resetListener = ZoomResetClickListener(this)
  @JvmField
  val toggleTListener = ToggleFirstClickListener(this)
  @JvmField
  val toggleRListener = ToggleSecondClickListener(this)
  @JvmField
  val toggleSListener = SwitchClickListener(1, this)
  @JvmField
  val flipListener = ToggleChangedListener(this)
  @JvmField
  val aspectListener = AspectRatioClickListener(this)

  /**
   * Progress runs 0 to 1000, so a user change to 250 on a 10 000 000 µs clip seeks to 2 500 000
   * µs; changes made in code are ignored.
   */
  @JvmField
  val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
      if (fromUser) {
        player.seekTo((player.durationUs * progress / 1000.0).toLong())
      }
    }
    override fun onStartTrackingTouch(bar: SeekBar) { player.scrubbing = true }
    // On release, any pending seek and playback jobs are cancelled and nulled, then one seek to
    // the engine's current position is issued.
    override fun onStopTrackingTouch(bar: SeekBar) {
      player.scrubbing = false
      player.seekJob?.cancel(); player.seekJob = null
      player.playbackJob?.cancel(); player.playbackJob = null; player.seekTo(player.positionUs)
    }
  }

  @JvmField
  val volumeIconRes = MutableLiveData(R.drawable.ic_volume_on)

  @JvmField
  val volumeListener = ActionClickListener(1, this)
  @JvmField
  val setBeginListener = ExportClickListener(1, this)
  @JvmField
  val setEndListener = SetEndClickListener(this)

  /**
   * Maps a position in µs back to the 0–1000 scale: 2 500 000 µs of a 10 000 000 µs clip gives
   * 250.
   */
  init {
    player.seekListener = { us ->
      positionText.value = MediaFormats.formatTime(us)
      seekPosition.value = ((us * 1000).toDouble() / player.durationUs).roundToInt()
    }
  }

  /**
   * Copies the billing flags to LiveData and picks the volume icon from store.volume.
   */
  override fun applyState(store: AppState.BillingState) {
    canT.value = store.canT
    canR.value = store.canR
    canS.value = store.canS
    volumeIconRes.value = if (store.volume) R.drawable.ic_volume_on else R.drawable.ic_volume_off
  }

  /**
   * Computes the margins that centre aspectRatio inside a w×h view. For a 1080×1920 view and 16:9,
   * ratioX = 0.5625 / 1.778 ≈ 0.316, so x = 1 and y ≈ 0.316, giving offsetX = 0 and offsetY =
   * (1920 − 607.5) / 2 ≈ 656.
   */
  fun updateAspectOffsets(w: Int, h: Int) {
    val ratioX = (w.toFloat() / h.toFloat()) / aspectRatio.ratio
    // Only 0/0 gives NaN; w > 0 with h = 0 gives an infinite ratioX and takes the else branch.
    if (ratioX.isNaN()) {
      offsetX.value = 1f
      offsetY.value = 1f
    } else {
      // A view wider than the target shrinks horizontally: 1920×1080 with 1:1 gives ratioX ≈ 1.78,
      // x = 0.5625 and offsetX = (1920 − 1080) / 2 = 420.
      val x = if (ratioX < 1f) 1f else 1 / ratioX
      val y = if (ratioX < 1f) ratioX else 1f
      offsetX.value = (w - x * w) / 2
      offsetY.value = (h - y * h) / 2
    }
  }

  /**
   * Rebuilds the bitmap only when the size changes and a strip exists. A 0×0 size only clears
   * stripSize, so the next real size counts as new even if it equals the old one.
   */
  fun resizeStrip(width: Int, height: Int) {
    if (width == 0 && height == 0) {
      stripSize = Size(0, 0)
    } else if (stripSize.width != width || stripSize.height != height) {
      val s = strip ?: return
      stripSize = Size(width, height)
      // Enough square thumbnails to cover the width: 1000×150 gives ceil(6.67) = 7 frames and a
      // bitmap 1050 px wide.
      frameCount = ceil(stripSize.width.toFloat() / stripSize.height).toInt()
      framesDrawn = 0
      val w = stripSize.height * frameCount
      // Requests are spaced evenly from 0 over the player's duration: 7 frames over 7 000 000 µs
      // ask for 0, 1 000 000, … 6 000 000 µs.
      val interval = player.durationUs / frameCount
      stripBitmap = Bitmap.createBitmap(w, stripSize.height, Bitmap.Config.ARGB_8888)
      for (i in 0 until frameCount) {
        val timeUs = i * interval
        s.extractor?.let { extractor ->
          val position = minOf(maxOf(timeUs, 0L), s.durationUs)
          // Each frame is extracted in its own coroutine on the strip's scope.
          s.scope.launch { s.extractFrame(extractor, position) }
        }
      }
    }
  }

  /**
   * For a non-null uri, clears the engine's previous media, draws the reset transform, opens the
   * tracks and rebuilds the thumbnail strip. Every call then records the uri, deletes files in
   * filesDir accepted by MediaFileFilter and sets hasVideo; a null uri only does these last steps
   * and the trim reset.
   */
  fun loadVideo(uri: Uri?) {
    startFraction.value = 0f
    endFraction.value = 1f
    if (uri != null) {
      val w = player
      val context = getApplication<Application>()
      // Latency stays 0 when the reflective call fails; the exception is dropped.
      var latency = 0L
      try {
        // getOutputLatency is hidden, so it is called through reflection
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result = manager.javaClass.getMethod("getOutputLatency", Int::class.javaPrimitiveType)
          .invoke(manager, AudioManager.STREAM_MUSIC) as Int
        latency = result.toLong()
      } catch (e: Exception) {
      }
      // Old extractors and the audio track are released before their fields are nulled, and
      // offset, zoom, rotation and mirroring return to identity.
      w.outputLatency = latency
      w.audioExtractor?.release()
      w.audioExtractor = null
      w.audioFormat = null
      w.audioTrack?.release()
      w.audioTrack = null
      w.videoExtractor?.release()
      w.videoExtractor = null
      w.videoFormat = null
      w.videoFrames = null
      w.syncFrames = null
      w.offset = GestureActivity.Point(0f, 0f)
      w.zoom = 1f
      w.rotation = 0f
      w.mirrored = false
      // With a renderer present, the reset transform is applied, drawn and swapped right away on
      // the engine's window surface.
      w.renderTarget?.let {
        w.applyTransform(it)
        w.surface?.makeCurrent()
        it.drawFrame()
        w.surface?.swapBuffers()
      }
      // the audio track is only opened when a video track was found
      run loadTracks@{
        // The video extractor is released on every early exit. An IOException is recorded and also
        // skips the audio block.
        try {
          val extractor = MediaExtractor()
          try { extractor.setDataSource(context, uri, null) } catch (e: IOException) { extractor.release(); throw e }
          val videoIndex = TrackSelector.findVideoTrack(extractor)
          if (videoIndex == -1) { extractor.release(); return@loadTracks }
          extractor.selectTrack(videoIndex)
          w.videoFormat = extractor.getTrackFormat(videoIndex)
          // The trim range covers the whole clip, matching the 0 and 1 fractions reset above.
          w.startUs = 0L
          w.endUs = w.durationUs
          w.videoExtractor = extractor
          w.renderTarget?.let {
            it.surfaceTexture.setDefaultBufferSize(w.videoWidth, w.videoHeight)
            w.applyTransform(it)
          }
          val decoder = VideoFrameDecoder(w)
          // The previous decode job is cancelled before the new one is launched, so decodeJob
          // refers only to the current uri.
          w.decodeJob?.cancel()
          w.decodeJob = w.scope.launch { decoder.decode(context, uri) }
        } catch (e: IOException) {
          FirebaseCrashlytics.getInstance().recordException(e)
          return@loadTracks
        }
        // Audio uses its own extractor. Without an audio track that extractor is released and the
        // audio fields stay null.
        try {
          val extractor = MediaExtractor()
          extractor.setDataSource(context, uri, null)
          val audioIndex = TrackSelector.findAudioTrack(extractor)
          if (audioIndex != -1) {
            extractor.selectTrack(audioIndex)
            w.audioFormat = extractor.getTrackFormat(audioIndex)
            w.audioExtractor = extractor
          } else extractor.release()
        } catch (e: IOException) {
          FirebaseCrashlytics.getInstance().recordException(e)
          w.audioTrack?.release()
          w.audioTrack = null
          w.audioFormat = null
          w.audioExtractor?.release()
          w.audioExtractor = null
          val audioDecoder = w.audioDecoder
          audioDecoder.thread.quit()
          // its handler thread is quit: the engine gets a new audio decoder for the next audio track
          w.audioDecoder = AsyncDecoderCallback().also { it.formatCallback = audioDecoder.formatCallback }
          audioDecoder.inputIndices.clear(); audioDecoder.outputBuffers.clear()
          audioDecoder.codec?.release()
          audioDecoder.codec = null
        }
      }
      // Runs after both track blocks, also when they returned early.
      player.reconfigureDecoder()
      durationText.value = MediaFormats.formatTime(player.durationUs)
      aspectLabel.value = getApplication<Application>().getString(aspectRatio.stringId)
      onReset.invoke()

      // create strip
      val stripHeight = (60 * getApplication<Application>().resources.displayMetrics.density).toInt()
      strip?.release()
      strip = ThumbnailStrip(stripHeight, stripHeight).apply {
        // Each delivered frame goes to the next slot by arrival count, at framesDrawn / frameCount
        // of the bitmap width; pts is not used.
        onFrame = { bitmap, pts ->
          val position = framesDrawn++.toFloat() / frameCount
          stripBitmap?.let { Canvas(it).drawBitmap(bitmap, it.width * position, 0f, null) }
          thumbnails.value = stripBitmap
        }
        val stripContext = getApplication<Application>()
        extractor?.release()
        val videoExtractor = MediaExtractor()
        val videoIndex = try {
          videoExtractor.setDataSource(stripContext, uri, null)
          TrackSelector.findVideoTrack(videoExtractor)
        } catch (e: IOException) {
          // an unreadable file leaves the strip empty
          FirebaseCrashlytics.getInstance().recordException(e)
          -1
        }
        if (videoIndex >= 0) {
          videoExtractor.selectTrack(videoIndex)
          val trackFormat = videoExtractor.getTrackFormat(videoIndex)
          // durationUs is -1 when the format has no duration key.
          durationUs = if (trackFormat.containsKey("durationUs")) trackFormat.getLong("durationUs") else -1L
          renderer.surfaceTexture.setDefaultBufferSize(
            MediaFormats.videoWidth(trackFormat), MediaFormats.videoHeight(trackFormat))
          // The camera sits at z = 1, looks at the origin and has y as up.
          Matrix.setLookAtM(renderer.viewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f)
          val viewport = renderer.size
          // The orthographic box spans the longer viewport side: 300×150 gives x from -2 to 2 and
          // y from -1 to 1.
          if (viewport.width > viewport.height) {
            val ratio = viewport.width.toFloat() / viewport.height
            Matrix.orthoM(renderer.projectionMatrix, 0, -ratio, ratio, -1f, 1f, 0f, 1f)
          } else {
            val ratio = viewport.height.toFloat() / viewport.width
            Matrix.orthoM(renderer.projectionMatrix, 0, -1f, 1f, -ratio, ratio, 0f, 1f)
          }
          val shortSide = minOf(viewport.width, viewport.height).toFloat()
          val fit = maxOf(shortSide / viewport.height, shortSide / viewport.width)
          if (fit > 1f) {
            Matrix.scaleM(renderer.projectionMatrix, 0, 1f / fit, 1f / fit, 1f)
          } else {
            Matrix.scaleM(renderer.projectionMatrix, 0, fit, fit, 1f)
          }
          // The model matrix stretches the unit quad along the longer video side: for 1920×1080
          // the x scale is 1920 / 1080 ≈ 1.778.
          Matrix.setIdentityM(renderer.modelMatrix, 0)
          if (MediaFormats.videoWidth(trackFormat) > MediaFormats.videoHeight(trackFormat)) {
            val stretch = MediaFormats.videoWidth(trackFormat).toFloat() / MediaFormats.videoHeight(trackFormat)
            Matrix.scaleM(renderer.modelMatrix, 0, stretch, 1f, 1f)
          } else {
            val stretch = MediaFormats.videoHeight(trackFormat).toFloat() / MediaFormats.videoWidth(trackFormat)
            Matrix.scaleM(renderer.modelMatrix, 0, 1f, stretch, 1f)
          }
          // The decoder renders into the renderer's surface. The extractor is kept only once a
          // video track has been configured.
          decoder.configure(trackFormat, renderer.surface)
          extractor = videoExtractor
        } else videoExtractor.release() // without a video track the strip keeps no extractor
      }
    }
    videoUri = uri
    // listFiles returns null when the directory cannot be listed, and then nothing is deleted.
    getApplication<Application>().filesDir.listFiles(MediaFileFilter())?.forEach {
      it.delete()
    }
    frameIndex = 0
    hasVideo.value = uri != null
  }

  /**
   * Every EGL step throws IllegalArgumentException on failure, before any engine surface or
   * renderer is replaced.
   */
  override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
    EglHelper.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    if (EglHelper.display == EGL14.EGL_NO_DISPLAY) {
      throw IllegalArgumentException("unable to get EGL14 display")
    }
    // eglInitialize writes the major version into index 0 and the minor into index 1.
    val version = IntArray(2)
    if (!EGL14.eglInitialize(EglHelper.display, version, 0, version, 1)) {
      throw IllegalArgumentException("unable to initialize EGL14")
    }
    Log.d("EGL_VERSION", "${version[0]}.${version[1]}")

    // Asks for RGBA 8888, ES 2 rendering and the recordable attribute; only the first matching
    // config is kept.
    val attrList = intArrayOf(
      EGL14.EGL_RED_SIZE, 8,
      EGL14.EGL_GREEN_SIZE, 8,
      EGL14.EGL_BLUE_SIZE, 8,
      EGL14.EGL_ALPHA_SIZE, 8,
      EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
      EGL_RECORDABLE_ANDROID, 1,
      EGL14.EGL_NONE)
    val configs = arrayOfNulls<EGLConfig>(1)
    val numConfigs = IntArray(1)
    if (!EGL14.eglChooseConfig(EglHelper.display, attrList, 0, configs, 0, configs.size, numConfigs, 0)) {
      throw IllegalArgumentException("unable to find RGB888+recordable ES2 EGL config")
    }
    EglHelper.config = configs[0]

    val contextList = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
    val context = EGL14.eglCreateContext(EglHelper.display, EglHelper.config, EGL14.EGL_NO_CONTEXT, contextList, 0)
      ?: throw IllegalArgumentException("null context")
    EglHelper.context = context
    // The EGL error is checked after creation as well.
    val error = EGL14.eglGetError()
    if (error != EGL14.EGL_SUCCESS) {
      throw IllegalArgumentException("eglContext: $error")
    }

    // viewCenter holds the view centre, e.g. (540, 960) for a 1080×1920 texture.
    textureSize = Size(width, height)
    viewCenter.value = GestureActivity.Point(width / 2f, height / 2f)

    surface.setDefaultBufferSize(width, height)
    val w = player
    val s = Surface(surface)
    // Any previous window surface is released. The new one is made current before the
    // OffscreenRenderer is built, so the renderer is created with this context current.
    w.surface?.release2()
    w.surface = EglWindowSurface(s).also { it.makeCurrent() }
    w.renderTarget = OffscreenRenderer(RenderFrameCallback(w)).apply {
      setSize(width, height)
      w.applyTransform(this)
    }
    w.reconfigureDecoder()

    // A remembered uri is loaded again, so the engine rebuilt here gets its tracks and decoders.
    videoUri?.let {
      loadVideo(it)
    }
  }

  /**
   * Releases the extractors, the decoders, the renderer, the window surface and the strip, and
   * tears EGL down last. Returning true tells the TextureView that the SurfaceTexture may be
   * released.
   */
  override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
    val w = player
    w.videoExtractor?.release()
    w.videoExtractor = null
    w.videoDecoder.release()
    // its handler thread is quit: the engine gets a new video decoder for the next surface
    w.videoDecoder = VideoDecoder()
    w.audioTrack?.release()
    w.audioTrack = null
    w.audioExtractor?.release()
    w.audioExtractor = null
    val audioDecoder = w.audioDecoder
    audioDecoder.thread.quit()
    // its handler thread is quit: the engine gets a new audio decoder for the next surface
    w.audioDecoder = AsyncDecoderCallback().also { it.formatCallback = audioDecoder.formatCallback }
    audioDecoder.inputIndices.clear(); audioDecoder.outputBuffers.clear()
    audioDecoder.codec?.release()
    audioDecoder.codec = null
    w.renderTarget?.release()
    w.renderTarget = null
    w.surface?.release2()
    w.surface = null
    strip?.release()
    strip = null
    if (EglHelper.display != EGL14.EGL_NO_DISPLAY) {
      EGL14.eglDestroyContext(EglHelper.display, EglHelper.context)
      EGL14.eglReleaseThread()
      EGL14.eglTerminate(EglHelper.display)
    }
    // The fields are reset so a second call skips the EGL teardown.
    EglHelper.display = EGL14.EGL_NO_DISPLAY
    EglHelper.context = EGL14.EGL_NO_CONTEXT
    return true
  }

  override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    viewCenter.value = GestureActivity.Point(width / 2f, height / 2f)
    textureSize = Size(width, height)
    surface.setDefaultBufferSize(width, height)
    val w = player

    // The renderer is resized and its transform recomputed for the new size before it is drawn.
    w.renderTarget?.let {
      it.updateSize(width, height)
      w.applyTransform(it)
    }
    w.surface?.makeCurrent()
    w.renderTarget?.drawFrame()
    w.surface?.swapBuffers()
    w.renderTarget?.drawFrame()
    w.surface?.swapBuffers()
    // The margins follow the new view size.
    updateAspectOffsets(width, height)
  }

  /**
   * Frame updates need no work here.
   */
  override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
