package errors;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Reports a caught error to the crash reporter. */
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable error) {
        FirebaseCrashlytics.getInstance().recordException(error);
    }
}
