/*
 * Shows a three-column grid of other apps on the back screen. The grid is built from a JSON list
 * cached in AppPreferences under "exit_json". onCreate prepares the interstitial ad and the grid,
 * then calls loadExitData. loadExitData either shows the cache through showExitApps or, when the
 * saved fetch time is six or more hours old and a network is up, starts fetchExitData on a worker
 * thread. A successful fetch stores the body and the fetch time, then re-enters loadExitData,
 * which now finds the cache fresh.
 */
package garnotix.applock.fingerprint.Splash.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.applock.fingerprint.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppPreferences;
import unnamed.BackAdListener;
import unnamed.MoreAppsAdapter;
import unnamed.AdRequest;
import unnamed.InterstitialAdWrapper;

public class BackActivity extends AppCompatActivity {
    public InterstitialAdWrapper interstitialAd;
    /**
     * Static, so these three parallel lists are shared by every instance and outlive the activity.
     * showExitApps clears and refills them together, so index i in each list describes the same
     * app.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    public RecyclerView moreapps;
    public AppPreferences appPrefs;

    /**
     * Builds a default AdRequest and passes its internalRequest to the delegate's zza. onCreate
     * calls it only after the unit id and listener are set.
     */
    public static void loadAd(BackActivity activity) {
        InterstitialAdWrapper ad = activity.interstitialAd;
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.delegate.zza(adRequest.internalRequest);

    }

    @Override
    public void onBackPressed() {

        // The exit screen is started before the ad is shown. super is not called, so back does not
        // finish this activity.
        startActivity(new Intent(this, Exit_Activity.class));
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.delegate.show();
        }

    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        interstitialAd = new InterstitialAdWrapper(BackActivity.this);
        interstitialAd.delegate.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new BackAdListener(this));
        loadAd(BackActivity.this);

        appPrefs = AppPreferences.getInstance(BackActivity.this);

        moreapps = findViewById(R.id.grid_More_Apps);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        moreapps.setLayoutManager(mLayoutManager);

        // Must run after appPrefs and moreapps are assigned, because loadExitData reads the former
        // and showExitApps sets the latter's adapter.
        loadExitData();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public int hoursSinceFetch;
    /**
     * Set by either fetch callback. Once true, showExitApps no longer starts a fetch for an empty
     * or missing cache.
     */
    public boolean fetchedThisSession = false;

    public final void fetchExitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request is made from a new worker thread, so the callbacks may arrive off
                // the UI thread. For that reason showExitApps sets the adapter through
                // runOnUiThread.
                ApiClient.request(getString(R.string.api_base_url), "exit_45" + "/" + 1487, false, new ApiClient.Callback() {
                    @Override
                    public void onSuccess(int code, String body) {
                        // Marked before the body is stored, so the re-entry through loadExitData
                        // cannot fetch again for an empty list.
                        fetchedThisSession = true;
                        System.out.println("Response-" + body);
                        System.out.println("Code-" + code);
                        appPrefs.putString("exit_json", body);
                        // Saving the time first makes the next age 0 hours, so the new body is
                        // shown rather than fetched again.
                        saveFetchTime();


                        loadExitData();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        fetchedThisSession = true;
                        // On failure whatever is cached is shown. fetchedThisSession is already
                        // true, so no retry starts.
                        showExitApps();
                    }
                });
            }
        }).start();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    public final void loadExitData(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = df.format(c.getTime());
        String prevFetchTime = appPrefs.getString("time_of_get_app_EXIT");

        try {
            Date currentDate = df.parse(currentTime);
            Date fetchDate = df.parse(prevFetchTime);

            long millisSinceFetch = currentDate.getTime() - fetchDate.getTime();
            // Integer division truncates. A fetch at 10:00:00 read at 15:59:59 gives 21599000 ms,
            // which is 5 hours and the cache. At 16:00:00 it gives 6 hours and a refresh.
            hoursSinceFetch = (int) (millisSinceFetch / (1000 * 60 * 60));


        } catch (Exception e) {
            e.printStackTrace();


            // If either time cannot be parsed, the age becomes 0 and the cache branch runs.
            // showExitApps then fetches by itself when nothing usable is cached.
            hoursSinceFetch = 0;

        }



        // the cached list is used for six hours before it is fetched again
        if (hoursSinceFetch >= 0 && hoursSinceFetch < 6) {
            // A negative age, such as when the device clock is set before the saved time, fails
            // the first test and goes to the refresh branch.
            showExitApps();


        } else {


            if (isNetworkAvailable()) {

                fetchExitData();

            } else {
                showExitApps();
            }
        }

    }

    public void saveFetchTime() {
        Calendar c = Calendar.getInstance();
        // Must match the pattern that loadExitData parses, or the age falls back to 0.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = df.format(c.getTime());
        appPrefs.putString("time_of_get_app_EXIT", currentTime);

    }


    public final void showExitApps() {
        String jsonExit = appPrefs.getString("exit_json");

        if (!TextUtils.isEmpty(jsonExit)) {
            try {
                JSONArray apps = new JSONObject(jsonExit).getJSONArray("data");
                // The lists are cleared only when the new array has entries, so an empty "data"
                // array keeps the previous lists.
                if (apps.length() > 0) {

                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();


                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject obj = apps.getJSONObject(i);
                        // getString throws JSONException for an absent field, which ends the loop
                        // in the catch without setting an adapter.
                        String appName = obj.getString("application_name");
                        String appLink = obj.getString("application_link");
                        String appIcon = obj.getString("icon");

                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + appIcon);


                        iconUrls.add(getString(R.string.icon_base_url) + appIcon);
                        appNames.add(appName);
                        appLinks.add(appLink);


                    }


                    MoreAppsAdapter adapter = new MoreAppsAdapter(BackActivity.this,appLinks,iconUrls,appNames);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreapps.setAdapter(adapter);

                        }
                    });


                } else {

                    if (!fetchedThisSession) {
                        // For an empty list, one refresh is tried per session. Its callback sets
                        // fetchedThisSession, so this cannot repeat.
                        fetchExitData();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!fetchedThisSession) {
            fetchExitData();

        }
    }
}
