/*
 * Paces video playback against the wall clock: while the engine plays, it compares time elapsed
 * since playback began with media time decoded since then, and lets the video decoder feed and
 * render one more step when the wall clock is ahead. It publishes the decoder's latest
 * presentation time as the engine position and stops playback at endUs.
 */
package app.media;

import android.media.MediaExtractor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

@DebugMetadata(c = "com.example.vedit.MediaPlayer$play$vc$1$1", f = "MediaPlayer.kt", l = {}, m = "invokeSuspend")
public final class VideoSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlaybackEngine engine;
    // Wall-clock start in microseconds, on the System.currentTimeMillis base the loop uses.
    public final long startWallUs;
    // Media position at that start; elapsed media time is measured from it.
    public final long startPositionUs;
    public final MediaExtractor extractor;

    public VideoSyncCoroutine(PlaybackEngine playbackEngine, long startWallUs, long startPositionUs, MediaExtractor mediaExtractor, Continuation<? super VideoSyncCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.engine = playbackEngine;
        this.startWallUs = startWallUs;
        this.startPositionUs = startPositionUs;
        this.extractor = mediaExtractor;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new VideoSyncCoroutine(this.engine, this.startWallUs, this.startPositionUs, this.extractor, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VideoSyncCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        while (this.engine.playing) {
            long nowUs = System.currentTimeMillis() * 1000;
            long wallBaseUs = this.startWallUs;
            long elapsedMediaUs = this.engine.videoDecoder.getLastPresentationTime() - this.startPositionUs;
            // Render the next frame once wall-clock time has caught up with media time.
            if (nowUs - wallBaseUs - elapsedMediaUs > 0) {
                VideoDecoder videoDecoder = this.engine.videoDecoder;
                MediaExtractor mediaExtractor = this.extractor;
                videoDecoder.feedAndRelease(mediaExtractor, -1, new ExtractorAdvanceAction(mediaExtractor), new StopPlaybackAction(this.engine));
                // Skipped once the stop action has cleared playing, so the position keeps its last
                // value.
                if (this.engine.playing) {
                    this.engine.positionUs = this.engine.videoDecoder.getLastPresentationTime();
                }
                if (this.engine.positionUs >= this.engine.endUs) {
                    this.engine.playing = false;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
