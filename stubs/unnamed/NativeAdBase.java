// Stands in for com.google.android.gms.ads.formats.NativeAd of play-services-ads (not served).
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class NativeAdBase {
    public static class Image {
        public final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
