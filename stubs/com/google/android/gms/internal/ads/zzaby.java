// Stands in for an internal class of play-services-ads (not served): the native ad options parcel.
package com.google.android.gms.internal.ads;

import unnamed.NativeAdSettings;

public class zzaby {
    public final NativeAdSettings settings;

    public zzaby(NativeAdSettings settings) {
        this.settings = settings;
    }
}
