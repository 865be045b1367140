/*
 * Holds an H.264 ("video/avc") encoder together with its MediaCodec callback. The constructor
 * creates the codec and starts a HandlerThread with a Handler on its looper. In this class,
 * finished output buffers are queued as index and info pairs in outputBuffers, under that list's
 * own lock, and the latest output format is kept in outputFormat. Input-buffer callbacks record
 * nothing.
 */
package app.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

import java.io.IOException;
import java.util.ArrayList;

public final class VideoEncoder extends MediaCodec.Callback {
    public final MediaCodec codec;
    public Handler handler;
    public Surface surface;
    /**
     * Null until the codec reports its output format through onOutputFormatChanged.
     */
    public MediaFormat outputFormat;
    /**
     * Pairs of output buffer index and BufferInfo, oldest first.
     */
    public final ArrayList outputBuffers = new ArrayList<>();
    public final HandlerThread thread;

    public VideoEncoder() throws IOException {
        // createEncoderByType throws IOException when no encoder for the type can be created, and
        // construction then fails.
        MediaCodec encoder = MediaCodec.createEncoderByType("video/avc");
        Intrinsics.checkNotNullExpressionValue(encoder, "createEncoderByType(Medi\u2026ormat.MIMETYPE_VIDEO_AVC)");
        this.codec = encoder;
        HandlerThread handlerThread = new HandlerThread("decoder-thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.thread = handlerThread;
    }

    @Override // android.media.MediaCodec.Callback
    public final void onError(MediaCodec mediaCodec, MediaCodec.CodecException codecException) {
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        Intrinsics.checkNotNullParameter(codecException, "error");
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(codecException);
    }

    @Override // android.media.MediaCodec.Callback
    public final void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
        // Input indices are not kept, so no code in this class fills input buffers.
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
    }

    @Override // android.media.MediaCodec.Callback
    public final void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo) {
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        Intrinsics.checkNotNullParameter(bufferInfo, "info");
        synchronized (this.outputBuffers) {
            this.outputBuffers.add(new Pair(Integer.valueOf(index), bufferInfo));
        }
    }

    @Override // android.media.MediaCodec.Callback
    public final void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        Intrinsics.checkNotNullParameter(mediaFormat, "format");
        // Each reported format replaces the previous one.
        this.outputFormat = mediaFormat;
    }
}
