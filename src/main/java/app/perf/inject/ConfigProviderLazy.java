/*
 * Hands out the Lazy wrapper for ConfigManager held in PerfComponents, not a ConfigManager itself.
 * A null field fails checkNotNullFromProvides, and each call returns the same wrapper.
 */
package app.perf.inject;

import dagger.internal.Preconditions;

import config.ConfigManager;

import javax.inject.Provider;

import dagger.Lazy;

public final class ConfigProviderLazy implements Provider {
    public final PerfComponents components;

    public ConfigProviderLazy(PerfComponents components) {
        this.components = components;
    }

    @Override
    public final Object get() {
        Lazy<ConfigManager> lazyConfig = this.components.configProvider;
        Preconditions.checkNotNullFromProvides(lazyConfig);
        return lazyConfig;
    }
}
