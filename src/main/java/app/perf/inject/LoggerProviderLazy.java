/*
 * Hands out the Lazy wrapper for Logger held in PerfComponents, not a Logger itself. A null field
 * fails checkNotNullFromProvides, and each call returns the same wrapper.
 */
package app.perf.inject;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import dagger.Lazy;

import logging.Logger;

public final class LoggerProviderLazy implements Provider {
    public final PerfComponents components;

    public LoggerProviderLazy(PerfComponents components) {
        this.components = components;
    }

    @Override
    public final Object get() {
        Lazy<Logger> lazyLogger = this.components.loggerProvider;
        Preconditions.checkNotNullFromProvides(lazyLogger);
        return lazyLogger;
    }
}
