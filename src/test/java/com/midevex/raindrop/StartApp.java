/*
 * Starts the app as a launcher would and follows it to the main screen. It asks the package
 * manager for this package's launch intent, builds and sets up that activity, and waits until it
 * starts another, within Host.waitFor's limit. It then starts that activity the same way. Any
 * MainActivity on this path is pointed at the local FeedServer before setup. Once the strip's apps
 * arrive and posted work has run for a second, the window is drawn into a bitmap and saved as a
 * PNG.
 */
package com.midevex.raindrop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric, the app's host here, runs it as Android would, the Application and then
 * the manifest's launcher activity, whose own handlers and timer run until it opens the next
 * activity. The publisher's feeds are served on this machine. It prints each step and writes the
 * main screen to target/main-screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (FeedServer feeds = new FeedServer()) {
            feeds.lwpFeed = feeds.feed("com.example.one", "com.example.two", "com.example.three", "com.example.four");
            feeds.appsFeed = feeds.feed("com.example.rain", "com.example.snow", "com.example.fog");
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = start(intent, feeds);
            assertTrue(Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
            Activity main = start(shadowOf(splash).getNextStartedActivity(), feeds);
            // This wait is not asserted. If the apps feed never arrives, the run still goes on and
            // prints a count of 0.
            Host.waitFor(() -> !AppConfig.apps.isEmpty());
            Host.idle(1000);
            System.out.println("More apps in the strip: " + AppConfig.apps.size());
            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, which under Maven is the project
            // root.
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot of the main screen: " + png.getAbsolutePath());
        }
    }

    private static Activity start(Intent intent, FeedServer feeds) throws ClassNotFoundException {
        System.out.println("Starting " + intent.getComponent().getClassName());
        // The class named in the intent is loaded by reflection, so whatever the manifest launches
        // and the splash opens is what runs. asSubclass throws ClassCastException if that class is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // controller.get() returns the activity before onCreate, the last point at which its feed
        // URLs can be changed.
        if (controller.get() instanceof MainActivity) {
            feeds.point((MainActivity) controller.get());
        }
        return controller.setup().get();
    }
}
