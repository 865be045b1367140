/*
 * Opens the shared preferences file for a PerfPrefs on the executor thread.
 */
package app.perf;

import android.content.Context;

public final class PrefsInitTask implements Runnable {
    public final Context context;
    public final PerfPrefs owner;

    public PrefsInitTask(PerfPrefs owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        PerfPrefs owner = this.owner;
        Context context = this.context;
        // Rechecks prefs, so when several queued tasks run, only the first assigns it.
        if (owner.prefs == null && context != null) {
            owner.prefs = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
        }
    }
}
