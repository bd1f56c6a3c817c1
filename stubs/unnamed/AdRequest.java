// Stands in for com.google.android.gms.ads.AdRequest of play-services-ads (not served): what an ad is loaded with
// (internalRequest: the SDK's request parcel, here the empty extras bundle of a plain request).
package unnamed;

import android.os.Bundle;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public final Bundle internalRequest = new Bundle();

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
