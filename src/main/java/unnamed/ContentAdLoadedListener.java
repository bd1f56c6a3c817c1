package unnamed;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAdView;

import garnotix.applock.fingerprint.R;
import garnotix.applock.fingerprint.Splash.Activity.SecondStart_Activity;

// shows a loaded native content ad in the banner's place
public class ContentAdLoadedListener implements ContentAd.OnContentAdLoadedListener {
    public final SecondStart_Activity activity;

    public ContentAdLoadedListener(SecondStart_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onContentAdLoaded(ContentAd ad) {
        NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater()
                .inflate(R.layout.native_content_ad, activity.banner_layout, false);
        SecondStart_Activity.bindNativeAd(activity, ad, adView);
        activity.banner_layout.removeAllViews();
        activity.banner_layout.addView(adView);
        activity.banner_layout.setVisibility(View.VISIBLE);
    }
}
