/*
 * Click handler that shows the loaded rewarded ad from the info activity, with an
 * InstallerAndFrameAdapter as the reward listener. It does nothing while AppState.rewardedAd is
 * null.
 */
package app.editor;

import android.view.View;

import app.support.misc.InstallerAndFrameAdapter;
import app.state.AppState;
import com.google.android.gms.ads.rewarded.RewardedAd;

import com.renridor.vedit.scene.InfoActivity;

public final class RewardAdClickListener implements View.OnClickListener {
    public final InfoActivity activity;

    public RewardAdClickListener(InfoActivity infoActivity) {
        this.activity = infoActivity;
    }

    @Override
    public final void onClick(View view) {
        InfoActivity infoActivity = this.activity;
        RewardedAd rewardedAd = AppState.rewardedAd;
        if (rewardedAd != null) {
            rewardedAd.show(infoActivity, new InstallerAndFrameAdapter());
        }
    }
}
