/*
 * Sorts frame records by ascending timestampUs. Both arguments are cast to FrameInfo, so any other
 * type throws ClassCastException.
 */
package app.media;

import java.util.Comparator;

public final class FrameTimeComparator<T> implements Comparator<T> {

    @Override // java.util.Comparator
    public final int compare(T first, T second) {
        Long firstTime = ((PlaybackEngine.FrameInfo) first).timestampUs;
        Long secondTime = ((PlaybackEngine.FrameInfo) second).timestampUs;
        return firstTime == secondTime ? 0 : firstTime == null ? -1 : secondTime == null ? 1 : firstTime.compareTo(secondTime);
    }
}
