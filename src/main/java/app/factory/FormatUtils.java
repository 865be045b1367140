package app.factory;

import android.media.MediaFormat;

/** A video format's size, as MediaFormats reads it. */
public final class FormatUtils {
    private FormatUtils() {
    }

    public static int getWidth(MediaFormat format) {
        return MediaFormats.videoWidth(format);
    }

    public static int getHeight(MediaFormat format) {
        return MediaFormats.videoHeight(format);
    }
}
