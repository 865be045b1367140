package mediautils;

import android.media.MediaExtractor;

import app.tracks.TrackSelector;

/** The track whose samples make the frame list: the video track. */
public final class MediaTrackUtils {
    private MediaTrackUtils() {
    }

    public static int findTrackIndex(MediaExtractor extractor) {
        return TrackSelector.findVideoTrack(extractor);
    }
}
