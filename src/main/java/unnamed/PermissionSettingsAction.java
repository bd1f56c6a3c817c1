package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import garnotix.applock.fingerprint.IntruderSelfieActivity;

// The camera permission was refused for good: open the app's settings page, and look again on return.
public class PermissionSettingsAction implements PermissionSettingsDialog.Listener {
    public final IntruderSelfieActivity activity;

    public PermissionSettingsAction(IntruderSelfieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.awaitingPermissionResult = true;
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
