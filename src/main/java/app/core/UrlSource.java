/*
 * Holds a config whose url string is what callers read. Both the source and its nested config are
 * immutable once they are built.
 */
package app.core;

/** Owner of the url that UrlSupplier hands out (config.url). */
public final class UrlSource {
    public final UrlConfig config;

    public UrlSource(UrlConfig config) {
        this.config = config;
    }

    /** The settings holding the url. */
    public static final class UrlConfig {
        public final String url;

        public UrlConfig(String url) {
            this.url = url;
        }
    }
}
