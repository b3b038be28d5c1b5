/*
 * Runs SplashScreen under Robolectric along its three ways to MainActivity and checks which
 * background it loads. Online with an ad, it opens MainActivity once the ad closes and sets the
 * static interstitialAd to null. With the ad swapped after onCreate for one on which no load was
 * asked, it opens MainActivity after fifteen ticks. Offline it waits two seconds, ignores back and
 * creates myDir in external storage. assertBackground creates a splash and then reads
 * AppConfig.selectedBg and AppConfig.background, which that creation fills.
 */
package com.midevex.raindrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlineShowsTheAdAndOpensMainWhenItCloses() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull("the closed ad is dropped", SplashScreen.interstitialAd);
    }

    @Test
    public void onlineWithNoAdOpensMainAfterFifteenTicks() throws Exception {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).create();
        // The swap comes after create, so the splash's later steps find an ad that was never asked
        // to load.
        SplashScreen.interstitialAd = new InterstitialAd(app);
        SplashScreen splash = controller.get();
        assertTrue(Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        assertEquals(15, splash.ticks);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineOpensMainAfterTwoSecondsAndIgnoresBack() {
        Host.goOffline();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.onBackPressed();
        // 1900 ms must not yet be enough; the next 100 ms reaches two seconds and must start
        // MainActivity.
        Host.idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        Host.idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "myDir").isDirectory());
    }

    @Test
    public void loadsTheSavedBackgroundOrFallsBackToTheFirst() throws Exception {
        Host.goOffline();
        // Saved position 3 must give a built-in background whose centre is near #1B5E20.
        assertBackground(3, Color.parseColor("#1B5E20"));

        File picture = new File(app.getFilesDir(), "picture.jpg");
        Host.writeJpeg(new FileOutputStream(picture), 30, 20, Color.RED);
        // With CameraGallery true and a path to a 30 by 20 red JPEG, selectedBg must be -1 and the
        // background must be that photo, still 30 wide.
        prefs().putBoolean("CameraGallery", true).putString("file_Path", picture.getPath()).commit();
        assertBackground(-1, Color.RED);
        assertEquals(30, AppConfig.background.getWidth());

        // When the saved file is missing, the splash must fall back to position 0, even though
        // CameraGallery is still true and position 3 is still stored.
        prefs().putString("file_Path", new File(app.getFilesDir(), "gone.jpg").getPath()).commit();
        assertBackground(0, Color.parseColor("#1A237E"));
    }

    private android.content.SharedPreferences.Editor prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit();
    }

    private void assertBackground(int index, int color) {
        // Only positive positions are stored. -1 and 0 are results the splash must reach by
        // itself, so the position stored by an earlier call stays in the prefs.
        if (index > 0) {
            prefs().putInt("bgImageposition", index).commit();
        }
        Robolectric.buildActivity(SplashScreen.class).create();
        assertEquals(index, AppConfig.selectedBg);
        // near allows each channel to differ by 8, because JPEG shifts colours slightly.
        assertTrue(Host.near(color, Host.centre(AppConfig.background)));
    }
}
