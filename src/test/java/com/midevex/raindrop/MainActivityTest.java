/*
 * Drives MainActivity under Robolectric, with a new FeedServer started before each test and
 * stopped after it. The tests cover the main screen and its rain, the wallpaper start button, the
 * more-apps strip and exit dialog filled from the two feeds, the toolbar menu, and the storage
 * permission dialog. Online tests use Host.waitFor until AppConfig.apps has entries, because the
 * feeds arrive while the main thread is idle. Offline tests call Host.goOffline before open.
 */
package com.midevex.raindrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FeedServer feeds;
    private ActivityController<MainActivity> controller;

    @Before
    public void serveFeeds() throws Exception {
        feeds = new FeedServer();
    }

    @After
    public void stopFeeds() {
        feeds.close();
    }

    /**
     * controller.get() returns the activity before setup runs onCreate, and that is the only
     * moment point can still change its feed URLs in time.
     */
    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class);
        feeds.point(controller.get());
        MainActivity activity = controller.setup().get();
        // Taking this intent off the queue leaves only what the test itself triggers for started
        // and getNextStartedActivity.
        shadowOf(activity).getNextStartedActivity(); // the storage permissions' request
        return activity;
    }

    /**
     * The package is registered with the shadow package manager so the app treats it as installed;
     * both feed tests rely on this to see com.example.two left out.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    private static String started(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void mainScreenHasToolbarMenuStartButtonAndFallingRain() {
        Host.goOffline();
        MainActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_like));
        assertNotNull(toolbar.getMenu().findItem(R.id.action_more));
        assertNotNull(toolbar.getMenu().findItem(R.id.action_privcy));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startBtn).getVisibility());
        RelativeLayout mainView = activity.findViewById(R.id.mainView);
        // The rain view must be the last child of mainView, so it is drawn over the other views.
        assertTrue(mainView.getChildAt(mainView.getChildCount() - 1) instanceof MainActivity.MyView);
        assertEquals(25, activity.drops.size());

        Drop falling = activity.drops.get(0);
        Drop gone = activity.drops.get(1);
        // Drop 0 sits at 10 with speed 1.5, so one 5 ms step must bring it to at least 11.5. Drop
        // 1 sits 51 past the bottom edge and must come back above the top, at an x inside the
        // screen width.
        falling.setYpos(10);
        falling.setSpeed(1.5f);
        gone.setYpos(MainActivity.screenHeight + 51);
        Host.idle(5);
        assertTrue(falling.getYpos() >= 11.5f);
        assertTrue(gone.getYpos() < 0);
        assertTrue(gone.getXpos() >= 0 && gone.getXpos() < MainActivity.screenWidth);
    }

    @Test
    public void closingTheMainScreenStopsTheRainAndTheStripRefresh() {
        MainActivity activity = open();
        RelativeLayout mainView = activity.findViewById(R.id.mainView);
        MainActivity.MyView rain = (MainActivity.MyView) mainView.getChildAt(mainView.getChildCount() - 1);
        // After destroy, neither the activity's strip refresh nor the rain view's animator may
        // still be posted on its handler.
        controller.destroy();
        assertFalse(activity.handler.hasCallbacks(activity.refreshRunnable));
        assertFalse(rain.handler.hasCallbacks(rain.animator));
    }

    @Test
    public void startButtonAsksForTheWallpaperPreviewElseTheChooser() {
        Host.goOffline();
        MainActivity activity = open();
        activity.findViewById(R.id.startBtn).performClick();
        // Without a chooser activity the button asks for the live wallpaper preview that names
        // WlaPaper_Service. checkActivities(true) then makes the shadow start only intents that
        // some activity resolves, and only the chooser action has a handler, so the same click
        // must fall back to the chooser.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(app, WlaPaper_Service.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        Host.addActivityFor(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.startBtn).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void moreAppsKeepTheFeedsAppsThatAreNotInstalled() throws Exception {
        // com.example.two is installed, so the exit list keeps one, three, four and five. The
        // strip drops two and also this app's own package, leaving rain and snow.
        install("com.example.two");
        feeds.lwpFeed = feeds.feed("com.example.one", "com.example.two", "com.example.three", "com.example.four", "com.example.five");
        feeds.appsFeed = feeds.feed("com.example.rain", "com.example.two", "com.midevex.raindrop", "com.example.snow");
        MainActivity activity = open();
        assertTrue(Host.waitFor(() -> AppConfig.apps.size() > 0));
        assertEquals(List.of("one", "three", "four", "five"), names(MainActivity.exitApps));
        assertEquals(List.of("rain", "snow"), names(AppConfig.apps));

        // Moving the main clock on a second lets posted work, such as the strip's refresh, run
        // before the strip is checked.
        Host.idle(1000);
        RecyclerView strip = activity.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, strip.getChildCount());
        assertEquals("snow", ((TextView) strip.getChildAt(1).findViewById(R.id.textView)).getText().toString());
        // The tap goes through a real down and up touch, as AppTouchListener needs, and must open
        // snow's store page.
        Host.tap(strip, 1);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.snow", started(activity));
    }

    @Test
    public void exitListFallsBackToTheWholeFeedAndABrokenFeedChangesNeitherList() throws Exception {
        // Only three of the four feed apps are not installed here, and the exit list is expected
        // to hold all four in feed order.
        install("com.example.two");
        feeds.lwpFeed = feeds.feed("com.example.one", "com.example.two", "com.example.three", "com.example.four");
        feeds.appsFeed = feeds.feed("com.example.rain");
        open();
        assertTrue(Host.waitFor(() -> AppConfig.apps.size() > 0));
        assertEquals(List.of("one", "two", "three", "four"), names(MainActivity.exitApps));

        feeds.served.set(0);
        // Removing the first image element breaks the lwp feed. The second open must leave both
        // lists empty and must never ask for the apps feed.
        feeds.lwpFeed = feeds.lwpFeed.replaceFirst("<image>[^<]*</image>", "");
        open();
        // Waiting until a request is served confirms that the lwp feed was fetched. The 300 ms
        // sleep and the idle then leave time for any further request or callback before the count
        // is checked.
        assertTrue(Host.waitFor(() -> feeds.served.get() > 0));
        Thread.sleep(300);
        Host.idle(0);
        assertTrue(MainActivity.exitApps.isEmpty());
        assertTrue(AppConfig.apps.isEmpty());
        assertEquals("the apps feed is not asked for", 1, feeds.served.get());
    }

    @Test
    public void backOnlineOpensTheExitDialogAndOfflineCloses() throws Exception {
        feeds.lwpFeed = feeds.feed("com.example.one", "com.example.two", "com.example.three", "com.example.four");
        feeds.appsFeed = feeds.feed("com.example.rain");
        MainActivity activity = open();
        assertTrue(Host.waitFor(() -> AppConfig.apps.size() > 0));
        // With the feeds loaded, back opens the exit dialog showing the exit apps in order. The
        // third image opens that app's store page, cancel closes the dialog without finishing the
        // activity, and exit finishes it.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("one", ((TextView) dialog.findViewById(R.id.firstText)).getText().toString());
        assertEquals("four", ((TextView) dialog.findViewById(R.id.fourthText)).getText().toString());
        dialog.findViewById(R.id.thirdImage).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.three", started(activity));
        dialog.findViewById(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(activity.isFinishing());

        // Offline, back finishes at once. The latest dialog is still the one from before, which
        // shows that no exit dialog was made.
        Host.goOffline();
        MainActivity offline = open();
        Dialog last = ShadowDialog.getLatestDialog();
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuOpensRateMoreAndPrivacyOnlineAndSaysNoInternetOffline() throws Exception {
        // Only the apps feed is set, so the lwp feed serves an empty list. The wait confirms the
        // online path ran before the menu is used.
        feeds.appsFeed = feeds.feed("com.example.rain");
        MainActivity activity = open();
        assertTrue(Host.waitFor(() -> AppConfig.apps.size() > 0));
        shadowOf(activity).clickMenuItem(R.id.action_like);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.midevex.raindrop", started(activity));
        shadowOf(activity).clickMenuItem(R.id.action_more);
        assertEquals(Intent.ACTION_VIEW + " market://search?q=pub:Example+Studio", started(activity));
        shadowOf(activity).clickMenuItem(R.id.action_privcy);
        assertEquals(PrivacyActivity.class.getName(), started(activity));

        Host.goOffline();
        MainActivity offline = open();
        for (int item : new int[] {R.id.action_like, R.id.action_more, R.id.action_privcy}) {
            // Clearing the shadow's record first means getLatestAlertDialog can only return the
            // dialog that this click made.
            ShadowAlertDialog.reset();
            shadowOf(offline).clickMenuItem(item);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sorry No Internet Connection please try again later", shadowOf(dialog).getMessage().toString());
            assertNull(started(offline));
        }
    }

    @Test
    public void refusedStoragePermissionsShowADialogToSettingsOrExit() {
        Host.goOffline();
        MainActivity activity = open();
        // The request asks for write and then read external storage; the results below are
        // replayed with request code 1.
        String[] storage = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), List.of(storage));
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        int[] refused = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};

        // Both granted shows no dialog. One denial among the grants is enough for the dialog. Its
        // positive button opens this package's application details settings and keeps the activity
        // open; its negative button finishes the activity. idle(0) runs what the button posted.
        activity.onRequestPermissionsResult(1, storage, granted);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onRequestPermissionsResult(1, storage, refused);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.midevex.raindrop", settings.getDataString());
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(1, storage, refused);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertTrue(activity.isFinishing());
    }
}
