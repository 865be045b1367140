/*
 * Takes a result, casts it to Bundle and keeps nothing; any non-Bundle argument raises
 * ClassCastException.
 */
package app.core;

import android.os.Bundle;

public final class BundleConsumer implements Consumer {
    public static final BundleConsumer INSTANCE = new BundleConsumer();

    @Override
    public final void accept(Object result) {
        Bundle bundle = (Bundle) result;
    }
}
