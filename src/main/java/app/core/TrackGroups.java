package app.core;

/** What MediaPeriod.getTrackGroups() returns. */
public final class TrackGroups {
}
