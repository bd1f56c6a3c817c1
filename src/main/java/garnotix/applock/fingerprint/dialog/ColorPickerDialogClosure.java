package garnotix.applock.fingerprint.dialog;

import android.view.View;

import unnamed.ColorPickerDialog;

public class ColorPickerDialogClosure implements View.OnClickListener {
    public final ColorPickerDialog dialog;

    public ColorPickerDialogClosure(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.colorPicker.setOldCenterColor(this.dialog.colorPicker.getColor());
        if (this.dialog.colorListener != null) {
            this.dialog.colorListener.onColorChanged(this.dialog.colorPicker.getColor());
        }

        this.dialog.dismiss();
    }
}
