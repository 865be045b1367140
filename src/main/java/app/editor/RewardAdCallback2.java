/*
 * Full-screen callback for a rewarded ad owned through InfoViewModel. When the ad is dismissed or
 * fails to show, it clears AppState.rewardedAd and reports false through onStatusChanged. Only a
 * dismissal also starts loading the next ad.
 */
package app.editor;

import app.state.AppState;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import com.renridor.vedit.R;

public final class RewardAdCallback2 extends FullScreenContentCallback {
    public final InfoViewModel viewModel;

    public RewardAdCallback2(InfoViewModel infoViewModel) {
        super();
        this.viewModel = infoViewModel;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        AppState.rewardedAd = null;
        this.viewModel.onStatusChanged.invoke(Boolean.FALSE);
        // Load the next rewarded ad
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = new AdRequest(builder);
        InfoViewModel vm = this.viewModel;
        // The new load reuses the view model's adCallback, so a successful load attaches a fresh
        // RewardAdCallback2 and reports true again.
        RewardedAd.load(ViewModels.getApplication(vm), ViewModels.getString(vm, R.string.admob_reward_id), request, vm.adCallback);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        AppState.rewardedAd = null;
        this.viewModel.onStatusChanged.invoke(Boolean.FALSE);
    }

    @Override
    public final void onAdImpression() {
    }

    @Override
    public final void onAdShowedFullScreenContent() {
    }
}
