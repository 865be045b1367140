/*
 * Drives an asynchronous MediaCodec video decoder that renders to a Surface. The codec's callbacks
 * run on a private HandlerThread and only queue free input indices and finished output buffers in
 * two lists, each guarded by locking the list itself. Each call to feedAndRelease, or to
 * drainOutput once input is done, releases at most one queued output buffer and fills at most one
 * queued input buffer. configure must run before these calls do any work. flush resets state and
 * restarts the codec, and release stops the thread and frees the codec.
 */
package app.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Unit;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class VideoDecoder extends MediaCodec.Callback {
    public static final int defaultMode = 0;
    public MediaCodec codec;
    /**
     * True once an end-of-stream input buffer has been queued, after which the feed methods only
     * release output. configure and flush clear it.
     */
    public boolean eosQueued;
    public final Handler handler;
    /**
     * Largest extractor sample time fed so far, or -1 before any sample.
     */
    public long lastSampleTime;
    /**
     * Presentation time of the last output buffer released for rendering, or -1 before any.
     */
    public long lastPresentationTime;
    public final HandlerThread thread;
    /**
     * Input buffer indices the codec reported free, oldest first. They are added on the handler
     * thread and taken by the feed methods.
     */
    public final ArrayList inputBufferIndices = new ArrayList<>();
    /**
     * Pairs of output buffer index and BufferInfo waiting to be released, oldest first.
     */
    public final ArrayList outputBuffers = new ArrayList<>();

    public VideoDecoder() {
        // The codec callbacks set in configure are delivered on this thread's looper, not on the
        // caller's thread.
        HandlerThread handlerThread = new HandlerThread("decoder-thread-v");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.thread = handlerThread;
        this.lastSampleTime = -1L;
        this.lastPresentationTime = -1L;
    }

    public final void flush() {
        try {
            MediaCodec mediaCodec = this.codec;
            if (mediaCodec != null) {
                // flush takes back every buffer, so the indices still queued in the two lists are
                // no longer valid and are cleared below.
                mediaCodec.flush();
            }
            this.eosQueued = false;
            this.lastPresentationTime = -1L;
            this.lastSampleTime = -1L;
            synchronized (this.inputBufferIndices) {
                this.inputBufferIndices.clear();
            }
            synchronized (this.outputBuffers) {
                this.outputBuffers.clear();
            }
            // a codec in asynchronous mode has to be started again after a flush
            MediaCodec mediaCodec2 = this.codec;
            if (mediaCodec2 != null) {
                mediaCodec2.start();
            }
        } catch (IllegalStateException e) {
            // A codec in the wrong state throws here. The exception is only recorded and the
            // method returns normally.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Releases the oldest decoded buffer, rendering it if minTimeUs is negative or the buffer's
     * time is at least minTimeUs. It then copies the extractor's current sample into the oldest
     * free input buffer. consumed runs only after a real sample is queued, never for the
     * end-of-stream buffer, and eos runs after the end-of-stream output has been released.
     */
    public final void feedAndRelease(MediaExtractor mediaExtractor, long minTimeUs, Function0<Unit> consumed, Function0<Unit> eos) {
        Intrinsics.checkNotNullParameter(mediaExtractor, "extractor");
        Intrinsics.checkNotNullParameter(consumed, "consumed");
        Intrinsics.checkNotNullParameter(eos, "eos");
        try {
            MediaCodec mediaCodec = this.codec;
            if (mediaCodec != null) {
                Pair output;
                synchronized (this.outputBuffers) {
                    output = (Pair) CollectionsKt.removeFirstOrNull(this.outputBuffers);
                }
                if (output != null) {
                    int outputIndex = ((Number) output.getFirst()).intValue();
                    MediaCodec.BufferInfo bufferInfo = (MediaCodec.BufferInfo) output.getSecond();
                    if (minTimeUs < 0L) {
                        // The long overload takes a render time in nanoseconds, hence the factor
                        // of 1000: a presentation time of 40,000 renders at 40,000,000.
                        mediaCodec.releaseOutputBuffer(outputIndex, bufferInfo.presentationTimeUs * 1000);
                        this.lastPresentationTime = bufferInfo.presentationTimeUs;
                    } else {
                        long presentationTimeUs = bufferInfo.presentationTimeUs;
                        // frames before the requested time are dropped without rendering
                        if (presentationTimeUs >= minTimeUs) {
                            mediaCodec.releaseOutputBuffer(outputIndex, presentationTimeUs * 1000);
                            this.lastPresentationTime = bufferInfo.presentationTimeUs;
                        } else {
                            // false hands the buffer back undrawn, and lastPresentationTime keeps
                            // its earlier value.
                            mediaCodec.releaseOutputBuffer(outputIndex, false);
                        }
                    }
                    // Here eos is invoked after the end-of-stream buffer has been released.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        eos.invoke();
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Once end of stream is queued, no more samples are read; only the output half above keeps
        // running.
        if (this.eosQueued) {
            return;
        }
        try {
            MediaCodec mediaCodec2 = this.codec;
            if (mediaCodec2 == null) {
                return;
            }
            Integer inputIndex;
            synchronized (this.inputBufferIndices) {
                inputIndex = (Integer) CollectionsKt.removeFirstOrNull(this.inputBufferIndices);
            }
            // With no free input buffer, nothing is fed on this call and consumed is not invoked.
            if (inputIndex == null) {
                return;
            }
            int index = inputIndex;
            ByteBuffer inputBuffer = mediaCodec2.getInputBuffer(index);
            if (inputBuffer == null) {
                return;
            }
            long sampleTime = mediaExtractor.getSampleTime();
            // max keeps the largest time seen: samples at 40,000 then 33,000 leave 40,000.
            this.lastSampleTime = Math.max(this.lastSampleTime, sampleTime);
            // A flags value of -1 is taken as the end of the extractor's samples, so an empty
            // buffer flagged end-of-stream is queued instead of data.
            if (mediaExtractor.getSampleFlags() == -1) {
                this.eosQueued = true;
                ((Buffer) inputBuffer).clear();
                mediaCodec2.queueInputBuffer(index, 0, 0, sampleTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                // readSampleData returns the sample size. Masking with 1 keeps only the sync bit,
                // which has the same value as the codec's key-frame flag.
                mediaCodec2.queueInputBuffer(index, 0, mediaExtractor.readSampleData(inputBuffer, 0), sampleTime, mediaExtractor.getSampleFlags() & 1);
                consumed.invoke();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Releases any earlier codec and its queued indices, then starts a new decoder for the
     * format's mime type, rendering to surface. If the format has no mime type, it falls back to
     * "video/avc".
     */
    public final void configure(MediaFormat mediaFormat, Surface surface) throws IOException {
        Intrinsics.checkNotNullParameter(surface, "surface");
        MediaCodec mediaCodec = this.codec;
        if (mediaCodec != null) {
            mediaCodec.release();
        }
        synchronized (this.inputBufferIndices) {
            this.inputBufferIndices.clear();
        }
        synchronized (this.outputBuffers) {
            this.outputBuffers.clear();
        }
        String string = mediaFormat.getString("mime");
        MediaCodec decoder = MediaCodec.createDecoderByType(string == null ? "video/avc" : string);
        this.eosQueued = false;
        this.lastPresentationTime = -1L;
        this.lastSampleTime = -1L;
        // setCallback must come before configure for the codec to run in asynchronous mode with
        // callbacks on handler.
        decoder.setCallback(this, this.handler);
        decoder.configure(mediaFormat, surface, null, 0);
        decoder.start();
        this.codec = decoder;
    }

    // The end signal as a function, as TrackTranscoder gives it.
    public final void drainOutput(Function0<Unit> eos) {
        drainOutput((EosCallback) eos::invoke);
    }

    /**
     * Used once input is exhausted. Each call releases and renders the oldest output buffer
     * regardless of its time. Unless end of stream is already queued, it then puts an empty
     * end-of-stream buffer into the next free input without reading any extractor. Unlike
     * feedAndRelease, eosCallback fires before the flagged buffer is released.
     */
    public final void drainOutput(EosCallback eosCallback) {
        try {
            MediaCodec mediaCodec = this.codec;
            if (mediaCodec != null) {
                Pair output;
                synchronized (this.outputBuffers) {
                    output = (Pair) CollectionsKt.removeFirstOrNull(this.outputBuffers);
                }
                if (output != null) {
                    int outputIndex = ((Number) output.getFirst()).intValue();
                    MediaCodec.BufferInfo bufferInfo = (MediaCodec.BufferInfo) output.getSecond();
                    this.lastPresentationTime = bufferInfo.presentationTimeUs;
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        eosCallback.onEndOfStream();
                    }
                    mediaCodec.releaseOutputBuffer(outputIndex, bufferInfo.presentationTimeUs * 1000);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (this.eosQueued) {
            return;
        }
        MediaCodec mediaCodec2 = this.codec;
        if (mediaCodec2 == null) {
            return;
        }
        Integer inputIndex;
        synchronized (this.inputBufferIndices) {
            inputIndex = (Integer) CollectionsKt.removeFirstOrNull(this.inputBufferIndices);
        }
        if (inputIndex != null) {
            int index = inputIndex;
            ByteBuffer inputBuffer = mediaCodec2.getInputBuffer(index);
            if (inputBuffer == null) {
                return;
            }
            this.eosQueued = true;
            ((Buffer) inputBuffer).clear();
            mediaCodec2.queueInputBuffer(index, 0, 0, -1L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    public final long getLastPresentationTime() {
        long presentationTime;
        synchronized (this.outputBuffers) {
            presentationTime = this.lastPresentationTime;
        }
        return presentationTime;
    }

    public final void release() {
        // Quits the callback thread before freeing the codec. With codec null afterwards, the feed
        // methods return without work.
        this.thread.quit();
        synchronized (this.inputBufferIndices) {
            this.inputBufferIndices.clear();
        }
        MediaCodec mediaCodec = this.codec;
        if (mediaCodec != null) {
            mediaCodec.release();
        }
        this.codec = null;
    }

    @Override // android.media.MediaCodec.Callback
    public final void onError(MediaCodec mediaCodec, MediaCodec.CodecException codecException) {
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        Intrinsics.checkNotNullParameter(codecException, "error");
        // Codec errors are only recorded; no field is changed.
        FirebaseCrashlytics.getInstance().recordException(codecException);
    }

    @Override // android.media.MediaCodec.Callback
    public final void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        synchronized (this.inputBufferIndices) {
            // The index waits here until a feed method fills it.
            this.inputBufferIndices.add(Integer.valueOf(index));
        }
    }

    @Override // android.media.MediaCodec.Callback
    public final void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo) {
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        Intrinsics.checkNotNullParameter(bufferInfo, "info");
        synchronized (this.outputBuffers) {
            // The BufferInfo is kept with the index so the feed methods can read its time and
            // flags when they release the buffer.
            this.outputBuffers.add(new Pair(Integer.valueOf(index), bufferInfo));
        }
    }

    @Override // android.media.MediaCodec.Callback
    public final void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        // Format changes are accepted and ignored.
        Intrinsics.checkNotNullParameter(mediaFormat, "format");
    }
}
