package formats;

import android.media.MediaFormat;

/** Width and height of a video track format, as the transcoder names them (one rule: app.factory.MediaFormats). */
public final class MediaFormats {
    private MediaFormats() {
    }

    public static int width(MediaFormat format) {
        return app.factory.MediaFormats.videoWidth(format);
    }

    public static int height(MediaFormat format) {
        return app.factory.MediaFormats.videoHeight(format);
    }
}
