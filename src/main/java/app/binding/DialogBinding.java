/*
 * Holds the export dialog's four views in final fields. The constructor stores each reference
 * exactly as passed and checks none of them, with root as the dialog's top FrameLayout.
 */
package app.binding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/** The views of R.layout.dialog_export that the export dialog uses. */
public final class DialogBinding {
    public final FrameLayout root;
    public final Button button;
    public final TextView point;
    public final Toolbar toolbar;

    public DialogBinding(FrameLayout root, Button button, TextView point, Toolbar toolbar) {
        this.root = root;
        this.button = button;
        this.point = point;
        this.toolbar = toolbar;
    }
}
