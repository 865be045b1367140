/*
 * Hands out the Context held by an AppComponent, as a plain Object through get or typed through
 * getContext; both read the holder's field on every call and throw if it is null.
 */
package app.core;

import android.content.Context;

import dagger.internal.Preconditions;

public final class ContextProvider implements Supplier {
    public final AppComponent holder;

    @Override
    public final Object get() {
        Context c = this.holder.context;
        Preconditions.checkNotNullFromProvides(c);
        return c;
    }

    public final Context getContext() {
        Context c = this.holder.context;
        Preconditions.checkNotNullFromProvides(c);
        return c;
    }

    public ContextProvider(AppComponent holder) {
        this.holder = holder;
    }
}
