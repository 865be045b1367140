/*
 * Moves audio through the decoder while the engine plays: each pass of one loop takes one finished
 * PCM buffer from the decoder callback's output queue, writes it to the engine's audio track, then
 * fills one free input buffer with the next compressed sample from the extractor. The callback's
 * queues are filled elsewhere and are locked per list while being taken from. The loop stops when
 * playback is switched off, when the decoder returns its end-of-stream buffer, or when the last
 * seen presentation time reaches the engine's endUs.
 */
package app.media;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

@DebugMetadata(c = "com.example.vedit.MediaPlayer$play$ac$1$2", f = "MediaPlayer.kt", l = {}, m = "invokeSuspend")
public final class AudioFeedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Engine whose playing flag, decoder callback, audio track and endUs the loop reads again on
    // every pass.
    public final PlaybackEngine engine;
    // Source of compressed audio samples; its read position moves on by one sample per input
    // buffer queued.
    public final MediaExtractor extractor;

    public AudioFeedCoroutine(PlaybackEngine playbackEngine, MediaExtractor mediaExtractor, Continuation<? super AudioFeedCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.engine = playbackEngine;
        this.extractor = mediaExtractor;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The scope argument is unused; the fresh instance carries the same engine and extractor.
        return (Continuation) new AudioFeedCoroutine(this.engine, this.extractor, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AudioFeedCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        long lastTimestamp;
        Pair pair;
        Integer num;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        boolean finished = false;
        // playing is read again on each pass, so clearing it from another thread ends the loop
        // after the current pass.
        while (this.engine.playing && !finished) {
            AsyncDecoderCallback asyncDecoderCallback = this.engine.audioDecoder;
            MediaExtractor mediaExtractor = this.extractor;
            // Drain one decoded buffer into the audio track.
            try {
                MediaCodec mediaCodec = asyncDecoderCallback.codec;
                if (mediaCodec != null) {
                    synchronized (asyncDecoderCallback.outputBuffers) {
                        // Takes the oldest queued (output index, BufferInfo) pair; null when the
                        // decoder has produced nothing yet, and then this half of the pass does
                        // nothing.
                        pair = (Pair) CollectionsKt.removeFirstOrNull(asyncDecoderCallback.outputBuffers);
                    }
                    if (pair != null) {
                        int outputIndex = ((Number) pair.getFirst()).intValue();
                        MediaCodec.BufferInfo bufferInfo = (MediaCodec.BufferInfo) pair.getSecond();
                        // Recorded as the last seen audio time; the end-of-range check at the
                        // bottom of the loop reads it.
                        asyncDecoderCallback.pendingTimestamp = bufferInfo.presentationTimeUs;
                        // The end-of-stream buffer is still written and released before the loop
                        // exits.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            finished = true;
                        }
                        ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputIndex);
                        if (outputBuffer != null) {
                            AudioTrack audioTrack = this.engine.audioTrack;
                            // With no track (no format reported yet, or one missing channel count
                            // or sample rate) the data is dropped but the buffer is still
                            // released.
                            if (audioTrack != null) {
                                // The blocking write paces the loop to the audio track.
                                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                                    audioTrack.write(outputBuffer, bufferInfo.size, AudioTrack.WRITE_BLOCKING);
                                }
                            }
                        }
                        // The index goes back to the codec whether or not the data was written;
                        // false means nothing is rendered to a surface.
                        mediaCodec.releaseOutputBuffer(outputIndex, false);
                    }
                }
            } catch (Exception e) {
                // Failures in either half are recorded and swallowed, so one bad buffer does not
                // end the loop.
                FirebaseCrashlytics.getInstance().recordException((Throwable) e);
            }
            // Feed the next compressed sample, or signal end of stream.
            if (!asyncDecoderCallback.eosQueued) {
                try {
                    MediaCodec mediaCodec = asyncDecoderCallback.codec;
                    if (mediaCodec != null) {
                        synchronized (asyncDecoderCallback.inputIndices) {
                            num = (Integer) CollectionsKt.removeFirstOrNull(asyncDecoderCallback.inputIndices);
                        }
                        if (num != null) {
                            int inputIndex = num.intValue();
                            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputIndex);
                            if (inputBuffer != null) {
                                // seekTarget keeps the largest sample time read so far; max()
                                // stops the extractor's -1 end marker from lowering it.
                                long sampleTime = mediaExtractor.getSampleTime();
                                // A negative sampleTime means the extractor has no samples left.
                                // In that case an empty buffer with BUFFER_FLAG_END_OF_STREAM is
                                // queued, and feeding stops until reconfigureDecoder resets
                                // eosQueued.
                                asyncDecoderCallback.seekTarget = Math.max(asyncDecoderCallback.seekTarget, sampleTime);
                                if (sampleTime < 0) {
                                    asyncDecoderCallback.eosQueued = true;
                                    ((Buffer) inputBuffer).clear();
                                    mediaCodec.queueInputBuffer(inputIndex, 0, 0, sampleTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                } else {
                                    // The extractor's sync-sample bit (1) is passed on as the
                                    // codec's key-frame flag (also 1); advance runs only after the
                                    // sample has been queued.
                                    mediaCodec.queueInputBuffer(inputIndex, 0, mediaExtractor.readSampleData(inputBuffer, 0), sampleTime, (mediaExtractor.getSampleFlags() & 1) != 0 ? 1 : 0);
                                    mediaExtractor.advance();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException((Throwable) e);
                }
            }
            AsyncDecoderCallback callback = this.engine.audioDecoder;
            synchronized (callback.outputBuffers) {
                lastTimestamp = callback.pendingTimestamp;
            }
            // Example: with endUs 5_000_000, an audio buffer stamped 5_010_000 ends the loop even
            // before end of stream arrives.
            if (lastTimestamp >= this.engine.endUs) {
                finished = true;
            }
        }
        return Unit.INSTANCE;
    }
}
