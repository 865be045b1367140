package app.factory;

/** A time in µs as hh:mm:ss, as the export progress names it (one rule: MediaFormats.formatTime). */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(long us) {
        return MediaFormats.formatTime(us);
    }
}
