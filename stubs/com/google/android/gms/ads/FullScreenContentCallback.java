/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): a plain test ad network, no network. */
package com.google.android.gms.ads;

/** Events of a shown full-screen ad. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
