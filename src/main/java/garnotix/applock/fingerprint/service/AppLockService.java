package garnotix.applock.fingerprint.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import garnotix.applock.fingerprint.HomeActivity;
import garnotix.applock.fingerprint.LockActivity;
import garnotix.applock.fingerprint.service.applock.AppLockLayout;

import unnamed.AppLockCallback;
import unnamed.AppUtils;

public class AppLockService extends Service implements AppLockCallback {

    public AppLockLayout layout;
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (layout != null) {
                layout.hide();
            }
            hidePending = false;
        }
    };
    public boolean hidePending = false;

    public static void showAppLock(Context context, String packageName, String activity) {
        Intent intent = new Intent(context, AppLockService.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra.package_to_lock", packageName);
        if (activity != null) {
            intent.putExtra("extra.app_activity_to_lock", activity);
        }
        intent.setAction("applock.show");
        AppUtils.startService(context, intent, false);
    }

    public static void hideAppLock(Context context) {
        Intent intent = new Intent(context, AppLockService.class);
        intent.setPackage(context.getPackageName());
        intent.setAction("applock.hide");
        AppUtils.startService(context, intent, false);
    }

    public static void resetAppLock(Context context) {
        Intent intent = new Intent(context, AppLockService.class);
        intent.setPackage(context.getPackageName());
        intent.setAction("applock.reset");
        AppUtils.startService(context, intent, false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (layout != null) {
            layout.release();
            layout = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("applock.hide")) {
                if (layout == null) {
                    layout = new AppLockLayout(this);
                }
                if (!hidePending) {
                    layout.hide();
                }
            }
            if (intent.getAction().equals("applock.reset")) {
                if (layout != null) {
                    layout.release();
                    layout = null;
                }
                layout = new AppLockLayout(this);
                layout.showLock(null);
            } else if (intent.getAction().equals("applock.show")) {
                if (layout == null) {
                    layout = new AppLockLayout(this);
                }
                // a hide still pending from going home would hide this lock
                layout.removeCallbacks(hideRunnable);
                hidePending = false;
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    layout.showLock(extras);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onUnlocked(Bundle lockExtras) {
        if (lockExtras == null) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent().setAction("applock.watcher.APP_UNLOCKED")
                    .putExtra("extra", lockExtras.getString("extra.package_to_lock"))
                    .setPackage(getPackageName());
            sendBroadcast(intent);
        }
        if (layout != null) {
            layout.hide();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void showForgotPassword() {
        Intent intent = new Intent(getApplicationContext(), LockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("forget", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void goHome() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if (layout == null) {
            return;
        }
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            // Delay hiding until the launcher has taken over the orientation
            hidePending = true;
            layout.removeCallbacks(hideRunnable);
            layout.postDelayed(hideRunnable, 2000);
        } else {
            layout.hide();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (layout != null && !hidePending) {
            layout.handleConfigChange(newConfig);
        }
    }

    @Override
    public void suspendLock() {
        if (layout != null && !hidePending) {
            layout.refreshIfShown();
        }
    }


    @SuppressLint("InlinedApi")
    public static WindowManager.LayoutParams createLayoutParams(Context context, int screenOrientation) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.screenOrientation = screenOrientation;
        layoutParams.packageName = context.getPackageName();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        }
        return layoutParams;
    }
}
