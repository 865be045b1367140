/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): a plain test ad network, no network. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** A test rewarded ad: always loads, and pays a reward of 1 when shown. */
public class RewardedAd {
    /** The reward every test ad pays. */
    static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "point";
        }
    };

    private FullScreenContentCallback fullScreenContentCallback;

    /** Reports a loaded ad on the main looper (takes any AdLoadCallback, RewardedAdLoadCallback included). */
    public static void load(Context context, String adUnitId, AdRequest request, AdLoadCallback<RewardedAd> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Reports shown, pays the reward to the listener, then reports dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        // Pays the fixed reward of 1 "point" at once inside show; the real SDK pays the reward set
        // for the ad unit, and only after the user has watched enough of the ad.
        listener.onUserEarnedReward(REWARD);
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
