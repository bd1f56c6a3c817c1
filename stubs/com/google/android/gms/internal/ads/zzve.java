// Stands in for an internal class of play-services-ads (not served): the client-API singleton that makes ad-loader builders.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class zzve {
    public static final zzve instance = new zzve();

    public static zzve zzov() {
        return instance;
    }

    public zzvn zzb(Context context, String adUnitId, zzakz adapterCreator) {
        return new zzvn(context, adUnitId);
    }
}
