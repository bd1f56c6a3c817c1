package garnotix.applock.fingerprint.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import garnotix.applock.fingerprint.GuideActivity;
import garnotix.applock.fingerprint.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import unnamed.GuideUtils;
import unnamed.OverlayTouchListener;
import unnamed.AppUtils;

public class GuideOverlayService extends Service implements View.OnClickListener {
    public View overlayView;
    public WindowManager windowManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getResources().getBoolean(R.bool.ecmo)) {
            startCompatForeground(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (windowManager != null && overlayView != null) {
            try {
                windowManager.removeView(overlayView);
                overlayView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("overlay_id")) {
            int overlayLayoutId = intent.getIntExtra("overlay_id", R.layout.activity_usage_guide);
            boolean hasTextResId = intent.hasExtra("text_resource_id");
            int textResId = hasTextResId ? intent.getIntExtra("text_resource_id", 0) : 0;
            LayoutInflater layoutInflater;
            try {
                if (GuideUtils.shouldSkipOverlay(getApplicationContext())) throw new SecurityException("overlay not permitted");
                layoutInflater = LayoutInflater.from(this);
                if (overlayView != null && overlayView.getParent() != null) {
                    windowManager.removeView(overlayView);
                }
                overlayView = layoutInflater.inflate(overlayLayoutId, null);
                if (textResId != 0) {
                    TextView textView = overlayView.findViewById(R.id.tv_guide);
                    if (textView != null) {
                        textView.setText(textResId);
                    }
                }
                if (overlayLayoutId == R.layout.activity_permission_list_guide) {
                    overlayView.findViewById(R.id.tv_got_it).setOnClickListener(this);
                    overlayView.findViewById(R.id.iv_close).setOnClickListener(this);
                } else if (overlayLayoutId == R.layout.activity_permission_text_guide) {
                    overlayView.findViewById(R.id.tv_got_it).setOnClickListener(this);
                } else {
                    overlayView.findViewById(R.id.content).setOnClickListener(this);
                }
                overlayView.setOnTouchListener(new OverlayTouchListener(this));
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                windowManager.addView(overlayView,
                        AppLockService.createLayoutParams(this, getResources().getConfiguration().orientation));
            } catch (SecurityException e) {
                // Overlay not permitted: fall back to showing the guide as an activity
                try {
                    Intent guideIntent = new Intent(getApplicationContext(), GuideActivity.class);
                    guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    guideIntent.putExtra("overlay_id", overlayLayoutId);
                    if (textResId != 0) {
                        guideIntent.putExtra("text_resource_id", textResId);
                    }
                    getApplicationContext().startActivity(guideIntent);
                } catch (Exception ignored) {
                }
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
            }
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onClick(View view) {
        stopSelf();
    }

    @SuppressLint("NewApi")
    public static void startCompatForeground(Service service) {
        if (service != null)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AppUtils.createNotificationChannel(service.getApplicationContext(), "channel_id_overlay", "Applock Permission", true);
                    service.startForeground(220, new Notification.Builder(service, "channel_id_overlay")
                            .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("Applock").
                                    setContentText("Need to show notification, ignore it")
                            .build());
                } else {
                    Notification notification = buildCompatNotification(service, R.mipmap.ic_launcher);
                    if (notification != null) {
                        service.startForeground(1220, notification);
                    }
                }
            } catch (Exception ignored) {
            }
    }

    public static Notification buildCompatNotification(Context context, int iconResId) {
        try {
            Class<?> notificationBuilderCls = Class.forName("android.app.Notification$Builder");
            Constructor<?> notificationConstructor =
                    notificationBuilderCls.getDeclaredConstructor(Context.class);
            notificationConstructor.setAccessible(true);
            Object notificationBuilder = notificationConstructor.newInstance(context);
            Method setSmallIconMethod = notificationBuilderCls.getDeclaredMethod("setSmallIcon", Integer.TYPE);
            Method setAutoCancelMethod = notificationBuilderCls.getDeclaredMethod("setAutoCancel", Boolean.TYPE);
            Method getNotificationMethod = notificationBuilderCls.getDeclaredMethod("getNotification");
            Method setPriorityMethod = notificationBuilderCls.getDeclaredMethod("setPriority", Integer.TYPE);
            Method setWhenMethod = notificationBuilderCls.getDeclaredMethod("setWhen", Long.TYPE);
            setSmallIconMethod.invoke(notificationBuilder, iconResId);
            setAutoCancelMethod.invoke(notificationBuilder, true);
            setPriorityMethod.invoke(notificationBuilder, Notification.PRIORITY_MIN);
            setWhenMethod.invoke(notificationBuilder, 0L);
            Notification notification = (Notification) getNotificationMethod.invoke(notificationBuilder);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            return notification;
        } catch (Exception ignored) {
        }
        return null;
    }

    public static void stopOverlay(Context context) {
        try {
            context.stopService(new Intent(context, GuideOverlayService.class));
        } catch (Exception ignored) {
        }
    }
}
