/*
 * Runs the start screen: a full-screen menu with an ad banner whose visibility follows the ad
 * callbacks, and four buttons routed through onClick to the camera, the gallery picker, the
 * ActivityPickImage screen and the rating page. A camera or gallery result comes back through
 * onActivityResult, which hands it to capturePhoto or pickPhoto by request code. Both scale the
 * image to 600x800, overwrite Pictures/MyApp/resized.png, start MainActivity with that file's Uri
 * string in the Img_Uri extra and finish this screen. Pressing Back opens a rating dialog, and
 * only its later button lets the activity close.
 */
package camera.pip.effect.gallery.editor.pipcam.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import camera.pip.effect.gallery.editor.pipcam.R;
import camera.pip.effect.gallery.editor.pipcam.core.Global;
import camera.pip.effect.gallery.editor.pipcam.dialog.DialogRate;
import camera.pip.effect.gallery.editor.pipcam.util.Ads;
import camera.pip.effect.gallery.editor.pipcam.util.Utils;

import com.zer.android.newsdk.ZAndroidSDK;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FirstActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult in onClick and matched again in
     * onActivityResult to tell a camera result from a gallery result.
     */
    protected static final int CAPTURE_IMAGE = 222;
    protected static final int SELECT_FILE = 111;
    private static final String TAG = "FirstActivity";
    private boolean isAvailable = false;
    private TextView appName,txtCamera,txtGallery,txtFolder,txtRate;
    private Global mGlobal;
    private RelativeLayout adsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the menu fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_selected);

        adsLayout = findViewById(R.id.layout_ads);

        // The SDK and the ads helper are set up here, before showAds asks for a banner below.
        ZAndroidSDK.init(this);
        Ads.initAds(this);

        // The banner area starts in whatever state the layout gives it and is then driven by the
        // callbacks: hidden on an error, shown once an ad loads or is opened.
        Ads.showAds(this, adsLayout, new Ads.OnAdsListener() {
            @Override
            public void onError() {
                adsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                adsLayout.setVisibility(View.VISIBLE);
            }
        });

        if (checkPermission()) {
            inits();
        }
        inits();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once: the dialog decides. Only laterClicked reaches the default
        // back handling, while rateClicked opens the rating page and leaves this screen in place.
        DialogRate dialogRate = new DialogRate(FirstActivity.this, new DialogRate.OnButtonClicked() {
            @Override
            public void laterClicked() {
                callSuperBackPress();
            }

            @Override
            public void rateClicked() {
                Utils.rateApp(FirstActivity.this);
            }
        });
        dialogRate.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        dialogRate.show();
    }

    /**
     * Gives the dialog callback a way to reach Activity's own back handling, which finishes the
     * screen, without going through the onBackPressed override above that would open the dialog
     * again.
     */
    private void callSuperBackPress() {
        super.onBackPressed();
    }


    private void inits() {
        ImageView cameraImg = findViewById(R.id.s_camera);
        ImageView galleryImg = findViewById(R.id.s_gallery);
        ImageView folder = findViewById(R.id.folder);
        ImageView rate = findViewById(R.id.rate);
        appName = findViewById(R.id.text_app_name);
        txtCamera = findViewById(R.id.txt_camera);
        txtGallery = findViewById(R.id.txt_gallery);
        txtFolder = findViewById(R.id.txt_folder);
        txtRate = findViewById(R.id.txt_rate);
        // One typeface loaded from the app's assets is shared by the title and all four button
        // labels.
        Typeface appFont = Typeface.createFromAsset(getAssets(), "fonts/UTM GUANINE.TTF");
        appName.setTypeface(appFont);
        txtCamera.setTypeface(appFont);
        txtGallery.setTypeface(appFont);
        txtFolder.setTypeface(appFont);
        txtRate.setTypeface(appFont);
        // All four image views share this activity as their listener, so onClick tells them apart
        // by view id.
        cameraImg.setOnClickListener(this);
        galleryImg.setOnClickListener(this);
        folder.setOnClickListener(this);
        rate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.s_camera:
                // No EXTRA_OUTPUT is given, so the camera app hands back only a small bitmap in
                // the data extra, which is what capturePhoto reads.
                Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cam, CAPTURE_IMAGE);
                break;
            case R.id.s_gallery:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Wraps the pick intent in a chooser titled "Choose Picture" so the user picks
                // which gallery app answers; the result arrives with SELECT_FILE.
                startActivityForResult(Intent.createChooser(intent, "Choose Picture"), SELECT_FILE);
                break;
            case R.id.folder:
                // Opens the folder screen as a plain start, with no result coming back here.
                Intent i = new Intent(FirstActivity.this, ActivityPickImage.class);
                startActivity(i);
                break;
            case R.id.rate:
                Utils.rateApp(FirstActivity.this);
                break;
        }

    }

    private boolean checkPermission() {
        // Before Android 6.0 permissions are granted at install time, so there is nothing to ask
        // for at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // Only permissions that are still denied are collected. If, for example, only CAMERA
            // is missing, the request below asks for CAMERA alone.
            final List<String> permissionsList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (ActivityCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (ActivityCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
                permissionsList.add(Manifest.permission.CAMERA);

            // Nothing is missing, so no dialog is shown and the caller may go ahead at once.
            if (permissionsList.size() == 0) {
                return true;
            }
            // Copies the list into the array that requestPermissions takes, keeping the order in
            // which the permissions were checked.
            String[] permission = new String[permissionsList.size()];
            int i = 0;
            for (String s : permissionsList) {
                permission[i] = s;
                i++;
            }
            // The request is asynchronous: false is returned right away, and the user's answer
            // arrives later in onRequestPermissionsResult under code 100.
            ActivityCompat.requestPermissions(this, permission, 100);
            return false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the answer to the request made in checkPermission, which uses code 100, is handled.
        if (requestCode == 100) {
            for (int grant : grantResults) {
                if (grant == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            if (isAvailable) {
                inits();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick can still return non-null data; pickPhoto then returns at once.
        if (requestCode == SELECT_FILE && data != null)
            pickPhoto(resultCode, data);
        // A capture result is handled only when the camera app returned an Intent; with null data
        // nothing happens.
        if (requestCode == CAPTURE_IMAGE & data != null)
            capturePhoto(data);
    }

    /**
     * Resolves the picked Uri to a file path, scales the image to 600x800 without keeping its
     * aspect ratio, writes it as PNG, and opens MainActivity with that file's Uri. When the image
     * cannot be read or written, it shows "Error" and the start screen stays.
     */
    private void pickPhoto(int resultCode, Intent data) {
        Uri selectedImageUri = null;
        switch (resultCode) {
            case RESULT_OK:
                selectedImageUri = data.getData();
                break;
            case RESULT_CANCELED:
                return;
        }

        // A null path or an unreadable file makes decodeFile return null, which the check below
        // turns into the Error toast.
        String selectedImagePath = getRealPathFromUri(getApplicationContext(), selectedImageUri);

        Bitmap bmp1 = BitmapFactory.decodeFile(selectedImagePath);
        if (bmp1 == null) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            return;
        }
        // The image is forced to exactly 600x800 with filtering off. For example, a 1200x800
        // picture is halved in width but keeps its height, so it comes out squeezed sideways.
        Bitmap bmp = Bitmap.createScaledBitmap(bmp1, 600, 800, false);

        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // below throws FileNotFoundException, an IOException, and the catch shows Error.
        File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!dest.exists()) {
            dest.mkdirs();
        }
        // A fixed name, so each pick or capture overwrites the previous output; capturePhoto
        // writes the same file.
        File f = new File(dest.toString(), "resized.png");

        try {
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(f));
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            // Both bitmaps are freed once the file is written, since the next screen receives the
            // image only as a file Uri.
            bmp1.recycle();
            bmp.recycle();

            Uri fileUri = Uri.fromFile(f);
            String imageUri = fileUri.toString();
            Intent intent = new Intent(FirstActivity.this, MainActivity.class);
            intent.putExtra("Img_Uri", imageUri);
            startActivity(intent);
        } catch (
                IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after a successful write and start, so this screen leaves the back stack
        // and Back from MainActivity does not return to it.
        finish();
    }

    /**
     * Uses the thumbnail bitmap that the capture app returns in the "data" extra, not a full-size
     * file. It is scaled and saved the same way as a picked image; without one, nothing happens.
     */
    private void capturePhoto(Intent data) {
        File photo = new File(Environment.getExternalStorageDirectory(), "MyPhoto.jpg");
        FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photo);

        Bundle extra = data.getExtras();
        Bitmap bitmap1 = extra == null ? null : (Bitmap) extra.get("data");
        if (bitmap1 == null)
            return;
        // The returned bitmap is stretched to the same fixed 600x800 size as a picked image,
        // however small it was.
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1, 600, 800, false);

        File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!dest.exists()) {
            dest.mkdirs();
        }
        // Same folder and file name as in pickPhoto, so the two paths overwrite each other's
        // output.
        File f = new File(dest.toString(), "resized.png");
        try {
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            bitmap1.recycle();
            bitmap.recycle();

            Uri fileUri = Uri.fromFile(f);
            String imageUri = fileUri.toString();
            Intent intent = new Intent(FirstActivity.this, MainActivity.class);
            intent.putExtra("Img_Uri", imageUri);
            startActivity(intent);
        } catch (
                IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            return;
        }
        // Runs only on success, as in pickPhoto; after a write error the return above keeps the
        // start screen open.
        finish();

    }

    /**
     * Reads the MediaStore DATA column for the Uri. It returns null if the query returns no cursor,
     * no row or no such column, and the cursor is closed on every path.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // The query asks for the DATA column alone; a Uri from a provider that has no such
            // column returns null through the check below.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null)
                return null;
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // moveToFirst is false on an empty result; when there are several rows, only the first
            // is read.
            if (column_index < 0 || !cursor.moveToFirst())
                return null;
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Bitmap getBitmapfromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            FileOutputStream stream = openFileOutput("bitmap.png", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
}
