// Stands in for an internal class of play-services-ads (not served): carries the app's content-ad listener to the loader.
package com.google.android.gms.internal.ads;

import unnamed.ContentAd;

public class zzaeo {
    public final ContentAd.OnContentAdLoadedListener listener;

    public zzaeo(ContentAd.OnContentAdLoadedListener listener) {
        this.listener = listener;
    }
}
