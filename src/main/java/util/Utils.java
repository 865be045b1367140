package util;

import android.media.MediaFormat;
import android.view.View;

import androidx.viewbinding.ViewBindings;

import app.factory.MediaFormats;

/** The editor's small view and format helpers. */
public final class Utils {
    private Utils() {
    }

    /** The view with the id inside root, or null when there is none. */
    public static <T extends View> T findChildViewById(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }

    public static int getFormatWidth(MediaFormat format) {
        return MediaFormats.videoWidth(format);
    }

    public static int getFormatHeight(MediaFormat format) {
        return MediaFormats.videoHeight(format);
    }
}
