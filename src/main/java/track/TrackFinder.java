package track;

import android.media.MediaExtractor;

import app.tracks.TrackSelector;

/** Track indices of an extractor, as the export task names them (one rule: app.tracks.TrackSelector); -1 if none. */
public final class TrackFinder {
    private TrackFinder() {
    }

    public static int findVideoTrack(MediaExtractor extractor) {
        return TrackSelector.findVideoTrack(extractor);
    }

    public static int findAudioTrack(MediaExtractor extractor) {
        return TrackSelector.findAudioTrack(extractor);
    }
}
