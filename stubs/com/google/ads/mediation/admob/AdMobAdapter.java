package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMob adapter (not served here): the class names the network
 * whose extras an ad request carries.
 */
public final class AdMobAdapter {
}
