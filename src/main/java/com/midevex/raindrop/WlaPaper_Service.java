/*
 * A live wallpaper that paints a background bitmap with bubbles and falling drops over it, redrawn
 * about every 50 ms. onCreate decodes the sprite images and seeds 5 drops and 249 bubbles at
 * random positions. DrawEngine.drawFrame locks the surface, calls drawScene to paint and advance
 * every sprite, posts the canvas, and reschedules itself through a Handler. The surface, offset
 * and visibility callbacks restart drawing or remove the pending redraw. The background comes from
 * AppConfig.background, and each frame copies the canvas size into the static screenWidth and
 * screenHeight used for random placement.
 */
package com.midevex.raindrop;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WlaPaper_Service extends WallpaperService {

    // wallpaper params
    public static int screenWidth = 480;
    /**
     * Both sizes start at 480 x 800 for seeding in onCreate and are replaced by the canvas size on
     * every frame.
     */
    public static int screenHeight = 800;
    private WallpaperManager wallpaperManager;
    /**
     * Starts as the shared AppConfig.background reference; drawScene replaces it with a scaled
     * copy.
     */
    private Bitmap background;
    private SharedPreferences prefs;
    private boolean touchEnabled;
    private boolean moreAppsEnabled;
    private List<Bitmap> dropBitmaps, bubbleBitmaps;
    private List<Drop> drops, bubbles;
    private Drop currentDrop, currentBubble;

    /**
     * The bitmap may be null if no activity in this process has set AppConfig.background.
     */
    private void loadBackground() {
        try {

            background = AppConfig.background;
        } catch (Exception ex) {
            Toast.makeText(this, "imge not coming", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the same preferences file name as SplashScreen; drawFrame reads touch and
        // moreAppsPref from it.
        prefs = getSharedPreferences(getPackageName(), MODE_WORLD_READABLE);
        wallpaperManager = WallpaperManager.getInstance(this);
        loadBackground();

        dropBitmaps = new ArrayList<>();
        dropBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.drop1));
        dropBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.drop2));
        dropBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.drop3));
        dropBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.drop4));
        dropBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.drop5));
        dropBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.drop6));
        dropBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.drop7));
        drops = new ArrayList<>();

        // Each of the 5 drops starts in the top half of the screen with zero fall speed and step
        // 0.
        for (int i = 0; i < 5; i++) {
            currentDrop = new Drop();
            currentDrop.setIndex(0);
            currentDrop.setxPosition(new Random().nextInt(screenWidth));
            currentDrop.setyPosition(new Random().nextInt(screenHeight / 2));
            currentDrop.setIncValue(0);
            drops.add(currentDrop);
        }


        bubbleBitmaps = new ArrayList<>();
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d1));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d2));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d3));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d4));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d5));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d6));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d7));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d8));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d9));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d10));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d11));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d12));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d13));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d14));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d15));
        bubbleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.d16));
        bubbles = new ArrayList<>();

        // The loop starts at 1, so 249 bubbles are made. The image index is bounded by
        // bubbleBitmaps.size(), so it ranges from 0 to 15.
        for (int i = 1; i < 250; i++) {

            currentBubble = new Drop();
            currentBubble.setIndex(new Random().nextInt(bubbleBitmaps.size()));
            currentBubble.setxPosition(new Random().nextInt(screenWidth));
            currentBubble.setyPosition(new Random().nextInt(screenHeight));
            // The start value is 0 to 254; drawScene raises it until it reaches 255, which
            // respawns the bubble.
            currentBubble.setValue(new Random().nextInt(255));
            bubbles.add(currentBubble);
        }

    }

    /**
     * Creates the drawing engine.
     */
    @Override
    public Engine onCreateEngine() {

        try {
            return new DrawEngine();
        } catch (Exception ex) {
            return new DrawEngine();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class DrawEngine extends Engine {

        /**
         * Posting and removing drawRunnable here is how the redraw loop starts and stops.
         */
        private final Handler drawHandler = new Handler();
        private final Paint paint = new Paint();
        /**
         * The Engine's own surface holder, captured when the engine is constructed.
         */
        private final SurfaceHolder surfaceHolder = getSurfaceHolder();
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

        void drawFrame() {
            // Preferences are re-read on every frame, so changes apply without restarting the
            // engine.
            touchEnabled = prefs.getBoolean("touch", false);
            moreAppsEnabled = prefs.getBoolean("moreAppsPref", true);

            Canvas c = null;
            try {
                // lockCanvas can return null while the surface is not ready; the frame is then
                // skipped, but the next redraw is still scheduled.
                c = surfaceHolder.lockCanvas();
                if (c != null) {
                    drawScene(c);
                }
            } finally {
                if (c != null)
                    surfaceHolder.unlockCanvasAndPost(c);
                // Reschedule the next redraw
                drawHandler.removeCallbacks(drawRunnable);
                // Removing callbacks first leaves a single pending redraw even when the surface or
                // visibility callbacks also call drawFrame. A 50 ms delay gives at most about 20
                // frames per second.
                drawHandler.postDelayed(drawRunnable, 50);
            }
        }

        void drawScene(Canvas c) {
            // All the drawing is in one try, so an exception skips the rest of the frame while
            // drawFrame still posts the canvas and reschedules.
            try {
                Log.e("info", background != null ? "imge not null" : "imge  null");
                // draw background
                c.save();
                // The background is rescaled to the canvas size and the copy replaces the field,
                // so later frames scale the previous copy until loadBackground restores the shared
                // bitmap.
                background = Bitmap.createScaledBitmap(background, c.getWidth(), c.getHeight(), true);

                c.drawBitmap(background, 0, 0, paint);
                // The canvas size feeds the random respawn positions for both kinds of sprite.
                screenWidth = c.getWidth();
                screenHeight = c.getHeight();

                // Each bubble is drawn at its position, then its value rises by 0 to 4 per frame.
                // At 255 or more it respawns at a random spot with a new value; for example, 252
                // plus 3 gives 255 and triggers a respawn.
                for (int i = 0; i < bubbles.size(); i++) {
                    c.drawBitmap(bubbleBitmaps.get((int) bubbles.get(i).getIndex()), bubbles.get(i).getxPosition(), bubbles.get(i).getyPosition(), paint);
                    currentBubble = bubbles.get(i);
                    currentBubble.setValue(currentBubble.getValue() + new Random().nextInt(5));
                    if (currentBubble.getValue() < 255) {
                        bubbles.set(i, currentBubble);
                    } else {
                        currentBubble.setValue(new Random().nextInt(255));
                        currentBubble.setxPosition(new Random().nextInt(screenWidth));
                        currentBubble.setyPosition(new Random().nextInt(screenHeight));
                        bubbles.set(i, currentBubble);
                    }
                }

                // Each drop picks among the 7 images by incValue: up to 1 gives the first image,
                // each further unit gives the next, and anything above 6 gives the last. incValue
                // grows by 0.1 per frame, so the image changes about every 10 frames.
                for (int i = 0; i < drops.size(); i++) {

                    if (drops.get(i).getIncValue() <= 1) {
                        c.drawBitmap(dropBitmaps.get(0), drops.get(i).getxPosition(), drops.get(i).getyPosition(), null);
                    } else if (drops.get(i).getIncValue() <= 2) {
                        c.drawBitmap(dropBitmaps.get(1), drops.get(i).getxPosition(), drops.get(i).getyPosition(), null);
                    } else if (drops.get(i).getIncValue() <= 3) {
                        c.drawBitmap(dropBitmaps.get(2), drops.get(i).getxPosition(), drops.get(i).getyPosition(), null);
                    } else if (drops.get(i).getIncValue() <= 4) {
                        c.drawBitmap(dropBitmaps.get(3), drops.get(i).getxPosition(), drops.get(i).getyPosition(), null);
                    } else if (drops.get(i).getIncValue() <= 5) {
                        c.drawBitmap(dropBitmaps.get(4), drops.get(i).getxPosition(), drops.get(i).getyPosition(), null);
                    } else if (drops.get(i).getIncValue() <= 6) {
                        c.drawBitmap(dropBitmaps.get(5), drops.get(i).getxPosition(), drops.get(i).getyPosition(), null);
                    } else {
                        c.drawBitmap(dropBitmaps.get(6), drops.get(i).getxPosition(), drops.get(i).getyPosition(), null);
                    }

                    // index climbs by 0.1 while it is below drops.size(), which is 5 here. Once it
                    // reaches 5 it is set back to 4 and climbs again.
                    if (drops.get(i).getIndex() < drops.size()) {
                        drops.get(i).setIndex((drops.get(i).getIndex() + 0.1f));
                    } else {
                        drops.get(i).setIndex(drops.size() - 1);
                    }

                    currentDrop = drops.get(i);
                    // The drop moves by its current incValue, which then grows by 0.1, so it
                    // speeds up: after n frames it has fallen about 0.05·n·(n−1) px, which is 495
                    // px after 100 frames. Past the bottom edge it respawns in the top half with
                    // its speed and index reset.
                    if (currentDrop.getyPosition() >= screenHeight) {
                        currentDrop.setyPosition(new Random().nextInt(screenHeight / 2));
                        currentDrop.setxPosition(new Random().nextInt(screenWidth));
                        currentDrop.setIndex(0);
                        currentDrop.setIncValue(0);
                    } else {
                        currentDrop.setyPosition(currentDrop.getyPosition() + currentDrop.getIncValue());
                        currentDrop.setIncValue(currentDrop.getIncValue() + 0.1f);
                    }
                    drops.set(i, currentDrop);
                }

                c.restore();
            } catch (Exception ex) {
            }
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
                                boolean resultRequested) {
            Bundle result = super.onCommand(action, x, y, z, extras, resultRequested);
            return result;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            try {
                super.onCreate(surfaceHolder);
                // Touch events are delivered to onTouchEvent, whose body is empty.
                setTouchEventsEnabled(true);
            } catch (Exception ex) {

            }
        }

        @Override
        public void onDestroy() {
            try {
                super.onDestroy();
                // Stops the redraw loop so no frame is drawn after the engine is gone.
                drawHandler.removeCallbacks(drawRunnable);
            } catch (Exception ex) {
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            try {
                // An offset change, such as a launcher page scroll, only reloads and repaints; the
                // offsets do not shift the background.
                loadBackground();
                drawFrame();
            } catch (Exception ex) {
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            try {
                super.onSurfaceChanged(holder, format, width, height);
                // Reloading from AppConfig means a size change rescales the shared bitmap rather
                // than the last scaled copy.
                loadBackground();
                drawFrame();
            } catch (Exception ex) {
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            try {
                super.onSurfaceCreated(holder);
                // Reloads the shared bitmap and draws the first frame, which starts the redraw
                // loop.
                loadBackground();
                drawFrame();
            } catch (Exception ex) {

            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            try {
                super.onSurfaceDestroyed(holder);
                // The surface is gone, so pending redraws are cancelled and lockCanvas is not
                // attempted on it.
                drawHandler.removeCallbacks(drawRunnable);
            } catch (Exception ex) {

            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            try {
                // Becoming visible restarts the loop through drawFrame; becoming hidden removes
                // the pending redraw, so drawing pauses until the wallpaper is visible again.
                if (visible) {
                    loadBackground();
                    drawFrame();
                } else {
                    drawHandler.removeCallbacks(drawRunnable);
                }
            } catch (Exception ex) {

            }
        }
    }
}
