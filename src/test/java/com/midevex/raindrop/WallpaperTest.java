/*
 * Tests the live wallpaper's draw engine and its settings screen, each after an offline
 * SplashScreen has run, because the splash loads the AppConfig.background and selectedBg that both
 * use. Engine frames are drawn into a 480 by 800 bitmap and judged by counting pixels of exact
 * colours. The settings screen is found through the wallpaper service's metadata. Backgrounds
 * chosen there from a thumbnail, the camera or the gallery are checked in the preview, in
 * AppConfig and, after saving, at the next start.
 */
package com.midevex.raindrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The live wallpaper and its settings screen, after the splash has run in the process as it does. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void runTheSplash() {
        Host.goOffline();
        startAgain();
    }

    private void startAgain() {
        // Clearing the bitmap means a stale one from an earlier start cannot pass a check, so the
        // splash must load it again.
        AppConfig.background = null;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        // Offline, the splash opens MainActivity after two seconds; that intent is taken off the
        // queue so it does not mix with what the settings screen starts.
        Host.idle(2000);
        shadowOf(splash).getNextStartedActivityForResult(); // MainActivity, opened offline
    }

    private static WlaPaper_Service.DrawEngine engine() {
        return (WlaPaper_Service.DrawEngine) Robolectric.setupService(WlaPaper_Service.class).onCreateEngine();
    }

    /** How many of the frame's pixels have each of the colours. */
    private static int[] count(Bitmap frame, int... colors) {
        // Each pixel is compared exactly with each colour, so blended edge pixels are not counted.
        // The work is the pixel count times the number of colours.
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        int[] counts = new int[colors.length];
        for (int pixel : pixels) {
            for (int i = 0; i < colors.length; i++) {
                counts[i] += pixel == colors[i] ? 1 : 0;
            }
        }
        return counts;
    }

    private static Bitmap frame(WlaPaper_Service.DrawEngine engine) {
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        engine.drawScene(new Canvas(frame));
        return frame;
    }

    private Setting_Activity openSettings() throws Exception {
        Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // The package's wallpaper service is found by the WallpaperService interface action, and
        // WallpaperInfo reads the settings activity from its metadata. get(0) throws if the query
        // finds no service.
        ResolveInfo service = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0);
        String settings = new WallpaperInfo(app, service).getSettingsActivity();
        return Robolectric.buildActivity(Setting_Activity.class, new Intent().setClassName(app, settings)).setup().get();
    }

    /** Opens the settings, taps the gallery tab and answers the pick with the picture. */
    private Setting_Activity pickFromGallery(Uri picture) throws Exception {
        Setting_Activity settings = openSettings();
        settings.findViewById(R.id.gallerylay).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The result intent carries the chosen Uri as its data, as a gallery app returns it.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return settings;
    }

    private static Bitmap preview(Setting_Activity settings) {
        // The cast fails if the preview holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) settings.findViewById(R.id.bgimge)).getDrawable()).getBitmap();
    }

    @Test
    public void engineDrawsTheBackgroundScaledWithBubblesAndFallingDrops() throws Exception {
        // Position 2 is stored and the splash run again, so the engine draws that background. More
        // than half of the 384000 pixels, which is 192000, must be its colour, leaving room for
        // the drops and bubbles drawn over it.
        prefs.edit().putInt("bgImageposition", 2).commit();
        startAgain();
        WlaPaper_Service service = Robolectric.setupService(WlaPaper_Service.class);
        WlaPaper_Service.DrawEngine engine = (WlaPaper_Service.DrawEngine) service.onCreateEngine();
        int[] counts = count(frame(engine), Color.parseColor("#4A148C"), Color.parseColor("#E1F5FE"),
                Color.parseColor("#E3F2FD"), Color.parseColor("#BBDEFB"), Color.parseColor("#90CAF9"));
        assertTrue("background over the whole canvas", counts[0] > 480 * 800 / 2);
        assertTrue("drops", counts[1] > 0);
        assertTrue("bubbles", counts[2] + counts[3] + counts[4] > 0);

        // The drops list belongs to the service, not the engine, and is read by reflection because
        // it is not visible from here.
        Field field = WlaPaper_Service.class.getDeclaredField("drops");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Drop> drops = (List<Drop>) field.get(service);
        float[] before = new float[drops.size()];
        for (int i = 0; i < drops.size(); i++) {
            before[i] = drops.get(i).getyPosition();
        }
        // Two frames must move every drop down. A drop at 800, the canvas bottom, must return
        // above 400 with its increment back at 0.
        frame(engine);
        frame(engine);
        for (int i = 0; i < drops.size(); i++) {
            assertTrue(drops.get(i).getyPosition() > before[i]);
        }
        Drop bottom = drops.get(0);
        bottom.setyPosition(800);
        frame(engine);
        assertTrue(bottom.getyPosition() < 400);
        assertEquals(0, bottom.getIncValue(), 0);
    }

    @Test
    public void hidingOrDestroyingTheEngineStopsTheFrames() {
        WlaPaper_Service.DrawEngine engine = engine();
        engine.onVisibilityChanged(true);
        // While the engine is visible a frame stays scheduled on the main looper, so the next task
        // time is not zero. Hiding or destroying the engine must leave nothing scheduled, which
        // the shadow reports as Duration.ZERO.
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        engine.onVisibilityChanged(false);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void thumbnailTapAppliesAtOnceAndSaveKeepsItForTheNextStart() throws Exception {
        Setting_Activity settings = openSettings();
        RecyclerView thumbnails = settings.findViewById(R.id.recycler_view);
        // Tapping 1 and then 3 checks that the last tap wins: the background and the preview
        // change at once, and only thumbnail 3 keeps a background as its border.
        Host.tap(thumbnails, 1);
        Host.tap(thumbnails, 3);
        int bg3 = Color.parseColor("#1B5E20");
        assertEquals(3, AppConfig.selectedBg);
        assertTrue(Host.near(bg3, Host.centre(AppConfig.background)));
        assertTrue(Host.near(bg3, Host.centre(preview(settings))));
        for (int position = 0; position < 4; position++) {
            View thumbnail = ((ViewGroup) thumbnails.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
            assertEquals("border on " + position, position == 3, thumbnail.getBackground() != null);
        }

        // The save item finishes the screen and stores position 3 with CameraGallery false.
        // selectedBg is reset to 0 by hand so the next start must read 3 back from the prefs, and
        // the engine must then draw that colour over more than half the frame.
        shadowOf(settings).clickMenuItem(R.id.button2);
        assertTrue(settings.isFinishing());
        assertEquals(3, prefs.getInt("bgImageposition", -2));
        assertFalse(prefs.getBoolean("CameraGallery", true));
        AppConfig.selectedBg = 0;
        startAgain();
        assertEquals(3, AppConfig.selectedBg);
        assertTrue(count(frame(engine()), bg3)[0] > 480 * 800 / 2);
    }

    @Test
    public void cameraPhotoThroughTheFileProviderBecomesTheSavedBackground() throws Exception {
        Setting_Activity settings = openSettings();
        settings.findViewById(R.id.cameralay).performClick();
        // With no activity for image capture the camera tab starts nothing. Once one is added, the
        // capture request carries an output Uri from the app's file provider.
        assertNull("no camera app, no capture", shadowOf(settings).getNextStartedActivityForResult());
        Host.addActivityFor(MediaStore.ACTION_IMAGE_CAPTURE);
        settings.findViewById(R.id.cameralay).performClick();
        IntentForResult capture = shadowOf(settings).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.midevex.raindrop.provider", output.getAuthority());

        // The photo is written through that Uri and ends up as frame.jpg in external storage. It
        // is then marked as rotated 90 degrees, so the 40 by 20 picture must show as 20 wide and
        // 40 high, and the file must be gone after the result.
        Host.writeJpeg(app.getContentResolver().openOutputStream(output), 40, 20, Color.RED);
        File photo = new File(Environment.getExternalStorageDirectory(), "frame.jpg");
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(settings).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(20, preview(settings).getWidth());
        assertEquals(40, preview(settings).getHeight());
        assertTrue(Host.near(Color.RED, Host.centre(preview(settings))));
        assertFalse(photo.exists());

        shadowOf(settings).clickMenuItem(R.id.button2);
        // Saving writes myDir/ImageFire.jpg and stores its absolute path. At the next start
        // selectedBg must be -1, and the background must keep the rotated height of 40.
        File saved = new File(Environment.getExternalStorageDirectory(), "myDir/ImageFire.jpg");
        assertTrue(saved.isFile());
        assertEquals(saved.getAbsolutePath(), prefs.getString("file_Path", null));
        startAgain();
        assertEquals(-1, AppConfig.selectedBg);
        assertEquals(40, AppConfig.background.getHeight());
        assertTrue(Host.near(Color.RED, Host.centre(AppConfig.background)));
    }

    @Test
    public void galleryPickBecomesTheSavedBackgroundAndACancelledPickChangesNothing() throws Exception {
        Setting_Activity settings = openSettings();
        Bitmap before = preview(settings);
        // A cancelled pick must keep the same preview bitmap object, and the up arrow must finish
        // the screen without writing any pref.
        settings.findViewById(R.id.gallerylay).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(before, preview(settings));
        Host.pressUp((Toolbar) settings.findViewById(R.id.settingToolbar));
        assertTrue("the up arrow closes", settings.isFinishing());
        assertFalse("without saving", prefs.contains("CameraGallery"));

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_7.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting a MediaStore row yields a content Uri, and the row's DATA column gives the
        // file behind it, which the test then fills.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        File photo;
        try (Cursor row = app.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            photo = new File(row.getString(0));
        }
        photo.getParentFile().mkdirs();
        // Text cannot be decoded as a picture, so the preview must stay as before, and saving
        // afterwards must still leave a background set.
        try (FileOutputStream broken = new FileOutputStream(photo)) {
            broken.write("not a picture".getBytes());
        }
        settings = pickFromGallery(picked);
        assertEquals("a picture that can't be read keeps the one before", before, preview(settings));
        shadowOf(settings).clickMenuItem(R.id.button2);
        assertNotNull(AppConfig.background);

        // A 90 by 60 blue JPEG marked as rotated 90 degrees must show taller than wide and less
        // than 90 high, so it is both turned and scaled down.
        Host.writeJpeg(new FileOutputStream(photo), 90, 60, Color.BLUE);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        settings = pickFromGallery(picked);
        Bitmap shown = preview(settings);
        assertTrue("rotated", shown.getHeight() > shown.getWidth());
        assertTrue("reduced", shown.getHeight() < 90);
        assertTrue(Host.near(Color.BLUE, Host.centre(shown)));

        // After saving, the next start must use the gallery picture, with selectedBg at -1 and a
        // blue centre.
        shadowOf(settings).clickMenuItem(R.id.button2);
        startAgain();
        assertEquals(-1, AppConfig.selectedBg);
        assertTrue(Host.near(Color.BLUE, Host.centre(AppConfig.background)));
    }
}
