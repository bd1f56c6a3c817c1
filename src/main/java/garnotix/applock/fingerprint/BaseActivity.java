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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import unnamed.AppAccessStore;

@SuppressLint({"NewApi"})
public abstract class BaseActivity extends AppCompatActivity {

    public BroadcastReceiver killReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                finish();
                int myPid = android.os.Process.myPid();
                if (myPid > 1000) {
                    android.os.Process.killProcess(myPid);
                }
            } catch (Exception unused) {
            }
        }
    };

    public TextView titleView;

    @SuppressLint("NewApi")
    public void configureSystemBars() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(67108864);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(67108864);
            window.getDecorView().setSystemUiVisibility(1280);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
    }

    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context applicationContext = getApplicationContext();
        AppAccessStore.instance.init(applicationContext);
        getWindow().setBackgroundDrawable(null);
        try {
            ContextCompat.registerReceiver(this, killReceiver, new IntentFilter("applock.watcher.KILL_MAIN_PROCESS"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception unused) {
        }
    }

    public View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, str, context, attributeSet);
    }

    public void onDestroy() {
        try {
            unregisterReceiver(killReceiver);
        } catch (Exception unused) {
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

    public void setContentView(int i) {
        getDelegate().setContentView(i);
    }

    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle((CharSequence) "");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            titleView = (TextView) findViewById(R.id.tv_title);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @SuppressLint({"WrongConstant"})
    public void startActivity(Intent intent) {
        if (intent.getFlags() == 268435456) {
            super.startActivity(intent);
        } else {
            startActivityForResult(intent, 1090);
        }
    }

    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(str, context, attributeSet);
    }
}
