/*
 * Writes float, long and string settings to a SharedPreferences file that is opened on a
 * background executor. Each put method calls initPrefs while prefs is still null, which queues a
 * PrefsInitTask; if that task has not yet run, the put returns and its value is not stored.
 */
package app.perf;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.logging.AndroidLogger;

import java.util.concurrent.ExecutorService;

public final class PerfPrefs {
    public static PerfPrefs instance;
    public static final AndroidLogger logger = AndroidLogger.getInstance();
    /**
     * Volatile so a value set by PrefsInitTask on the executor thread is seen by callers on other
     * threads.
     */
    public volatile SharedPreferences prefs;
    public final ExecutorService executor;

    public PerfPrefs(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Returns null when no default FirebaseApp exists, since getInstance then throws
     * IllegalStateException; initPrefs ignores a null context.
     */
    public static Context getAppContext() {
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return null;
        }
        FirebaseApp app = FirebaseApp.getInstance();
        return app.getApplicationContext();
    }

    // Loads the preferences on the executor; callers see them only once loading has finished.
    public final synchronized void initPrefs(Context context) {
        if (prefs == null && context != null) {
            executor.execute(new PrefsInitTask(this, context));
        }
    }

    public final void putFloat(String name, float param) {
        if (prefs == null) {
            initPrefs(getAppContext());
            if (prefs == null) {
                return;
            }
        }

        prefs.edit().putFloat(name, param).apply();
    }

    public final void putLong(String name, long param) {
        if (prefs == null) {
            initPrefs(getAppContext());
            if (prefs == null) {
                return;
            }
        }

        prefs.edit().putLong(name, param).apply();
    }

    public final void putString(String name, String param) {
        if (prefs == null) {
            initPrefs(getAppContext());
            if (prefs == null) {
                return;
            }
        }

        // A null string removes the key instead of storing it.
        if (param == null) {
            prefs.edit().remove(name).apply();
            return;
        }

        prefs.edit().putString(name, param).apply();
    }
}
