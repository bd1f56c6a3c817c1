// Stands in for com.google.android.gms.ads.InterstitialAd of play-services-ads (not served; no ad service here):
// a load never fills and the listener hears the failure; only a test's call of delegate.fill() loads an ad,
// which show() opens and a test's delegate.close() closes.
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

public class InterstitialAdWrapper {
    public final Delegate delegate;

    public InterstitialAdWrapper(Context context) {
        delegate = new Delegate(context);
    }

    public boolean isLoaded() {
        return delegate.loaded;
    }

    public void setAdListener(AdListener listener) {
        delegate.listener = listener;
    }

    // the SDK's internal interstitial (zz…) the public class hands every call to
    public static class Delegate {
        public final Context context;
        public String adUnitId;
        public AdListener listener;
        public boolean loaded;
        public boolean showing;

        public Delegate(Context context) {
            this.context = context;
        }

        public void setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        // loadAd(AdRequest): nothing answers, so the request does not fill
        public void zza(Bundle request) {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }

        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            showing = true;
            if (listener != null) {
                listener.onAdOpened();
            }
        }

        public void fill() {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        public void close() {
            if (!showing) {
                return;
            }
            showing = false;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
