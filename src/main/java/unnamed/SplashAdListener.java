package unnamed;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

import garnotix.applock.fingerprint.Splash.Activity.MainActivity;
import garnotix.applock.fingerprint.Splash.Activity.SpleshActivity;

// once the splash interstitial is closed, the main screen opens in place of the splash
public class SplashAdListener extends AdListener {
    public final SpleshActivity activity;

    public SplashAdListener(SpleshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
