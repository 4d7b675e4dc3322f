// Stand-in for the ad service's interstitial ad, which no registry here serves. ResizerActivity
// only declares a field of this type, so it has no members.
package com.google.android.gms.ads;

public class InterstitialAd {
}
