/*
 * Click handler that opens the export dialog over the editor activity.
 */
package app.editor;

import android.view.View;

import com.renridor.vedit.scene.VEditActivity;
import com.renridor.vedit.scene.VEditActivity.SaveImagesTask;

import kotlin.jvm.internal.Reflection;

public final class OpenDialogClickListener implements View.OnClickListener {
    public final VEditActivity activity;

    public OpenDialogClickListener(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void onClick(View view) {
        VEditActivity vEditActivity = this.activity;
        ExportDialogFragment exportDialogFragment = new ExportDialogFragment();
        SaveImagesTask saveImagesTask = vEditActivity.saveImagesTask;
        // The activity's saveImagesTask is set as the dialog's onDismiss before show, so it is in
        // place whenever the dialog closes.
        exportDialogFragment.onDismiss = saveImagesTask;
        // The fragment tag is the Kotlin simple class name, ExportDialogFragment.
        exportDialogFragment.show(vEditActivity.getSupportFragmentManager(), Reflection.getOrCreateKotlinClass(ExportDialogFragment.class).getSimpleName());
    }
}
