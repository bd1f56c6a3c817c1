package unnamed;

import com.google.android.gms.ads.AdListener;

import garnotix.applock.fingerprint.HomeActivity;

// once the interstitial is closed, the next one is loaded
public class HomeAdListener extends AdListener {
    public final HomeActivity activity;

    public HomeAdListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        HomeActivity.loadInterstitialAd(activity);
    }
}
