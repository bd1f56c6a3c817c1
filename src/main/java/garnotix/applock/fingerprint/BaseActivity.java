/*
 * Shared base for the app's screens: it readies AppAccessStore, listens for a kill broadcast that
 * ends the screen and its process, and offers helpers for the status bar and toolbar. Subclasses
 * call configureSystemBars and setupToolbar from their own onCreate after setting their layout.
 */
package garnotix.applock.fingerprint;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import unnamed.AppAccessStore;

@SuppressLint({"NewApi"})
public abstract class BaseActivity extends AppCompatActivity {

    // On the KILL_MAIN_PROCESS broadcast the screen finishes, then the process is killed when its
    // pid is above 1000; any failure is ignored.
    public BroadcastReceiver killReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                finish();
                int myPid = android.os.Process.myPid();
                if (myPid > 1000) {
                    android.os.Process.killProcess(myPid);
                }
            } catch (Exception ignored) {
            }
        }
    };

    public TextView titleView;

    // On KitKat the status bar is made translucent. From Lollipop that flag is cleared again, and
    // the layout is drawn under a status bar painted with colorPrimaryDark.
    @SuppressLint("NewApi")
    public void configureSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Initialized before any subclass code runs, since each subclass calls super.onCreate
        // first and then reads the store.
        AppAccessStore.instance.init(getApplicationContext());
        getWindow().setBackgroundDrawable(null);
        try {
            // Registered as not exported, so other apps cannot deliver to it. A failed
            // registration is ignored, and onDestroy likewise ignores a failed unregister.
            ContextCompat.registerReceiver(this, killReceiver, new IntentFilter("applock.watcher.KILL_MAIN_PROCESS"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception ignored) {
        }
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public void onDestroy() {
        try {
            unregisterReceiver(killReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    // Acts only when the layout has a toolbar; otherwise titleView stays null, so callers that set
    // a title need a layout with both toolbar and tv_title. The home arrow finishes the screen.
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            titleView = findViewById(R.id.tv_title);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @SuppressLint({"WrongConstant"})
    public void startActivity(Intent intent) {
        // Compares the flags for equality, so only an intent whose flags are exactly
        // FLAG_ACTIVITY_NEW_TASK is started plainly. One with NEW_TASK plus CLEAR_TOP, or with no
        // flags, goes through startActivityForResult with request code 1090.
        if (intent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            super.startActivity(intent);
        } else {
            startActivityForResult(intent, 1090);
        }
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
