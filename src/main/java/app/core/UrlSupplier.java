package app.core;

public final class UrlSupplier implements Supplier {
    public final UrlSource owner;
    @Override
    public final Object get() {
        String t = this.owner.config.url;
        androidx.activity.l_2.k(t);
        return t;
    }

    public UrlSupplier(UrlSource owner) {
        this.owner = owner;
    }
}
