/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): a plain test ad network, no network. */
package com.google.android.gms.ads;

/** Why an ad could not be shown (the test network never fails). */
public class AdError {
}
