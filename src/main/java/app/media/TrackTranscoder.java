/*
 * Cuts the range from startUs to endUs out of a media file and writes it to a MediaMuxer. Video
 * goes through the decoder, rendering and the encoder, and audio samples are copied as they are
 * read. run() is meant for a worker thread and needs extractor, muxer and the codecs prepared
 * first; it returns at once when extractor is null. The video loop holds lock while it feeds the
 * decoder and waits on it until RenderCallback reports a drawn frame, then moves at most one
 * encoder output buffer per pass into the muxer. Afterwards, audio is copied, the muxer is stopped
 * and released, and completionListener gets 0, 1 or 2.
 */
package app.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.editor.EditorViewModel;

import app.factory.MediaFormats;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import gesture.GestureActivity;

import app.core.EglWindowSurface;

import app.render.OffscreenRenderer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.tracks.TrackSelector;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TrackTranscoder implements Runnable {
    public boolean mirrored;
    /**
     * Range bounds in microseconds of the source timeline; both ends are inclusive for drawn
     * frames and for copied audio samples.
     */
    public long startUs;
    public long endUs;
    public boolean running;
    public MediaMuxer muxer;
    /**
     * Read by both loops in run() between samples to stop early.
     */
    public boolean canceled;
    public MediaExtractor extractor;
    public MediaFormat videoFormat;
    public EglWindowSurface eglSurface;
    public OffscreenRenderer renderer;
    public Thread thread;
    /**
     * Shared with RenderCallback: the video loop holds it while feeding the decoder, and the
     * renderer notifies on it after each frame.
     */
    public final Object lock = new Object();
    public final VideoEncoder encoder = new VideoEncoder();
    public final VideoDecoder decoder = new VideoDecoder();
    public GestureActivity.Point offset = new GestureActivity.Point(0.0f, 0.0f);
    public float speed = 1.0f;
    public float progress = 0.0f;
    public boolean muteAudio;
    public float rotation;
    public float zoom = 1.0f;
    public EditorViewModel.AspectRatio aspectRatio = EditorViewModel.AspectRatio.ASPECT16_9;
    public Function1<? super Long, Unit> timestampListener = NoOpTimestampListener.NO_OP;
    /**
     * -1 means no muxer track is registered. The video index is set when the encoder emits its
     * codec-config buffer, and both indices are reset after every run.
     */
    public int videoTrackIndex = -1;
    public int audioTrackIndex = -1;
    public Function1<? super Integer, Unit> completionListener = NoOpStatusListener.NO_OP;

    /**
     * The encoder and decoder are created by the field initializers before this empty body runs.
     */
    public TrackTranscoder() throws IOException {}

    /**
     * Interrupts the worker first, so a wait on lock in the feed step ends with
     * InterruptedException, then frees the decoder, the encoder codec and its thread, the
     * extractor and the renderer. The muxer is left to run().
     */
    public final void release() {
        Thread thread = this.thread;
        if (thread != null) {
            thread.interrupt();
        }
        this.thread = null;
        this.decoder.release();
        VideoEncoder videoEncoder = this.encoder;
        videoEncoder.codec.release();
        videoEncoder.thread.quit();
        MediaExtractor mediaExtractor = this.extractor;
        if (mediaExtractor != null) {
            mediaExtractor.release();
        }
        OffscreenRenderer offscreenRenderer = this.renderer;
        if (offscreenRenderer != null) {
            offscreenRenderer.release();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Copied to a final local so the local step classes below can capture it.
        final MediaExtractor mediaExtractor = this.extractor;
        if (mediaExtractor == null) {
            return;
        }
        // If the previous sync sample leaves no sample (time -1), the seek is retried at the closest
        // one.
        mediaExtractor.seekTo(this.startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        if (mediaExtractor.getSampleTime() < 0) {
            mediaExtractor.seekTo(this.startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
        // Reset after the seek, so a cancel from an earlier run does not end this one; a cancel
        // set before this point is lost.
        this.canceled = false;
        boolean outputDone = false;
        while (true) {
            // The loop ends on the encoder's end-of-stream buffer or once canceled is true.
            if (outputDone || this.canceled) {
                break;
            }
            synchronized (this.lock) {
                // While the current sample is at or before endUs the decoder is fed; past that
                // point the decoder is only drained.
                if (mediaExtractor.getSampleTime() <= this.endUs) {
                    VideoDecoder videoDecoder = this.decoder;
                    // Waits for the renderer once the range start is reached, then advances the extractor.
                    final class AdvanceStep extends Lambda implements Function0 {
                        AdvanceStep() {
                            super(0);
                        }

                        @Override // kotlin.jvm.functions.Function0
                        public final Object invoke() {
                            try {
                                long sampleTime = mediaExtractor.getSampleTime();
                                if (sampleTime >= TrackTranscoder.this.startUs) {
                                    // wait releases lock while it blocks, which lets
                                    // RenderCallback enter its synchronized block and notify.
                                    // Samples before startUs are advanced past without waiting,
                                    // and the one-second timeout keeps the loop moving when no
                                    // frame is drawn.
                                    TrackTranscoder.this.lock.wait(1000L);
                                }
                                if (!mediaExtractor.advance()) {
                                    Log.d("XXXX", "failed advance");
                                }
                                return Unit.INSTANCE;
                            } catch (Throwable error) {
                                // Function0.invoke cannot declare the checked InterruptedException
                                // from wait, so it is rethrown unwrapped.
                                throw rethrow(error);
                            }
                        }
                    }
                    final class FeedEndSignal extends Lambda implements Function0 {
                        FeedEndSignal() {
                            super(0);
                        }

                        @Override // kotlin.jvm.functions.Function0
                        public final Object invoke() {
                            TrackTranscoder.this.encoder.codec.signalEndOfInputStream();
                            return Unit.INSTANCE;
                        }
                    }
                    AdvanceStep advanceStep = new AdvanceStep();
                    FeedEndSignal endSignal = new FeedEndSignal();
                    int mode = VideoDecoder.defaultMode;
                    // The advance and end-of-input steps are handed to the decoder as callbacks;
                    // because this runs inside the lock, the wait in AdvanceStep is legal.
                    videoDecoder.feedAndRelease(mediaExtractor, -1L, advanceStep, endSignal);
                } else {
                    final class DrainEndSignal extends Lambda implements Function0 {
                        DrainEndSignal() {
                            super(0);
                        }

                        @Override // kotlin.jvm.functions.Function0
                        public final Object invoke() {
                            TrackTranscoder.this.encoder.codec.signalEndOfInputStream();
                            return Unit.INSTANCE;
                        }
                    }
                    this.decoder.drainOutput(new DrainEndSignal());
                }
            }
            VideoEncoder videoEncoder = this.encoder;
            Pair pair = null;
            // The encoder's queue is locked only long enough to take the oldest entry, so its
            // callback thread can keep appending.
            synchronized (videoEncoder.outputBuffers) {
                Pair polled = (Pair) CollectionsKt.removeFirstOrNull(videoEncoder.outputBuffers);
                if (polled != null) {
                    pair = polled;
                }
            }
            // When no encoder output is ready, the pass ends and the loop feeds again.
            if (pair != null) {
                int intValue = ((Number) pair.getFirst()).intValue();
                MediaCodec.BufferInfo bufferInfo = (MediaCodec.BufferInfo) pair.getSecond();
                ByteBuffer outputBuffer = videoEncoder.codec.getOutputBuffer(intValue);
                if (outputBuffer != null) {
                    MediaFormat mediaFormat = videoEncoder.outputFormat;
                    if (mediaFormat != null) {
                        Intrinsics.checkNotNullParameter(bufferInfo, "info");
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            // Codec config: register the video track and start the muxer.
                            MediaMuxer mediaMuxer = this.muxer;
                            if (mediaMuxer != null) {
                                // MediaMuxer accepts addTrack only before start(), so an audio
                                // track must already be added when the encoder's first config
                                // buffer arrives.
                                this.videoTrackIndex = mediaMuxer.addTrack(mediaFormat);
                                mediaMuxer.start();
                            }
                        } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // End of stream.
                            outputDone = true;
                        } else {
                            MediaMuxer mediaMuxer = this.muxer;
                            if (mediaMuxer != null) {
                                mediaMuxer.writeSampleData(this.videoTrackIndex, outputBuffer, bufferInfo);
                            }
                            // Reports time relative to the range start, e.g. presentationTimeUs
                            // 3,200,000 with startUs 1,000,000 reports 2,200,000.
                            this.timestampListener.invoke(Long.valueOf(bufferInfo.presentationTimeUs - this.startUs));
                        }
                        // Handled buffers, including config and end-of-stream ones, go back to the
                        // encoder; false means nothing is rendered to a surface.
                        videoEncoder.codec.releaseOutputBuffer(intValue, false);
                    }
                }
            }
        }
        // With video unselected, advance() in the audio loop steps through audio samples only.
        mediaExtractor.unselectTrack(TrackSelector.findVideoTrack(mediaExtractor));
        if (this.audioTrackIndex >= 0) {
            mediaExtractor.selectTrack(TrackSelector.findAudioTrack(mediaExtractor));
            // Samples read before startUs after this seek are dropped by the range check in
            // AudioSampleCopy.
            mediaExtractor.seekTo(this.startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(TrackSelector.findAudioTrack(mediaExtractor));
            Intrinsics.checkNotNullExpressionValue(trackFormat, "extractor.getTrackFormat\u2026xtractor.audioTrackIndex)");
            // getInteger throws when the format has no max-input-size entry; the direct buffer
            // must hold the largest sample the extractor can return.
            final ByteBuffer buffer = ByteBuffer.allocateDirect(trackFormat.getInteger("max-input-size")).order(ByteOrder.nativeOrder());
            final MediaCodec.BufferInfo sampleInfo = new MediaCodec.BufferInfo();
            // Copies the current audio sample to the muxer when it lies inside the range.
            final class AudioSampleCopy extends Lambda implements Function0 {
                AudioSampleCopy() {
                    super(0);
                }

                @Override // kotlin.jvm.functions.Function0
                public final Object invoke() {
                    ((Buffer) buffer).clear();
                    int readSampleData = mediaExtractor.readSampleData(buffer, 0);
                    Intrinsics.checkNotNullParameter(mediaExtractor, "<this>");
                    // Only the extractor's sync flag (bit 1) is kept; it has the same value as
                    // MediaCodec.BUFFER_FLAG_KEY_FRAME.
                    int sampleFlags = (mediaExtractor.getSampleFlags() & 1) != 0 ? 1 : 0;
                    long rangeStart = TrackTranscoder.this.startUs;
                    long rangeEnd = TrackTranscoder.this.endUs;
                    long sampleTime = mediaExtractor.getSampleTime();
                    if (rangeStart <= sampleTime && sampleTime <= rangeEnd) {
                        // Sample times are written as in the source and not shifted by startUs.
                        sampleInfo.set(0, readSampleData, mediaExtractor.getSampleTime(), sampleFlags);
                        MediaMuxer mediaMuxer = TrackTranscoder.this.muxer;
                        if (mediaMuxer != null) {
                            mediaMuxer.writeSampleData(TrackTranscoder.this.audioTrackIndex, buffer, sampleInfo);
                        }
                    }
                    return Unit.INSTANCE;
                }
            }
            AudioSampleCopy copySample = new AudioSampleCopy();
            // The first sample is copied before the loop because the loop calls advance() before
            // each later copy.
            copySample.invoke();
            // Stops after the last sample or when canceled is set; samples past endUs are still
            // read.
            while (mediaExtractor.advance() && !this.canceled) {
                copySample.invoke();
            }
        }
        boolean failed = false;
        try {
            MediaMuxer mediaMuxer = this.muxer;
            if (mediaMuxer != null) {
                // stop() throws IllegalStateException when the muxer was never started, for
                // example if no codec-config buffer came; the catch then marks the run failed.
                mediaMuxer.stop();
            }
            MediaMuxer muxerToRelease = this.muxer;
            if (muxerToRelease != null) {
                muxerToRelease.release();
            }
        } catch (Throwable error) {
            error.printStackTrace();
            // The output was not finished: the muxer is still released and the run fails.
            failed = true;
            if (this.muxer != null) this.muxer.release();
        } finally {
            // Reset in every case, so another run needs a new muxer and fresh track indices.
            this.muxer = null;
            this.videoTrackIndex = -1;
            this.audioTrackIndex = -1;
        }
        // Status 1 when the run ended with canceled set, else 2 when the muxer failed, otherwise 0.
        if (this.canceled) {
            this.completionListener.invoke(1);
        } else {
            this.completionListener.invoke(failed ? 2 : 0);
        }
    }

    /**
     * Returns -1 until videoFormat is set; getHeight follows the same rule.
     */
    public final int getWidth() {
        MediaFormat format = this.videoFormat;
        return format != null ? MediaFormats.videoWidth(format) : -1;
    }

    public final int getHeight() {
        MediaFormat format = this.videoFormat;
        return format != null ? MediaFormats.videoHeight(format) : -1;
    }

    public final int getVideoWidth() {
        return getWidth();
    }

    public final int getVideoHeight() {
        return getHeight();
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
