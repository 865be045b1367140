/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): a plain test ad network, no network. */
package com.google.android.gms.ads;

public class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
