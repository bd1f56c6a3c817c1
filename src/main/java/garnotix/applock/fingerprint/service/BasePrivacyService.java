package garnotix.applock.fingerprint.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import garnotix.applock.fingerprint.R;

import unnamed.AppMonitor;
import unnamed.LegacyAppMonitor;
import unnamed.LollipopAppMonitor;
import unnamed.AppUtils;

public abstract class BasePrivacyService extends Service {
    public AppMonitor monitor;

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        monitor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new LollipopAppMonitor(this) : new LegacyAppMonitor(this);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppUtils.createNotificationChannel(getApplicationContext(), "channel_id_status", "Applock is protecting your phone", true);
                startForeground(221, new Notification.Builder(this, "channel_id_status")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Applock").
                                setContentText("Applock is protecting your phone")
                        .build());

            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                super.startForeground(1220, new Notification());
            } else {
                // Restart the overlay helper service
                GuideOverlayService.stopOverlay(this);
                AppUtils.startService(this, new Intent(this, GuideOverlayService.class), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        scheduleJob();
    }

    @SuppressLint("NewApi")
    public void scheduleJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobInfo.Builder builder =
                    new JobInfo.Builder(1, new ComponentName(getApplication(), JobSchedulerService.class));
            builder.setPeriodic(90000L);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
            }
            builder.setRequiresCharging(false);
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
            builder.setRequiresDeviceIdle(false);
            try {
                ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(builder.build());
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        if (this.monitor != null) {
            this.monitor.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (this.monitor == null) {
            this.monitor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new LollipopAppMonitor(this) : new LegacyAppMonitor(this);
        }
        this.monitor.startMonitoring();
        return START_STICKY;
    }
}
