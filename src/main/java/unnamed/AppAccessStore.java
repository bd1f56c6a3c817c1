package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import garnotix.applock.fingerprint.LockActivity;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import garnotix.applock.fingerprint.service.applock.AppLockLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// The app's settings, kept in MultiProcessPreferences under the keys the screens write.
public class AppAccessStore {
    public static AppAccessStore instance = new AppAccessStore();

    public MultiProcessPreferences.Preferences preferences;

    private AppAccessStore() {
    }

    public AppAccessStore(Context context) {
        init(context);
    }

    public void init(Context context) {
        preferences = MultiProcessPreferences.getPreferences(context);
    }

    public static boolean isFingerprintSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected();
    }

    // 0 pattern, 1 PIN, -1 while no lock is set up
    public int getLockMode() {
        return preferences.getInt("lock_mode", -1);
    }

    public void setLockMode(int mode) {
        preferences.edit().putInt("lock_mode", mode).commit();
    }

    public String getPattern() {
        return preferences.getString("pattern_applock", null);
    }

    public String getPasscode() {
        return preferences.getString("passcode_applock", null);
    }

    public int getPasscodeLength() {
        return preferences.getInt("passcode_length", 4);
    }

    public String getRecoveryPin() {
        return preferences.getString("recovery_pin", null);
    }

    public boolean isFingerprintEnabled(Context context) {
        return isFingerprintSupported(context) && preferences.getBoolean("fingerprint_enabled", false);
    }

    public boolean isIntruderSelfieEnabled(Context context) {
        return preferences.getBoolean("intruder_selfie_activated", false)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRandomKey() {
        return preferences.getBoolean("random_key", false);
    }

    public void setRandomKey(boolean randomKey) {
        MultiProcessPreferences.Editor editor = preferences.edit();
        editor.values.put("random_key", randomKey);
        editor.commit();
    }

    public boolean isVibrate() {
        return preferences.getBoolean("vibrate_pattern", false);
    }

    // 0 relock on leaving the app, 1 when the screen goes off, 2 after the delay (ms)
    public void setRelockType(Context context, int type, long delay) {
        MultiProcessPreferences.Editor editor = MultiProcessPreferences.getPreferences(context).edit();
        editor.putInt("relock_type", type);
        editor.values.put("relock_delay", delay);
        editor.commit();
    }

    public int getRelockType() {
        return preferences.getInt("relock_type", 0);
    }

    public long getDelayTime() {
        return preferences.getLong("relock_delay", 0);
    }

    public void setActive(boolean active) {
        MultiProcessPreferences.Editor editor = preferences.edit();
        editor.values.put("applock_active", active);
        editor.commit();
    }

    public List<String> getLockedApps() {
        List<String> apps = new ArrayList<>();
        for (String app : preferences.getString("locked_apps", "").split(",")) {
            if (!app.isEmpty()) {
                apps.add(app);
            }
        }
        return apps;
    }

    public void setLockedApps(Context context, Set<String> apps) {
        MultiProcessPreferences.Editor editor = MultiProcessPreferences.getPreferences(context).edit();
        editor.values.put("locked_apps", TextUtils.join(",", apps));
        editor.commit();
    }

    public int getThemeColor() {
        return getWallpaperColor(0);
    }

    // 0 colour, 1 gradient, 2 image
    public int getWallpaperStyle(int profile) {
        return preferences.getInt("wallpaper_style" + profile, 1);
    }

    public int getWallpaperColor(int profile) {
        return preferences.getInt("color_wallpaper_" + profile, -14575885);
    }

    public File getWallpaperFile(int profile) {
        String path = preferences.getString("image_wallpaper_" + profile, null);
        return path == null ? null : new File(path);
    }

    public void setWallpaperFile(int profile, File file) {
        // the lock screens cache the bitmap by path: a new image under the same path must be loaded again
        LockActivity.bitmapCache.remove(file.getAbsolutePath());
        AppLockLayout.wallpaperCache.remove(file.getAbsolutePath());
        MultiProcessPreferences.Editor editor = preferences.edit();
        editor.values.put("image_wallpaper_" + profile, file.getAbsolutePath());
        editor.putInt("wallpaper_style" + profile, 2);
        editor.commit();
    }
}
