package unnamed;

import com.google.android.gms.ads.AdListener;

import garnotix.applock.fingerprint.Splash.Activity.BackActivity;

// once the interstitial is closed, the next one is loaded
public class BackAdListener extends AdListener {
    public final BackActivity activity;

    public BackAdListener(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        BackActivity.loadAd(activity);
    }
}
