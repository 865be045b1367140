// Stand-in for the Mobile Ads SDK's logger (not served): warnings go to Logcat.
package core;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    public static void warn(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }
}
