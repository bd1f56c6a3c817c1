package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

public class UsageAccessHelper implements AppOpsManager.OnOpChangedListener {
    public final Activity activity;
    public final AccessListener listener;
    public final AppOpsManager appOps;
    public boolean watching;

    public UsageAccessHelper(Activity activity, AccessListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
    }

    public static boolean hasAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public void requestAccess() {
        if (!watching) {
            appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, activity.getPackageName(), this);
            watching = true;
        }
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        listener.onAccessResult(hasAccess(activity));
    }

    public void release() {
        if (watching) {
            appOps.stopWatchingMode(this);
            watching = false;
        }
    }
}
