package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import garnotix.applock.fingerprint.ThemesActivity;

public class PermitSettingsListener implements PermissionSettingsDialog.Listener {
    public final ThemesActivity activity;

    public PermitSettingsListener(ThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
        activity.awaitingStorageSettings = true;
    }
}
