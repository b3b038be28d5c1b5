/*
 * At process start, loads the AsyncTask class, initializes the Mobile Ads SDK with the App_id
 * string, runs the Application super method, then starts Fabric with Crashlytics.
 */
package com.midevex.raindrop;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class Myapplication extends Application {

   @Override
public void onCreate() {
// Preloads the AsyncTask class
try {
	Class.forName("android.os.AsyncTask");
	} catch(Throwable ignore) {
	}
MobileAds.initialize(getApplicationContext(), getString(R.string.App_id));
 super.onCreate();
 Fabric.with(this, new Crashlytics());
    }

}
