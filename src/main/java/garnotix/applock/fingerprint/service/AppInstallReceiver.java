package garnotix.applock.fingerprint.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import garnotix.applock.fingerprint.NewAppAddedActivity;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;

import unnamed.AppAccessStore;
import unnamed.AppUtils;

public class AppInstallReceiver extends BroadcastReceiver {

    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.startService(context, new Intent(context, PrivacyService.class), true);
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            Log.i("AppInstallReceiver", "Is app update: " + replacing);
            if (!replacing) {
                AppAccessStore appAccessStore = new AppAccessStore(context);
                MultiProcessPreferences.Preferences preferences = appAccessStore.preferences;
                boolean lockNewApps = preferences != null && preferences.getBoolean("pre_lock_install_app", true);
                if (lockNewApps && !TextUtils.isEmpty(intent.getDataString())) {
                    // Data string has the form "package:<name>"
                    String pkg = intent.getDataString().substring(8);
                    Log.i("AppInstallReceiver", "onReceive: " + pkg);

                    if (!appAccessStore.getLockedApps().contains(pkg)) {
                        try {
                            Intent newAppIntent = new Intent(context, NewAppAddedActivity.class);
                            newAppIntent.putExtra("intent_extra_package", pkg);
                            newAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(newAppIntent);
                        } catch (SecurityException e) {
                        }
                    }
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (!replacing) {
                TextUtils.isEmpty(intent.getDataString());
            }
        }
    }
}
