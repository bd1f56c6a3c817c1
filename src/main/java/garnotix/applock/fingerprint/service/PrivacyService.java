package garnotix.applock.fingerprint.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AppUtils;

public class PrivacyService extends BasePrivacyService {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void ensureRunning(Context context) {
        try {
            for (ActivityManager.RunningServiceInfo serviceInfo : ((ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
                if (serviceInfo.service.getPackageName().equals(context.getPackageName()) &&
                        PrivacyService.class.getName().equals(serviceInfo.service.getClassName())) {
                    return;
                }
            }
            AppUtils.startService(context, new Intent(context, PrivacyService.class), true);
        } catch (Exception ignored) {
        }
    }
}
