package app.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import internal.Intrinsics;
import kotlin.Pair;

import java.io.IOException;
import java.util.ArrayList;

/**
 * H.264 encoder in asynchronous mode. Output buffer indices are collected under the lock for
 * another thread to drain.
 */
public final class VideoEncoder extends MediaCodec.Callback {
    public final MediaCodec codec;
    public Handler handler;
    public Surface inputSurface;
    public MediaFormat outputFormat;
    public final ArrayList outputBuffers = new ArrayList<>();
    public final HandlerThread thread;

    public VideoEncoder() throws IOException {
        MediaCodec encoder = MediaCodec.createEncoderByType("video/avc");
        Intrinsics.d("createEncoderByType(Medi\u2026ormat.MIMETYPE_VIDEO_AVC)", encoder);
        this.codec = encoder;
        // Codec callbacks for this encoder run on this handler thread, so outputBuffers and
        // outputFormat are written from it.
        HandlerThread handlerThread = new HandlerThread("decoder-thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.thread = handlerThread;
    }

    @Override // android.media.MediaCodec.Callback
    public final void onError(MediaCodec mediaCodec, MediaCodec.CodecException codecException) {
        Intrinsics.e("codec", mediaCodec);
        Intrinsics.e("error", codecException);
        x5.f_2.a().b(codecException);
    }

    @Override // android.media.MediaCodec.Callback
    public final void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
        Intrinsics.e("codec", mediaCodec);
    }

    @Override // android.media.MediaCodec.Callback
    public final void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo) {
        Intrinsics.e("codec", mediaCodec);
        Intrinsics.e("info", bufferInfo);
        synchronized (this.outputBuffers) {
            this.outputBuffers.add(new Pair(Integer.valueOf(index), bufferInfo));
        }
    }

    @Override // android.media.MediaCodec.Callback
    public final void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
        Intrinsics.e("codec", mediaCodec);
        Intrinsics.e("format", mediaFormat);
        // Overwritten on every format change, so readers always see the most recent output format.
        this.outputFormat = mediaFormat;
    }
}
