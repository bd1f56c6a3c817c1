package garnotix.applock.fingerprint.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.job.JobScheduler;
import android.app.usage.*;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import garnotix.applock.fingerprint.*;
import garnotix.applock.fingerprint.passcodelock.KeypadLayout;
import garnotix.applock.fingerprint.patternlock.LockPatternView;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class ProtectionJobsTest {
    Application app;
    AppAccessStore store;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = new AppAccessStore(app);
        install("com.locked", "Locked App");
        store.setLockedApps(app, new HashSet<>(Arrays.asList("com.locked", "com.y")));
        store.setLockMode(1);
        put("passcode_applock", PasscodeHasher.hash("1234"));
    }

    void put(String k, Object v) {
        var e = store.preferences.edit();
        if (v instanceof Boolean) e.values.put(k, (Boolean) v); else e.values.put(k, v.toString());
        e.commit();
    }
    void install(String pkg, String label) {
        shadowOf(app.getPackageManager()).addPackage(pkg);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.nonLocalizedLabel = label;
    }
    void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    void fg(String pkg, String cls) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(cls).setTimeStamp(System.currentTimeMillis() - 5)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        idle(300);
    }
    // AppLockService commands started so far go to s (made from the first)
    AppLockService feed(AppLockService s) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(AppLockService.class.getName()))
                if (s == null) s = Robolectric.buildService(AppLockService.class, i).create().startCommand(0, 1).get();
                else s.onStartCommand(i, 0, 1);
        return s;
    }
    AppLockService show(AppLockService s, String pkg) {
        AppLockService.showAppLock(app, pkg, null);
        return feed(s);
    }
    void type(AppLockService s, String pin) {
        for (char c : pin.toCharArray()) s.layout.findViewById(KeypadLayout.passcodeButtonIds[c - '0']).performClick();
        idle(10);
    }
    Intent started() { return shadowOf(app).getNextStartedActivity(); }
    String service() { return shadowOf(app).getNextStartedService().getComponent().getShortClassName(); }
    String unlocked() {
        var l = shadowOf(app).getBroadcastIntents();
        Intent b = l.get(l.size() - 1);
        return "applock.watcher.APP_UNLOCKED".equals(b.getAction()) ? b.getStringExtra("extra") : null;
    }
    ShadowFingerprintManager fp() { return Shadow.extract(app.getSystemService(FingerprintManager.class)); }
    void fingerprintOn() { fp().setIsHardwareDetected(true); fp().setDefaultFingerprints(1); put("fingerprint_enabled", true); }

    @Test public void privacyServiceShowsOverlayOnlyForLockedApps() {
        PrivacyService.ensureRunning(app);
        var ps = Robolectric.buildService(PrivacyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("Applock is protecting your phone", "" + shadowOf(ps.get()).getLastForegroundNotification().extras.get("android.text"));
        fg("com.free", "com.free.Main");
        assertNull(feed(null));
        fg("com.locked", "com.locked.Main");
        var s = feed(null);
        assertTrue(s.layout.shown && s.layout.attached);
        assertEquals("Locked App", "" + s.layout.appNameView.getText());
        assertEquals(View.VISIBLE, s.layout.appIcon.getVisibility());
    }

    @Test public void overlayUnlocksByPinCountsFailuresAndOffersForgotAndExit() {
        var s = show(null, "com.locked");
        type(s, "9999"); type(s, "9999"); type(s, "9999");
        assertNull(started());
        type(s, "9999");
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(s.layout.shown);
        show(s, "com.locked");
        type(s, "9999");
        assertNull(started());
        type(s, "1234");
        assertEquals("com.locked", unlocked());
        assertEquals(View.GONE, s.layout.getVisibility());
        show(s, "com.locked").layout.findViewById(R.id.bt_forgot).performClick();
        Intent f = started();
        assertTrue(f.getBooleanExtra("forget", false) && f.getComponent().getClassName().equals(LockActivity.class.getName()));
        s.layout.findViewById(R.id.lock_exit).performClick();
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(s.layout.shown);
    }

    @Test public void overlayRelaysOnRotationAndTakesNewLockMode() {
        var s = show(null, "com.locked");
        TextView name = s.layout.appNameView;
        RuntimeEnvironment.setQualifiers("land");
        s.onConfigurationChanged(app.getResources().getConfiguration());
        assertNotSame(name, s.layout.appNameView);
        assertEquals("Locked App", "" + s.layout.appNameView.getText());
        s.layout.findViewById(R.id.lock_exit).performClick();
        assertTrue(s.layout.shown);
        idle(2000);
        assertFalse(s.layout.shown);
        show(s, "com.locked").layout.findViewById(R.id.lock_exit).performClick();
        show(s, "com.locked");
        idle(2000);
        assertTrue(s.layout.shown);
        type(s, "1234");
        store.setLockMode(0);
        put("pattern_applock", "0124");
        show(s, "com.locked");
        assertEquals(View.GONE, s.layout.findViewById(R.id.passcode_lock).getVisibility());
        var cells = new ArrayList<LockPatternView.Cell>();
        for (int i : new int[]{0, 1, 2, 4}) cells.add(new LockPatternView.Cell(i / 3, i % 3));
        ((LockPatternView) s.layout.findViewById(R.id.patternview_unlock)).onPatternListener.onPatternDetected(cells);
        assertFalse(s.layout.shown);
    }

    @Test public void overlayTakesPinLengthAndPatternSwitchesChangedWhileHidden() {
        var s = show(null, "com.locked");
        type(s, "1234");
        put("passcode_applock", PasscodeHasher.hash("13579"));
        put("passcode_length", 5);
        type(show(s, "com.locked"), "13579");
        assertFalse(s.layout.shown);
        store.setLockMode(0);
        show(s, "com.locked");
        AppLockService.hideAppLock(app);
        put("hidden_pattern", true);
        put("vibrate_pattern", true);
        var v = (LockPatternView) show(s, "com.locked").layout.findViewById(R.id.patternview_unlock);
        assertTrue(v.inStealthMode && v.tactileFeedbackEnabled);
    }

    AppLockService overlay;
    // "t" if coming back to com.locked (after via) locks it, then unlocks it
    String back(String... via) {
        if (via.length > 0) fg(via[0], via[1]);
        fg("com.locked", "A");
        overlay = feed(overlay);
        if (overlay == null || !overlay.layout.shown) return "f";
        type(overlay, "1234");
        return "t";
    }
    String relock(int type, long delay) {
        store.setRelockType(app, type, delay);
        Robolectric.buildService(PrivacyService.class).create().startCommand(0, 1);
        String r = back() + back(app.getPackageName(), FingerPrintActivity.class.getName()) + back("com.other", "B");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        r += back();
        idle(31000);
        return r + back("com.other", "B");
    }
    @Test public void relockOnLeaving() { assertEquals("tftft", relock(0, 0)); }
    @Test public void relockOnScreenOff() { assertEquals("tfftf", relock(1, -1)); }
    @Test public void relockAfterDelay() { assertEquals("tffft", relock(2, 30000)); }

    @Test public void fingerprintOnOverlayShowsFailureResetsAndUnlocks() {
        fingerprintOn();
        var s = show(null, "com.locked");
        var f = Robolectric.buildActivity(FingerPrintActivity.class, started()).setup().get();
        TextView status = s.layout.fingerParent.findViewById(R.id.fingerprint_status);
        fp().authenticationFails();
        idle(10);
        assertEquals("Not recognized", "" + status.getText());
        idle(1500);
        assertEquals(app.getString(R.string.fingerprint_hint), "" + status.getText());
        fp().authenticationSucceeds();
        idle(1000);
        assertEquals("com.locked", unlocked());
        assertTrue(f.isFinishing());
    }

    @Test public void noFingerprintWithoutHardwareOrSetting() {
        put("fingerprint_enabled", true);
        assertEquals(0, show(null, "com.locked").layout.fingerParent.getChildCount());
        fingerprintOn();
        put("fingerprint_enabled", false);
        assertEquals(0, show(null, "com.locked").layout.fingerParent.getChildCount());
    }

    @Test public void fingerprintSurvivesSwitchBetweenLockedApps() {
        fingerprintOn();
        var s = show(null, "com.locked");
        var first = Robolectric.buildActivity(FingerPrintActivity.class, started()).setup();
        AppLockService.hideAppLock(app);
        show(s, "com.y");
        var second = Robolectric.buildActivity(FingerPrintActivity.class, started()).setup().get();
        first.pause().stop().destroy();
        fp().authenticationSucceeds();
        idle(1000);
        assertFalse(s.layout.shown);
        assertTrue(second.isFinishing());
    }

    @Test public void fingerprintSurvivesRotationOfShownOverlay() {
        fingerprintOn();
        var s = show(null, "com.locked");
        Robolectric.buildActivity(FingerPrintActivity.class, started()).setup();
        type(s, "9999");
        RuntimeEnvironment.setQualifiers("land");
        s.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(1, s.layout.failedAttempts);
        Robolectric.buildActivity(FingerPrintActivity.class, started()).setup();
        fp().authenticationSucceeds();
        idle(1000);
        assertEquals("com.locked", unlocked());
    }

    Intent added(String pkg, boolean replacing) {
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing);
    }
    @Test public void newAppOffersLockThenNotWhenLockedReplacedOrSettingOff() {
        install("com.newapp", "New App");
        var r = new AppInstallReceiver();
        r.onReceive(app, added("com.newapp", false));
        assertEquals(".service.PrivacyService", service());
        var a = Robolectric.buildActivity(NewAppAddedActivity.class, started()).setup().get();
        assertTrue(("" + ((TextView) a.findViewById(R.id.tv_new_app_message)).getText()).contains("New App"));
        a.findViewById(R.id.bt_new_app_lock).performClick();
        assertTrue(store.getLockedApps().contains("com.newapp"));
        r.onReceive(app, added("com.newapp", false));
        r.onReceive(app, added("com.b", true));
        put("pre_lock_install_app", false);
        r.onReceive(app, added("com.c", false));
        assertNull(started());
    }

    @Test public void scheduledJobRestartsPrivacyService() {
        Robolectric.buildService(PrivacyService.class).create();
        var job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertFalse(Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null));
        assertEquals(".service.PrivacyService", service());
    }
}
