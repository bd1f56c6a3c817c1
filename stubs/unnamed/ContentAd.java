// Stands in for com.google.android.gms.ads.formats.NativeContentAd of play-services-ads (not served):
// no ad service sends one here; a test may make one and hand it to the OnContentAdLoadedListener.
package unnamed;

import java.util.List;

public class ContentAd extends NativeAdBase {
    public final CharSequence headline;
    public final CharSequence body;
    public final CharSequence callToAction;
    public final CharSequence advertiser;
    public final List<NativeAdBase.Image> images;
    public final NativeAdBase.Image logo;

    public ContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, CharSequence advertiser,
                     List<NativeAdBase.Image> images, NativeAdBase.Image logo) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.images = images;
        this.logo = logo;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public List<NativeAdBase.Image> getImages() {
        return images;
    }

    public NativeAdBase.Image getLogo() {
        return logo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(ContentAd ad);
    }
}
