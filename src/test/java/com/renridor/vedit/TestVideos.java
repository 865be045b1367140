/*
 * Registers tracks with ShadowMediaExtractor under content Uris so tests can open them as videos.
 * video and audioOnly share audioFormat, videoOnly builds the AVC track, and every track goes in
 * through addTrack, which first gives EGL14's no-handle constants a value.
 */
package com.renridor.vedit;

import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Videos that Robolectric's MediaExtractor knows: each track is a format and its sample bytes,
 * registered under a content Uri.
 */
public final class TestVideos {
    /** Duration of every test video: 10 s. */
    public static final long DURATION_US = 10_000_000L;
    /**
     * Stored in each video track's format; DeviceStandIns turns it into 1_000_000 / 30 = 33333 µs
     * between samples.
     */
    public static final int FRAME_RATE = 30;

    private TestVideos() {
    }

    /** A 10 s AVC video of width x height at 30 fps with a stereo AAC audio track. */
    public static Uri video(String name, int width, int height) {
        // The video track is added before the audio track.
        Uri uri = videoOnly(name, width, height);
        addTrack(uri, audioFormat());
        return uri;
    }

    /** The same video without its audio track. */
    public static Uri videoOnly(String name, int width, int height) {
        Uri uri = Uri.parse("content://com.renridor.vedit.test/" + name);
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        video.setLong(MediaFormat.KEY_DURATION, DURATION_US);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        addTrack(uri, video);
        return uri;
    }

    /** A 10 s file with only an AAC audio track. */
    public static Uri audioOnly(String name) {
        Uri uri = Uri.parse("content://com.renridor.vedit.test/" + name);
        addTrack(uri, audioFormat());
        return uri;
    }

    private static MediaFormat audioFormat() {
        // 44100 Hz stereo with no frame rate, so DeviceStandIns spaces its samples 1024 apart,
        // 23219 µs each.
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, DURATION_US);
        return audio;
    }

    private static void addTrack(Uri uri, MediaFormat format) {
        eglNoHandles();
        // Each track gets 4096 zero bytes of sample data under the DataSource made from the Uri.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri, null), format, new byte[4096]);
    }

    /**
     * On a device EGL14's class init sets EGL_NO_CONTEXT, EGL_NO_DISPLAY and EGL_NO_SURFACE to the
     * handle 0; that init is native and does not run under Robolectric, which leaves them null. A
     * loaded video needs them (its window surfaces start from EGL_NO_SURFACE).
     */
    private static void eglNoHandles() {
        // Only EGL_NO_SURFACE is checked, since the three are always set together.
        if (EGL14.EGL_NO_SURFACE == null) {
            EGL14.EGL_NO_CONTEXT = handle(EGLContext.class);
            EGL14.EGL_NO_DISPLAY = handle(EGLDisplay.class);
            EGL14.EGL_NO_SURFACE = handle(EGLSurface.class);
        }
    }

    private static <T> T handle(Class<T> type) {
        // Calls the handle class's constructor that takes a long, with the value 0.
        return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, 0L));
    }
}
