package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import garnotix.applock.fingerprint.R;
import garnotix.applock.fingerprint.dialog.PermissionSystemDialogClosure2;

public class PermissionSettingsDialog extends Dialog {
    public final int layoutResId;
    public Listener listener;

    public interface Listener {
        void onConfirm();
    }

    public PermissionSettingsDialog(Activity activity, int layoutResId, Listener listener) {
        super(activity);
        this.layoutResId = layoutResId;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layoutResId);
        findViewById(R.id.bt_permit_ok).setOnClickListener(new PermissionSystemDialogClosure2(this));
        findViewById(R.id.bt_permit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PermissionSettingsDialog.this.onCancel();
            }
        });
    }

    // Called when the dialog is left without confirming (cancel button or back).
    public void onCancel() {
    }

    public void requestPermission() {
        listener.onConfirm();
    }
}
