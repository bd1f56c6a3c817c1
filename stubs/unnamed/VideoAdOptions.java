// Stands in for com.google.android.gms.ads.VideoOptions of play-services-ads (not served).
package unnamed;

public class VideoAdOptions {
    public final boolean startMuted;

    public VideoAdOptions(Builder builder, Object unused) {
        startMuted = builder.startMuted;
    }

    public static class Builder {
        public boolean startMuted = true;
    }
}
