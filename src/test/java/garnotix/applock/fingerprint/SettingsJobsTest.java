package garnotix.applock.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static garnotix.applock.fingerprint.passcodelock.KeypadLayout.passcodeButtonIds;

import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import garnotix.applock.fingerprint.dialog.DelayTimeDialog;
import garnotix.applock.fingerprint.dialog.RecoveryPinDialog;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import garnotix.applock.fingerprint.service.AppInstallReceiver;
import garnotix.applock.fingerprint.service.DeviceAdminHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import unnamed.AppAccessStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    Application app;
    AppAccessStore store = AppAccessStore.instance;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store.init(app);
        put("pattern_applock", "0123");
        put("lock_mode", 0);
    }

    void put(String key, Object value) {
        MultiProcessPreferences.Editor e = store.preferences.edit();
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.values.put(key, value.toString());
        e.commit();
    }

    ActivityController<SettingsActivity> open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    Dialog click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle(600);
        return d;
    }

    @Test public void lockModeUsesStoredLockOrCreatesOne() {
        ActivityController<SettingsActivity> c = open();
        SettingsActivity s = c.get();
        assertTrue(s.rbPattern.isChecked());
        s.rbPin.performClick();
        Intent reset = shadowOf(s).getNextStartedActivity();
        assertEquals(1, reset.getIntExtra("reset_mode", -1));
        ResetActivity r = Robolectric.buildActivity(ResetActivity.class, reset).setup().get();
        for (int i = 0; i < 2; i++) {
            for (int d = 1; d <= 4; d++) r.findViewById(passcodeButtonIds[d]).performClick();
            r.findViewById(R.id.passcode_btn_done).performClick();
        }
        assertTrue(r.isFinishing());
        c.pause().resume();
        assertTrue(s.rbPin.isChecked());
        assertEquals(s.getString(R.string.pin_passcode), s.modeTextView.getText().toString());
        s.rbPattern.performClick();
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals(0, store.getLockMode());
        assertEquals(s.getString(R.string.pattern_passcode), s.modeTextView.getText().toString());
    }

    @Test public void relockTypesAndDelayDialog() {
        SettingsActivity s = open().get();
        assertTrue(s.rbDefault.isChecked());
        s.rbScreenOnOff.performClick();
        assertEquals(1, store.getRelockType());
        s.rbDelay.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DelayTimeDialog);
        d.dismiss();
        idle(0);
        assertTrue(s.rbScreenOnOff.isChecked());
        assertEquals(1, store.getRelockType());
        int[] ids = {R.id.rb_30_sec, R.id.rb_1_min, R.id.rb_5_min, R.id.rb_10_min, R.id.rb_30_min};
        long[] delays = {30000, 60000, 300000, 600000, 1800000};
        for (int i = 0; i < ids.length; i++) {
            s.rbDelay.performClick();
            assertFalse(click(ShadowDialog.getLatestDialog(), ids[i]).isShowing());
            assertEquals(2, store.getRelockType());
            assertEquals(delays[i], store.getDelayTime());
        }
        s.rbDefault.performClick();
        assertEquals(0, store.getRelockType());
    }

    @Test public void recoveryNumberDialogStoresNumber() {
        ActivityController<SettingsActivity> c = open();
        SettingsActivity s = c.get();
        assertEquals(View.VISIBLE, s.dotView.getVisibility());
        s.findViewById(R.id.ll_num).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof RecoveryPinDialog);
        assertEquals(View.GONE, d.findViewById(R.id.bt_secret_cancel).getVisibility());
        assertTrue(click(d, R.id.bt_secret_num).isShowing());
        assertNull(store.getRecoveryPin());
        ((EditText) d.findViewById(R.id.et_secret_num_an)).setText("4321");
        assertFalse(click(d, R.id.bt_secret_num).isShowing());
        assertEquals("4321", store.getRecoveryPin());
        c.pause().resume();
        assertEquals(View.INVISIBLE, s.dotView.getVisibility());
        s.findViewById(R.id.ll_num).performClick();
        d = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.bt_secret_cancel).getVisibility());
        assertFalse(click(d, R.id.bt_secret_cancel).isShowing());
    }

    @Test public void patternSwitchesTakeEffectOnLockScreen() {
        SettingsActivity s = open().get();
        assertFalse(s.scHidePattern.isChecked() || s.scVibrate.isChecked());
        s.scHidePattern.performClick();
        s.scVibrate.performClick();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertTrue(lock.patternController.patternView.inStealthMode);
        assertTrue(lock.patternController.patternView.tactileFeedbackEnabled);
        assertTrue(open().get().scHidePattern.isChecked());
    }

    String lockKeypad() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        StringBuilder keys = new StringBuilder();
        for (int id : passcodeButtonIds) keys.append(((TextView) lock.findViewById(id)).getText());
        return keys.toString();
    }

    @Test public void randomKeySwitchShufflesKeypad() {
        put("passcode_applock", "hash");
        put("lock_mode", 1);
        assertEquals("0123456789", lockKeypad());
        open().get().scRandomKey.performClick();
        assertNotEquals("0123456789", lockKeypad());
    }

    @Test public void fingerprintSwitchOnlyWithHardware() {
        assertEquals(View.GONE, open().get().scFingerprint.getVisibility());
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        SettingsActivity s = open().get();
        assertEquals(View.VISIBLE, s.scFingerprint.getVisibility());
        s.scFingerprint.performClick();
        assertTrue(Robolectric.buildActivity(LockActivity.class).setup().get().fingerprintEnabled);
    }

    @Test public void newAppSwitchGatesInstallReceiver() {
        SettingsActivity s = open().get();
        assertTrue(s.scAppAdded.isChecked());
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.x"));
        new AppInstallReceiver().onReceive(app, added);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewAppAddedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.example.x", next.getStringExtra("intent_extra_package"));
        s.scAppAdded.performClick();
        new AppInstallReceiver().onReceive(app, added);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(open().get().scAppAdded.isChecked());
    }

    @Test public void deviceAdminDialogs() {
        SettingsActivity s = open().get();
        ComponentName admin = new ComponentName(app, DeviceAdminHelper.class);
        s.scDeviceAdmin.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.bt_permit_cancel);
        assertFalse(s.scDeviceAdmin.isChecked());
        s.scDeviceAdmin.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.bt_permit_ok);
        Intent add = shadowOf(s).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.getAction());
        assertEquals(admin, add.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        s.scDeviceAdmin.performClick();
        Dialog d = click(ShadowDialog.getLatestDialog(), R.id.bt_permit_cancel);
        assertFalse(d.isShowing());
        assertTrue(s.scDeviceAdmin.isChecked());
        assertTrue(dpm.isAdminActive(admin));
        s.scDeviceAdmin.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.bt_permit_ok);
        assertFalse(dpm.isAdminActive(admin));
    }
}
