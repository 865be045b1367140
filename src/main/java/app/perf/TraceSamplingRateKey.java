package app.perf;

import com.google.firebase.perf.config.ConfigurationFlag;

/**
 * Supplies two key names for the trace sampling rate setting, one from getDeviceCacheFlag() and one
 * from getRemoteConfigFlag().
 */
public final class TraceSamplingRateKey extends ConfigurationFlag
{
    public static TraceSamplingRateKey instance;
    
    @Override
    public final String getDeviceCacheFlag() {
        return "com.google.firebase.perf.TraceSamplingRate";
    }
    
    @Override
    public final String getRemoteConfigFlag() {
        return "fpr_vc_trace_sampling_rate";
    }
}
