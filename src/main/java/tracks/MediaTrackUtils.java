package tracks;

import android.media.MediaExtractor;

import app.tracks.TrackSelector;

/** Track indices of an extractor, as the transcoder names them (one rule: app.tracks.TrackSelector); -1 if none. */
public final class MediaTrackUtils {
    private MediaTrackUtils() {
    }

    public static int videoTrackIndex(MediaExtractor extractor) {
        return TrackSelector.findVideoTrack(extractor);
    }

    public static int audioTrackIndex(MediaExtractor extractor) {
        return TrackSelector.findAudioTrack(extractor);
    }
}
