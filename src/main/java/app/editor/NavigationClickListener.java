/*
 * Toolbar navigation handler that closes the export dialog without invoking onDismiss, so no
 * export starts.
 */
package app.editor;

import android.view.View;

public final class NavigationClickListener implements View.OnClickListener {
	public final ExportDialogFragment fragment;

	public NavigationClickListener(ExportDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.dismiss();
	}
}
