// Stands in for com.google.android.gms.ads.AdListener of play-services-ads (not served): the ad events an app may hear.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
