package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import garnotix.applock.fingerprint.R;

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
        findViewById(R.id.bt_permit_ok).setOnClickListener(new RequestPermissionClickListener(this));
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

    public static class ConfirmClickListener implements View.OnClickListener {
        public final PermissionSettingsDialog dialog;

        public ConfirmClickListener(PermissionSettingsDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            this.dialog.dismiss();
            this.dialog.listener.onConfirm();
        }
    }

    public static class RequestPermissionClickListener implements View.OnClickListener {
        public final PermissionSettingsDialog dialog;

        public RequestPermissionClickListener(PermissionSettingsDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            this.dialog.requestPermission();
            this.dialog.dismiss();
        }
    }
}
