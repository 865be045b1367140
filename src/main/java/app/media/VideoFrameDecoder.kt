/*
 * coroutineScope makes decode wait until every coroutine started in that scope has finished. If
 * any of them fails, the others are cancelled and the failure is rethrown to the caller.
 */
package app.media

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.coroutineScope

/**
 * Reads every sample of the video track at a uri and hands the sorted list to the engine (its
 * frames, sync frames and end), as SampleFramesCoroutine and SampleListHandler compute it.
 */
class VideoFrameDecoder(private val engine: PlaybackEngine) {
  suspend fun decode(context: Context, uri: Uri) {
    coroutineScope {
      SampleFramesCoroutine(SampleListHandler(engine), context, uri, null).invoke(this, null)
    }
  }
}
