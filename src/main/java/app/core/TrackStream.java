package app.core;

/** A sample stream passed to MediaPeriod.selectTracks. */
public interface TrackStream {
}
