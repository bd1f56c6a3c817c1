/*
 * Asks for a number, saves it under the "recovery_pin" key of the AppAccessStore preferences, then
 * closes. The cancel button closes without saving and is hidden while no recovery pin is stored
 * yet. Touches outside the dialog do not close it.
 */
package garnotix.applock.fingerprint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import garnotix.applock.fingerprint.R;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;

import unnamed.AppAccessStore;

public class RecoveryPinDialog extends Dialog implements View.OnClickListener {
    public View cancelButton;
    public EditText numberInput;

    public RecoveryPinDialog(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_secret_number);
        setCanceledOnTouchOutside(false);
        this.cancelButton = findViewById(R.id.bt_secret_cancel);
        findViewById(R.id.bt_secret_num).setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.numberInput = findViewById(R.id.et_secret_num_an);
        // TextUtils.isEmpty treats both null and "" as empty, so a pin that was never stored also
        // hides the cancel button.
        if (TextUtils.isEmpty(AppAccessStore.instance.getRecoveryPin())) {
            this.cancelButton.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_secret_cancel:
                dismiss();
                return;
            case R.id.bt_secret_num:
                Editable number = this.numberInput.getText();
                // Empty input saves nothing and leaves the dialog open.
                if (!TextUtils.isEmpty(number)) {
                    String pin = number.toString();
                    MultiProcessPreferences.Preferences preferences = AppAccessStore.instance.preferences;
                    // When the store has no preferences object, the pin is not saved, yet the
                    // dialog still closes below.
                    if (preferences != null) {
                        MultiProcessPreferences.Editor editor = preferences.edit();
                        // The pin is stored exactly as typed, with no trimming or length check.
                        editor.values.put("recovery_pin", pin);
                        editor.commit();
                    }
                    dismiss();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
