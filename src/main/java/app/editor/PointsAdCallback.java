/*
 * Full-screen callback for the cached interstitial. It clears AppState.interstitialAd when the ad
 * is dismissed or fails to show, so a shown ad does not stay cached and the next export dialog
 * loads a fresh one.
 */
package app.editor;

import java.util.Date;

import app.state.AppState;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class PointsAdCallback extends FullScreenContentCallback {
	public PointsAdCallback() {
	}

	@Override
	public final void onAdDismissedFullScreenContent() {
		AppState.interstitialAd = null;
	}

	@Override
	public final void onAdFailedToShowFullScreenContent(AdError e) {
		AppState.interstitialAd = null;
	}

	@Override
	public final void onAdImpression() {
	}

	@Override
	public final void onAdShowedFullScreenContent() {
		// records when the interstitial was last shown
		AppState.INSTANCE.setState(AppState.BillingState.copy(AppState.state, 0, 0, false, false, false, false, null, new Date(), 127));
	}
}
