package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import garnotix.applock.fingerprint.FingerPrintActivity;
import garnotix.applock.fingerprint.service.AppLockService;

import java.util.HashMap;
import java.util.Map;

public abstract class AppMonitor extends BroadcastReceiver implements Runnable {
    public final Context context;
    public final AppAccessStore store;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<String, Long> unlockedApps = new HashMap<>();
    public String foregroundPackage;
    public boolean lockShown = false;
    public boolean running = false;

    public AppMonitor(Context context) {
        this.context = context;
        store = new AppAccessStore(context);
    }

    // {package, activity class} of the app that came to the foreground last, or null when unknown
    public abstract String[] getForegroundApp();

    public void startMonitoring() {
        if (running) {
            return;
        }
        running = true;
        IntentFilter filter = new IntentFilter("applock.watcher.APP_UNLOCKED");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        handler.post(this);
    }

    public void onDestroy() {
        if (running) {
            running = false;
            handler.removeCallbacks(this);
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void run() {
        String[] app = getForegroundApp();
        // the fingerprint activity is shown over the locked app, it does not leave it
        if (app != null && !FingerPrintActivity.class.getName().equals(app[1])) {
            onForeground(app[0], app[1]);
        }
        handler.postDelayed(this, 250);
    }

    public void onForeground(String packageName, String activity) {
        if (packageName.equals(foregroundPackage)) {
            return;
        }
        if (foregroundPackage != null && store.getRelockType() == 0) {
            unlockedApps.remove(foregroundPackage);
        }
        if (lockShown) {
            lockShown = false;
            AppLockService.hideAppLock(context);
        }
        foregroundPackage = packageName;
        if (store.getLockedApps().contains(packageName) && !isUnlocked(packageName)) {
            lockShown = true;
            AppLockService.showAppLock(context, packageName, activity);
        }
    }

    public boolean isUnlocked(String packageName) {
        Long time = unlockedApps.get(packageName);
        return time != null
                && (store.getRelockType() != 2 || SystemClock.elapsedRealtime() - time < store.getDelayTime());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (store.getRelockType() == 1) {
                unlockedApps.clear();
            }
            foregroundPackage = null;
        } else if (intent.getStringExtra("extra") != null) {
            unlockedApps.put(intent.getStringExtra("extra"), SystemClock.elapsedRealtime());
            lockShown = false;
        }
    }
}
