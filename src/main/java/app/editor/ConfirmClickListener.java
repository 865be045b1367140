/*
 * Dialog button handler that hides the exec frame and then shows the cached interstitial ad when
 * AppState allows one.
 */
package app.editor;

import android.content.DialogInterface;
import android.view.View;

import app.state.AppState;
import com.renridor.vedit.scene.VEditActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
	public final VEditActivity activity;

	public ConfirmClickListener(VEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.binding.execFrame.setVisibility(View.GONE);

		if (AppState.canShowInterstitial()) {
			var ad = AppState.interstitialAd;
			// No ad is shown while none has finished loading.
			if (ad != null) ad.show(activity);
		}
	}
}
