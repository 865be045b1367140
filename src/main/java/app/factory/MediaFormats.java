/*
 * Reads a video's frame size from a MediaFormat and turns microsecond times into clock text.
 * getInteger throws when the format lacks the key.
 */
package app.factory;

import android.media.MediaFormat;

import java.util.Locale;

/** Reads a video format's size and formats times for display. */
public final class MediaFormats {
    private MediaFormats() {
    }

    public static int videoWidth(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_WIDTH);
    }

    public static int videoHeight(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    // microseconds as hh:mm:ss
    public static String formatTime(long us) {
        long seconds = us / 1000000L;
        // Example: 3,723,500,000 µs is 3723 s, which gives "01:02:03". Integer division drops the
        // fraction, and hours above 99 simply print more digits.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
