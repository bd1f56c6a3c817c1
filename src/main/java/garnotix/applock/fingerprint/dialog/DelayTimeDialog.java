/*
 * Lets the user pick one of five delay values from radio buttons and keeps the choice in the
 * public delay field, which getDelay returns. onCreate checks the button matching the value stored
 * in AppAccessStore and seeds delay with it. Each button click then overwrites delay and closes
 * the dialog half a second later. Nothing here writes the choice back to the store.
 */
package garnotix.applock.fingerprint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import garnotix.applock.fingerprint.R;

import unnamed.AppAccessStore;

public class DelayTimeDialog extends Dialog implements View.OnClickListener {
    /**
     * Keeps the stored value until a button is clicked; if that value matched none of the five
     * options, no button is checked and this keeps the unmatched value.
     */
    public long delay;
    public RadioButton fiveMinButton;
    public RadioButton oneMinButton;
    public RadioButton tenMinButton;
    public RadioButton thirtyMinButton;
    public RadioButton thirtySecButton;

    public long getDelay() {
        return this.delay;
    }

    public DelayTimeDialog(Context context) {
        super(context, 0);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.ldialog_select_delay);
        this.thirtySecButton = findViewById(R.id.rb_30_sec);
        this.oneMinButton = findViewById(R.id.rb_1_min);
        this.fiveMinButton = findViewById(R.id.rb_5_min);
        this.tenMinButton = findViewById(R.id.rb_10_min);
        this.thirtyMinButton = findViewById(R.id.rb_30_min);
        long savedDelay = AppAccessStore.instance.getDelayTime();
        // The stored value is compared exactly, so only 30000, 60000, 300000, 600000 or 1800000
        // preselect a button.
        if (savedDelay == 30000) {
            this.thirtySecButton.setChecked(true);
        } else if (savedDelay == 60000) {
            this.oneMinButton.setChecked(true);
        } else if (savedDelay == 300000) {
            this.fiveMinButton.setChecked(true);
        } else if (savedDelay == 600000) {
            this.tenMinButton.setChecked(true);
        } else if (savedDelay == 1800000) {
            this.thirtyMinButton.setChecked(true);
        }
        this.delay = savedDelay;
        this.thirtySecButton.setOnClickListener(this);
        this.oneMinButton.setOnClickListener(this);
        this.fiveMinButton.setOnClickListener(this);
        this.tenMinButton.setOnClickListener(this);
        this.thirtyMinButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_10_min:
                this.delay = 600000;
                break;
            case R.id.rb_1_min:
                this.delay = 60000;
                break;
            case R.id.rb_30_sec:
                this.delay = 30000;
                break;
            case R.id.rb_5_min:
                this.delay = 300000;
                break;
            // Only the five radio buttons get this listener, so the default branch is reached by
            // rb_30_min, which sets 1800000.
            default:
                this.delay = 1800000;
                break;
        }
        // The Handler runs on the looper of the thread handling the click, and the 500 delay
        // leaves the new check visible before the dialog closes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DelayTimeDialog.this.dismiss();
            }
        }, 500);
    }
}
