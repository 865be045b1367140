/*
 * Bundles a parent component, a Context and a name into one value. Each constructor argument is
 * stored as given, with no null or other checks.
 */
package app.core;

import android.content.Context;

/** The component EglWindowSurface.build() makes from its parent, a context and a name. */
public final class ChildComponent {
    public final ParentComponent parent;
    public final Context context;
    public final String name;

    public ChildComponent(ParentComponent parent, Context context, String name) {
        this.parent = parent;
        this.context = context;
        this.name = name;
    }
}
