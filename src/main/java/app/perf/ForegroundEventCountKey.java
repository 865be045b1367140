package app.perf;

import com.google.firebase.perf.config.ConfigurationFlag;

/**
 * Supplies two key names for the foreground trace event count setting, one from
 * getDeviceCacheFlag() and one from getRemoteConfigFlag().
 */
public final class ForegroundEventCountKey extends ConfigurationFlag
{
    public static ForegroundEventCountKey instance;
    
    @Override
    public final String getDeviceCacheFlag() {
        return "com.google.firebase.perf.TraceEventCountForeground";
    }
    
    @Override
    public final String getRemoteConfigFlag() {
        return "fpr_rl_trace_event_count_fg";
    }
}
