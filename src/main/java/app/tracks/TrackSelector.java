/*
 * Scans the extractor's tracks in index order and returns the first whose mime type begins with
 * video/ or audio/, or -1 when none matches. Tracks with no mime type are skipped.
 */
package app.tracks;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/** Finds a track of the extractor by its mime type. */
public final class TrackSelector {
    private TrackSelector() {
    }

    public static int findVideoTrack(MediaExtractor extractor) {
        return findTrack(extractor, "video/");
    }

    public static int findAudioTrack(MediaExtractor extractor) {
        return findTrack(extractor, "audio/");
    }

    // the index of the first track whose mime starts with prefix, or -1 if none
    private static int findTrack(MediaExtractor extractor, String prefix) {
        // Example: tracks audio/mp4a-latm then video/avc give findVideoTrack 1 and findAudioTrack
        // 0.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }
}
