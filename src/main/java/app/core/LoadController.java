/*
 * Asks loading to continue at a position in microseconds and reports the next position it will
 * load from.
 */
package app.core;

/** The loading half of MediaPeriod. */
public interface LoadController {
    boolean continueLoading(long positionUs);

    long getNextLoadPositionUs();
}
