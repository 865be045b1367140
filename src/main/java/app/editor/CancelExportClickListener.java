package app.editor;

import android.content.DialogInterface;

import com.renridor.vedit.scene.VEditActivity;

import app.media.TrackTranscoder;

/**
 * Dialog button handler that stops a running export.
 */
public final class CancelExportClickListener implements DialogInterface.OnClickListener {
    public final VEditActivity activity;

    public CancelExportClickListener(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            VEditActivity activity = this.activity;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
            EditorViewModel viewModel = activity.viewModel;
            if (viewModel == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // With no exporter, there is nothing to cancel and the click is ignored.
            TrackTranscoder exporter = viewModel.exporter;
            if (exporter != null) {
                // Flag the export as canceled, wake its worker and wait briefly for it to stop
                Thread thread;
                synchronized (exporter.lock) {
                    exporter.canceled = true;
                    exporter.lock.notifyAll();
                    thread = exporter.thread;
                }
                if (thread != null) {
                    // Waits at most 1000 ms outside the lock, so the woken worker can take it and
                    // end. The thread reference is kept while the worker still runs.
                    thread.join(1000L);
                    if (!thread.isAlive()) exporter.thread = null;
                }
            }
        } catch (Throwable thrown) {
            // An InterruptedException from join escapes unchecked.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
