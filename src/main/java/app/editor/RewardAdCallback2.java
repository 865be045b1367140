package app.editor;

import app.store.AppState;

import com.renridor.vedit.R;

public final class RewardAdCallback2 extends r2.k_2 {
    public final InfoViewModel viewModel;

    public RewardAdCallback2(InfoViewModel infoViewModel) {
        super();
        this.viewModel = infoViewModel;
    }

    /**
     * The used ad is dropped and reported unavailable before a reload starts.
     */
    @Override
    public final void a() {
        AppState.rewardedAd = null;
        this.viewModel.onStatusChanged.invoke(Boolean.FALSE);
        // Load the next rewarded ad
        r2.e_2.a_2 builder = new r2.e_2.a_2();
        r2.e_2 request = new r2.e_2(builder);
        InfoViewModel vm = this.viewModel;
        // Loading through vm.adCallback means a successful load attaches a new RewardAdCallback2,
        // which repeats this cycle.
        i3.a_2.a(androidx.lifecycle.o0_2.e(vm), androidx.lifecycle.o0_2.g(vm, R.string.admob_reward_id), request, vm.adCallback);
    }

    /**
     * A failure clears the ad but does not request a new one.
     */
    @Override
    public final void b(r2.a_2 adError) {
        AppState.rewardedAd = null;
        this.viewModel.onStatusChanged.invoke(Boolean.FALSE);
    }

    @Override
    public final void c() {
    }

    @Override
    public final void d() {
    }
}
