// Stands in for com.google.android.gms.ads.formats.NativeAdOptions of play-services-ads (not served).
package unnamed;

public class NativeAdSettings {
    public final VideoAdOptions videoOptions;

    public NativeAdSettings(Builder builder) {
        videoOptions = builder.videoOptions;
    }

    public static class Builder {
        public VideoAdOptions videoOptions;

        public NativeAdSettings build() {
            return new NativeAdSettings(this);
        }
    }
}
