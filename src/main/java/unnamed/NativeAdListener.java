package unnamed;

import android.view.View;

import com.google.android.gms.ads.AdListener;

import garnotix.applock.fingerprint.Splash.Activity.SecondStart_Activity;

// with no native ad to show, the banner takes its place
public class NativeAdListener extends AdListener {
    public final SecondStart_Activity activity;

    public NativeAdListener(SecondStart_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.banner_layout.setVisibility(View.VISIBLE);
    }
}
