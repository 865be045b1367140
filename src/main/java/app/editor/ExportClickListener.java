/*
 * Click listener for two buttons chosen by kind: kind 0 asks the user to confirm cancelling an
 * export, and any other kind toggles the playback start mark. The owner is cast to VEditActivity
 * or EditorViewModel to match.
 */
package app.editor;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.renridor.vedit.R;
import com.renridor.vedit.scene.VEditActivity;

public final class ExportClickListener implements View.OnClickListener {
	public final Object owner;
	public final int kind;

	public ExportClickListener(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 0: {
				final var activity = (VEditActivity) owner;
				final var builder = new AlertDialog.Builder(activity);
				// title, message and a negative button without listener
				builder.setTitle(R.string.export);
				builder.setMessage(R.string.cancel_message);
				builder.setNegativeButton(R.string.no, null);
				// Only the yes button acts, through CancelExportClickListener.
				builder.setPositiveButton(R.string.yes, new CancelExportClickListener(activity));
				builder.create().show();
			}
			break;
			default: {
				final var model = (EditorViewModel) owner;
				final var count = model.startFraction;
				final var player = model.player;

				var it = player.startUs;
				// A zero start is set to the current position, and any other start goes back to
				// zero. For example, position 2,000,000 us in a 10,000,000 us clip gives a
				// fraction of 0.2.
				player.startUs = (it == 0) ? player.positionUs : 0;
				count.setValue((float) player.startUs / player.getDurationUs());
			}
			break;
		}
	}
}
