package app.media;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.Surface;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host parts the engine needs that Robolectric does not model, for tests: an extractor that serves
 * the videos registered with ShadowMediaExtractor.addTrack as timed samples, a codec that presents each rendered frame to its output
 * SurfaceTexture (with its timestamp), and a PixelCopy that reports success. Use with
 * {@code @Config(shadows = {EngineHost.Extractor.class, EngineHost.Codec.class, EngineHost.Texture.class, EngineHost.Copy.class})}.
 */
public final class EngineHost {
    private static final class Track {
        final MediaFormat format;
        final long[] times;
        final int[] flags;

        // Samples are timed from the format: video at its frame rate (default 30) with a sync frame each second,
        // audio in 1024-sample frames, all sync; as many as fit in its duration.
        Track(MediaFormat format) {
            this.format = format;
            boolean video = format.getString(MediaFormat.KEY_MIME).startsWith("video/");
            int rate = video ? format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30
                    : format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            long stepUs = video ? 1_000_000 / rate : 1024 * 1_000_000L / rate;
            int count = (int) (format.getLong(MediaFormat.KEY_DURATION) / stepUs);
            times = new long[count];
            flags = new int[count];
            for (int i = 0; i < count; i++) {
                times[i] = i * stepUs;
                flags[i] = !video || i % rate == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
            }
        }
    }

    @Implements(MediaExtractor.class)
    public static class Extractor {
        private List<Track> tracks = Collections.emptyList();
        private Track track;
        private int sample;

        // the tracks registered with ShadowMediaExtractor.addTrack
        @Implementation
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) {
            Map<DataSource, List<Object>> registered = ReflectionHelpers.getStaticField(ShadowMediaExtractor.class, "tracksMap");
            tracks = new ArrayList<>();
            for (Object info : registered.getOrDefault(DataSource.toDataSource(context, uri, headers), Collections.emptyList())) {
                tracks.add(new Track(ReflectionHelpers.getField(info, "format")));
            }
        }

        @Implementation
        protected int getTrackCount() {
            return tracks.size();
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return tracks.get(index).format;
        }

        @Implementation
        protected void selectTrack(int index) {
            track = tracks.get(index);
            sample = 0;
        }

        @Implementation
        protected void unselectTrack(int index) {
            track = null;
        }

        private boolean has() {
            return track != null && sample < track.times.length;
        }

        @Implementation
        protected long getSampleTime() {
            return has() ? track.times[sample] : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            return has() ? track.flags[sample] : -1;
        }

        @Implementation
        protected boolean advance() {
            return has() && ++sample < track.times.length;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (!has()) {
                return -1;
            }
            buffer.put(offset, (byte) sample);
            return 1;
        }

        // SEEK_TO_PREVIOUS_SYNC, or SEEK_TO_CLOSEST_SYNC when the next sync frame is nearer
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            int previous = 0;
            int next = -1;
            for (int i = 0; track != null && i < track.times.length; i++) {
                if ((track.flags[i] & MediaExtractor.SAMPLE_FLAG_SYNC) == 0) continue;
                if (track.times[i] <= timeUs) previous = i;
                else if (next < 0) next = i;
            }
            sample = mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC && next >= 0
                    && track.times[next] - timeUs < timeUs - track.times[previous] ? next : previous;
        }

        @Implementation
        protected void release() {
        }
    }

    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        @RealObject private MediaCodec real;
        private Surface surface;

        @Implementation
        protected void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            this.surface = surface;
            reflector(CodecReflector.class, real).configure(format, surface, crypto, flags);
        }

        @Override
        @Implementation
        protected void releaseOutputBuffer(int index, long renderTimestampNs) {
            super.releaseOutputBuffer(index, renderTimestampNs);
            SurfaceTexture texture = surface == null ? null : ((ShadowSurface) Shadow.extract(surface)).getSurfaceTexture();
            if (texture != null) {
                ((Texture) Shadow.extract(texture)).timestampNs = renderTimestampNs;
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
            }
        }

        @ForType(MediaCodec.class)
        interface CodecReflector {
            @Direct
            void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags);
        }
    }

    @Implements(SurfaceTexture.class)
    public static class Texture {
        volatile long timestampNs;

        @Implementation
        protected long getTimestamp() {
            return timestampNs;
        }
    }

    @Implements(PixelCopy.class)
    public static class Copy {
        @Implementation
        protected static void request(Surface source, Rect rect, Bitmap dest, PixelCopy.OnPixelCopyFinishedListener listener, Handler handler) {
            handler.post(() -> listener.onPixelCopyFinished(PixelCopy.SUCCESS));
        }
    }
}
