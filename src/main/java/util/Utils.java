/*
 * Wraps ViewBindings.findChildViewById, which searches the descendants of root; the result type is
 * taken from the caller's assignment.
 */
package util;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** The editor's small view helpers. */
public final class Utils {
    private Utils() {
    }

    /** The view with the id inside root, or null when there is none. */
    public static <T extends View> T findChildViewById(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }
}
