package unnamed;

import android.content.Context;

public class GuideUtils {
    // The guide can't be drawn over other apps without the overlay permission: GuideActivity shows it instead.
    public static boolean shouldSkipOverlay(Context context) {
        return !PermissionHelper.canDrawOverlays(context);
    }
}
