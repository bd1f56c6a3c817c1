/*
 * Settings screen for the lock. It loads the switches and radio buttons from the multi-process
 * preferences held by AppAccessStore.instance, and writes each change back as the user makes it.
 * setupToolbar, run from onCreate, finds the views, applies their saved state and then attaches
 * listeners. onResume re-syncs the lock mode, the device-admin switch and the recovery-number dot
 * each time the screen returns. Switch flips go through onCheckedChanged; radio taps and the
 * recovery-number row go through onClick, which may open DelayTimeDialog, RecoveryPinDialog or
 * ResetActivity.
 */
package garnotix.applock.fingerprint;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import garnotix.applock.fingerprint.dialog.DelayTimeDialog;
import garnotix.applock.fingerprint.dialog.RecoveryPinDialog;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import garnotix.applock.fingerprint.service.DeviceAdminHelper;

import unnamed.AppAccessStore;
import unnamed.PermissionSettingsDialog;
import unnamed.AppUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public SwitchCompat scFingerprint, scDeviceAdmin, scHidePattern, scRandomKey, scVibrate, scAppAdded;
    public TextView modeTextView;
    public AppCompatRadioButton rbPin, rbPattern;
    public AppCompatRadioButton rbDefault, rbScreenOnOff;
    public AppCompatRadioButton rbDelay;
    /**
     * Marker shown only while no recovery number is stored; set in setupToolbar and again in
     * onResume.
     */
    public View dotView;

    /**
     * Opens ResetActivity with the lock mode to create or change (1 PIN, 0 pattern) in the
     * "reset_mode" extra. It is used when the picked mode has no stored secret, and when the mode
     * label is tapped.
     */
    public void openResetActivity(int curMode) {
        Intent start = new Intent(this, ResetActivity.class);
        start.putExtra("reset_mode", curMode);
        startActivity(start);
    }

    @Override public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Most switches write their own preference key as soon as they flip. Random key goes through
     * AppAccessStore.setRandomKey instead. Device admin changes system state only after a
     * confirmation dialog. When preferences is null, a preference write is skipped without notice.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.sc_app_added) {
            MultiProcessPreferences.Preferences preferences = AppAccessStore.instance.preferences;
            if (preferences != null) {
                MultiProcessPreferences.Editor editor = preferences.edit();
                editor.values.put("pre_lock_install_app", isChecked);
                editor.apply();
            }
        } else if (buttonView.getId() == R.id.sc_vibrate) {
            MultiProcessPreferences.Preferences preferences = AppAccessStore.instance.preferences;
            if (preferences != null) {
                MultiProcessPreferences.Editor editor = preferences.edit();
                editor.values.put("vibrate_pattern", isChecked);
                editor.apply();
            }
        } else if (buttonView.getId() == R.id.sc_hide_pattern) {
            MultiProcessPreferences.Preferences preferences = AppAccessStore.instance.preferences;
            if (preferences != null) {
                MultiProcessPreferences.Editor editor = preferences.edit();
                editor.values.put("hidden_pattern", isChecked);
                editor.apply();
            }
        } else if (buttonView.getId() == R.id.sc_random_key) {
            AppAccessStore.instance.setRandomKey(isChecked);
        } else if (buttonView.getId() == R.id.sc_fingerprint) {
            MultiProcessPreferences.Preferences preferences = AppAccessStore.instance.preferences;
            if (preferences != null) {
                MultiProcessPreferences.Editor editor = preferences.edit();
                editor.values.put("fingerprint_enabled", isChecked);
                editor.commit();
            }
        } else if (buttonView.getId() == R.id.sc_device_admin) {
            // Turning the switch on prompts only when admin is not already active, so a
            // setChecked(true) that matches the real state shows no dialog.
            if (isChecked) {
                if (!DeviceAdminHelper.isAdminActive(this)) {
                    new PermissionSettingsDialog(this, R.layout.dialog_permit_admin,
                                                 new PermissionSettingsDialog.Listener() {
                                                     @Override public void onConfirm() {
                                                         DeviceAdminHelper.requestAdmin(
                                                                 SettingsActivity.this);
                                                     }
                                                 }) {
                        @Override public void onCancel() {
                            // Cancelling reverts the switch. That setChecked(false) re-enters this
                            // method with isChecked false, and because admin is still inactive,
                            // the else branch shows no second dialog.
                            scDeviceAdmin.setChecked(false);
                        }
                    }.show();
                }
            } else {
                if (DeviceAdminHelper.isAdminActive(this)) {
                    new PermissionSettingsDialog(this, R.layout.dialog_permit_admin_disable,
                                                 new PermissionSettingsDialog.Listener() {
                                                     @Override public void onConfirm() {
                                                         DeviceAdminHelper.removeAdmin(
                                                                 SettingsActivity.this);
                                                     }
                                                 }) {
                        @Override public void onCancel() {
                            // Mirror case: re-checking the switch re-enters with isChecked true,
                            // finds admin still active and shows nothing.
                            scDeviceAdmin.setChecked(true);
                        }
                    }.show();
                }
            }
        }
    }

    /**
     * Handles taps on both radio groups and on the recovery-number row. isChecked is read after
     * the tap, so a tapped radio normally arrives already checked. The two switch statements test
     * different ids, so one tap matches at most one case.
     */
    @Override public void onClick(View v) {
        boolean hasCheckedMode =
                (v instanceof AppCompatRadioButton) && ((AppCompatRadioButton) v).isChecked();
        if (hasCheckedMode) {
            switch (v.getId()) {
                case R.id.rb_default:
                    // The relock type code (0 default, 1 screen on/off, 2 delay) matches the
                    // switch in setupToolbar. The second argument is 0 here, -1 for screen on/off,
                    // and the dialog's delay for type 2.
                    AppAccessStore.instance.setRelockType(this, 0, 0);
                    break;
                case R.id.rb_screen_on_off:
                    AppAccessStore.instance.setRelockType(this, 1, -1);
                    break;
                case R.id.rb_delay: {
                    final DelayTimeDialog delayDialog = new DelayTimeDialog(this);
                    delayDialog.show();
                    delayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override public void onDismiss(DialogInterface dialog) {
                            // A positive delay saves relock type 2 and leaves mode at -1, so no
                            // radio changes. Otherwise the saved relock_type is read back. For
                            // example, saved 1 with delay 0 re-checks Screen on/off and so
                            // unchecks Delay. A saved 2 matches no case and leaves Delay checked.
                            long delay = delayDialog.getDelay();
                            int mode = -1;
                            if (delay > 0) {
                                AppAccessStore.instance.setRelockType(SettingsActivity.this, 2, delay);
                            } else {
                                // no delay chosen: restore the previously saved relock type
                                MultiProcessPreferences.Preferences preferences =
                                        AppAccessStore.instance.preferences;
                                mode = preferences != null ? preferences.getInt("relock_type", 0) : 0;
                            }
                            switch (mode) {
                                case 0:
                                    rbDefault.setChecked(true);
                                    break;
                                case 1:
                                    rbScreenOnOff.setChecked(true);
                                    break;
                            }
                        }
                    });
                    break;
                }
            }
        }
        hasCheckedMode =
                (v instanceof AppCompatRadioButton) && ((AppCompatRadioButton) v).isChecked();
        if (hasCheckedMode) {
            switch (v.getId()) {
                case R.id.rb_pin:
                    // PIN mode takes effect only if a passcode already exists. Otherwise
                    // ResetActivity opens with mode 1 to create one, and the stored lock mode
                    // stays unchanged until then.
                    if (!TextUtils.isEmpty(AppAccessStore.instance.getPasscode())) {
                        AppAccessStore.instance.setLockMode(1);
                        modeTextView.setText(R.string.pin_passcode);
                    } else {
                        openResetActivity(1);
                    }
                    break;
                case R.id.rb_pattern:
                    if (!TextUtils.isEmpty(AppAccessStore.instance.getPattern())) {
                        AppAccessStore.instance.setLockMode(0);
                        modeTextView.setText(R.string.pattern_passcode);
                    } else {
                        openResetActivity(0);
                    }
                    break;
            }
        }
        if (v.getId() == R.id.ll_num) {
            new RecoveryPinDialog(this).show();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureSystemBars();
        setContentView(R.layout.activity_setting);
        // Hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupToolbar();
    }

    @Override public View onCreateView(View parent, String name, Context context,
            AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Runs on every return to the screen, including from ResetActivity or the device-admin
     * request, so the controls show the stored state. Setting scDeviceAdmin here reaches
     * onCheckedChanged, but its value equals isAdminActive, so neither prompt appears.
     */
    @Override public void onResume() {
        super.onResume();
        int mode = AppAccessStore.instance.getLockMode();
        if (mode == 1) { // 0 pattern, 1 pin
            rbPin.setChecked(true);
        } else {
            rbPattern.setChecked(true);
        }
        // Mode 0 shows the pattern label; any other value shows the PIN label.
        modeTextView.setText((mode == 0) ?
                                     R.string.pattern_passcode : R.string.pin_passcode);
        scDeviceAdmin.setChecked(DeviceAdminHelper.isAdminActive(this));


        dotView.setVisibility(TextUtils.isEmpty(AppAccessStore.instance.getRecoveryPin()) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called from onCreate after setContentView, so findViewById works here. Each control gets its
     * saved state before its listener is attached, so loading neither writes back to preferences
     * nor opens dialogs.
     */
    @Override public void setupToolbar() {
        super.setupToolbar();
        Typeface typeface = AppUtils.getTypeface(this);
        titleView.setText(R.string.setting);

        // check box lock type
        rbDefault = findViewById(R.id.rb_default);
        rbScreenOnOff = findViewById(R.id.rb_screen_on_off);
        rbDelay = findViewById(R.id.rb_delay);
        rbDefault.setTypeface(typeface);
        rbScreenOnOff.setTypeface(typeface);
        rbDelay.setTypeface(typeface);

        MultiProcessPreferences.Preferences preferences = AppAccessStore.instance.preferences;
        // A stored 0, 1 or 2 checks the matching radio; any other value leaves all three
        // unchecked.
        int relockType = preferences == null ? 0 : preferences.getInt("relock_type", 0);
        switch (relockType) {
            case 0:
                rbDefault.setChecked(true);
                break;
            case 1:
                rbScreenOnOff.setChecked(true);
                break;
            case 2:
                rbDelay.setChecked(true);
                break;
        }
        rbDefault.setOnClickListener(this);
        rbScreenOnOff.setOnClickListener(this);
        rbDelay.setOnClickListener(this);

        scHidePattern = findViewById(R.id.sc_hide_pattern);
        scHidePattern.setTypeface(typeface);
        scRandomKey = findViewById(R.id.sc_random_key);
        scRandomKey.setTypeface(typeface);
        scFingerprint = findViewById(R.id.sc_fingerprint);
        scFingerprint.setTypeface(typeface);
        scAppAdded = findViewById(R.id.sc_app_added);
        scAppAdded.setTypeface(typeface);
        scVibrate = findViewById(R.id.sc_vibrate);
        scVibrate.setTypeface(typeface);
        scDeviceAdmin = findViewById(R.id.sc_device_admin);
        scDeviceAdmin.setTypeface(typeface);

        MultiProcessPreferences.Preferences appAddedPreferences = AppAccessStore.instance.preferences;
        // The install-lock switch defaults to on when the key was never written, but shows off
        // when preferences is null.
        scAppAdded.setChecked(appAddedPreferences == null ? false
                : appAddedPreferences.getBoolean("pre_lock_install_app", true));
        scAppAdded.setOnCheckedChangeListener(this);
        scVibrate.setChecked(AppAccessStore.instance.isVibrate());
        scVibrate.setOnCheckedChangeListener(this);

        // The listener is cleared around the initial setChecked so that loading the admin state
        // cannot reach onCheckedChanged; it is attached again right after.
        scDeviceAdmin.setOnCheckedChangeListener(null);
        scDeviceAdmin.setChecked(DeviceAdminHelper.isAdminActive(this));
        scDeviceAdmin.setOnCheckedChangeListener(this);
        MultiProcessPreferences.Preferences hiddenPreferences = AppAccessStore.instance.preferences;
        scHidePattern.setChecked(hiddenPreferences == null ? false
                : hiddenPreferences.getBoolean("hidden_pattern", false));
        scHidePattern.setOnCheckedChangeListener(this);
        scRandomKey.setChecked(AppAccessStore.instance.isRandomKey());
        scRandomKey.setOnCheckedChangeListener(this);

        modeTextView = findViewById(R.id.tv_mode_passcode);
        // Tapping the mode label opens ResetActivity for the current lock mode, so the existing
        // PIN or pattern can be changed.
        modeTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openResetActivity(AppAccessStore.instance.getLockMode());
            }
        });
        // Without fingerprint support the switch keeps its layout visibility and gets no listener,
        // so the fingerprint preference is never written from this screen.
        if (AppAccessStore.isFingerprintSupported(this)) {
            scFingerprint.setVisibility(View.VISIBLE);
            scFingerprint.setChecked(AppAccessStore.instance.isFingerprintEnabled(this));
            scFingerprint.setOnCheckedChangeListener(this);
        }

        rbPin = findViewById(R.id.rb_pin);
        rbPattern = findViewById(R.id.rb_pattern);

        rbPin.setTypeface(typeface);
        rbPattern.setTypeface(typeface);

        final int mode = AppAccessStore.instance.getLockMode();
        if (mode == 1) {
            rbPin.setChecked(true);
        }
        rbPattern.setChecked(true);

        rbPin.setOnClickListener(this);
        rbPattern.setOnClickListener(this);

        // The recovery-number row is routed through onClick, which opens RecoveryPinDialog.
        findViewById(R.id.ll_num).setOnClickListener(this);
        final TextView tvSecretNumber = findViewById(R.id.tv_secret_num);
        dotView = findViewById(R.id.dot_view);

        // With a stored recovery number the row reads "change" and the dot hides. With none, it
        // reads "set" and the dot shows.
        final boolean hasRecoveryPin = !TextUtils.isEmpty(AppAccessStore.instance.getRecoveryPin());
        tvSecretNumber.setText((hasRecoveryPin) ? R.string.change_secret_num : R.string.set_secret_num);
        dotView.setVisibility(hasRecoveryPin ? View.INVISIBLE : View.VISIBLE);
    }

    @Override public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
