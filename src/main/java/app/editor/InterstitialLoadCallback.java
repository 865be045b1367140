package app.editor;

import app.state.AppState;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Load callback for interstitial ads: it caches a loaded ad in AppState with PointsAdCallback
 * attached, or clears the cache on failure.
 */
public final class InterstitialLoadCallback extends AdLoadCallback {
	public InterstitialLoadCallback() {
	}

	@Override
	public final void onAdFailedToLoad(LoadAdError e) {
		// A null cache lets the next export dialog request a new ad.
		AppState.interstitialAd = null;
	}

	@Override
	public final void onAdLoaded(Object ad) {
		((InterstitialAd) ad).setFullScreenContentCallback(new PointsAdCallback());
		AppState.interstitialAd = (InterstitialAd) ad;
	}
}
