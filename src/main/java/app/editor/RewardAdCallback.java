/*
 * Full-screen callback for the rewarded ad held for RewardViewModel. After the user closes the ad,
 * it clears the cache and loads the next ad with the model's rewardLoadCallback, which caches it
 * and enables the export button again.
 */
package app.editor;

import app.state.AppState;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.renridor.vedit.R;

public final class RewardAdCallback extends FullScreenContentCallback {
	public final RewardViewModel viewModel;

	public RewardAdCallback(RewardViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public final void onAdDismissedFullScreenContent() {
		AppState.rewardedAd = null;

		var appViewModel = viewModel;
		var app = ViewModels.getApplication(appViewModel);
		var id = ViewModels.getString(appViewModel, R.string.admob_reward_id);

		RewardedAd.load(app, id, new AdRequest(new AdRequest.Builder()), appViewModel.rewardLoadCallback);
	}

	@Override
	public final void onAdFailedToShowFullScreenContent(AdError e) {
		// A failed show only clears the cache; no reload starts here.
		AppState.rewardedAd = null;
	}
	@Override
	public final void onAdImpression() {
	}
	@Override
	public final void onAdShowedFullScreenContent() {
	}
}
