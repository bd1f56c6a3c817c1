package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class GuideUtils {
    // The guide can't be drawn over other apps without the overlay permission: GuideActivity shows it instead.
    public static boolean shouldSkipOverlay(Context context) {
        return Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context);
    }
}
