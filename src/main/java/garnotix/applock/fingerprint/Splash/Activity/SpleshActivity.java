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


    public InterstitialAdWrapper interstitialAd2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splesh);

        interstitialAd2 = new InterstitialAdWrapper(this);
        interstitialAd2.delegate.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd2.setAdListener(new SplashAdListener(SpleshActivity.this));
        loadInterstitial(this);


       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Handler handler = new Handler();

        // waits 6 seconds, then shows the interstitial if it is loaded or opens the main screen
        handler.postDelayed(new Runnable() {
            public void run() {

                if (interstitialAd2.isLoaded()) {

                        if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
                            interstitialAd2.delegate.show();
                        }

                }else{
                    startActivity(new Intent(SpleshActivity.this, MainActivity.class));

                    //Remove activity
                    finish();
                }

            }
        }, 6 * 1000); // time in milliseconds





    }






    public static void loadInterstitial(SpleshActivity activity) {
        activity.interstitialAd2.delegate.zza(new AdRequest.Builder().build().internalRequest);
    }


}
