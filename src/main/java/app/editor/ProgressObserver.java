/*
 * Pushes each observed Integer into the export progress bar.
 */
package app.editor;

import androidx.lifecycle.Observer;

import com.renridor.vedit.scene.VEditActivity;

public final class ProgressObserver implements Observer {
	public final VEditActivity activity;

	public ProgressObserver(VEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged(Object it) {
		activity.binding.exportProgress.setProgress(((Integer) it).intValue());
	}
}
