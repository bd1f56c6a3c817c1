package unnamed;

import com.google.android.gms.ads.AdListener;

import garnotix.applock.fingerprint.Splash.Activity.MainActivity;

// once the interstitial is closed, the next one is loaded
public class MainAdListener extends AdListener {
    public final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        MainActivity.loadAd(activity);
    }
}
