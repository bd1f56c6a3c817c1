// Stands in for com.google.android.gms.ads.AdLoader of play-services-ads (not served; no ad service here):
// a native ad request never fills, its AdListener hears the failure.
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzvn;

public class AdLoaderWrapper {
    public final Context context;
    public final zzvn loader;

    public AdLoaderWrapper(Context context, zzvn loader) {
        this.context = context;
        this.loader = loader;
    }

    public void loadAd(AdRequest request) {
        if (loader.adListener != null) {
            loader.adListener.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
