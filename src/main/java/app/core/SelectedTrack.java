package app.core;

/** A track selection passed to MediaPeriod.selectTracks. */
public interface SelectedTrack {
}
