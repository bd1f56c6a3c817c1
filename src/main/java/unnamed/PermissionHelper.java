package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PermissionHelper {
    public static boolean isPermissionMissing(Context context) {
        return !UsageAccessHelper.hasAccess(context) || !canDrawOverlays(context);
    }

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
