package app.editor;

import android.view.View;

import app.common.RewardEarnedListener;
import app.store.AppState;

import com.renridor.vedit.scene.InfoActivity;

public final class RewardAdClickListener implements View.OnClickListener {
    public final InfoActivity activity;

    public RewardAdClickListener(InfoActivity infoActivity) {
        this.activity = infoActivity;
    }

    @Override
    public final void onClick(View view) {
        InfoActivity infoActivity = this.activity;
        i3.a_2 rewardedAd = AppState.rewardedAd;
        // Does nothing when no rewarded ad is loaded. A fresh RewardEarnedListener is passed on
        // every click.
        if (rewardedAd != null) {
            rewardedAd.c(infoActivity, new RewardEarnedListener());
        }
    }
}
