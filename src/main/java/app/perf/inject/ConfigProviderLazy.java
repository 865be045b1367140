package app.perf.inject;

import androidx.activity.m_2;

import config.ConfigManager;

import di.Provider;

import lazy.Lazy;

public final class ConfigProviderLazy implements Provider {
    public final PerfComponents components;

    public ConfigProviderLazy(PerfComponents components) {
        this.components = components;
    }

    @Override
    public final Object get() {
        // Hands back the Lazy wrapper itself rather than a ConfigManager, the same wrapper on
        // every call.
        Lazy<ConfigManager> lazyConfig = this.components.configProvider;
        m_2.a(lazyConfig);
        return lazyConfig;
    }
}
