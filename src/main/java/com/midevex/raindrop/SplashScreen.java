/*
 * Shows a splash layout, then opens MainActivity either after an interstitial ad has been shown
 * and closed or after a wait. When online, onCreate creates and requests the ad and starts a 500
 * ms timer. Each tick, posted to the main thread, shows the ad once it is loaded or gives up after
 * the fifteenth tick. When offline, MainActivity opens after 2 s. onCreate also publishes a static
 * context, the preferences and the chosen background bitmap for other classes to read.
 */
package com.midevex.raindrop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {

    /**
     * Static so the listener and timer callbacks can reach it; it is set to null once the ad
     * closes.
     */
    public static InterstitialAd interstitialAd;
    public static boolean adDisplayed;
    public static boolean isNougatOrLater;
    static File storageDir;
    static Context appContext;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    ConnectionDetector connectivityChecker;
    boolean connected;
    Timer timer;
    TimerTask timerTask;
    /**
     * Created on the main thread, so runnables posted here run on the UI thread, where the ad can
     * be shown.
     */
    final Handler handler = new Handler();
    /**
     * Counts 500 ms ticks; it is incremented on the Timer thread and read in the runnable posted
     * to the main thread.
     */
    int ticks = 0;


    private void requestAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * finish() removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void openMainActivity() {

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();

    }

    /**
     * The empty body means Back is ignored while the splash waits.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Scales by the screen's density dpi over 160, so a density of 480 dpi turns 10 dp into 30 px.
     * Needs appContext, so it works only after onCreate has run.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        int px = Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in the layout or ad setup is swallowed, and the background setup after the
        // catch still runs.
        try {
            setContentView(R.layout.splashlayout);

            connectivityChecker = new ConnectionDetector(this);
            connected = connectivityChecker.isConnectingToInternet();

            // Stored statically; dpToPx and other static users rely on onCreate having run.
            appContext = SplashScreen.this;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isNougatOrLater = true;
            }

            if (connected) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_entry));
                requestAd();
                // The timer starts right after the request and polls isLoaded rather than waiting
                // for onAdLoaded.
                startTimer();
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                        // The closed ad is dropped and MainActivity opens; this is the only route
                        // to MainActivity after the ad has been shown.
                        interstitialAd = null;
                        openMainActivity();
                    }


                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });

            } else {
                // Offline path: no ad is requested, and MainActivity opens after a fixed 2000 ms
                // delay.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        openMainActivity();
                    }
                }, 2000);
            }
        } catch (Exception e) {
        }
        // Default decode, replaced below by the stored choice.
        AppConfig.background = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
       // A directory on external storage, created together with any missing parents if it does not
       // exist.
       storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "myDir" + File.separator);
        if(!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // When CameraGallery is false, a bundled background is used: the stored index picks from
        // bgResIds, defaulting to 0.
        if (!prefs.getBoolean("CameraGallery", false)) {
            AppConfig.selectedBg = prefs.getInt("bgImageposition", 0);
            AppConfig.background = BitmapFactory.decodeResource(getResources(), AppConfig.bgResIds[AppConfig.selectedBg]);
        } else {
            // -1 marks a file-based background. If decoding the stored path returns null, the code
            // falls back to index 0.
            AppConfig.selectedBg = -1;
            AppConfig.background = BitmapFactory.decodeFile(prefs.getString("file_Path", ""));
            if (AppConfig.background == null) {
                AppConfig.selectedBg = 0;
                AppConfig.background = BitmapFactory.decodeResource(getResources(), AppConfig.bgResIds[AppConfig.selectedBg]);
            }
        }


    }

    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // The first tick runs immediately, then one runs every 500 ms.
        timer.schedule(timerTask, 0, 500);
    }

    public void initializeTimerTask() {

        timerTask = new TimerTask() {

            public void run() {


                // Ticks run at 0, 500, 1000 ms and so on, so ticks > 14 first holds on the
                // fifteenth tick, at about 7000 ms.
                ticks++;
                handler.post(new Runnable() {
                    public void run() {

                        // Once the ad is ready it is shown and polling stops; MainActivity then
                        // opens from onAdClosed.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();

                            // The null check is there because a tick queued before the cancel can
                            // still arrive here.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                        } else if (ticks > 14) {
                            Log.e("splash", "hello world else if" + ticks);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }

                            openMainActivity();
                        } else {
                            Log.e("splash", "hello world else else" + ticks);
                        }

                    }
                });
            }
        };
    }


}
