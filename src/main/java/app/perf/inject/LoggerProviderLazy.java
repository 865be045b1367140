package app.perf.inject;

import androidx.activity.m_2;

import di.Provider;

import lazy.Lazy;

import logging.Logger;

public final class LoggerProviderLazy implements Provider {
    public final PerfComponents components;

    public LoggerProviderLazy(PerfComponents components) {
        this.components = components;
    }

    @Override
    public final Object get() {
        // Hands back the Lazy wrapper itself rather than a Logger, the same wrapper on every call.
        Lazy<Logger> lazyLogger = this.components.loggerProvider;
        m_2.a(lazyLogger);
        return lazyLogger;
    }
}
