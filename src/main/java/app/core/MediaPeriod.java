/*
 * Declares what a media period answers to: preparing with a callback, reporting prepare errors and
 * track groups, applying track selections to streams, reading discontinuities, seeking, discarding
 * buffer and reporting buffered and next load positions as long values.
 */
package app.core;

public interface MediaPeriod extends LoadController {
    @Override
    boolean continueLoading(long positionUs);

    void prepare(PeriodCallback callback, long positionUs);
    
    void maybeThrowPrepareError();

    TrackGroups getTrackGroups();

    long selectTracks(
            SelectedTrack[] selections,
            boolean[] mayRetainStreamFlags,
            TrackStream[] streams,
            boolean[] streamResetFlags,
            long positionUs);

    long readDiscontinuity();

    long getBufferedPositionUs();

    long seekToUs(long positionUs);

    void discardBuffer(long positionUs);

    @Override
    long getNextLoadPositionUs();

}
