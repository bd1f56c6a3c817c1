package garnotix.applock.fingerprint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import garnotix.applock.fingerprint.passcodelock.KeypadLayout;
import garnotix.applock.fingerprint.patternlock.LockPatternView;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppAccessStore;
import unnamed.PasscodeHasher;

@RunWith(RobolectricTestRunner.class)
public class LockSetupJobsTest {
    static void draw(LockPatternView v, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.centerX(c % 3), v.centerY(c / 3), 0));
        }
    }

    static void seed(Object... kv) {
        AppAccessStore.instance.init(RuntimeEnvironment.getApplication());
        MultiProcessPreferences.Editor e = AppAccessStore.instance.preferences.edit();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Integer) e.putInt((String) kv[i], (Integer) kv[i + 1]);
            else if (kv[i + 1] instanceof Boolean) e.values.put((String) kv[i], (Boolean) kv[i + 1]);
            else e.values.put((String) kv[i], (String) kv[i + 1]);
        }
        e.commit();
    }

    static void keys(Activity a, String digits) {
        for (char c : digits.toCharArray())
            for (int id : KeypadLayout.passcodeButtonIds)
                if (text(a, id).equals("" + c)) a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static LockActivity lock() {
        return Robolectric.buildActivity(LockActivity.class).setup().get();
    }

    static ResetActivity reset(int mode) {
        return Robolectric.buildActivity(ResetActivity.class, new Intent().putExtra("reset_mode", mode)).setup().get();
    }

    @Test
    public void lockWithoutStoredLockOpensStart() {
        LockActivity a = lock();
        assertEquals(".StartActivity", next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void startStoresPatternAndSecret() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        LockPatternView v = a.findViewById(R.id.patternView_setup);
        draw(v, 0, 2, 6);
        draw(v, 0, 2, 6);
        assertEquals("01246", AppAccessStore.instance.getPattern());
        assertEquals(0, AppAccessStore.instance.getLockMode());
        assertEquals(View.VISIBLE, shown(a, R.id.ll_secret_number));
        ((EditText) a.findViewById(R.id.et_secret_num_an)).setText("2468");
        a.findViewById(R.id.bt_secret_num).performClick();
        assertEquals("2468", AppAccessStore.instance.getRecoveryPin());
        assertEquals(".RecommendedActivity", next(a));
    }

    @Test
    public void startRepeatsStepsOnErrorsAndBack() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        LockPatternView v = a.findViewById(R.id.patternView_setup);
        draw(v, 0, 1, 2);
        assertEquals(a.getString(R.string.pattern_too_short), text(a, R.id.tv_splash_message));
        draw(v, 0, 1, 2, 5);
        draw(v, 0, 1, 2, 4);
        assertEquals(a.getString(R.string.pattern_confirm_wrong), text(a, R.id.tv_splash_message));
        assertEquals(1, a.stage);
        assertNull(AppAccessStore.instance.getPattern());
        a.onBackPressed();
        assertEquals(0, a.stage);
        draw(v, 6, 7, 8, 5);
        draw(v, 6, 7, 8, 5);
        assertEquals(2, a.stage);
        a.onBackPressed();
        assertEquals(View.VISIBLE, shown(a, R.id.patternView_setup));
        draw(v, 6, 7, 8, 5);
        assertEquals("6785", AppAccessStore.instance.getPattern());
        EditText secret = a.findViewById(R.id.et_secret_num_an);
        secret.setText("123");
        a.findViewById(R.id.bt_secret_num).performClick();
        assertEquals("Enter at least 4 digit", secret.getError().toString());
        assertNull(AppAccessStore.instance.getRecoveryPin());
    }

    @Test
    public void recommendedLocksTickedApps() {
        for (String pkg : new String[]{"com.whatsapp", "com.android.settings", "com.example.notes"}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.applicationInfo = new ApplicationInfo();
            ri.nonLocalizedLabel = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        }
        seed("locked_apps", "com.example.bank");
        RecommendedActivity a = Robolectric.buildActivity(RecommendedActivity.class).setup().get();
        LinearLayout list = a.findViewById(R.id.ll_recommended);
        assertEquals(2, list.getChildCount());
        assertTrue(((CheckBox) list.findViewWithTag("com.whatsapp")).isChecked());
        ((CheckBox) list.findViewWithTag("com.android.settings")).setChecked(false);
        a.findViewById(R.id.bt_lock_recommended).performClick();
        assertEquals(Arrays.asList("com.example.bank", "com.whatsapp"), AppAccessStore.instance.getLockedApps());
        assertEquals(".HomeActivity", next(a));
    }

    @Test
    public void patternLockUnlocksAndCountsWrong() {
        seed("pattern_applock", "0125", "lock_mode", 0, "hidden_pattern", true, "vibrate_pattern", true);
        LockActivity a = lock();
        LockPatternView v = a.findViewById(R.id.patternview_unlock);
        assertTrue(v.inStealthMode && v.tactileFeedbackEnabled);
        assertTrue(((ImageView) a.findViewById(R.id.image_wallpaper)).getDrawable() instanceof GradientDrawable);
        draw(v, 0, 1, 2, 4);
        assertEquals(a.getString(R.string.pattern_wrong), text(a, R.id.tv_unlock_message));
        assertEquals(1, a.failedAttempts);
        draw(v, 0, 1, 2, 5);
        assertEquals(".HomeActivity", next(a));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "applock.watcher.APP_UNLOCKED".equals(i.getAction())));
    }

    @Test
    public void fourthWrongPatternClosesLock() {
        seed("pattern_applock", "0125", "lock_mode", 0);
        LockActivity a = lock();
        LockPatternView v = a.findViewById(R.id.patternview_unlock);
        for (int i = 0; i < 3; i++) draw(v, 3, 4, 5, 8);
        assertFalse(a.isFinishing());
        draw(v, 3, 4, 5, 8);
        assertTrue(a.isFinishing());
        assertNull(next(a));
    }

    @Test
    public void pinLockUnlocksAndCountsWrong() {
        seed("pattern_applock", "0125", "lock_mode", 1, "passcode_applock", PasscodeHasher.hash("4321"),
                "passcode_length", 4, "random_key", true, "wallpaper_style0", 0, "color_wallpaper_0", 0xFF123456);
        LockActivity a = lock();
        assertEquals(View.VISIBLE, shown(a, R.id.passcode_lock));
        assertEquals(View.GONE, shown(a, R.id.patternview_unlock));
        String order = "";
        for (int id : KeypadLayout.passcodeButtonIds) order += text(a, id);
        assertNotEquals("0123456789", order);
        assertEquals(0xFF123456, ((ColorDrawable) ((ImageView) a.findViewById(R.id.image_wallpaper)).getDrawable()).getColor());
        keys(a, "1234");
        assertEquals(1, a.failedAttempts);
        assertEquals("", text(a, R.id.passcode_dots));
        keys(a, "4321");
        assertEquals(".HomeActivity", next(a));
    }

    @Test
    public void forgotChecksSecretThenReset() {
        seed("pattern_applock", "0125", "lock_mode", 1, "passcode_applock", PasscodeHasher.hash("4321"), "recovery_pin", "9876");
        LockActivity a = lock();
        a.findViewById(R.id.bt_forgot).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.ll_forget));
        EditText secret = a.findViewById(R.id.et_secret_num_an);
        secret.setText("98");
        a.findViewById(R.id.bt_secret_num).performClick();
        assertEquals("Enter at least 4 digit", secret.getError().toString());
        secret.setText("1111");
        a.findViewById(R.id.bt_secret_num).performClick();
        assertNotEquals("Enter at least 4 digit", secret.getError().toString());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        a.onBackPressed();
        assertEquals(View.GONE, shown(a, R.id.ll_forget));
        assertEquals(View.VISIBLE, shown(a, R.id.passcode_lock));
        a.findViewById(R.id.bt_forgot).performClick();
        secret.setText("9876");
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(".ResetActivity", started.intent.getComponent().getShortClassName());
        assertEquals(1, started.intent.getIntExtra("reset_mode", -1));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(".HomeActivity", next(a));
    }

    @Test
    public void resetPatternAsksTwice() {
        seed("lock_mode", 1);
        ResetActivity a = reset(0);
        LockPatternView v = a.findViewById(R.id.patternview_unlock);
        draw(v, 3, 4, 5, 8);
        draw(v, 3, 4, 5, 7);
        assertEquals(a.getString(R.string.pattern_confirm_wrong), text(a, R.id.tv_unlock_message));
        assertFalse(a.isFinishing());
        draw(v, 3, 4, 5, 8);
        assertEquals("3458", AppAccessStore.instance.getPattern());
        assertEquals(0, AppAccessStore.instance.getLockMode());
        assertTrue(a.isFinishing() && shadowOf(a).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void resetPinAsksTwiceAndUnlocks() {
        seed("pattern_applock", "0125", "lock_mode", 0);
        ResetActivity a = reset(1);
        keys(a, "123");
        a.findViewById(R.id.passcode_btn_done).performClick();
        assertEquals(a.getString(R.string.password_title_create), text(a, R.id.tv_unlock_message));
        keys(a, "456");
        a.findViewById(R.id.passcode_btn_done).performClick();
        keys(a, "123457");
        a.findViewById(R.id.passcode_btn_done).performClick();
        assertEquals(a.getString(R.string.password_title_confirm_wrong), text(a, R.id.tv_unlock_message));
        keys(a, "1");
        assertEquals("", text(a, R.id.passcode_dots));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        keys(a, "123456");
        a.findViewById(R.id.passcode_btn_done).performClick();
        assertEquals(PasscodeHasher.hash("123456"), AppAccessStore.instance.getPasscode());
        assertEquals(6, AppAccessStore.instance.getPasscodeLength());
        assertEquals(1, AppAccessStore.instance.getLockMode());
        assertTrue(a.isFinishing() && shadowOf(a).getResultCode() == Activity.RESULT_OK);
        LockActivity l = lock();
        keys(l, "123456");
        assertEquals(".HomeActivity", next(l));
    }
}
