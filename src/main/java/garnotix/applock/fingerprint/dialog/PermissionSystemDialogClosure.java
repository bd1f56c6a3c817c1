package garnotix.applock.fingerprint.dialog;

import android.view.View;

import unnamed.PermissionSettingsDialog;

public class PermissionSystemDialogClosure implements View.OnClickListener {
    public final PermissionSettingsDialog dialog;

    public PermissionSystemDialogClosure(PermissionSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        this.dialog.listener.onConfirm();
    }
}
