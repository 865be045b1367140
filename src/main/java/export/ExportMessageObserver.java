/*
 * Copies each observed status message into the activity's exportedTime text view, replacing the
 * text shown before.
 */
package export;

import androidx.lifecycle.Observer;

import com.renridor.vedit.scene.VEditActivity;

/** Export status text (status): shown in the export overlay. */
public final class ExportMessageObserver implements Observer<String> {
    public final VEditActivity activity;

    public ExportMessageObserver(VEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String message) {
        activity.binding.exportedTime.setText(message);
    }
}
