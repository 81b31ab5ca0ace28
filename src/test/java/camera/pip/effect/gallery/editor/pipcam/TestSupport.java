package camera.pip.effect.gallery.editor.pipcam;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import camera.pip.effect.gallery.editor.pipcam.activity.MainActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Does the host's part for the tests: pictures, the media store, Picasso, and waiting. */
final class TestSupport {

    private TestSupport() {
    }

    /** A picture with its left half in one colour and its right half in another. */
    static Bitmap picture(int width, int height, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Paint paint = new Paint();
        paint.setColor(right);
        // Integer division: for width 601 the second colour starts at x 300, so the right half
        // gets the extra column.
        new Canvas(bitmap).drawRect(width / 2, 0, width, height, paint);
        return bitmap;
    }

    static File writePng(Bitmap bitmap, File file) throws IOException {
        // The mkdirs result is not checked. If it fails, the FileOutputStream throws instead.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Puts the picture in Robolectric's media store, which names its file in the DATA column. */
    static Uri addToMediaStore(String name, Bitmap bitmap) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    /** The file that the media store's DATA column names for the Uri. */
    static String dataPath(Uri uri) {
        try (android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            // Column 0 is DATA, the only column requested.
            return cursor.getString(0);
        }
    }

    /** Starts Picasso's provider, as the system does on a device, with no Picasso left over. */
    static void startPicasso() throws ReflectiveOperationException {
        // Clears Picasso's private static singleton, so an instance built in an earlier test is
        // not reused. This depends on the field keeping that name.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // Creating the provider runs its onCreate, which supplies Picasso with the application
        // context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper, letting worker threads post to it, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds. Each sleeps 10 ms of real time for workers and advances the looper
        // clock by 50 ms: about 5 s of wall time and 25 s of looper time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks once more, since the loop also ends when the rounds run out.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Opens the editor as FirstActivity does, on a 600x800 photo whose left half is red and right
     * half blue, and waits for the worker that builds the first shape.
     */
    static MainActivity openEditor() throws Exception {
        startPicasso();
        File photo = writePng(picture(600, 800, Color.RED, Color.BLUE),
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp/resized.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("Img_Uri", Uri.fromFile(photo).toString());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ImageView blurred = activity.findViewById(R.id.imageview_id);
        // The blurred view receives a drawable only after the worker thread has posted its result.
        idleUntil(() -> blurred.getDrawable() != null);
        return activity;
    }

    static Bitmap render(View view) {
        // createBitmap throws for a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
