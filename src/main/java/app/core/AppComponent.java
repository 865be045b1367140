/*
 * Stores one Android Context and hands it back unchanged through a final field.
 */
package app.core;

import android.content.Context;

/** Holds the context that ContextProvider hands out. */
public final class AppComponent {
    public final Context context;

    public AppComponent(Context context) {
        this.context = context;
    }
}
