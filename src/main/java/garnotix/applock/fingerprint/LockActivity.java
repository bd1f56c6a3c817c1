/*
 * Lock screen for this app: it shows the pattern or passcode input chosen by the stored lock mode,
 * adds fingerprint input when supported and enabled, and offers recovery through a secret PIN.
 * PatternUnlockCallback, PasscodeUnlockCallback and FingerprintUnlockCallback are each given this
 * activity; a matching recovery PIN opens ResetActivity, and its OK result leads to
 * onUnlockSuccess. onFailedAttempt counts wrong entries, prepares the intruder camera and takes a
 * photo record when that feature is on, and finishes the screen on the fourth failure. The
 * unlocked flag decides whether onStop finishes the activity, and onDestroy resets the controllers
 * and releases the camera and fingerprint session.
 */
package garnotix.applock.fingerprint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import garnotix.applock.fingerprint.passcodelock.PasscodeLockController;
import garnotix.applock.fingerprint.patternlock.PatternLockController;
import garnotix.applock.fingerprint.service.PrivacyService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.SecretEditorActionListener;
import unnamed.SecretTextWatcher;
import unnamed.AppAccessStore;
import unnamed.PatternUnlockCallback;
import unnamed.PasscodeUnlockCallback;
import unnamed.AppUtils;
import unnamed.FingerprintUnlockCallback;
import unnamed.WallpaperLoadListener;
import unnamed.IntruderRecord;
import unnamed.IntruderCamera;
import unnamed.FingerprintHelper;
import unnamed.FingerprintAuthenticator;

public class LockActivity extends Activity {

	public FrameLayout fingerParent;
	public View forgetPanel;
	public ImageView fingerprintIcon;
	public IntruderCamera intruderCamera;
	public FingerprintAuthenticator fingerprintSession;
	public TextView fingerprintStatus;
	public boolean fingerprintEnabled = false;
	public boolean unlocked = false;
	public int failedAttempts = 0;
	public int errorColor = 1107296256;
	public AppAccessStore lockManager;
	public int lockMode = 0;
	public EditText secretInput;
	public PasscodeLockController passcodeController;
	public PatternLockController patternController;
	public TextView messageView;
	/**
	 * Static, so it is shared by every instance and keyed by the wallpaper file's absolute path; 3
	 * is only the initial capacity, not a size limit.
	 */
	public static Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new LinkedHashMap<>(3));

	/**
	 * lockType 0 names the pattern in the message and any other value the password; both lock
	 * views are hidden so only the recovery panel and its input stay visible.
	 */
	public void showRecoveryOption(int lockType) {
		secretInput.requestFocus();
		secretInput.setText("");
		messageView.setText(getString(R.string.txt_forget_recovery,getString(lockType == 0 ? R.string.lock_pattern : R.string.lock_password)));
		findViewById(R.id.bt_forgot).setVisibility(View.VISIBLE);
		forgetPanel.setVisibility(View.VISIBLE);
		findViewById(R.id.patternview_unlock).setVisibility(View.GONE);
		findViewById(R.id.passcode_lock).setVisibility(View.GONE);
	}

	public void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(secretInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		getWindow().getDecorView().clearFocus();
	}

	@SuppressLint("NewApi")
	public void applyTransparentStatusBar() {
		// On KitKat the status bar is made translucent; from Lollipop that flag is replaced by a
		// fully transparent bar with the layout drawn behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	public void unlockAndFinish() {
		// Setting unlocked first stops onStop from calling this again while the activity is
		// finishing.
		unlocked = true;
		finish();
	}

	public void onUnlockSuccess() {
		PrivacyService.ensureRunning(getApplicationContext());
		// setPackage limits the broadcast to this app, and the extra carries this app's own
		// package name.
		sendBroadcast(new Intent().setAction("applock.watcher.APP_UNLOCKED").putExtra("extra", getPackageName()).setPackage(getPackageName()));
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 22 is the request code of ResetActivity, started from the recovery button; only
		// RESULT_OK counts as an unlock.
		if (requestCode == 22 && resultCode == RESULT_OK) {
			unlocked = true;
			onUnlockSuccess();
		}
	}

	@Override
	public void onBackPressed() {

		// Back while the recovery panel is open returns to the current lock mode instead of
		// leaving the screen.
		if (this.forgetPanel.getVisibility() == View.VISIBLE) {

			findViewById(R.id.bt_forgot).setVisibility(View.VISIBLE);

			showLockMode(lockMode);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppAccessStore.instance.init(getApplicationContext());

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		lockManager = AppAccessStore.instance;
		int lockType = lockManager.getLockMode();
		// With no stored pattern or a negative mode there is nothing to check against, so the user
		// is sent to StartActivity and the rest of setup is skipped.
		if (AppAccessStore.instance.getPattern() == null || lockType < 0) {
			startActivity(new Intent(this, StartActivity.class));
			finish();
			return;
		}
		applyTransparentStatusBar();
		FingerprintAuthenticator authenticator = FingerprintAuthenticator.instance;
		authenticator.initialize(this, null);
		fingerprintSession = authenticator;
		setContentView(R.layout.activity_lock);
		PrivacyService.ensureRunning(getApplicationContext());
		fingerParent = findViewById(R.id.finger_parent);
		intruderCamera = new IntruderCamera(this, lockManager);
		// The fingerprint view is added only when the device supports it and the user enabled it;
		// otherwise the container is emptied.
		fingerprintEnabled = AppAccessStore.isFingerprintSupported(this) && lockManager.isFingerprintEnabled(this);
		if (fingerprintEnabled) {
			View fingerprintView = getLayoutInflater().inflate(R.layout.fingerprint_dialog_content, null);
			fingerprintIcon = fingerprintView.findViewById(R.id.fingerprint_icon);
			fingerprintStatus = fingerprintView.findViewById(R.id.fingerprint_status);
			fingerprintStatus.setTextColor(errorColor);
			fingerParent.removeAllViews();
			fingerParent.addView(fingerprintView);
			FingerprintHelper.authenticate(fingerprintSession, new FingerprintUnlockCallback(this));
		} else {
			fingerParent.removeAllViews();
		}

		messageView = findViewById(R.id.tv_unlock_message);
		forgetPanel = findViewById(R.id.ll_forget);
		forgetPanel.setVisibility(View.GONE);
		String savedSecret = lockManager.getRecoveryPin();
		// INVISIBLE keeps the button's space in the layout when no recovery PIN is stored.
		findViewById(R.id.bt_forgot).setVisibility(savedSecret == null ? View.INVISIBLE : View.VISIBLE);

		// Recovery Secret Check

		secretInput = findViewById(R.id.et_secret_num_an);
		secretInput.setOnEditorActionListener(new SecretEditorActionListener(this));
		secretInput.addTextChangedListener(new SecretTextWatcher(this));
		findViewById(R.id.bt_secret_num).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Editable text = secretInput.getText();
				// Input shorter than 4 characters is rejected before comparing. On a match,
				// unlocked is set before ResetActivity opens so that onStop does not finish this
				// activity while it is covered.
				if (text == null || text.length() < 4) {
					secretInput.setError("Enter at least 4 digit");
					return;
				} else if (savedSecret.equals(text.toString())) {
					unlocked = true;
					startActivityForResult(new Intent(LockActivity.this, ResetActivity.class).
							putExtra("reset_mode", lockMode), 22);
				} else {
					secretInput.setError("Wront Secret");
				}
				// Reached after a match or a mismatch, but not after the too-short case, which
				// returns early.
				hideKeyboard();
			}
		});


		patternController = new PatternLockController(findViewById(R.id.patternview_unlock), messageView, lockManager);
		passcodeController = new PasscodeLockController(findViewById(R.id.content_lock), lockManager, messageView);
		findViewById(R.id.bt_forgot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRecoveryOption(lockMode);
			}
		});

		// The callbacks are set after both controllers exist, since they are fields of those
		// controllers.
		patternController.patternListener = new PatternUnlockCallback(this);
		passcodeController.listener = new PasscodeUnlockCallback(this);

		// The "forget" extra opens straight into recovery; lockMode is set as well so that back
		// returns to the matching lock view.
		if (getIntent().hasExtra("forget")) {
			showRecoveryOption(lockType);
			lockMode = lockType;
		} else {
			showLockMode(lockType);
		}
		TextView titleTextView = findViewById(R.id.tv_appname);
		lockManager.getThemeColor();
		titleTextView.setTextColor(Color.WHITE);

		ImageView backgroundImageView = findViewById(R.id.image_wallpaper);
		// Style 0 fills the background with a stored color, style 1 uses the drawable from
		// AppUtils, and any other value loads an image file.
		int lockStyle = AppAccessStore.instance.getWallpaperStyle(0);
		if (lockStyle == 0) {
			backgroundImageView.setImageDrawable(new ColorDrawable(AppAccessStore.instance.getWallpaperColor(0)));
		} else if (lockStyle == 1) {
			backgroundImageView.setImageDrawable(AppUtils.getWallpaperDrawable(this, 0));
		} else {
			File wallPaperFile = lockManager.getWallpaperFile(0);
			if (wallPaperFile == null) {
				return;
			}
			String key = wallPaperFile.getAbsolutePath();
			// A cached bitmap is used only if it has not been recycled; otherwise it falls through
			// to a fresh load.
			if (bitmapCache.containsKey(key)) {
				Bitmap cachedBitmap = bitmapCache.get(key);
				if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
					backgroundImageView.setImageBitmap(cachedBitmap);
					return;
				}
			}
			if (wallPaperFile.exists()) {
				// load the wallpaper as a bitmap without disk caching
				Glide.with(this).asBitmap().load(wallPaperFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
						.listener(new WallpaperLoadListener(this, wallPaperFile)).into(backgroundImageView);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Fingerprint listening is stopped before the other resources are released.
		FingerprintHelper.stopListening(fingerprintSession);
		releaseResources();
		super.onDestroy();
	}


	@Override
	public void onStart() {
		super.onStart();
		// Zero animations make the lock screen appear without a transition.
		overridePendingTransition(0, 0);
	}


	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen without unlocking finishes it; unlocked is set on the way, so this
		// runs once.
		if (!unlocked) {
			unlockAndFinish();
		}
	}

	/**
	 * With capture on, the first failure prepares the camera and the second takes a photo record
	 * with time, this package and lock type; the third does nothing more, and the fourth finishes
	 * the screen whether capture is on or off.
	 */
	public void onFailedAttempt(int lockType) {
		failedAttempts++;
		if (failedAttempts >= 4) {
			unlockAndFinish();
		} else if (lockManager.isIntruderSelfieEnabled(this)) {
			if (failedAttempts == 1) {
				intruderCamera.prepare();
			}
			if (failedAttempts == 2) {
				IntruderRecord intruder = new IntruderRecord();
				intruder.time = System.currentTimeMillis();
				intruder.packageName = getPackageName();
				intruder.lockType = lockType;

				if (intruderCamera != null) {
					// activityName is the fixed value "LauncherActivity" for every record taken
					// here.
					intruder.activityName = "LauncherActivity";
					intruderCamera.capture(intruder);
				}
			}
		}
	}

	/**
	 * Mode 0 shows the pattern view, mode 1 the passcode view in verify stage; other values leave
	 * both views as they are and only hide the recovery panel.
	 */
	public void showLockMode(int mode) {
		lockMode = mode;
		if (lockMode == 0) {
			patternController.setStage(PatternLockController.STAGE.Unlock);
			patternController.reset();
			findViewById(R.id.patternview_unlock).setVisibility(View.VISIBLE);
			findViewById(R.id.passcode_lock).setVisibility(View.GONE);
		} else if (lockMode == 1) {
			passcodeController.resetToVerify();
			passcodeController.setStage(PasscodeLockController.STAGE.MODE_VERIFY);
			findViewById(R.id.patternview_unlock).setVisibility(View.GONE);
			findViewById(R.id.passcode_lock).setVisibility(View.VISIBLE);
		}
		forgetPanel.setVisibility(View.GONE);
	}

	public void releaseResources() {
		// Each field is checked because onCreate can return early, before the controllers and
		// camera exist, and the fingerprint views exist only when fingerprint input was enabled.
		if (passcodeController != null) {
			passcodeController.resetToVerify();
		}
		if (patternController != null) {
			patternController.reset();
		}
		if (intruderCamera != null) {
			intruderCamera.release();
		}
		if (fingerprintStatus != null) {
			fingerprintStatus.setTextColor(errorColor);
			fingerprintStatus.setText(fingerprintStatus.getResources().getString(R.string.fingerprint_hint));
			fingerprintIcon.setImageResource(R.drawable.ic_finger_g);
		}
		FingerprintHelper.stopListening(fingerprintSession);
	}
}
