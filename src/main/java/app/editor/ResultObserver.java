package app.editor;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.renridor.vedit.scene.VEditActivity;

/**
 * Does two jobs depending on the owner: permission result for an ExportDialogFragment,
 * observer of the S toggle (canS) for a VEditActivity.
 */
public final class ResultObserver implements ActivityResultCallback, Observer {
	public final Object owner;

	public ResultObserver(Object owner) {
		this.owner = owner;
	}

	public void onActivityResult(Object it) {// storage permission result of the export dialog
		final var permissionLauncher = (ExportDialogFragment) owner;

		if (((Boolean) it).booleanValue()) {
			var model = permissionLauncher.viewModel;
			// A granted permission alone does not export; it goes ahead only when points remain.
			if (model.hasPoints) {
				permissionLauncher.onDismiss.invoke();
				permissionLauncher.dismiss();
			}
		}
	}

	public void onChanged(Object it) {
		final var activity = (VEditActivity) owner;

		activity.scaleEnabled = ((Boolean) it).booleanValue();
		// With S off the s button stays visible but half transparent.
		activity.binding.s.setAlpha(((Boolean) it).booleanValue() ? 1.0F : 0.5F);
	}
}
