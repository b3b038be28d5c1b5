/*
 * Lets the user choose the app background from the bundled images in AppConfig.bgResIds, a camera
 * photo or a gallery picture, and previews the choice in backgroundImage. Three option rows move a
 * highlight and either show the horizontal thumbnail list or launch the camera or the picker,
 * whose results arrive in onActivityResult. The pending choice lives in bgPosition, a list index
 * or -1 for a photo, together with selectedBitmap. The menu item button2 copies them into
 * AppConfig and the SplashScreen preferences editor, writing a photo to a JPEG file; tapping a
 * thumbnail already writes AppConfig itself.
 */
package com.midevex.raindrop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Setting_Activity extends AppCompatActivity {

    RecyclerView recyclerView;
    int clickedPosition;
    Toolbar toolbar;
    File captureFile;
    Uri captureUri;
    /**
     * Request codes let onActivityResult tell the camera result from the gallery result; they only
     * need to differ.
     */
    int cameraRequestCode = 12;
    int galleryRequestCode = 35;
    String pathKey = "path";
    Bitmap cameraBitmap;
    /**
     * Static, so it is read from AppConfig.selectedBg once when the class loads and then keeps its
     * value across instances of this activity; -1 marks a camera or gallery photo as the pending
     * choice.
     */
    static int bgPosition = AppConfig.selectedBg;
    SharedPreferences preferences;
    /**
     * Starts as the current background, so committing a photo choice without a new picture writes
     * the existing bitmap.
     */
    Bitmap selectedBitmap = AppConfig.background;
    Context context;
    ImageView backgroundImage;
    RelativeLayout imageLayout;
    LinearLayout backgroundLayout, cameraLayout, galleryLayout;
    TextView backgroundText, galleryText, cameraText;
    Button backgroundButton, galleryButton, cameraButton;
    int screenWidth, screenHeight;
    ConnectionDetector connectionDetector;
    private Boolean connected = false;

    /**
     * Reads the photo's EXIF orientation and returns it turned upright by 90, 180 or 270 degrees
     * through rotateBitmap; normal, missing or mirrored orientations return the bitmap untouched.
     * Above API 23 the tags come from the content stream, otherwise from the Uri's path.
     */
    private static Bitmap rotateBitmapByExif(Context context, Bitmap bitmap, Uri photoUri) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(photoUri);
        ExifInterface ei;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            ei = new ExifInterface(input);
        else
            ei = new ExifInterface(photoUri.getPath());
        // ExifInterface parses the tags while it is constructed, so the stream can be closed
        // before they are read.
        input.close();

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270);
            default:
                return bitmap;
        }
    }

    /**
     * Draws the source into a new bitmap through a rotation matrix with filtering; a 4000x3000
     * source turned 90 degrees gives 3000x4000.
     */
    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedImage = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
        // The source is recycled, so callers must not draw it afterwards; after a camera picture
        // has been rotated, cameraBitmap refers to a recycled bitmap.
        source.recycle();
        return rotatedImage;
    }

    //************************************************** Ad Request ********************************//

    private void loadBannerAd() {
        // Makes the banner row visible, adds a standard banner AdView using the Banner_Ad_id unit
        // into the frame and requests an ad; onCreate calls this only when online.
        LinearLayout layout = (LinearLayout) findViewById(R.id.bannerlay1);
        layout.setVisibility(View.VISIBLE);
        AdView adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(this.getResources().getString(R.string.Banner_Ad_id));
        ((FrameLayout) findViewById(R.id.banner)).addView(adview);
        AdRequest adrequest = new AdRequest.Builder().build();
        adview.loadAd(adrequest);
    }


    /**
     * Looks up the MediaStore DATA column for the Uri and returns the first row's value, a
     * filesystem path; the finally block closes the cursor even when getColumnIndexOrThrow throws
     * because the column is absent.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteCaputerImage() {
        // Same location the camera row's click handler gives the camera as its output, so this
        // removes the captured temporary file.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator);
        File file = new File(dir, "frame.jpg");
        file.delete();
    }

    /**
     * Puts all three option rows back into the unselected look; each click handler calls it, then
     * highlights its own row and darkens the other two labels.
     */
    public void intailButtonColor() {
        backgroundText.setTextColor(Color.parseColor("#ffffff"));
        galleryText.setTextColor(Color.parseColor("#ffffff"));
        cameraText.setTextColor(Color.parseColor("#ffffff"));
        galleryLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        cameraLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        backgroundButton.setBackgroundResource(R.drawable.setwallpaperbtn);
        cameraButton.setBackgroundResource(R.drawable.camerabtn);
        galleryButton.setBackgroundResource(R.drawable.gallerybtn);
    }


    public void layoutManager() {
        // One span laid out horizontally gives a single row of thumbnails that scrolls sideways.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Allowed because binding thumbnails never changes the list's own size.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the picture was written to captureFile, so it is decoded at full size
        // from that file, rotated upright and previewed; both branches do the same apart from a
        // log line.
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            Uri capturedImageUri = Uri.fromFile(captureFile);

            try {
                if (SplashScreen.isNougatOrLater) {

                    cameraBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), capturedImageUri);
                    selectedBitmap = rotateBitmapByExif(context, cameraBitmap, capturedImageUri);
                    backgroundImage.setImageBitmap(selectedBitmap);
                } else {
                    cameraBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), capturedImageUri);
                    selectedBitmap = rotateBitmapByExif(context, cameraBitmap, capturedImageUri);
                    Log.e("Info ", "Camera " + capturedImageUri);
                    backgroundImage.setImageBitmap(selectedBitmap);
                }
                // Deleting the file after decoding leaves the bitmap in memory as the only copy
                // until a commit writes it with saveImage.
                deleteCaputerImage();
                // Marks the pending choice as a photo; any exception above skips this and keeps
                // the earlier choice.
                bgPosition = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Gallery result: the picked content Uri is resolved to a file path through MediaStore;
        // the Nougat branch decodes and rotates through rotateImageIfRequired, the other decodes
        // without rotation.
        if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                Uri selectedImage = data.getData();
                // Kept so that a failed decode can restore the earlier choice below.
                Bitmap previousBitmap = selectedBitmap;
                Log.e("info", "inside gallery");
                if (SplashScreen.isNougatOrLater) {
                    String path = getRealPathFromUri(this, selectedImage);
                    Log.e("info", "inside gallery" + path);
                    selectedBitmap = rotateImageIfRequired(path);

                } else {
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    String picturePath;
                    try {
                        c.moveToFirst();
                        // Logs every row and column of the cursor.
                        Log.d("tag", DatabaseUtils.dumpCursorToString(c));
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        picturePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // BitmapFactory rounds this down to a power of two, so the picture decodes at
                    // half width and height, e.g. 4000x3000 becomes 2000x1500.
                    options.inSampleSize = 3;
                    if (picturePath != null) {
                        selectedBitmap = BitmapFactory.decodeFile(picturePath, options);
                        backgroundImage.setImageBitmap(selectedBitmap);
                    }
                }
                if (selectedBitmap == null) {
                    // A picture that can't be decoded leaves the previous choice as it was.
                    selectedBitmap = previousBitmap;
                } else {
                    // A decoded picture becomes the pending choice, so a commit saves it as a
                    // photo.
                    bgPosition=-1;
                }
                // Set again after the null check so the preview shows whichever bitmap remained.
                backgroundImage.setImageBitmap(selectedBitmap);
                Log.e("Info ", (selectedBitmap != null) ? "Image is not NUll" : "Image is  NUll");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Image  Error", "****"+e.getMessage());
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        context = this;

        // initialie  device width and height
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Screen size drives the square option buttons here and the thumbnail sizes in
        // ImageAdapter.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
         screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        connectionDetector=new ConnectionDetector(this);
        connected=connectionDetector.isConnectingToInternet();
        preferences=getSharedPreferences(getPackageName(),Context.MODE_PRIVATE);
        RelativeLayout bannerSpaceLayout = (RelativeLayout) findViewById(R.id.bannerspace);
        RelativeLayout buttonsLayout = (RelativeLayout) findViewById(R.id.buttonsLayout);
        RelativeLayout imageContainer = (RelativeLayout) findViewById(R.id.imagelayout);

        // initaliaze buttons
        backgroundButton = (Button) findViewById(R.id.backgroungbtn);
        cameraButton = (Button) findViewById(R.id.camera);
        galleryButton = (Button) findViewById(R.id.gallery);
        // Each option button is a square a tenth of the screen width, e.g. 108x108 pixels on a
        // screen 1080 pixels wide.
        backgroundButton.getLayoutParams().width = screenWidth / 10;
        backgroundButton.getLayoutParams().height = screenWidth / 10;
        cameraButton.getLayoutParams().width = screenWidth / 10;
        cameraButton.getLayoutParams().height = screenWidth / 10;
        galleryButton.getLayoutParams().width = screenWidth / 10;
        galleryButton.getLayoutParams().height = screenWidth / 10;

        // Initialize Image
        backgroundImage = (ImageView) findViewById(R.id.bgimge);
        // The preview starts with the background already in use.
        backgroundImage.setImageBitmap(AppConfig.background);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Initialize Toolbar
        toolbar = (Toolbar) findViewById(R.id.settingToolbar);
        imageLayout = (RelativeLayout) findViewById(R.id.imageRel);
        backgroundLayout = (LinearLayout) findViewById(R.id.backgrounlay);
        cameraLayout = (LinearLayout) findViewById(R.id.cameralay);
        galleryLayout = (LinearLayout) findViewById(R.id.gallerylay);
        backgroundText = (TextView) findViewById(R.id.textbackground);
        galleryText = (TextView) findViewById(R.id.textgallry);
        cameraText = (TextView) findViewById(R.id.textcamera);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Alpha 80 out of 255 makes the list's background mostly see-through over the preview.
        recyclerView.getBackground().setAlpha(80);
        layoutManager();
        // With the cache as large as the item count, thumbnails scrolled off screen keep their
        // views and can be reattached without rebinding.
        recyclerView.setItemViewCacheSize(AppConfig.bgResIds.length);
        recyclerView.setAdapter(new ImageAdapter(this, AppConfig.bgResIds));
         recyclerView.addOnItemTouchListener(new AppTouchListener(this, recyclerView, new AppTouchListener.OnItemClickListener() {
            @SuppressLint("NewApi")
             @Override
             public void onClick(View view, final int position) {
                 clickedPosition = position;
                 // A tap applies the resource at once: AppConfig.background and selectedBg change
                 // here, before any menu commit, and the preview follows.
                 AppConfig.background = BitmapFactory.decodeResource(getResources(), AppConfig.bgResIds[position]);
                 AppConfig.selectedBg = clickedPosition;
                 backgroundImage.setImageBitmap(AppConfig.background);
             }
         }));
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intailButtonColor();
                // INVISIBLE rather than GONE keeps the list's space in the layout while the camera
                // row is active.
                recyclerView.setVisibility(View.INVISIBLE);
                cameraLayout.setBackgroundColor(Color.parseColor("#387efb"));
                galleryText.setTextColor(Color.parseColor("#000000"));
                backgroundText.setTextColor(Color.parseColor("#000000"));
                cameraButton.setBackgroundResource(R.drawable.camerabtnselec);
                // The camera writes to frame.jpg in the external storage root, which
                // onActivityResult decodes and deleteCaputerImage removes.
                final File dir = new File(Environment.getExternalStorageDirectory() + File.separator);
                captureFile = new File(dir, "frame.jpg");
                captureUri = Uri.fromFile(captureFile);
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Before Nougat the file Uri goes straight to the camera app; from Nougat on,
                // passing a file Uri to another app throws FileUriExposedException, so the file is
                // wrapped in a content Uri from the FileProvider registered under the package name
                // plus ".provider".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                } else {
                    File imagePath = new File(captureUri.getPath());
                    Uri tempUri = FileProvider.getUriForFile(Setting_Activity.this, getPackageName() + ".provider", imagePath);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                }
                // Grants the receiving app read access to the Uri in the intent.
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The camera is launched only if some app can handle the capture intent; otherwise
                // the tap just moves the highlight.
                if (captureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(captureIntent, cameraRequestCode);
                }
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.INVISIBLE);
                intailButtonColor();
                galleryLayout.setBackgroundColor(Color.parseColor("#387efb"));
                backgroundText.setTextColor(Color.parseColor("#000000"));
                cameraText.setTextColor(Color.parseColor("#000000"));
                galleryButton.setBackgroundResource(R.drawable.gallerybtnselect);
                // Picks from images in external storage; the chosen Uri comes back as the result's
                // data.
                Intent pickImageGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickImageGallery, galleryRequestCode);
            }
        });
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the background row brings the thumbnail list back.
                recyclerView.setVisibility(View.VISIBLE);
                intailButtonColor();
                cameraText.setTextColor(Color.parseColor("#000000"));
                galleryText.setTextColor(Color.parseColor("#000000"));
                backgroundLayout.setBackgroundColor(Color.parseColor("#387efb"));
                backgroundButton.setBackgroundResource(R.drawable.setwallpapaerbtnselec);

            }

        });

        if (connected) {
            // With a connection the banner spacer is set to 5 dp tall and the banner is loaded;
            // offline the spacer keeps its layout height.
            bannerSpaceLayout.getLayoutParams().height = SplashScreen.dpToPx(5);
            loadBannerAd();
        }
    }


    /**
     * Binds one thumbnail per resource index and keeps one bordered thumbnail: the one matching
     * AppConfig.selectedBg until the first tap, then the last tapped one.
     */
    public class ImageAdapter extends RecyclerView.Adapter
    {
        int itemCount;
        /**
         * Thumbnail tapped last in this adapter; its border is removed when another is tapped.
         */
        ImageView previousSelected = null;
        /**
         * Thumbnail bound for AppConfig.selectedBg; cleared on the first tap so the border moves
         * to the tapped one.
         */
        ImageView defaultSelected = null;

        public ImageAdapter(Context context, Integer[] bgResIds) {
            this.itemCount = bgResIds.length;
            previousSelected = null;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
            // A new holder is wrapped around the bound item view, so the image view is looked up
            // again on each bind.
            final ImageViewHolder viewHolder = new ImageViewHolder(viewholder.itemView);
            // Thumbnails are a quarter of the screen width wide and a third of it tall, e.g.
            // 270x360 pixels on a screen 1080 pixels wide.
            viewHolder.imageView.getLayoutParams().width = screenWidth / 4;
            viewHolder.imageView.getLayoutParams().height = (screenWidth / 3);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.imageView.setId(position);
            viewHolder.imageView.setImageResource(AppConfig.bgResIds[position]);
            if (position == AppConfig.selectedBg) {
                viewHolder.imageView.setBackgroundResource(R.drawable.border1);
                defaultSelected = viewHolder.imageView;
            } else {
                viewHolder.imageView.setBackgroundResource(0);
            }
            // Each bind removes the border from the last tapped thumbnail.
            if (previousSelected != null) {
                previousSelected.setBackgroundResource(0);
            }
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies clickedPosition, which the list's touch listener set in onCreate;
                    // this is the index a commit will use.
                    bgPosition = clickedPosition;
                    if (previousSelected != null) {
                        previousSelected.setBackgroundResource(0);
                    }
                    viewHolder.imageView.setBackgroundResource(R.drawable.border1);
                    previousSelected = viewHolder.imageView;
                    if (defaultSelected != null) {
                        defaultSelected.setBackgroundResource(0);
                        defaultSelected = null;
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.settingrecycler, viewGroup,false);
            return new ImageViewHolder(itemView);
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

        public ImageViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.img_adpters);
            }
        }


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.frame, menu);
        // Returning true shows the inflated frame menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // button2 commits the pending choice and closes the screen.
        if (id == R.id.button2) {
            AppConfig.background = selectedBitmap;
            // An index means a bundled image: it is decoded again from its resource and stored as
            // bgImageposition with CameraGallery false, e.g. bgPosition 2 decodes
            // AppConfig.bgResIds[2].
            if (bgPosition != -1) {
                AppConfig.selectedBg = bgPosition;
                AppConfig.background=BitmapFactory.decodeResource(getResources(),AppConfig.bgResIds[AppConfig.selectedBg]);
                SplashScreen.prefsEditor.putInt("bgImageposition", bgPosition);
                SplashScreen.prefsEditor.putBoolean("CameraGallery", false);
                SplashScreen.prefsEditor.commit();
            } else {
                // A photo: bgImageposition -1 and CameraGallery true are stored, and saveImage
                // writes the bitmap and records its path.
                AppConfig.selectedBg = -1;
                AppConfig.background=selectedBitmap;
                SplashScreen.prefsEditor.putInt("bgImageposition", -1);
                SplashScreen.prefsEditor.putBoolean("CameraGallery" ,true);
                SplashScreen.prefsEditor.commit();
                // Called after AppConfig.background is set, since saveImage compresses that field
                // rather than selectedBitmap.
                saveImage();

            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reads the EXIF orientation, decodes the file at inSampleSize 3 and returns a copy rotated by
     * 90, 180 or 270 degrees; normal, mirrored or unreadable orientations give 0, and a file that
     * cannot be decoded gives null.
     */
    public Bitmap rotateImageIfRequired( String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (
                IOException e
                )

        {
            // With unreadable EXIF data rotate stays 0 and the picture is still decoded.
            Log.e("ImageError", "Error in reading Exif data of " + imagePath, e);
        }

        BitmapFactory.Options tempOptions = new BitmapFactory.Options();
        tempOptions.inSampleSize = 3;
        Bitmap bit = BitmapFactory.decodeFile(imagePath, tempOptions);
        if (bit == null) {
            Log.e("Info", "In Rotate Function Image is Null");
            return null;
        } else {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);

            // With ROTATE_90 a 2000x1500 decode becomes 1500x2000; with rotate 0 the matrix is the
            // identity.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
            return rotatedBitmap;
        }
    }

    /**
     * Overwrites ImageFire.jpg in SplashScreen.storageDir with AppConfig.background as JPEG at
     * quality 90, then records its absolute path under file_Path.
     */
    public void saveImage()
    {
        File imageFile= new File(SplashScreen.storageDir,"ImageFire.jpg");
        try {
            FileOutputStream outputStream= new FileOutputStream(imageFile);
            AppConfig.background.compress(Bitmap.CompressFormat.JPEG,90,outputStream);
            outputStream.flush();
            outputStream.close();
            Log.e("Info", "Path==>"+imageFile.getAbsolutePath());
            // Reached only after the write succeeded, so a failed write leaves the stored path as
            // it was.
            SplashScreen.prefsEditor.putString("file_Path", imageFile.getAbsolutePath());
            SplashScreen.prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
