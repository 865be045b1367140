/*
 * Provides the process-wide SessionManager singleton. The getClass() call only throws
 * NullPointerException when components is null, since nothing else from components is used, and a
 * null singleton fails checkNotNullFromProvides.
 */
package app.perf.inject;

import dagger.internal.Preconditions;

import com.google.firebase.perf.session.SessionManager;

import javax.inject.Provider;

public final class SessionManagerProvider implements Provider {
    public final PerfComponents components;

    public SessionManagerProvider(PerfComponents components) {
        this.components = components;
    }

    @Override
    public final Object get() {
        this.components.getClass();
        SessionManager instance = SessionManager.getInstance();
        Preconditions.checkNotNullFromProvides(instance);
        return instance;
    }
}
