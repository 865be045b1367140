package app.perf;

import com.google.firebase.perf.config.ConfigurationFlag;

/**
 * Supplies two key names for the trace sampling rate setting, one from n() and one from q().
 */
public final class TraceSamplingRateKey extends ConfigurationFlag
{
    public static TraceSamplingRateKey instance;
    
    @Override
    public final String n() {
        return "com.google.firebase.perf.TraceSamplingRate";
    }
    
    @Override
    public final String q() {
        return "fpr_vc_trace_sampling_rate";
    }
}
