/*
 * Holds process-wide static state shared by the activities and the wallpaper service: the app
 * list, timing and counters, the chosen background index with its decoded bitmap, and the bundled
 * background drawables.
 */
package com.midevex.raindrop;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Date;

public class AppConfig {


    public static ArrayList<AppInfo> apps = new ArrayList<>();
    public static long startTime = new Date().getTime();
    public static int launchCount = 0,retryCount=0;
    public static ArrayList<String> installedPackages;
    /**
     * Index into bgResIds; SplashScreen sets it to -1 when the background is decoded from a file
     * path.
     */
    static int selectedBg;
    static Integer[] bgResIds = {R.drawable.bg, R.drawable.bg1,R.drawable.bg2,
            R.drawable.bg3,R.drawable.bg4,R.drawable.bg5};
    public static Bitmap background;
    private static final String logTag = AppConfig.class.getSimpleName();

}
