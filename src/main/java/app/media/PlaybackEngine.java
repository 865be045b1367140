/*
 * Plays a trimmed range of a video with its audio and renders it through an offscreen GL target.
 * Seeks share one job slot: seekTo launches a lazy seek coroutine that decodes forward to the
 * nearest indexed frame, and if a job is already running it parks the new one in seekJob for the
 * running one to start when done. The audio decoder callback rebuilds the AudioTrack whenever a
 * new output format arrives. applyTransform turns zoom, offset, rotation, mirroring and aspect
 * ratio into the renderer's view, projection and model matrices. reconfigureDecoder needs the
 * extractor, format and render target set first; it rebuilds both decoders and seeks to startUs.
 */
package app.media;

import kotlinx.coroutines.BuildersKt;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.Matrix;

import app.core.EglWindowSurface;
import app.editor.EditorViewModel;
import app.factory.MediaFormats;
import app.gl.FrameSize;
import gesture.GestureActivity;
import app.render.OffscreenRenderer;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;
import kotlinx.coroutines.internal.ContextScope;

import kotlin.ResultKt;

public final class PlaybackEngine {
    /**
     * Immutable record of one sample: index, presentation time in microseconds and extractor
     * sample flags; equality compares all three fields.
     */
    public static final class FrameInfo {
        public final int frameIndex;
        public final long timestampUs;
        public final int flags;

        public FrameInfo(int frameIndex, long timestampUs, int flags) {
            this.frameIndex = frameIndex;
            this.timestampUs = timestampUs;
            this.flags = flags;
        }

        /**
         * Copies the extractor's current sample time and flags, so it must be built before the
         * extractor advances.
         */
        public FrameInfo(int frameIndex, MediaExtractor mediaExtractor) {
            this(frameIndex, mediaExtractor.getSampleTime(), mediaExtractor.getSampleFlags());
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof FrameInfo)) {
                return false;
            }
            FrameInfo frameInfo = (FrameInfo) obj;
            if (this.frameIndex != frameInfo.frameIndex) {
                return false;
            }
            if (this.timestampUs != frameInfo.timestampUs) {
                return false;
            }
            return this.flags == frameInfo.flags;
        }

        @Override
        public final int hashCode() {
            // Standard 31-multiplier combination; the long timestamp is folded to an int by XOR of
            // its two halves, as Long.hashCode does.
            int hashCode = Integer.hashCode(this.frameIndex) * 31;
            long timestamp = this.timestampUs;
            return Integer.hashCode(this.flags) + ((((int) (timestamp ^ (timestamp >>> 32))) + hashCode) * 31);
        }

        @Override
        public final String toString() {
            int frame = this.frameIndex;
            long timestamp = this.timestampUs;
            int sampleFlags = this.flags;
            StringBuilder sb = new StringBuilder("FrameInfo(frame=");
            sb.append(frame);
            sb.append(", timestamp=");
            sb.append(timestamp);
            sb.append(", flags=");
            sb.append(sampleFlags);
            sb.append(")");
            return sb.toString();
        }
    }

    public EditorViewModel.AspectRatio aspectRatio;
    public AsyncDecoderCallback audioDecoder;
    public MediaFormat videoFormat;
    public Job decodeJob;
    public EglWindowSurface surface;
    public float zoom;
    public long outputLatency;
    public OffscreenRenderer renderTarget;
    public MediaExtractor audioExtractor;
    public boolean muted;
    /**
     * Trim range in microseconds: seekTo clamps into [startUs, endUs] and both playback loops stop
     * at endUs.
     */
    public long startUs;
    public long endUs;
    /**
     * Seek launched lazily while another job ran; the running seek coroutine takes it over and
     * starts it when it finishes. Null when nothing waits.
     */
    public Job seekJob;
    public MediaFormat audioFormat;
    public VideoDecoder videoDecoder;
    /**
     * Sync-sample entries; seekTo starts the extractor from the last one at or before the chosen
     * video frame.
     */
    public List<FrameInfo> syncFrames;
    public float rotation;
    public GestureActivity.Point offset;
    public boolean mirrored;
    /**
     * Current playback position; set by seeks and by VideoSyncCoroutine.
     */
    public long positionUs;
    /**
     * Read by the audio and video loops on every pass; clearing it stops both.
     */
    public boolean playing;
    public MediaExtractor videoExtractor;
    /**
     * Job currently running; null when idle, in which case seekTo starts its new job at once.
     */
    public Job playbackJob;
    public AudioTrack audioTrack;
    /**
     * Given the clamped target time on each seek while scrubbing.
     */
    public Function1<? super Long, Unit> seekListener;
    public boolean scrubbing;
    /**
     * Video samples in ascending timestamp order; seekTo's backward scan and getDurationUs, which
     * takes the last entry, rely on that order.
     */
    public List<FrameInfo> videoFrames;
    /**
     * Seek jobs are launched in this scope, under its own parent Job.
     */
    public final ContextScope scope;

    public PlaybackEngine() {
        JobImpl jobImpl = new JobImpl(null);
        this.scope = new ContextScope(jobImpl);
        AsyncDecoderCallback asyncDecoderCallback = new AsyncDecoderCallback();
        // Recreates the audio track whenever the decoder reports a new output format.
        final class OutputFormatListener extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object obj) {
                MediaFormat mediaFormat = (MediaFormat) obj;
                AudioTrack previousTrack = PlaybackEngine.this.audioTrack;
                if (previousTrack != null) {
                    previousTrack.release();
                }
                // The field is nulled first, so a format lacking a channel count or sample rate
                // leaves the engine with no track and the feed loop drops audio.
                PlaybackEngine.this.audioTrack = null;
                int sampleRate = -1;
                int channelCount = mediaFormat.containsKey("channel-count") ? mediaFormat.getInteger("channel-count") : -1;
                if (channelCount != -1) {
                    // Channel count 1 maps to mono, 2 to stereo, any other count to the platform
                    // default mask.
                    int channelMask = channelCount != 1 ? channelCount != 2 ? AudioFormat.CHANNEL_OUT_DEFAULT : AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                    if (mediaFormat.containsKey("sample-rate")) {
                        sampleRate = mediaFormat.getInteger("sample-rate");
                    }
                    if (sampleRate >= 0) {
                        PlaybackEngine playbackEngine = PlaybackEngine.this;
                        // Buffer size is the minimum reported for 16-bit PCM at the stream's own
                        // rate and mask.
                        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
                        // The format rate is fixed at 192000 Hz, and the stream's own rate is applied
                        // afterwards through setPlaybackRate.
                        AudioTrack track = new AudioTrack.Builder().setAudioAttributes(new AudioAttributes.Builder().build()).setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(channelMask).setSampleRate(192000).build()).setBufferSizeInBytes(minBufferSize).build();
                        track.setPlaybackRate(sampleRate);
                        track.play();
                        playbackEngine.audioTrack = track;
                    }
                }
                return Unit.INSTANCE;
            }

            public OutputFormatListener() {
                super(1);
            }
        }

        // The listener is attached before any codec exists; reconfigureDecoder later registers
        // this callback on the audio codec.
        asyncDecoderCallback.formatCallback = new OutputFormatListener();
        this.audioDecoder = asyncDecoderCallback;
        this.videoDecoder = new VideoDecoder();
        this.seekListener = NoOpLongConsumer.INSTANCE;
        this.aspectRatio = EditorViewModel.AspectRatio.ASPECT16_9;
        this.offset = new GestureActivity.Point(0.0f, 0.0f);
        this.zoom = 1.0f;
    }

    /**
     * Duration is the last indexed video frame's timestamp when the index exists, else the
     * format's durationUs, else -1. A non-null but empty index throws NoSuchElementException
     * instead of falling back.
     */
    public final long getDurationUs() {
        List<FrameInfo> list = this.videoFrames;
        if (list != null) {
            if (list.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            FrameInfo frameInfo = list.get(list.size() - 1);
            if (frameInfo != null) {
                return frameInfo.timestampUs;
            }
        }
        MediaFormat mediaFormat = this.videoFormat;
        if (mediaFormat == null || !mediaFormat.containsKey("durationUs")) {
            return -1;
        }
        return mediaFormat.getLong("durationUs");
    }

    /**
     * Synchronized on the engine so queuing here and the seek coroutine's handover cannot
     * interleave. Playback stops, any waiting seek is cancelled, and the target is clamped: with
     * startUs 0 and endUs 10_000_000, a request for 12_000_000 becomes 10_000_000.
     */
    public final synchronized void seekTo(long timeUs) {
        FrameInfo videoFrame;
        int index;
        FrameInfo candidate;
        this.playing = false;
        if (this.seekJob != null) this.seekJob.cancel(null);
        this.seekJob = null;
        long min = Math.min(Math.max(timeUs, this.startUs), this.endUs);
        MediaExtractor mediaExtractor = this.videoExtractor;
        // Without a video extractor nothing is launched, though playback has already been stopped.
        if (mediaExtractor == null) {
            return;
        }
        List<FrameInfo> list = this.videoFrames;
        FrameInfo audioFrame = null;
        if (list != null) {
            // Last frame at or before the target, then whichever neighbour is nearer.
            ListIterator<FrameInfo> listIterator = list.listIterator(list.size());
            while (true) {
                if (!listIterator.hasPrevious()) {
                    index = -1;
                    break;
                }
                // nextIndex after previous() is the index of the frame just returned.
                if (listIterator.previous().timestampUs <= min) {
                    index = listIterator.nextIndex();
                    break;
                }
            }
            // When every frame lies after the target, index is -1 and both candidates are the
            // first frame. Example: frames at 0, 33_333 and 66_666 with target 50_000 give index
            // 1; distances 16_667 and 16_666 make 66_666 the pick. An empty list makes list.get
            // throw.
            videoFrame = list.get(Math.max(index, 0));
            FrameInfo nextFrame = list.get(Math.min(index + 1, list.size() - 1));
            if (Math.abs(min - videoFrame.timestampUs) > Math.abs(min - nextFrame.timestampUs)) {
                videoFrame = nextFrame;
            }
        } else {
            videoFrame = null;
        }
        // The extractor seek starts at the last syncFrames entry at or before the chosen video
        // frame. Decoding then runs forward to that frame.
        List<FrameInfo> audioList = this.syncFrames;
        if (audioList != null && videoFrame != null) {
            ListIterator<FrameInfo> audioIterator = audioList.listIterator(audioList.size());
            while (true) {
                if (audioIterator.hasPrevious()) {
                    candidate = audioIterator.previous();
                    if (candidate.timestampUs <= videoFrame.timestampUs) {
                        break;
                    }
                } else {
                    candidate = null;
                    break;
                }
            }
            audioFrame = candidate;
        }
        // Without an index, or with no sync frame at or before the video frame, the bounds fall
        // back to the clamped time.
        long seekStartUs = audioFrame != null ? audioFrame.timestampUs : min;
        long seekTargetUs = videoFrame != null ? videoFrame.timestampUs : min;
        // While scrubbing, listener and position are updated now, before any decoding; otherwise
        // the position is set when the seek coroutine finishes.
        if (this.scrubbing) {
            this.seekListener.invoke(Long.valueOf(min));
            this.positionUs = seekTargetUs;
        }

        @DebugMetadata(c = "com.example.vedit.MediaPlayer$seekTo$1", f = "MediaPlayer.kt", l = {}, m = "invokeSuspend")
        final class SeekToCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
            // Coroutine scope passed in by create, read back in invokeSuspend.
            public Object receiver;

            public SeekToCoroutine(Continuation<? super SeekToCoroutine> completion) {
                super(2, (Continuation) completion);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                SeekToCoroutine coroutine = new SeekToCoroutine((Continuation) completion);
                coroutine.receiver = value;
                return (Continuation) coroutine;
            }

            @Override
            public final Object invoke(Object obj, Object obj2) {
                SeekToCoroutine coroutine = (SeekToCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                VideoDecoder videoDecoder = PlaybackEngine.this.videoDecoder;
                // Only reposition the extractor when the decoder is not already inside the target range.
                if (!videoDecoder.eosQueued) {
                    long lastPresentationTime = videoDecoder.getLastPresentationTime();
                    // The extractor is repositioned only if the decoder is outside [seekStartUs,
                    // seekTargetUs] or at end of stream. If it is already inside, the decoder just
                    // keeps decoding forward.
                    if (!(seekStartUs <= lastPresentationTime && lastPresentationTime <= seekTargetUs)) {
                        PlaybackEngine.this.videoDecoder.flush();
                        mediaExtractor.seekTo(seekStartUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    }
                } else {
                    PlaybackEngine.this.videoDecoder.flush();
                    mediaExtractor.seekTo(seekStartUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }
                while (true) {
                    // The loop ends when its job is cancelled (CancelSeekJobAction, handed to
                    // feedAndRelease, does this) or when the decoder reaches seekTargetUs.
                    Job job = coroutineScope.getCoroutineContext().get(Job.Key);
                    if (job != null ? !job.isActive() : false) {
                        break;
                    }
                    long lastPresentationTime = PlaybackEngine.this.videoDecoder.getLastPresentationTime();
                    if (lastPresentationTime >= seekTargetUs) {
                        break;
                    }
                    VideoDecoder decoderToFeed = PlaybackEngine.this.videoDecoder;
                    // Each call gets a new advance action plus a cancel action bound to this
                    // coroutine's scope.
                    decoderToFeed.feedAndRelease(mediaExtractor, seekTargetUs, new SeekAdvanceAction(mediaExtractor), new CancelSeekJobAction(coroutineScope));
                }
                PlaybackEngine playbackEngine = PlaybackEngine.this;
                // A negative presentation time leaves the position unchanged.
                if (!playbackEngine.scrubbing && playbackEngine.videoDecoder.getLastPresentationTime() >= 0L) {
                    playbackEngine.positionUs = playbackEngine.videoDecoder.getLastPresentationTime();
                }
                Job nextJob;
                // Hands over to a seek queued while this one ran, which keeps seeks running one at
                // a time. seekTo queues under the engine's lock, so no seek is queued in between.
                synchronized (playbackEngine) {
                    nextJob = playbackEngine.seekJob;
                    playbackEngine.seekJob = null;
                    playbackEngine.playbackJob = nextJob;
                }
                if (nextJob != null) {
                    nextJob.start();
                }
                return Unit.INSTANCE;
            }
        }

        // Launched lazily so it can either start now or wait in seekJob for the running job to
        // start it.
        Job job = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, new SeekToCoroutine(null));
        this.seekJob = job;
        // A running job keeps its slot; the new seek waits in seekJob, replacing whatever seek
        // waited there before.
        if (this.playbackJob != null) {
            return;
        }
        this.seekJob = null;
        this.playbackJob = job;
        job.start();
    }

    /**
     * Zoom is clamped to [0.5, 10], so 12 becomes 10 and 0.2 becomes 0.5. Without a render target
     * just the value is stored; otherwise the frame is redrawn at once.
     */
    public final void setZoom(float value) {
        this.zoom = Math.min(Math.max(value, 0.5f), 10.0f);
        OffscreenRenderer offscreenRenderer = this.renderTarget;
        if (offscreenRenderer != null) {
            applyTransform(offscreenRenderer);
            EglWindowSurface eglWindowSurface = this.surface;
            if (eglWindowSurface != null) {
                // The EGL context is made current before drawing and buffers are swapped
                // afterwards, so the redraw reaches the window surface.
                eglWindowSurface.makeCurrent();
            }
            offscreenRenderer.drawFrame();
            EglWindowSurface windowSurface = this.surface;
            if (windowSurface != null) {
                windowSurface.swapBuffers();
            }
        }
    }

    /**
     * Each call rebuilds all three renderer matrices from scratch, so repeated calls do not
     * accumulate.
     */
    public final void applyTransform(OffscreenRenderer offscreenRenderer) {
        // View: camera at z=1 looking at the origin, then pan by the gesture offset, zoom, and
        // rotate about the z axis by rotation degrees.
        Matrix.setLookAtM(offscreenRenderer.viewMatrix, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        float[] viewMatrix = offscreenRenderer.viewMatrix;
        GestureActivity.Point gesturePoint = this.offset;
        Matrix.translateM(viewMatrix, 0, gesturePoint.x, gesturePoint.y, 0.0f);
        Matrix.scaleM(offscreenRenderer.viewMatrix, 0, this.zoom, this.zoom, 1.0f);
        Matrix.rotateM(offscreenRenderer.viewMatrix, 0, this.rotation, 0.0f, 0.0f, 1.0f);
        int width = offscreenRenderer.size.width;
        int height = offscreenRenderer.size.height;
        // The shorter screen axis spans [-aspect, aspect] and the longer [-1, 1]; for 1920x1080, x
        // runs -1 to 1 and y -0.5625 to 0.5625.
        if (width > height) {
            float aspect = (float) height / width;
            Matrix.orthoM(offscreenRenderer.projectionMatrix, 0, -1.0f, 1.0f, -aspect, aspect, 0.0f, 1.0f);
        } else {
            float aspect = (float) width / height;
            Matrix.orthoM(offscreenRenderer.projectionMatrix, 0, -aspect, aspect, -1.0f, 1.0f, 0.0f, 1.0f);
        }
        FrameSize size = offscreenRenderer.size;
        float max = Math.max(size.width, size.height);
        float side = max;
        // The frame is sized from the longer render side and the chosen aspect ratio: a landscape
        // video keeps that side as width, a portrait one as height.
        float scaledWidth = getVideoWidth() >= getVideoHeight() ? side : side * this.aspectRatio.getRatio();
        float scaledHeight = getVideoWidth() >= getVideoHeight() ? side / this.aspectRatio.getRatio() : side;
        FrameSize targetSize = offscreenRenderer.size;
        // The side is at least each render dimension, so with positive sizes and ratio fitScale is
        // at least 1 and the projection shrinks by 1/fitScale. Example with ratio 1 on 1920x1080:
        // fitScale = 1920/1080 ≈ 1.78, scale 0.5625.
        float fitScale = Math.max(scaledHeight / targetSize.height, scaledWidth / targetSize.width);
        if (fitScale > 1.0f) {
            float[] projectionMatrix = offscreenRenderer.projectionMatrix;
            float inverse = 1.0f / fitScale;
            Matrix.scaleM(projectionMatrix, 0, inverse, inverse, 1.0f);
        } else {
            Matrix.scaleM(offscreenRenderer.projectionMatrix, 0, fitScale, fitScale, 1.0f);
        }
        // Model: the quad is squeezed along the video's shorter axis, so a 1920x1080 video gets y
        // scaled by 0.5625; with no format both sizes are -1 and the scale is 1.
        Matrix.setIdentityM(offscreenRenderer.modelMatrix, 0);
        if (getVideoWidth() > getVideoHeight()) {
            Matrix.scaleM(offscreenRenderer.modelMatrix, 0, 1.0f, (float) getVideoHeight() / getVideoWidth(), 1.0f);
        } else {
            Matrix.scaleM(offscreenRenderer.modelMatrix, 0, (float) getVideoWidth() / getVideoHeight(), 1.0f, 1.0f);
        }
        if (this.mirrored) {
            // Mirroring flips x after the aspect scale.
            Matrix.scaleM(offscreenRenderer.modelMatrix, 0, -1.0f, 1.0f, 1.0f);
        }
    }

    public final int getVideoWidth() {
        MediaFormat mediaFormat = this.videoFormat;
        if (mediaFormat != null) {
            return MediaFormats.videoWidth(mediaFormat);
        }
        return -1;
    }

    public final int getVideoHeight() {
        MediaFormat mediaFormat = this.videoFormat;
        if (mediaFormat != null) {
            return MediaFormats.videoHeight(mediaFormat);
        }
        return -1;
    }

    /**
     * Returns without changes unless the video extractor, video format and render target are all
     * set. The video decoder is configured to render into the target's surface, the audio decoder
     * is replaced by a new codec when an audio format exists, and playback then seeks to startUs.
     */
    public final void reconfigureDecoder() {
        try {
            if (this.videoExtractor == null || this.videoFormat == null) {
                return;
            }
            OffscreenRenderer offscreenRenderer = this.renderTarget;
            if (offscreenRenderer == null) {
                return;
            }
            this.videoDecoder.configure(this.videoFormat, offscreenRenderer.surface);
            MediaFormat mediaFormat = this.audioFormat;
            if (mediaFormat != null) {
                AsyncDecoderCallback asyncDecoderCallback = this.audioDecoder;
                MediaCodec mediaCodec = asyncDecoderCallback.codec;
                if (mediaCodec != null) {
                    mediaCodec.release();
                }
                // Indices and buffers queued by the released codec are cleared under their own
                // locks, so the feed loop never hands them to the new codec.
                synchronized (asyncDecoderCallback.inputIndices) {
                    asyncDecoderCallback.inputIndices.clear();
                }
                synchronized (asyncDecoderCallback.outputBuffers) {
                    asyncDecoderCallback.outputBuffers.clear();
                }
                String mime = mediaFormat.getString("mime");
                if (mime == null) {
                    mime = "audio/mp4a-latm";
                }
                // The stored audioFormat is changed in place: encoder delay and padding become 0
                // when present.
                if (mediaFormat.containsKey("encoder-delay")) {
                    mediaFormat.setInteger("encoder-delay", 0);
                }
                if (mediaFormat.containsKey("encoder-padding")) {
                    mediaFormat.setInteger("encoder-padding", 0);
                }
                MediaCodec codec = MediaCodec.createDecoderByType(mime);
                // eosQueued is reset so the feed loop resumes queuing input for the new codec;
                // codec callbacks arrive on the callback's handler.
                asyncDecoderCallback.eosQueued = false;
                codec.setCallback(asyncDecoderCallback, asyncDecoderCallback.handler);
                codec.configure(mediaFormat, null, null, 0);
                codec.start();
                asyncDecoderCallback.codec = codec;
            }
            seekTo(this.startUs);
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown as is through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged and the method never
        // returns normally.
        throw (T) thrown;
    }
}
