package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class LegacyAppMonitor extends AppMonitor {
    public final ActivityManager activityManager;

    public LegacyAppMonitor(Context context) {
        super(context);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public String[] getForegroundApp() {
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        ComponentName top = tasks.get(0).topActivity;
        return new String[]{top.getPackageName(), top.getClassName()};
    }
}
