package app.perf;

import com.google.firebase.perf.config.ConfigurationFlag;

/**
 * Supplies two key names for the foreground trace event count setting, one from n() and one from
 * q().
 */
public final class ForegroundEventCountKey extends ConfigurationFlag
{
    public static ForegroundEventCountKey instance;
    
    @Override
    public final String n() {
        return "com.google.firebase.perf.TraceEventCountForeground";
    }
    
    @Override
    public final String q() {
        return "fpr_rl_trace_event_count_fg";
    }
}
