package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.larswerkman.holocolorpicker.ColorPicker;

import garnotix.applock.fingerprint.R;

public class ColorPickerDialog extends Dialog {
    public ColorPicker colorPicker;
    public ColorPicker.OnColorChangedListener colorListener;
    public int initialColor;

    public ColorPickerDialog(Context context, int initialColor, ColorPicker.OnColorChangedListener listener) {
        super(context);
        this.initialColor = initialColor;
        this.colorListener = listener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_color_picker);
        this.colorPicker = (ColorPicker) findViewById(R.id.color_picker);
        this.colorPicker.setColor(initialColor);
        this.colorPicker.setOldCenterColor(initialColor);
        findViewById(R.id.bt_color_ok).setOnClickListener(new OkClickListener(this));
    }

    public static class OkClickListener implements View.OnClickListener {
        public final ColorPickerDialog dialog;

        public OkClickListener(ColorPickerDialog dialog) {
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
}
