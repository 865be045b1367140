/*
 * Holds the export dialog's logic. AppState calls applyState with the billing state, and the model
 * turns the point count into the points text, the button label and the enabled flag through three
 * callbacks that the dialog sets. With no points, it keeps a rewarded ad loaded in AppState so the
 * button can offer one.
 */
package app.editor;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.state.StateReceiver;
import app.state.AppState;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.renridor.vedit.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RewardViewModel extends AndroidViewModel implements StateReceiver<AppState.BillingState> {
	/**
	 * True while the state's point count is above zero; the export button handler and the
	 * permission result both read it.
	 */
	public boolean hasPoints;
	public Function1<? super Boolean, Unit> onEnabledChanged;
	public Function1<? super String, Unit> onButtonTextChanged;
	public Function1<? super String, Unit> onPointsTextChanged;
	public final AdLoadCallback rewardLoadCallback;
	public final InterstitialLoadCallback interstitialLoadCallback;

	public RewardViewModel(Application app) {
		super(app);

		onEnabledChanged = NoOpBooleanCallback.INSTANCE;
		onButtonTextChanged = NoOpStringCallback.INSTANCE;
		onPointsTextChanged = NoOpTextCallback.INSTANCE;
		rewardLoadCallback = new AdLoadCallback() {
			@Override
			public final void onAdFailedToLoad(LoadAdError e) {
				AppState.rewardedAd = null;
				// A failed load leaves the button disabled.
				onEnabledChanged.invoke(Boolean.FALSE);
			}

			@Override
			public final void onAdLoaded(Object rewardedAd) {
				RewardedAd ad = (RewardedAd) rewardedAd;
				ad.setFullScreenContentCallback(new RewardAdCallback(RewardViewModel.this));
				AppState.rewardedAd = ad;
				onEnabledChanged.invoke(Boolean.TRUE);
			}
		};
		interstitialLoadCallback = new InterstitialLoadCallback();
	}

	@Override
	public final void applyState(AppState.BillingState store) {
		AppState.BillingState state = (AppState.BillingState) store;
		onPointsTextChanged.invoke(String.valueOf(state.point));

		// For example, point 3 shows "3" and enables the button labelled for export. Point 0
		// labels the button for earning points and enables it only once a rewarded ad is cached,
		// starting a load if none is.
		this.hasPoints = state.point > 0;
		if (hasPoints) {
			onEnabledChanged.invoke(Boolean.TRUE);
			onButtonTextChanged.invoke(ViewModels.getString(this, R.string.export_button));
		} else {
			onButtonTextChanged.invoke(ViewModels.getString(this, R.string.earn_points));

			if (AppState.rewardedAd == null) {
				onEnabledChanged.invoke(Boolean.FALSE);
				var app = ViewModels.getApplication(this);
				var id = ViewModels.getString(this, R.string.admob_reward_id);

				RewardedAd.load(app, id, new AdRequest(new AdRequest.Builder()), rewardLoadCallback);
			} else onEnabledChanged.invoke(Boolean.TRUE);
		}
	}
}
