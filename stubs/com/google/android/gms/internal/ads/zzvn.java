// Stands in for an internal class of play-services-ads (not served): the ad-loader builder (what AdLoader.Builder
// fills: content-ad listener, native ad options, AdListener); zzpd() builds the loader from it.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.RemoteException;

public class zzvn {
    public final Context context;
    public final String adUnitId;
    public zzaeo contentAdListener;
    public zzaby options;
    public zzuc adListener;

    public zzvn(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void zza(zzaeo listener) throws RemoteException {
        contentAdListener = listener;
    }

    public void zza(zzaby options) throws RemoteException {
        this.options = options;
    }

    public void zzb(zzuc listener) throws RemoteException {
        adListener = listener;
    }

    public zzvn zzpd() throws RemoteException {
        return this;
    }
}
