/*
 * Routes frames between the shadowed EGL, codec and texture classes through four shared maps
 * guarded by the WINDOWS lock. Egl records which window each EGL surface draws to and EglExt its
 * presentation time; a swap calls frame, which either feeds the Codec owning that window as its
 * input surface or finds the SurfaceTexture the Surface was made from and fires its
 * frame-available event. A decoder releasing a buffer with a render time calls frame on its
 * configured output surface. Extractor keeps a sample index per track and derives times, flags and
 * seeks from it, and Gallery keeps inserted rows in memory.
 */
package com.renridor.vedit.scene;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.PixelCopy;
import android.view.Surface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowPixelCopy;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-ins for the device parts that Robolectric does not give (no GPU, no codec hardware, no
 * sample clock in its extractor, no media provider). What the app's code does is unchanged:
 * <ul>
 * <li>a frame rendered or swapped into a surface made from a SurfaceTexture reaches that texture's
 * listener, with its timestamp; a frame swapped into an encoder's input surface is encoded
 * (Robolectric's pass-through codec), after one codec-config buffer; the encoder's input surface
 * exists and signalEndOfInputStream ends its output;</li>
 * <li>PixelCopy of a surface succeeds (the bitmap keeps its pixels);</li>
 * <li>the extractor's samples have times (frame rate, or 1024 audio samples per frame), sync flags
 * and seeks, and each track reports a max-input-size, as a device's extractor does; a file with
 * no track it knows is unreadable (IOException);</li>
 * <li>{@link Gallery} is MediaStore's provider: it keeps the rows inserted and the bytes written.</li>
 * </ul>
 */
public final class DeviceStandIns {
    /**
     * EGL surface to the window it was created for; its monitor also guards the other three maps.
     */
    private static final Map<Object, Object> WINDOWS = new IdentityHashMap<>();
    /**
     * EGL surface to the last time set by eglPresentationTimeANDROID, read at the next swap.
     */
    private static final Map<Object, Long> PRESENTATION = new IdentityHashMap<>();
    /**
     * Input Surface from createInputSurface to the encoder that made it.
     */
    private static final Map<Object, Codec> ENCODER_INPUTS = new IdentityHashMap<>();
    /**
     * SurfaceTexture toString to a weak reference, so the map does not keep textures alive; frames
     * for a collected texture are dropped.
     */
    private static final Map<String, WeakReference<SurfaceTexture>> TEXTURES = new HashMap<>();

    private DeviceStandIns() {
    }

    /** A frame of the given time reaches the window (a Surface). */
    static void frame(Object window, long timeNs) {
        Codec encoder;
        synchronized (WINDOWS) {
            encoder = ENCODER_INPUTS.get(window);
        }
        // Encoder input surfaces are checked first: they are made over a SurfaceTexture too and so
        // also have a TEXTURES entry, but their frames must be encoded.
        if (encoder != null) {
            // Nanoseconds become microseconds for the codec: 33_333_333 ns gives 33_333 µs.
            encoder.encode(timeNs / 1000);
        } else if (window instanceof Surface) {
            // a Surface made from a SurfaceTexture is named after it
            WeakReference<SurfaceTexture> made;
            synchronized (WINDOWS) {
                made = TEXTURES.get(ReflectionHelpers.<String>getField(window, "mName"));
            }
            SurfaceTexture texture = made == null ? null : made.get();
            if (texture != null) {
                ((Texture) Shadow.extract(texture)).timestampNs = timeNs;
                // Reaches SurfaceTexture's static event entry point by reflection, which hands the
                // frame to the texture's frame-available listener.
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
            }
        }
    }

    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        @RealObject
        private MediaCodec self;
        /**
         * Surface passed to configure; releases with a render time forward frames to it.
         */
        private Surface output;
        /**
         * Reset on each configure so the first output-format change after it is passed on.
         */
        private boolean formatAnnounced;
        private boolean configSent;
        private boolean ended;
        /**
         * Buffers waiting for a free input buffer, each as size, time in µs and flags.
         */
        private final List<long[]> pending = new ArrayList<>();

        @Override
        @Implementation(minSdk = 27)
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                @ClassName("android.os.IHwBinder") Object descrambler, int flags) {
            output = surface;
            formatAnnounced = false;
            super.native_configure(keys, values, surface, crypto, descrambler, flags);
        }

        /** A device codec announces its output format once per configure, not again on each start after a flush. */
        @Implementation
        protected void setCallback(MediaCodec.Callback callback, Handler handler) {
            // A null callback stays null; otherwise every event is forwarded as is, except
            // repeated format changes.
            MediaCodec.Callback once = callback == null ? null : new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec codec, int index) {
                    callback.onInputBufferAvailable(codec, index);
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                    callback.onOutputBufferAvailable(codec, index, info);
                }

                @Override
                public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                    callback.onError(codec, e);
                }

                @Override
                public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                    if (!formatAnnounced) {
                        formatAnnounced = true;
                        callback.onOutputFormatChanged(codec, format);
                    }
                }
            };
            // directlyOn runs MediaCodec's real setCallback instead of this shadow, which would
            // otherwise call itself.
            Shadow.directlyOn(self, MediaCodec.class, "setCallback",
                    ClassParameter.from(MediaCodec.Callback.class, once), ClassParameter.from(Handler.class, handler));
        }

        @Implementation
        protected Surface createInputSurface() {
            // frame finds this encoder through ENCODER_INPUTS by the Surface object itself.
            Surface input = new Surface(new SurfaceTexture(false));
            synchronized (WINDOWS) {
                ENCODER_INPUTS.put(input, this);
            }
            return input;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            // An empty buffer carrying only the end-of-stream flag; nothing is queued after it.
            queue(0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        @Override
        @Implementation
        protected synchronized void releaseOutputBuffer(int index, boolean render) {
            super.releaseOutputBuffer(index, render);
            // Flag -1 adds nothing and only retries moving pending buffers into free input buffers
            // after each release.
            queue(0, 0, -1);
        }

        @Override
        @Implementation
        protected void releaseOutputBuffer(int index, long renderTimestampNs) {
            // Only the super call is locked; frame runs outside it, so rendering into an encoder's
            // surface never holds this codec's lock while taking the encoder's.
            synchronized (this) {
                super.releaseOutputBuffer(index, renderTimestampNs);
            }
            if (output != null) {
                frame(output, renderTimestampNs);
            }
        }

        /**
         * The first frame is preceded by one 2-byte codec-config buffer at time 0; every frame
         * then goes in as a 16-byte key frame, with negative times raised to 0.
         */
        synchronized void encode(long timeUs) {
            if (!configSent) {
                configSent = true;
                queue(2, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
            }
            queue(16, Math.max(timeUs, 0), MediaCodec.BUFFER_FLAG_KEY_FRAME);
        }

        /** Queues the buffer (flags -1: none) once an input buffer is free, in order. */
        private synchronized void queue(int size, long timeUs, int flags) {
            // After end of stream nothing more is added, not even another end of stream, but the
            // drain below still runs.
            if (flags != -1 && !ended) {
                pending.add(new long[] {size, timeUs, flags});
                ended = (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
            // Indices of free input buffers kept by ShadowMediaCodec; pending buffers go in FIFO
            // order, each into the first index in that list.
            List<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
            while (!pending.isEmpty() && !free.isEmpty()) {
                long[] buffer = pending.remove(0);
                native_queueInputBuffer(free.get(0), 0, (int) buffer[0], buffer[1], (int) buffer[2]);
            }
        }
    }

    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
            // The surface itself comes from ShadowEGL14; only the mapping is added.
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
            synchronized (WINDOWS) {
                WINDOWS.put(surface, window);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Object window;
            Long timeNs;
            synchronized (WINDOWS) {
                window = WINDOWS.get(surface);
                timeNs = PRESENTATION.get(surface);
            }
            if (window != null) {
                // With no presentation time set for the surface the frame goes out at time 0; the
                // swap always reports success.
                frame(window, timeNs == null ? 0 : timeNs);
            }
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
            synchronized (WINDOWS) {
                // Later calls overwrite the value, and it stays until then, so swaps with no new
                // time reuse it.
                PRESENTATION.put(surface, timeNs);
            }
            return true;
        }
    }

    @Implements(SurfaceTexture.class)
    public static class Texture extends ShadowSurfaceTexture {
        /**
         * volatile because frame writes it on whichever thread swaps or releases, while the
         * listener reads it on its own thread.
         */
        volatile long timestampNs;

        @Implementation
        protected void nativeInit(boolean isDetached, int texName, boolean singleBufferMode, WeakReference<SurfaceTexture> self) {
            synchronized (WINDOWS) {
                // Keyed by toString to match the name a Surface built from this texture carries.
                TEXTURES.put(self.get().toString(), self);
            }
        }

        @Implementation
        protected long getTimestamp() {
            return timestampNs;
        }
    }

    @Implements(value = PixelCopy.class, minSdk = 26)
    public static class Copy extends ShadowPixelCopy {
        @Implementation
        protected static void request(Surface source, Rect srcRect, Bitmap dest, PixelCopy.OnPixelCopyFinishedListener listener, Handler handler) {
            // No pixels are copied: the listener hears SUCCESS on the given handler and the bitmap
            // keeps what it held.
            handler.post(() -> listener.onPixelCopyFinished(PixelCopy.SUCCESS));
        }
    }

    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        /**
         * Bytes per sample, also the reported max input size when a track sets none.
         */
        static final int SAMPLE_SIZE = 64;
        /**
         * Current sample index for each track, by track index; tracks 0 to 7 fit.
         */
        private int[] samples = new int[8];

        @Override
        @Implementation
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) {
            super.setDataSource(context, uri, headers);
            // A source with no track is unreadable, as a device's extractor fails on a file it
            // does not know.
            if (getTrackCount() == 0) {
                // Type inference makes T a RuntimeException here, so the checked IOException
                // leaves a method that does not declare it.
                Extractor.<RuntimeException>unreadable(new IOException("Failed to instantiate extractor."));
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void unreadable(Throwable e) throws T {
            throw (T) e;
        }

        private int track() {
            // The checks below treat a negative value as no track selected.
            return ReflectionHelpers.getField(this, "selectedTrackIndex");
        }

        private long frameUs(int track) {
            MediaFormat format = getTrackFormat(track);
            // Video spacing is one frame, 1_000_000 / 30 = 33333 µs; a track with no frame rate is
            // taken as audio with 1024 samples per frame, 1_024_000_000 / 44100 = 23219 µs.
            return format.containsKey(MediaFormat.KEY_FRAME_RATE) ? 1_000_000L / format.getInteger(MediaFormat.KEY_FRAME_RATE)
                    : 1024 * 1_000_000L / format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }

        private int count(int track) {
            // Samples in the track, rounded down: 10_000_000 / 33333 = 300 for video, 10_000_000 /
            // 23219 = 430 for audio; the format needs KEY_DURATION.
            return (int) (getTrackFormat(track).getLong(MediaFormat.KEY_DURATION) / frameUs(track));
        }

        @Override
        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            MediaFormat format = super.getTrackFormat(index);
            if (!format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, SAMPLE_SIZE);
            }
            return format;
        }

        @Override
        @Implementation
        protected int readSampleData(java.nio.ByteBuffer buffer, int offset) {
            int track = track();
            // -1 when no track is selected or every sample has been read.
            if (track < 0 || samples[track] >= count(track)) {
                return -1;
            }
            // Writes zero bytes from offset, at most 64 and never past capacity; position ends
            // just after them.
            int size = Math.min(SAMPLE_SIZE, buffer.capacity() - offset);
            buffer.position(offset);
            buffer.put(new byte[size]);
            return size;
        }

        @Override
        @Implementation
        protected boolean advance() {
            int track = track();
            if (track < 0 || samples[track] >= count(track)) {
                return false;
            }
            samples[track]++;
            // True only if another sample remains: after index 299 of a 300-sample track it moves
            // to 300 and reports false.
            return samples[track] < count(track);
        }

        @Implementation
        protected long getSampleTime() {
            int track = track();
            // Time is index times spacing, so video sample 3 is at 99999 µs.
            return track < 0 || samples[track] >= count(track) ? -1 : samples[track] * frameUs(track);
        }

        @Implementation
        protected int getSampleFlags() {
            int track = track();
            // Every sample is a sync sample, so any seek target is a sync point.
            return track < 0 || samples[track] >= count(track) ? -1 : MediaExtractor.SAMPLE_FLAG_SYNC;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            int track = track();
            if (track >= 0) {
                // Mode is ignored: the time is floored to a whole sample and clamped to the track,
                // so 1_000_000 µs on video gives sample 30 at 999990 µs, and 20 s gives the last,
                // 299.
                samples[track] = (int) Math.min(Math.max(timeUs, 0) / frameUs(track), count(track) - 1);
            }
        }
    }

    /** MediaStore's provider ("media"): rows as inserted and updated, files as written. */
    public static class Gallery extends ContentProvider {
        /**
         * Copies of inserted values, in insert order; a row's id is its position plus one.
         */
        public final List<ContentValues> rows = new ArrayList<>();
        /**
         * Item Uris returned by insert, in the same order as rows.
         */
        public final List<Uri> uris = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // Ids start at 1: the first insert returns the table Uri with /1 appended.
            Uri item = ContentUris.withAppendedId(uri, rows.size());
            uris.add(item);
            return item;
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // The id picks the row and values are merged into it; selection is ignored and the
            // count is always 1.
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        /** The bytes written into the row's file. */
        public File file(Uri item) {
            // Each id maps to its own file, media-<id>, in the cache directory.
            return new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(item));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
