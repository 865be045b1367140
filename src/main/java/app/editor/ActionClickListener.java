/*
 * One click listener serving two buttons, chosen by kind: kind 0 with a VEditActivity owner opens
 * the export dialog, and any other kind with an EditorViewModel owner toggles audio output. The
 * owner is cast to match the kind, so a mismatched pair throws ClassCastException on click.
 */
package app.editor;

import android.view.View;
import android.widget.Toast;

import app.state.AppState;
import com.renridor.vedit.R;
import com.renridor.vedit.scene.VEditActivity;
import kotlin.jvm.internal.Reflection;

public final class ActionClickListener implements View.OnClickListener {
	public final Object owner;
	public final int kind;

	public ActionClickListener(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0: {
				final var activity = (VEditActivity) owner;
				final var dialog = new ExportDialogFragment();
				final var model = activity.viewModel;

				// The dialog appears only once a video is chosen; before that the click does
				// nothing.
				if (model.videoUri != null) {
					// Handing over the activity's export task means that confirming in the dialog
					// starts the export.
					dialog.onDismiss = activity.exportTask;
					dialog.show(activity.getSupportFragmentManager(), Reflection.getOrCreateKotlinClass(ExportDialogFragment.class).getSimpleName());
				}
			}
			break;
			default: {
				final var model = (EditorViewModel) owner;
				final var store = AppState.INSTANCE;
				final var state = AppState.state;
				// toggles the audio output flag
				store.setState(AppState.BillingState.copy(state, 0, 0, false, false, false, !state.volume, null, null, 223));
				// Reads the state after setState, so muted is the inverse of the new flag;
				// playback also stops.
				model.player.muted = !AppState.state.volume;
				model.player.playing = false;
				Toast.makeText(ViewModels.getApplication(model), AppState.state.volume ? R.string.audio_output_on : R.string.audio_output_off, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
