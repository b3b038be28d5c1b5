/*
 * Runs the main screen of a live wallpaper app: onCreate measures the screen, builds a shared
 * pulse animation and calls initViews, which sets up the toolbar, a start button that opens the
 * system live wallpaper preview for WlaPaper_Service, and a custom view that animates 25 falling
 * drop bitmaps. When online at startup, it also loads a banner ad and chains two XML downloads
 * through Volley. The first download fills exitApps for the exit dialog and the second fills
 * AppConfig.apps for the horizontal list, with both filtered against the installed package names.
 * Because parsing is asynchronous, refreshRunnable refreshes the list every second until
 * onDestroy.
 */
package com.midevex.raindrop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

@SuppressLint("ViewHolder")
public class MainActivity extends AppCompatActivity {
    /**
     * Set once in onCreate from the display metrics before initViews runs, and read by every size
     * calculation in initViews, MyView and textAsBitmap, so those must run after onCreate assigns
     * them.
     */
    static int screenWidth, screenHeight;
    /**
     * Shared by MyView: its constructor fills the list, its animator moves the entries and its
     * onDraw paints them, all on the main thread.
     */
    ArrayList<Drop> drops = new ArrayList<Drop>();
    Random random = new Random();
    /**
     * Text rendered to bitmaps in initViews; liveBitmap and wallpaperBitmap are additionally
     * rotated by -35 degrees.
     */
    Bitmap titleBitmap, liveBitmap, wallpaperBitmap;
    /**
     * Holds 0 while the first feed request is pending and 1 after it has parsed; onResponse uses
     * it to decide which list the parsed apps go into. initViews resets it to 0 before starting
     * the chain.
     */
    int parseStep;
    /**
     * Sampled only once in onCreate and not reassigned afterwards, so ads, downloads, the exit
     * dialog and the menu actions keep that startup decision for the life of the activity.
     */
    boolean isOnline;
    ConnectionDetector connectionDetector;
    Dialog exitDialog;
    public static String appPackageName;
    /**
     * Assigned in onCreate; getInstalledApps reads it, so that static method only works after an
     * instance has been created.
     */
    static Context context;
    int dialogWidth, dialogHeight;
    int displayWidth, displayHeight;
    boolean settingsOpened = false;
    RelativeLayout mainView;
    /**
     * Filled at parse step 0 and read by exit(); names, icons and clicks are set only when it
     * holds at least four entries.
     */
    static List<AppInfo> exitApps = new ArrayList<AppInfo>();
    TextView moreAppsText;
    RecyclerView recyclerView;
    Animation scaleAnimation;
    String lwpXmlUrl = "https://publisher.example/lwp1.xml";
    String appsXmlUrl = "https://publisher.example/apps.xml";
    /**
     * Bound to the main looper so refreshRunnable can touch views; onDestroy removes its pending
     * posts. MyView uses a separate handler of its own.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    AppAdapter appAdapter;
    RequestQueue requestQueue;
    Toolbar toolbar;
    /**
     * Tests only the FLAG_SYSTEM bit, so updated preinstalled apps, which keep that bit, also
     * count as system apps.
     */
    private static boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
    /**
     * Returns the text of the first child node of the first descendant element named str; for
     * <app><name>Foo</name></app> and "name" the result is "Foo". A missing or empty tag makes a
     * call in the chain throw, and the catch in onResponse then discards the whole response.
     */
    private static String getTagValue(String str, Element element) {
        return element.getElementsByTagName(str).item(0).getChildNodes().item(0).getNodeValue();
    }
    /**
     * Shrinks the banner spacer to 5 dp via SplashScreen.dpToPx, reveals the banner row and adds a
     * standard-size AdView into the banner frame before requesting an ad. Any exception, such as a
     * missing view, is caught and ignored, which leaves the screen without a banner.
     */
    private void loadBanner() {
        try {
            RelativeLayout r1 = (RelativeLayout) findViewById(R.id.bannerspace);
            r1.getLayoutParams().height = SplashScreen.dpToPx(5);
            LinearLayout l1 = (LinearLayout) findViewById(R.id.bannerlay1);
            l1.setVisibility(View.VISIBLE);
            AdView av = new AdView(this);
            av.setAdSize(AdSize.BANNER);
            av.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout fm = (FrameLayout) findViewById(R.id.banner);
            fm.addView(av);
            av.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
    }
    /**
     * Shown when a storage permission is denied; it cannot be dismissed with back, so the user
     * either opens this app's system settings page (Ok) or closes the activity (Exit). On Lollipop
     * and later it uses the Material alert theme.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(MainActivity.this);
        }
        builder.setCancelable(false);
        builder.setTitle("App requires Storage permissions to work perfectly..!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingsOpened = true;
                dialog.dismiss();
                Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appSettingsIntent);
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }
    /**
     * Collects the package names of all non-system installed apps and then appends this app's own
     * package, so loadUndowloadedApp also filters out the app's own entry from the feeds. Because
     * it reads the static context, it needs onCreate to have run.
     */
    public static ArrayList<String> getInstalledApps() { ArrayList<String> res = new ArrayList<String>();
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (!isSystemApp(p)) {
                res.add(p.packageName);
            }
        }
        res.add(appPackageName);
        return res;
    }
    // Keeps only the apps whose package name (taken from the URL) is not installed
    public static ArrayList<AppInfo> loadUndowloadedApp(ArrayList<AppInfo> data) {
        ArrayList<AppInfo> uninstalledApps=new ArrayList<AppInfo>();
        if (data.size() > 0) {
            for (int i = 0; i <= data.size() - 1; i++) {
                String pkgname = data.get(i).getAppUrl().split("=")[1];
                if (!AppConfig.installedPackages.contains(pkgname)) {
                    uninstalledApps.add(data.get(i));
                }
            }
        }
        return uninstalledApps;
    }
    /**
     * Both buttons only dismiss the dialog; the menu handlers show it whenever isOnline was false
     * at startup.
     */
    public void No_Internet_Dialouge() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("Sorry No Internet Connection please try again later");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }
    /**
     * Gathers whichever of the two storage permissions are not yet granted and requests them
     * together under request code 1, which onRequestPermissionsResult matches. It returns false
     * while a request is pending and true when both are already held.
     */
    public boolean checkPermission() {
        int result;
        int result1;
        List<String> listPermissionsNeeded = new ArrayList<>();
        result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }
    /**
     * Builds a new dialog on every call and sizes its parts from the display. For 1080x1920
     * pixels: dialogWidth = 1080 - 108 = 972 and dialogHeight = 1920 - 80 = 1840, so each icon is
     * 972/3 - 20 = 304 px square and each button is 243x162 px.
     */
    public void exit() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_layout1);
        displayWidth = MainActivity.this.getResources().getDisplayMetrics().widthPixels;
        displayHeight = MainActivity.this.getResources().getDisplayMetrics().heightPixels;
        dialogWidth = displayWidth - (displayWidth / 10);
        dialogHeight = displayHeight - (displayHeight / 24);
        LinearLayout l = (LinearLayout) exitDialog.findViewById(R.id.exitlinear);
        // The division by 1.3 is done in floating point and then truncated: 1840 / 1.3 is about
        // 1415.4, which gives 1415 px.
        l.getLayoutParams().height = (int) ((dialogHeight) / 1.3);
        LinearLayout l1 = (LinearLayout) exitDialog.findViewById(R.id.linear442);
        l1.getLayoutParams().width = dialogWidth;
        // dialogHeight / 12 is integer division before the 4.5 factor: 1840/12 = 153, and 153 *
        // 4.5 = 688.5 truncates to 688; adding 1840/10 = 184 gives 872 px.
        l1.getLayoutParams().height = dialogHeight / 10 + (int) ((dialogHeight / 12) * 4.5);
        LinearLayout l2 = (LinearLayout) exitDialog.findViewById(R.id.linear22);
        l2.getLayoutParams().width = dialogWidth;
        l2.getLayoutParams().height = (dialogHeight / 12) * 6;
        RelativeLayout r1 = (RelativeLayout) exitDialog.findViewById(R.id.real12);
        r1.getLayoutParams().width = dialogWidth;
        r1.getLayoutParams().height = (int) ((dialogHeight / 15) * 1.8);
        RelativeLayout r2 = (RelativeLayout) exitDialog.findViewById(R.id.real22);
        r2.getLayoutParams().width = dialogWidth;
        r2.getLayoutParams().height = (int) ((dialogHeight / 15) * 1.5);
        View v = exitDialog.findViewById(R.id.view2);
        v.getLayoutParams().width = dialogWidth;
        v.getLayoutParams().height = dialogHeight / 11;
        final ImageView img = (ImageView) exitDialog.findViewById(R.id.firstImage);
        img.getLayoutParams().width = (dialogWidth / 3) - 20;
        img.getLayoutParams().height = (dialogWidth / 3) - 20;
        final ImageView img1 = (ImageView) exitDialog.findViewById(R.id.secondImage);
        img1.getLayoutParams().width = (dialogWidth / 3) - 20;
        img1.getLayoutParams().height = (dialogWidth / 3) - 20;
        final ImageView img2 = (ImageView) exitDialog.findViewById(R.id.thirdImage);
        img2.getLayoutParams().width = (dialogWidth / 3) - 20;
        img2.getLayoutParams().height = (dialogWidth / 3) - 20;
        final ImageView img3 = (ImageView) exitDialog.findViewById(R.id.fourthImage);
        img3.getLayoutParams().width = (dialogWidth / 3) - 20;
        img3.getLayoutParams().height = (dialogWidth / 3) - 20;
        Button exit = (Button) exitDialog.findViewById(R.id.exitImage);
        exit.getLayoutParams().width = dialogWidth / 4;
        exit.getLayoutParams().height = dialogWidth / 6;
        Button no = (Button) exitDialog.findViewById(R.id.cancelImage);
        no.getLayoutParams().width = dialogWidth / 4;
        no.getLayoutParams().height = dialogWidth / 6;
        // All four icons share the single ScaleAnimation built in onCreate, so they pulse in
        // lockstep.
        img.startAnimation(scaleAnimation);
        img1.startAnimation(scaleAnimation);
        img2.startAnimation(scaleAnimation);
        img3.startAnimation(scaleAnimation);
        final TextView text = (TextView) exitDialog.findViewById(R.id.firstText);
        final TextView text1 = (TextView) exitDialog.findViewById(R.id.secondText);
        final TextView text2 = (TextView) exitDialog.findViewById(R.id.thirdText);
        final TextView text3 = (TextView) exitDialog.findViewById(R.id.fourthText);
        // With fewer than four entries the texts, images and click handlers are all left as the
        // layout defines them.
        if (exitApps != null && exitApps.size() >= 4) {
            text.setText(exitApps.get(0).getAppName());
            text1.setText(exitApps.get(1).getAppName());
            text2.setText(exitApps.get(2).getAppName());
            text3.setText(exitApps.get(3).getAppName());
        }
        if (exitApps != null && exitApps.size() >= 4) {
            // The stub drawable is shown while each icon loads and also when the load fails.
            Glide.with(getApplicationContext()).load((exitApps.get(0).getImgUrl()).toString()).placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub).into(img);
            Glide.with(getApplicationContext()).load((exitApps.get(1).getImgUrl()).toString())
                    .placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(img1);
            Glide.with(getApplicationContext()).load((exitApps.get(2).getImgUrl()).toString())
                    .placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(img2);
            Glide.with(getApplicationContext()).load((exitApps.get(3).getImgUrl()).toString())
                    .placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(img3);
            img.startAnimation(scaleAnimation);
            img1.startAnimation(scaleAnimation);
            img2.startAnimation(scaleAnimation);
            img3.startAnimation(scaleAnimation);
        }
        // Clicks are wired only when online; each handler re-checks the static list at click time,
        // because a later parse step 0 clears and refills exitApps in place.
        if (isOnline && exitApps != null && exitApps.size() >= 4) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitApps != null && exitApps.size() >= 1) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exitApps.get(0).getAppUrl())));
                    }
                }
            });
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitApps != null && exitApps.size() >= 2) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exitApps.get(1).getAppUrl())));
                    }
                }
            });
            img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitApps != null && exitApps.size() >= 3) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exitApps.get(2).getAppUrl())));
                    }
                }
            });
            img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitApps != null && exitApps.size() >= 4) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exitApps.get(3).getAppUrl())));
                    }
                }
            });
        }
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        // The dialog is dismissed first so that its window is closed before the activity finishes.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                finish();
            }
        });
        // Non-cancelable, so back and outside taps are ignored and only the two buttons close the
        // dialog.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }
    /**
     * Order matters here. installedPackages must be set before any feed response is filtered, and
     * both app lists are replaced with fresh objects before the requests start. The adapter is
     * then built around the AppConfig.apps object created at this point, and parse step 1 refills
     * that same object, so notifyDataSetChanged is enough to show the results.
     */
    public void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result is not used; on Android M and later the request runs asynchronously and
            // its outcome arrives in onRequestPermissionsResult.
            checkPermission();
        }
        AppConfig.installedPackages = getInstalledApps();
        if (isOnline) {
            exitApps = new ArrayList<>();
            AppConfig.apps = new ArrayList<>();
            parseStep = 0;
            xmlParsingUsingVolley(lwpXmlUrl);
            loadBanner();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // MULTIPLY with white keeps the overflow icon's own colors, changing only its
        // alpha-blended tint.
        toolbar.getOverflowIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        final RelativeLayout r2 = (RelativeLayout) findViewById(R.id.mainrel1);
        RelativeLayout rel = (RelativeLayout) findViewById(R.id.toprel);
        RelativeLayout img = (RelativeLayout) findViewById(R.id.mainimage);
        LinearLayout ll4 = (LinearLayout) findViewById(R.id.bottomrecy);
        // Sets the background alpha to 180 out of 255, so the list strip is partly see-through.
        ll4.getBackground().setAlpha(180);
        Button start = (Button) findViewById(R.id.startBtn);
        // For 1080x1920: the start button is 360x180, mainimage is 1920 - 960 = 960 tall, toprel
        // is 1920 - 768 = 1152, and mainrel1 is 1920 - 834.8 = 1085 tall (truncated) and 1080 -
        // 180 = 900 wide.
        start.getLayoutParams().width = screenWidth / 3;
        start.getLayoutParams().height = screenWidth / 6;
        img.getLayoutParams().height = screenHeight - (screenHeight / 2);
        rel.getLayoutParams().height = (int) (screenHeight - (screenHeight / 2.5));
        r2.getLayoutParams().height = (int) (screenHeight - (screenHeight / 2.3));
        r2.getLayoutParams().width = screenWidth - screenWidth / 6;
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts refreshRunnable again, then asks the system to preview this app's
                // wallpaper service directly. If starting that intent throws, for example because
                // no activity handles it, the generic live wallpaper chooser is opened instead.
                handler.post(refreshRunnable);
                try{
                    Intent intent = new Intent(
                            WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(
                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getBaseContext(),
                                    WlaPaper_Service.class));
                    startActivity(intent);
                }catch (Exception e){
                    Intent intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    startActivity(intent);
                }
            }
        });
        moreAppsText = (TextView) findViewById(R.id.text_moreapps);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new
                StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setHasFixedSize(true);
        appAdapter = new AppAdapter(MainActivity.this, AppConfig.apps, screenWidth, screenHeight);
        recyclerView.setAdapter(appAdapter);
        // The position indexes AppConfig.apps, the same list object the adapter displays, and the
        // app URL is opened with ACTION_VIEW.
        recyclerView.addOnItemTouchListener(new AppTouchListener(MainActivity.this, recyclerView, new AppTouchListener.OnItemClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if (AppConfig.apps != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.apps.get(position).getAppUrl())));
                }
            }
        }));
        Typeface getTypeFace = Typeface.createFromAsset(getAssets(),
                "fonts/Blacksword.otf");
        titleBitmap = textAsBitmap("Photo Balloon", getTypeFace);
        liveBitmap = textAsBitmap("Live ", getTypeFace);
        Matrix matrix = new Matrix();
        matrix.postRotate(-35);
        // Rotating with filtering enabled produces a new bitmap whose size is the bounding box of
        // the rotated text.
        liveBitmap = Bitmap.createBitmap(liveBitmap, 0, 0, liveBitmap.getWidth(), liveBitmap.getHeight(), matrix, true);
        wallpaperBitmap = textAsBitmap("wallpaper ", getTypeFace);
        wallpaperBitmap = Bitmap.createBitmap(wallpaperBitmap, 0, 0, wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight(), matrix, true);
        mainView = (RelativeLayout) findViewById(R.id.mainView);
        // MyView's constructor fills drops and starts its animation loop as soon as it is created.
        MyView m = new MyView(this);
        mainView.addView(m);
        // When online, the list is shown and the one-second refresh loop begins.
        if (isOnline) {
            recyclerView.setVisibility(View.VISIBLE);
            handler.post(refreshRunnable);
        }
    }
    @Override
    protected void onDestroy() {
        // Removes every pending post of refreshRunnable and stops the queue's dispatchers, so
        // queued feed requests are not processed after the activity is gone.
        handler.removeCallbacks(refreshRunnable);
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // The exit dialog is shown only when online; offline, back closes the activity directly.
        if (isOnline) {
            exit();
        } else {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On older releases the title bar is removed and fullscreen is set; requestWindowFeature
        // has to come before setContentView, or the platform throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_main);
        connectionDetector = new ConnectionDetector(MainActivity.this);
        // This is the only time connectivity is checked.
        isOnline = connectionDetector.isConnectingToInternet();
        context = this;
        appPackageName = getApplicationContext().getPackageName();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().
                getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // The animation scales each view from 100% to 90% around its center over 300 ms and then
        // reverses, repeating forever, so one shrink-and-grow cycle lasts 600 ms. It is built
        // here, before any exit dialog can use it.
        scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        initViews();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    /**
     * The "like" item opens this app's store page, "more" opens a publisher search, and the
     * privacy item opens PrivacyActivity. Each acts only when online and otherwise shows the
     * no-internet dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_like) {
            if (isOnline) {
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW);
                myAppLinkToMarket.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                myAppLinkToMarket.setData(Uri
                        .parse("market://details?id="
                                + getPackageName()));
                startActivity(myAppLinkToMarket);
            } else {
                No_Internet_Dialouge();
            }
            return true;
        } else if (id == R.id.action_more) {
            if (isOnline) {
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW);
                myAppLinkToMarket.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                myAppLinkToMarket.setData(Uri
                        .parse("market://search?q=pub:Example+Studio"));
                startActivity(myAppLinkToMarket);
            } else {
                No_Internet_Dialouge();
            }
            return true;
        } else if (id == R.id.action_privcy) {
            if (isOnline) {
                startActivity(new Intent(this, PrivacyActivity.class));
            } else {
                No_Internet_Dialouge();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Draws the drops; six bitmaps are decoded and 25 drops are created, five for each of the
     * first five bitmaps. Its own handler is created on the thread that constructs the view, the
     * main thread, and the animator reposts itself every 5 ms until the view is detached.
     */
    public class MyView extends View {
        Bitmap[] bitmaps = new Bitmap[6];
        Handler handler = new Handler();
        // Moves every drop down by its speed and restarts it above the screen once it has left the bottom
        Runnable animator = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < drops.size(); i++) {
                    Drop current = drops.get(i);
                    // A drop restarts once it is 50 px below the bottom: for a 1920 px screen, y =
                    // 1971 jumps to y = -200 at a new random x in [0, screenWidth). Otherwise it
                    // moves down by its speed, in pixels per tick.
                    if (current.getYpos() > screenHeight + 50) {
                        drops.get(i).setXpos((random.nextFloat()) * screenWidth);
                        drops.get(i).setYpos(-200);
                    } else {
                        drops.get(i).setYpos(current.getYpos() + current.getSpeed());
                    }
                }
                MyView.this.invalidate();
                handler.postDelayed(animator, 5);
            }
        };
        /**
         * Only bitmapPaint is created inline; the other two paints are created in the constructor.
         */
        Paint textPaint, labelPaint, bitmapPaint = new Paint();
        public MyView(Context context) {
            super(context);
            textPaint = new Paint();
            textPaint.setColor(Color.parseColor("#ff0099"));
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(screenWidth / 6);
            Typeface getTypeFace = Typeface.createFromAsset(getAssets(),
                    "fonts/Blacksword.otf");
            textPaint.setTypeface(getTypeFace);
            labelPaint = new Paint();
            labelPaint.setColor(Color.WHITE);
            labelPaint.setAntiAlias(true);
            labelPaint.setTextSize(screenWidth / 6);
            // Posting before the drops are built is fine, because the runnable runs on this
            // thread's looper only after the constructor and onCreate have returned.
            handler.postDelayed(animator, 0);
            bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.d11);
            bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.d12);
            bitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.d13);
            bitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.d14);
            bitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.d15);
            bitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.d16);
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    Drop o = new Drop();
                    random.nextInt(100);
                    o.setBitmap(bitmaps[i]);
                    o.setXpos((random.nextFloat()) * screenWidth);
                    o.setYpos((random.nextFloat()) * screenHeight);
                    // Speed lies in [0, 2) pixels per tick; with a 5 ms delay a speed of 1 gives
                    // at most about 200 px per second, and less if ticks run late.
                    o.setSpeed((random.nextFloat()) * 2);
                    drops.add(o);
                }
            }
        }
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            handler.removeCallbacks(animator);
        }
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (int i = 0; i < drops.size(); i++) {
                Drop o = drops.get(i);
                canvas.drawBitmap(o.getBitmap(), o.getXpos(), o.getYpos(),
                        bitmapPaint);
            }
        }
    }
    /**
     * Handles request code 1 from checkPermission. The map is first filled with GRANTED for both
     * permissions, so one that was already held, and so was not part of this request, still counts
     * as granted. An empty grantResults array, which is reported when the request is interrupted,
     * skips the check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Shows or hides the list depending on whether any apps have parsed yet. While online,
     * refreshRunnable sets both views visible again on its next tick, so a GONE here lasts at most
     * about a second.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOnline) {
            if (AppConfig.apps.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                moreAppsText.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                moreAppsText.setVisibility(View.GONE);
            }
            moreAppsText.setText("More Apps From Example Studio [Ads]");
            if (appAdapter != null) {
                appAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Renders text onto a transparent bitmap sized to fit it: the width is measureText rounded,
     * and the height is ascent plus descent rounded. The baseline is placed at -ascent, so the
     * tallest glyphs touch the top edge. On a 1080 px wide screen the text size is 180 px.
     */
    public Bitmap textAsBitmap(String text, Typeface face) {
        Paint paint = new Paint();
        paint.setTextSize(screenWidth / 6);
        paint.setColor(Color.parseColor("#5da5df"));
        paint.setShadowLayer(5.0f, 0.0f, 0.0f, Color.BLACK);
        paint.setTypeface(face);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent();
        Bitmap image = Bitmap.createBitmap(
                (int) (paint.measureText(text) + 0.5f), (int) (baseline
                        + paint.descent() + 0.5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }
    // First request fills the exit dialog list, then the second one fills the bottom app list
    public void xmlParsingUsingVolley(final String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            // Any external entity or DTD reference resolves to empty content, so
                            // the parser never fetches it.
                            db.setEntityResolver(new EntityResolver() {
                                @Override
                                public InputSource resolveEntity(String publicId, String systemId) {
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            InputSource is = new InputSource();
                            is.setCharacterStream(new StringReader(response));
                            org.w3c.dom.Document doc = db.parse(is);
                            // Each <app> element becomes one AppInfo built from its name, url and
                            // image tags; if any tag is missing, the whole response is dropped by
                            // the catch below.
                            NodeList nodes = doc.getElementsByTagName("app");
                            final ArrayList<AppInfo> data = new ArrayList<>();
                            AppInfo appInfo;
                            data.clear();
                            for (int i = 0; i < nodes.getLength(); i++) {
                                org.w3c.dom.Element element = (Element) nodes.item(i);
                                appInfo = new AppInfo();
                                appInfo.setAppName(getTagValue("name", element));
                                appInfo.setAppUrl(getTagValue("url", element));
                                appInfo.setImgUrl(getTagValue("image", element));
                                data.add(appInfo);
                            }
                            ArrayList<AppInfo> uninstalledApps = loadUndowloadedApp(data);
                            // If this parse throws, parseStep is not advanced and the second
                            // request is never sent, which leaves both lists empty.
                            switch (parseStep) {
                                case 0:
                                    exitApps.clear();
                                    // When fewer than four feed apps are uninstalled, the full
                                    // unfiltered feed is used instead, so the exit dialog can
                                    // still fill its four slots if the feed holds at least four
                                    // apps.
                                    if (uninstalledApps.size() >= 4) {
                                        exitApps.addAll(uninstalledApps);
                                    } else {
                                        exitApps.addAll(data);
                                    }
                                    parseStep++;
                                    // The second request starts only after the first has succeeded
                                    // and parsed, which keeps step 1 from arriving first.
                                    xmlParsingUsingVolley(appsXmlUrl);
                                    break;
                                case 1:
                                    // Clears and refills the existing list object so that the
                                    // adapter, which holds that same object, sees the new entries.
                                    AppConfig.apps.clear();
                                    uninstalledApps = loadUndowloadedApp(data);
                                    AppConfig.apps.addAll(uninstalledApps);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only connection and timeout failures are logged; other errors are
                        // ignored, and the list simply stays empty.
                        if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                            Log.e("Error"," Volley Paersing Error "+error.getMessage());
                        }
                    }
                }
        );
        // Created lazily on first use and reused for the chained second request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }
    /**
     * Reposts itself every 1000 ms until onDestroy, so the list shows apps parsed asynchronously by
     * Volley within about a second of their arrival.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The text is set on every tick even offline; visibility and adapter refresh happen
            // only when online.
            moreAppsText.setText("More Apps From Example Studio [Ads]");
            if (isOnline) {
                if (appAdapter != null) {
                    appAdapter.notifyDataSetChanged();
                }
                recyclerView.setVisibility(View.VISIBLE);
                moreAppsText.setVisibility(View.VISIBLE);
            }
            // Reposts itself; every extra post, such as one from a start-button click, starts
            // another one-second chain, and all of them are removed in onDestroy.
            handler.postDelayed(this, 1000);
        }
    };
}
