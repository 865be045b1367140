/*
 * Receives MediaCodec's asynchronous callbacks and queues them for a consumer on another thread.
 * Input buffer indices go into inputIndices, and output buffer indices paired with their
 * BufferInfo go into outputBuffers. Format changes are passed straight to formatCallback, and
 * codec errors are recorded with Crashlytics. Each list is guarded by synchronizing on the list
 * itself, so any reader must take that same lock before it removes entries.
 */
package app.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import kotlin.Pair;
import kotlin.Unit;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class AsyncDecoderCallback extends MediaCodec.Callback {
    public MediaCodec codec;
    public boolean eosQueued;
    public long pendingTimestamp;
    public long seekTarget;
    public final ArrayList inputIndices = new ArrayList();
    /**
     * Holds kotlin Pairs of a boxed buffer index and its BufferInfo, appended in the order the
     * codec reports them.
     */
    public final ArrayList outputBuffers = new ArrayList();
    public final HandlerThread thread = new HandlerThread("decoder-thread-a");
    public final Handler handler;
    /**
     * Starts as the shared no-op listener, so onOutputFormatChanged never has to check for null; a
     * format reported before a real listener is assigned is dropped.
     */
    public Function1<? super MediaFormat, Unit> formatCallback = NoOpFormatListener.NO_OP;

    public AsyncDecoderCallback() {
        // The thread must be started before getLooper(), which returns null for a thread that is
        // not alive.
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
        // Both timestamps start at -1 instead of the default 0, and the constructor is the only
        // place in this class that sets them.
        this.pendingTimestamp = -1L;
        this.seekTarget = -1L;
    }

    @Override // android.media.MediaCodec.Callback
    public final void onError(MediaCodec codec, MediaCodec.CodecException codecException) {
        Intrinsics.checkNotNullParameter(codec, "codec");
        Intrinsics.checkNotNullParameter(codecException, "error");
        // Errors are only reported: the codec is not stopped, and eosQueued is left unchanged.
        FirebaseCrashlytics.getInstance().recordException(codecException);
    }

    @Override // android.media.MediaCodec.Callback
    public final void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo bufferInfo) {
        Intrinsics.checkNotNullParameter(codec, "codec");
        Intrinsics.checkNotNullParameter(bufferInfo, "info");
        // ArrayList is not thread-safe, so the callback thread and any consumer both lock on this
        // list.
        synchronized (this.outputBuffers) {
            this.outputBuffers.add(new Pair(Integer.valueOf(index), bufferInfo));
        }
    }

    @Override // android.media.MediaCodec.Callback
    public final void onInputBufferAvailable(MediaCodec codec, int index) {
        Intrinsics.checkNotNullParameter(codec, "codec");
        // Same locking rule as outputBuffers: the list object itself is the monitor.
        synchronized (this.inputIndices) {
            this.inputIndices.add(Integer.valueOf(index));
        }
    }

    @Override // android.media.MediaCodec.Callback
    public final void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        Intrinsics.checkNotNullParameter(codec, "codec");
        Intrinsics.checkNotNullParameter(format, "format");
        // Runs on the codec's callback thread, not on the thread that reads the queues.
        this.formatCallback.invoke(format);
    }
}
