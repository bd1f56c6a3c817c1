// Stands in for an internal class of play-services-ads (not served): carries the app's AdListener to the loader.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;

public class zzuc {
    public final AdListener listener;

    public zzuc(AdListener listener) {
        this.listener = listener;
    }
}
