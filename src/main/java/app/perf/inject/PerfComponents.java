/*
 * Holds the dependencies that this package's providers hand out. The two modules are stored as
 * instances, while the logger and config manager are wrapped in Lazy so they are created when
 * first requested. The constructor takes the device module first, which is not the order the
 * fields are declared in.
 */
package app.perf.inject;

import client.ClientModule;
import config.ConfigManager;
import device.DeviceModule;
import dagger.Lazy;
import logging.Logger;

public final class PerfComponents {
    public final ClientModule clientModule;
    public final DeviceModule deviceModule;
    public final Lazy<Logger> loggerProvider;
    public final Lazy<ConfigManager> configProvider;

    public PerfComponents(
            DeviceModule deviceModule, ClientModule clientModule, Lazy<Logger> loggerProvider, Lazy<ConfigManager> configProvider) {
        this.deviceModule = deviceModule;
        this.clientModule = clientModule;
        this.loggerProvider = loggerProvider;
        this.configProvider = configProvider;
    }
}
