/*
 * Shows the splash screen while an interstitial ad loads: onCreate builds the ad with its unit id
 * and a SplashAdListener, starts loading it, then schedules a check six seconds later. If the ad
 * has loaded by then it is shown; otherwise MainActivity opens and the splash finishes.
 */
package garnotix.applock.fingerprint.Splash.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.applock.fingerprint.R;

import unnamed.SplashAdListener;
import unnamed.AdRequest;
import unnamed.InterstitialAdWrapper;

public class SpleshActivity extends AppCompatActivity{


    public InterstitialAdWrapper interstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splesh);

        interstitialAd = new InterstitialAdWrapper(this);
        // The ad unit id comes from the interstitial_full_screen string and is set before the load
        // request below.
        interstitialAd.delegate.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new SplashAdListener(SpleshActivity.this));
        loadInterstitial(this);


       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The Handler is created on the main thread in onCreate, so the delayed check also runs
        // there.
        Handler handler = new Handler();

        // waits 6 seconds, then shows the interstitial if it is loaded or opens the main screen
        handler.postDelayed(new Runnable() {
            public void run() {

                // When the ad is shown, this branch itself neither starts MainActivity nor
                // finishes the splash.
                if (interstitialAd.isLoaded()) {

                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.delegate.show();
                        }

                }else{
                    startActivity(new Intent(SpleshActivity.this, MainActivity.class));

                    //Remove activity
                    finish();
                }

            }
        }, 6 * 1000); // time in milliseconds





    }






    /**
     * Builds a default request and passes its internalRequest to the wrapped ad's delegate to
     * start loading.
     */
    public static void loadInterstitial(SpleshActivity activity) {
        activity.interstitialAd.delegate.zza(new AdRequest.Builder().build().internalRequest);
    }


}
