package garnotix.applock.fingerprint.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import unnamed.AppUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.i("JobSchedulerService", "onStartJob");
        try {
            AppUtils.startService(this, new Intent(getApplicationContext(), PrivacyService.class), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        try {
            AppUtils.startService(this, new Intent(getApplicationContext(), PrivacyService.class), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        startService((new Intent(this.getApplication(), PrivacyService.class)));
    }
}
