package app.core;

/** The callback MediaPeriod.prepare takes. */
public interface PeriodCallback {
}
