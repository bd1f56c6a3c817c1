package garnotix.applock.fingerprint.service;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import garnotix.applock.fingerprint.R;

public class DeviceAdminHelper extends DeviceAdminReceiver {

    public static void requestAdmin(Activity activity) {
        try {
            ComponentName adminComp = new ComponentName(activity, DeviceAdminHelper.class);
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComp);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    activity.getString(R.string.active_device_admin_desc));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAdminActive(Context context) {
        try {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName comp = new ComponentName(context, DeviceAdminHelper.class);
            return devicePolicyManager.isAdminActive(comp);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
    }

    public static void removeAdmin(Context context) {
        try {
            ComponentName adminComp = new ComponentName(context, DeviceAdminHelper.class);
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            devicePolicyManager.removeActiveAdmin(adminComp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
