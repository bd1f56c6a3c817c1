package garnotix.applock.fingerprint.dialog;

import android.view.View;

import unnamed.PermissionSettingsDialog;

public class PermissionSystemDialogClosure2 implements View.OnClickListener {
    public final PermissionSettingsDialog dialog;

    public PermissionSystemDialogClosure2(PermissionSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.requestPermission();
        this.dialog.dismiss();
    }
}
