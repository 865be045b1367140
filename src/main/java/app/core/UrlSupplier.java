/*
 * Returns the url from the owner's config on every get, and throws if that url is null.
 */
package app.core;

import dagger.internal.Preconditions;

public final class UrlSupplier implements Supplier {
    public final UrlSource owner;
    @Override
    public final Object get() {
        String t = this.owner.config.url;
        Preconditions.checkNotNullFromProvides(t);
        return t;
    }

    public UrlSupplier(UrlSource owner) {
        this.owner = owner;
    }
}
