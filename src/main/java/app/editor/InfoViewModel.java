/*
 * Builds fixed display strings at construction: the app version, the OS release with its SDK
 * level, and the brand joined to the device name with a space. applyState receives a BillingState,
 * publishes its point value through count, and re-reports rewarded-ad readiness from the shared
 * AppState.rewardedAd. adCallback is handed to rewarded-ad loads. On success it attaches a
 * RewardAdCallback2 and stores the ad in AppState; on failure it clears that field. Either way it
 * then notifies onStatusChanged.
 */
package app.editor;

import android.app.Application;
import android.os.Build;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.state.StateReceiver;
import app.state.AppState;
import app.support.misc.InstallerAndFrameAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Backs the info screen. It keeps the point balance and reports through onStatusChanged whether a
 * rewarded ad is ready.
 */
public final class InfoViewModel extends AndroidViewModel implements StateReceiver<AppState.BillingState> {
    public final String appVersion;
    public final String osVersion;
    public final String deviceName;
    public final MutableLiveData<Integer> count;
    /**
     * Starts as the no-op DefaultBooleanCallback and is public so that an observer can replace it.
     * Every path in this class calls it after AppState.rewardedAd has been updated.
     */
    public Function1<? super Boolean, Unit> onStatusChanged;
    public final RewardedAdLoadCallback adCallback;

    /** Default availability callback that does nothing. */
    public static final class DefaultBooleanCallback extends Lambda implements Function1 {
        public static final DefaultBooleanCallback INSTANCE = new DefaultBooleanCallback();

        public DefaultBooleanCallback() {
            super(1);
        }

        @Override
        public final Object invoke(Object obj) {
            return Unit.INSTANCE;
        }
    }

    public InfoViewModel(Application application) {
        super(application);
        this.appVersion = "1.1.7 (12)";
        // For example, release 14 with SDK level 34 gives "14(34)".
        this.osVersion = Build.VERSION.RELEASE + '(' + Build.VERSION.SDK_INT + ')';
        this.deviceName = InstallerAndFrameAdapter.joinThree(Build.BRAND, " ", Build.DEVICE);
        this.count = new MutableLiveData<>(Integer.valueOf(0));
        this.onStatusChanged = DefaultBooleanCallback.INSTANCE;
        this.adCallback = new RewardedAdLoadCallback() {
            @Override
            public final void onAdFailedToLoad(LoadAdError loadAdError) {
                AppState.rewardedAd = null;
                InfoViewModel.this.onStatusChanged.invoke(Boolean.FALSE);
            }

            @Override
            public final void onAdLoaded(RewardedAd obj) {
                RewardedAd rewardedAd = (RewardedAd) obj;
                // The full-screen callback is attached before the ad is stored. A later dismissal
                // or show failure can then clear AppState.rewardedAd, and a dismissal also
                // requests the next ad.
                rewardedAd.setFullScreenContentCallback(new RewardAdCallback2(InfoViewModel.this));
                AppState.rewardedAd = rewardedAd;
                InfoViewModel.this.onStatusChanged.invoke(Boolean.TRUE);
            }
        };
    }

    @Override
    public final void applyState(AppState.BillingState obj) {
        AppState.BillingState store = (AppState.BillingState) obj;
        this.count.setValue(Integer.valueOf(store.point));
        Function1<? super Boolean, Unit> callback = this.onStatusChanged;
        callback.invoke(Boolean.valueOf(AppState.rewardedAd != null));
    }
}
