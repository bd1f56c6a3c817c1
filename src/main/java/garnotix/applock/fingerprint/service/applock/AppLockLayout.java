/*
 * A full-screen overlay, added through the window manager, that covers a locked app until the user
 * draws a pattern or enters a passcode, and can also listen for a fingerprint. showLock attaches
 * the view once, binds the target app's label and icon from the extras bundle, and on each fresh
 * showing resets the attempt count, reloads the wallpaper and matches the lock mode and
 * fingerprint controller to the stored settings. inflateLayout rebuilds the view tree for the
 * current orientation, then switchLockMode wires the pattern (mode 0) or passcode (mode 1)
 * controller, whose successes call onUnlocked and whose failures feed onAuthFailed. Wallpaper
 * bitmaps are decoded off the main thread into a static cache shared by every instance. The
 * attached and shown flags decide whether a call rebuilds, re-shows or does nothing.
 */
package garnotix.applock.fingerprint.service.applock;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import garnotix.applock.fingerprint.FingerPrintActivity;
import garnotix.applock.fingerprint.R;
import garnotix.applock.fingerprint.passcodelock.PasscodeLockController;
import garnotix.applock.fingerprint.patternlock.LockPatternView;
import garnotix.applock.fingerprint.patternlock.PatternLockController;
import garnotix.applock.fingerprint.service.AppLockService;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppAccessStore;
import unnamed.IntruderCamera;
import unnamed.IntruderRecord;
import unnamed.FingerprintController;
import unnamed.FingerprintResultHandler;
import unnamed.AppLockCallback;
import unnamed.AppUtils;

/**
 * Silences lint about the missing standard (Context, AttributeSet) constructor, since the only
 * constructor here takes the callback.
 */
@SuppressLint("ViewConstructor")
public class AppLockLayout extends FrameLayout {
    /**
     * Supplies the context and receives the unlock, go-home and forgot-password requests.
     */
    public final AppLockCallback callback;
    /**
     * Lock mode, fingerprint, wallpaper and intruder-selfie settings are read from here at each
     * use, not kept in fields, so changes apply on the next showing.
     */
    public final AppAccessStore lockSettings;
    public final WindowManager windowManager;
    /**
     * Fixed at construction: it needs API level 23 or higher (above LOLLIPOP_MR1) and support as
     * reported by AppAccessStore.
     */
    public final boolean fingerprintSupported;
    public final IntruderCamera intruderCamera;
    /**
     * Recomputed on each fresh showing; it is false for the com.android.systemui package even when
     * fingerprints are supported and enabled.
     */
    public boolean fingerprintEnabled;
    /**
     * The locked package, taken from the extras; it falls back to this app's own package.
     */
    public String packageName;
    /**
     * May be null, in which case getAppIcon falls back to the application icon.
     */
    public String activityName;
    /**
     * Set only after addView succeeds; it stops a second addView and gates updateViewLayout and
     * configuration handling.
     */
    public boolean attached;
    /**
     * True from a fresh showLock with extras until hide, reset or a showLock with null extras;
     * while true, repeat showLock calls skip the re-initialisation.
     */
    public boolean shown;
    /**
     * Raised by onAuthFailed and set back to zero only on a fresh showing.
     */
    public int failedAttempts;
    /**
     * The last bundle given to showLock; it is handed back on unlock and bound again after a
     * rebuild.
     */
    public Bundle lockExtras;
    public Handler mainHandler;
    public TextView unlockMessageView;
    public TextView appNameView;
    public ImageView appIcon;
    public FrameLayout fingerParent;
    public FingerprintController fingerprintController;
    public PasscodeLockController passcodeController;
    public PatternLockController patternController;
    /**
     * 0 means pattern and 1 means passcode. After an orientation rebuild it is set to -1, so it
     * never equals a stored mode and the next fresh showing re-wires the controller.
     */
    public int lockMode;
    public View rootView;
    /**
     * The orientation the layout was inflated for, compared with the current configuration to
     * detect that a rebuild is needed.
     */
    public int orientation;

    /**
     * Keyed by the wallpaper's absolute path. The 3 is only an initial capacity; each new decode
     * empties the map before storing its copy, so it normally holds one bitmap.
     */
    public static Map<String, Bitmap> wallpaperCache =
            Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(3));

    /**
     * Fields are set before inflateLayout because it reads callback and lockSettings, and
     * inflateLayout must run before switchLockMode because that looks up views under rootView.
     */
    public AppLockLayout(AppLockCallback callback) {
        super(callback.getContext());
        attached = false;
        shown = false;
        failedAttempts = 0;
        lockExtras = null;
        mainHandler = new Handler(Looper.getMainLooper());
        lockMode = 0;
        fingerprintEnabled = false;
        this.callback = callback;
        lockSettings = new AppAccessStore(this.callback.getContext());
        setClickable(true);
        // Opaque grey (alpha 0xff) base colour under the inflated layout.
        setBackgroundColor(0xff898989);
        windowManager = (WindowManager) callback.getContext().getSystemService(Context.WINDOW_SERVICE);

        fingerprintSupported =
                Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                        && AppAccessStore.isFingerprintSupported(callback.getContext());

        intruderCamera = new IntruderCamera(this.callback.getContext(), lockSettings);
        fingerprintEnabled =
                fingerprintSupported && lockSettings.isFingerprintEnabled(getContext());
        packageName = this.callback.getContext().getPackageName();
        attached = false;
        failedAttempts = 0;
        shown = false;
        inflateLayout();
        fingerprintEnabled = fingerprintSupported
                        && lockSettings.isFingerprintEnabled(getContext())
                        && !"com.android.systemui".equals(packageName);
        // Wires the stored mode's controller now, so the view already has a lock when it is first
        // shown.
        switchLockMode(lockSettings.getLockMode());
    }

    /**
     * Null extras hide the overlay. Non-null extras bind the app info, and only the first call
     * after the lock was hidden resets attempts, wallpaper, mode and fingerprint. If addView
     * throws, the method returns without setting attached, so the next call tries to add the view
     * again.
     */
    public void showLock(Bundle extras) {
        if (!attached) {
            try {
                windowManager.addView(
                        this,
                        AppLockService.createLayoutParams(
                                getContext(), orientation
                        )
                );
                attached = true;
            } catch (Exception e) {
                return;
            }
        }
        lockExtras = extras;
        // The device rotated since inflation, so the tree is rebuilt; this also stops and drops
        // the fingerprint controller.
        if (orientation != callback.getContext().getResources().getConfiguration().orientation) {
            // orientation mismatch
            inflateLayout();
            lockMode = -1;
            windowManager.updateViewLayout(
                    this,
                    AppLockService.createLayoutParams(
                            getContext(), orientation
                    )
            );
        }
        // Runs on every call with extras, so a second launch while the lock is up still updates
        // the label and icon.
        if (extras != null) {
            bindLockInfo(extras);
            // Calls made while already shown stop here, which keeps the attempt count and any
            // partly entered input.
            if (!shown) {
                failedAttempts = 0;
                loadWallpaper();
                fingerprintEnabled =
                        fingerprintSupported
                                && lockSettings.isFingerprintEnabled(getContext())
                                && !"com.android.systemui".equals(packageName);
                // This local shadows the field; the field changes only through switchLockMode.
                int lockMode = lockSettings.getLockMode();
                if (lockMode != this.lockMode) {
                    switchLockMode(lockMode);
                }

                if (fingerprintEnabled) {
                    // The controller is made once and reused while fingerprints stay enabled;
                    // setting lockLayout ties it to this instance again.
                    if (fingerprintController == null) {
                        fingerprintController = new FingerprintController(callback, fingerParent, new FingerprintResultHandler(this));
                    }
                    FingerprintController controller = fingerprintController;
                    controller.lockLayout = this;
                    // A controller still marked listening is stopped first, so prepare and the
                    // receiver registration below start from a stopped state.
                    if (controller.listening) {
                        controller.stop();
                    }
                    // Start listening for fingerprint results
                    try {
                        controller.prepare();
                        // The actions the controller's receiver handles. On API 33 and later
                        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("applock.finger.ACTION_AUTHENTICATED");
                        filter.addAction("applock.finger.ACTION_AUTHENTICATED_PRE");
                        filter.addAction("applock.finger.ACTION_ERROR");
                        filter.addAction("applock.finger.ACTION_RESET");
                        filter.addAction("applock.finger.ACTION_SHOW");
                        filter.addAction("applock.finger.ACTION_DESTROY");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            controller.callback.getContext().registerReceiver(
                                    controller.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            controller.callback.getContext().registerReceiver(controller.receiver, filter);
                        }
                        FingerPrintActivity.launch(controller.callback.getContext());
                        // Set only when every step above succeeded; any exception leaves it false,
                        // and the pattern or passcode lock still works.
                        controller.listening = true;
                    } catch (Exception e) {
                    }
                } else {
                    // With fingerprints off, the controller is stopped and dropped and its
                    // container emptied.
                    if (fingerprintController != null) {
                        fingerprintController.stop();
                    }
                    fingerParent.removeAllViews();
                    fingerprintController = null;
                }

                // Clears input left from the previous session; it reads the field, which
                // switchLockMode has just updated.
                switch (this.lockMode) {
                    case 0:
                        if (patternController != null) {
                            patternController.reset();
                        }
                        break;
                    case 1:
                        if (passcodeController != null) {

                            passcodeController.keypad.clearInput();
                            passcodeController.initStage(PasscodeLockController.STAGE.MODE_VERIFY);
                            passcodeController.titleView.setText("");
                        }
                        break;
                }
                setVisibility(View.VISIBLE);
                shown = true;
            }
        } else {
            setVisibility(View.GONE);
            shown = false;
        }
    }

    /**
     * The label falls back to "AppLock" through getAppLabel, and the icon view is hidden when no
     * icon is found. The extras are stored so a rebuild can bind them again.
     */
    public final void bindLockInfo(Bundle extras) {
        if (extras != null && extras.containsKey("extra.package_to_lock")) {
            packageName = extras.getString("extra.package_to_lock");
        } else {
            packageName = getContext().getPackageName();
        }
        if (extras != null && extras.containsKey("extra.app_activity_to_lock")) {
            activityName = extras.getString("extra.app_activity_to_lock");
        } else {
            activityName = null;
        }
        lockExtras = extras;
        appNameView.setText(getAppLabel(getContext(), packageName));

        lockSettings.getThemeColor();
        appNameView.setTextColor(Color.WHITE);
        ImageView closeBtn = findViewById(R.id.lock_exit);
        if (closeBtn != null) {
            closeBtn.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable icon = getAppIcon(callback.getContext(), packageName, activityName);
        if (icon != null) {
            appIcon.setImageDrawable(icon);
            appIcon.setVisibility(View.VISIBLE);
        } else {
            appIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the tree, rebinds the app info and wires the given mode. inflateLayout drops the
     * fingerprint controller, so when the lock is shown with fingerprints, shown is cleared to
     * force the full showLock path, which zeroes failedAttempts, and the saved count is then put
     * back. For example, after 2 failures and a rotation the count is still 2, so the next failure
     * makes 3.
     */
    public void refreshLockMode(int lockMode) {
        inflateLayout();
        if (lockExtras != null) {
            bindLockInfo(lockExtras);
        }
        switchLockMode(lockMode);
        if (attached) {
            windowManager.updateViewLayout(
                    this,
                    AppLockService.createLayoutParams(getContext(), orientation)
            );
        }
        if (shown && fingerprintEnabled) {
            // the new layout listens for the fingerprint again; the failed attempts stand
            int attempts = failedAttempts;
            shown = false;
            showLock(lockExtras);
            failedAttempts = attempts;
        }
    }

    /**
     * Style 0 shows a solid colour, style 1 the drawable from AppUtils, and any other value an
     * image file. A cached bitmap that is not recycled is shown at once; a missing or recycled one
     * starts an async decode. A null file leaves the image view unchanged.
     */
    public final void loadWallpaper() {
        ImageView imageWallpaper = rootView.findViewById(R.id.image_wallpaper);

        int style = lockSettings.getWallpaperStyle(0);
        if (style == 0) {
            imageWallpaper.setImageDrawable(
                    new ColorDrawable(
                            lockSettings.getWallpaperColor(0)));
        } else if (style == 1) {
            imageWallpaper.setImageDrawable(
                    AppUtils.getWallpaperDrawable(
                            getContext(), 0));
        } else {
            final File wallpaper
                    = lockSettings.getWallpaperFile(0);
            if (wallpaper != null) {
                String path = wallpaper.getAbsolutePath();
                if (wallpaperCache.containsKey(path)) {
                    Bitmap lockWallpaper = wallpaperCache.get(path);
                    if (lockWallpaper != null && !lockWallpaper.isRecycled()) {
                        imageWallpaper.setImageBitmap(lockWallpaper);
                        return;
                    }
                }
                loadWallpaperBitmap(wallpaper, imageWallpaper);
            }
        }
    }

    /**
     * Emptying the static cache affects every instance. All exceptions are caught; if
     * removeViewImmediate throws, attached and the controllers keep their values.
     */
    public void release() {
        try {
            reset();
            for (Iterator<Map.Entry<String, Bitmap>> it = wallpaperCache.entrySet().iterator(); it.hasNext();) {
                Bitmap bitmap = it.next().getValue();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                it.remove();
            }
            windowManager.removeViewImmediate(this);

            attached = false;
            fingerprintController = null;
            patternController = null;
        } catch (Exception e) {
        }
    }

    /**
     * Acts only while shown and only when the stored mode differs; a hidden lock gets the same
     * check on its next fresh showing.
     */
    public void refreshIfShown() {
        if (shown) {
            int lockMode = lockSettings.getLockMode();
            if (lockMode != this.lockMode) {
                switchLockMode(lockMode);
            }
        }
    }

    /**
     * The old tree is removed, and the fingerprint controller is stopped and discarded because its
     * container belonged to that tree. Pattern and passcode controllers are not wired here, so
     * callers must follow with switchLockMode or force it, as the -1 mode in showLock does.
     */
    public final void inflateLayout() {
        removeAllViews();
        if (fingerprintController != null)
            fingerprintController.stop();

        fingerprintController = null;

        orientation =
                callback.getContext().getResources().getConfiguration().orientation;

        rootView = LayoutInflater.from(callback.getContext()).inflate(R.layout.service_layout_applock, this, true);

        unlockMessageView = rootView.findViewById(R.id.tv_unlock_message);
        appNameView = rootView.findViewById(R.id.tv_appname);
        appIcon = rootView.findViewById(R.id.lock_appicon);
        fingerParent = rootView.findViewById(R.id.finger_parent);

        // Shown only when a recovery PIN exists; INVISIBLE keeps the button's space in the layout.
        rootView.findViewById(R.id.bt_forgot).setVisibility(
                lockSettings.getRecoveryPin() != null ? View.VISIBLE : View.INVISIBLE);
        rootView.findViewById(R.id.bt_forgot).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.showForgotPassword();
                    }
                }
        );

        // Uses the platform's status_bar_height dimension, or 0 if it is not found, as top padding
        // so content sits below the status bar.
        int statusBarHeight = 0;
        Context context = getContext();
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception ignored) {
        }
        if (statusBarHeight >= 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(R.id.main).setPadding(0, statusBarHeight, 0, 0);
        }

        rootView.findViewById(R.id.lock_exit).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.goHome();
                    }
                }
        );

        // The new tree has a fresh image view, so the wallpaper must be set again.
        loadWallpaper();
    }

    /**
     * Leaves the view attached but GONE; it is synchronized on this instance, like switchLockMode.
     */
    public synchronized void hide() {
        shown = false;
        reset();
        setVisibility(GONE);
    }

    /**
     * A failed pattern goes to onAuthFailed with the current mode; a match calls onUnlocked with
     * the stored extras.
     */
    public final void setupPatternLock() {
        LockPatternView patternView =
                rootView.findViewById(R.id.patternview_unlock);
        patternController =
                new PatternLockController(patternView, unlockMessageView, lockSettings);

        patternView.setVisibility(View.VISIBLE);

        patternController.setStage(PatternLockController.STAGE.Unlock);
        patternController.patternListener =
                new PatternLockController.PatternListener() {
                    @Override
                    public void onPatternFailed(PatternLockController.STAGE stage) {
                        onAuthFailed(lockMode);
                    }

                    @Override
                    public void onPatternMatched(PatternLockController.STAGE stage, List<LockPatternView.Cell> pattern) {
                        callback.onUnlocked(lockExtras);
                    }

                    @Override
                    public void onStageChanged(PatternLockController.STAGE stage) {
                    }
                };
        patternController.setStage(PatternLockController.STAGE.Unlock);
        patternController.reset();
    }

    /**
     * Modes other than 0 and 1 are stored but wire no controller and hide no view. Each branch
     * hides the other mode's view, while the setup method makes its own view visible.
     */
    public synchronized void switchLockMode(int lockMode) {
        if (fingerprintController != null) {
            fingerprintController.stop();
        }
        this.lockMode = lockMode;
        switch (lockMode) {
            case 0:
                setupPatternLock();
                rootView.findViewById(R.id.passcode_lock).setVisibility(GONE);
                break;
            case 1:
                rootView.findViewById(R.id.patternview_unlock).setVisibility(GONE);
                setupPasscodeLock();
                break;
        }
    }

    /**
     * As with the pattern, a failed verify counts as a failed attempt and a completed stage
     * unlocks with the stored extras.
     */
    public final void setupPasscodeLock() {
        passcodeController = new PasscodeLockController(this, lockSettings, unlockMessageView);
        rootView.findViewById(R.id.passcode_lock).setVisibility(VISIBLE);
        passcodeController.listener =
                new PasscodeLockController.StageListener() {
                    @Override
                    public void onVerifyFailed() {
                        onAuthFailed(lockMode);
                    }

                    @Override
                    public void onStageComplete(PasscodeLockController.STAGE mode) {
                        callback.onUnlocked(lockExtras);
                    }
                };
        passcodeController.resetToVerify();
        passcodeController.setStage(PasscodeLockController.STAGE.MODE_VERIFY);
    }

    /**
     * Tries the icon of the given activity first; any exception there, such as a null or unknown
     * activity, falls back to the application icon, and an unknown package gives null.
     */
    public static Drawable getAppIcon(Context context, String packageName, String activityName) {
        PackageManager packageManager = context.getPackageManager();
        Drawable icon;
        try {
            ComponentName componentName = new ComponentName(packageName, activityName);
            icon = packageManager.getActivityIcon(componentName);
        } catch (Exception e) {
            try {
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(packageName, 0);
                icon = applicationInfo.loadIcon(packageManager);
            } catch (PackageManager.NameNotFoundException e1) {
                icon = null;
                e1.printStackTrace();
            }
        }
        return icon;
    }

    /**
     * An unknown package gives the fixed label "AppLock".
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String label;
        try {
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(packageName, 0);
            label = applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            label = "AppLock";
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Ignored until the view is attached. While shown, any configuration change rebuilds; while
     * hidden, only an orientation change does.
     */
    public void handleConfigChange(Configuration configuration) {
        if (!attached) {
            return;
        }
        if (shown) {
            refreshLockMode(lockMode);
        } else if (orientation != configuration.orientation) {
            refreshLockMode(lockMode);
        }
    }

    /**
     * Decodes on a single-use background thread; shutdown lets the submitted task finish and then
     * ends the thread. If the file can't be decoded, nothing is posted and the view is unchanged.
     */
    public void loadWallpaperBitmap(final File wallpaper, final ImageView imageWallpaper) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap decoded = BitmapFactory.decodeFile(wallpaper.getAbsolutePath());
                    if (decoded != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On the main thread, a mutable ARGB_8888 copy is shown and
                                // cached, older cached bitmaps are recycled and removed, and the
                                // decoded original is recycled because only the copy is kept.
                                Bitmap wallpaperCopy = decoded.copy(Bitmap.Config.ARGB_8888, true);
                                imageWallpaper.setImageBitmap(wallpaperCopy);
                                Iterator<Map.Entry<String, Bitmap>> iter = wallpaperCache.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Bitmap cached = iter.next().getValue();
                                    if (cached != null && !cached.isRecycled()) {
                                        cached.recycle();
                                    }
                                    iter.remove();
                                }
                                if (wallpaper != null) {
                                    wallpaperCache.put(wallpaper.getAbsolutePath(), wallpaperCopy);
                                }
                                if (decoded != null && !decoded.isRecycled()) {
                                    decoded.recycle();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Failures are counted per showing. With intruder selfies on, the 1st failure prepares the
     * camera and the 2nd captures a record; the 3rd does nothing more, and the 4th and every later
     * one send the user home. The selfie setting is read again at each failure.
     */
    public void onAuthFailed(int lockMode) {
        failedAttempts++;

        if (failedAttempts >= 4) {
            callback.goHome();
        } else {
            if (lockSettings.isIntruderSelfieEnabled(callback.getContext())) {
                if (failedAttempts == 1) {
                    intruderCamera.prepare();
                }
                if (failedAttempts == 2) {
                    // Report a breakin.
                    IntruderRecord record = new IntruderRecord();
                    record.time = System.currentTimeMillis();
                    // Falls back to this app's own package if none was bound.
                    record.packageName = this.packageName == null ? getContext().getPackageName() : this.packageName;
                    record.lockType = lockMode;
                    if (intruderCamera != null) {
                        if (activityName != null) {
                            record.activityName = activityName;
                        }
                        intruderCamera.capture(record);
                    }
                }
            }
        }
    }

    /**
     * Clears shown, entered input, the camera and fingerprint listening, but leaves visibility and
     * attachment unchanged; hide sets visibility and release detaches.
     */
    public final void reset() {
        shown = false;
        if (passcodeController != null) {
            passcodeController.resetToVerify();
        }
        if (patternController != null) {
            patternController.reset();
        }
        if (intruderCamera != null) {
            intruderCamera.release();
        }
        if (fingerprintController != null) {
            fingerprintController.stop();
        }
    }
}
