/*
 * Export button handler: it requests storage permission if missing, then either exports when the
 * user has points or shows a rewarded ad to earn them.
 */
package app.editor;

import android.content.pm.PackageManager;
import android.view.View;

import app.state.AppState;
import app.support.misc.InstallerAndFrameAdapter;

public final class ExportPermissionListener implements View.OnClickListener {
	public final ExportDialogFragment fragment;

	public ExportPermissionListener(ExportDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Without the permission a request is made and ResultObserver continues the flow.
		if (fragment.requireContext().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			fragment.permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
		} else {
			var model = fragment.viewModel;

			// With points, the caller's task runs before the dialog closes. With none, a cached
			// rewarded ad is shown, and if none is loaded the click does nothing.
			if (model.hasPoints) {
				fragment.onDismiss.invoke();
				fragment.dismiss();
			} else {
				var it = fragment.getActivity();
				if (it != null) {
					var ad = AppState.rewardedAd;
					if (ad != null) {
						ad.show(it, new InstallerAndFrameAdapter());
					}
				}
			}
		}
	}
}
