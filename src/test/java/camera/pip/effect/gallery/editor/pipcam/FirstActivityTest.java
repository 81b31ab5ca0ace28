/*
 * Drives the start screen under Robolectric and checks its four routes into the editor. Camera and
 * gallery results are written as a 600x800 copy at a fixed path and passed on as a file Uri. The
 * folder button opens the in-app picker, and rate and back open the store or the rating dialog.
 * Each test gets a freshly set-up activity and reads what it started from the activity's shadow,
 * where getNextStartedActivity takes the newest recorded intent.
 */
package camera.pip.effect.gallery.editor.pipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import camera.pip.effect.gallery.editor.pipcam.activity.ActivityPickImage;
import camera.pip.effect.gallery.editor.pipcam.activity.FirstActivity;
import camera.pip.effect.gallery.editor.pipcam.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    private FirstActivity activity;
    private ShadowActivity shadow;

    @Before
    public void launch() {
        // setup() runs the activity through create, start and resume, so clicks behave as on a
        // visible screen.
        activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Both the camera route and the gallery route are expected to write their copy to this one
     * file.
     */
    private File resized() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp/resized.png");
    }

    private void assertOpensEditorWithResizedCopy() {
        Bitmap copy = BitmapFactory.decodeFile(resized().getPath());
        // 600x800 whatever the source size: the camera test feeds 40x30, the gallery test 300x200.
        assertEquals(600, copy.getWidth());
        assertEquals(800, copy.getHeight());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the copy's file Uri as a string, not the Uri of the picture first
        // chosen.
        assertEquals(Uri.fromFile(resized()).toString(), next.getStringExtra("Img_Uri"));
    }

    @Test
    public void launchShowsLabelledButtonsInAssetFontHidesAdsAndAsksPermissions() {
        int[] labels = {R.id.text_app_name, R.id.txt_camera, R.id.txt_gallery, R.id.txt_folder, R.id.txt_rate};
        String[] words = {"PIP Camera", "Camera", "Gallery", "Folder", "Rate"};
        for (int i = 0; i < labels.length; i++) {
            TextView label = activity.findViewById(labels[i]);
            assertEquals(words[i], label.getText().toString());
            // A typeface other than the default, so a font was set on every label.
            assertNotEquals(Typeface.DEFAULT, label.getTypeface());
        }
        for (int id : new int[]{R.id.s_camera, R.id.s_gallery, R.id.folder, R.id.rate}) {
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        }
        // Ads.showAds reports onError at once, and the test expects the ad container to end up
        // GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ads).getVisibility());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // One request, code 100, for read, write and camera permission, in this order.
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void cameraResultIsResizedAndOpensEditor() {
        activity.findViewById(R.id.s_camera).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent is started with request code 222.
        assertEquals(222, capture.requestCode);

        // A cancelled capture must neither open the editor nor finish the start screen.
        shadow.receiveResult(capture.intent, Activity.RESULT_CANCELED, new Intent());
        assertFalse(activity.isFinishing());
        // The capture result carries its picture as a Bitmap in the "data" extra.
        Intent data = new Intent().putExtra("data", TestSupport.picture(40, 30, Color.RED, Color.BLUE));
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, data);
        assertOpensEditorWithResizedCopy();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPickIsResizedAndOpensEditorAndEmptyOrUnreadablePickChangesNothing() throws Exception {
        activity.findViewById(R.id.s_gallery).performClick();
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // Code 111; the ACTION_PICK intent for images sits inside a chooser under EXTRA_INTENT.
        assertEquals(111, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Cancelled results, with null or empty data, must be ignored without a toast.
        shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, new Intent());
        // A missing file, and a Uri that the media store has no row for, cannot be read.
        Uri gone = TestSupport.addToMediaStore("gone.png", TestSupport.picture(30, 20, Color.RED, Color.RED));
        new File(TestSupport.dataPath(gone)).delete();
        for (Uri unreadable : new Uri[]{gone, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999")}) {
            shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(unreadable));
        }
        // Two toasts, one per unreadable Uri; the two cancels added none.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // Started activities come back newest first: nothing was started after the chooser.
        assertEquals(chooser.intent, shadow.getNextStartedActivity());
        assertFalse(activity.isFinishing());

        Uri picked = TestSupport.addToMediaStore("picked.png", TestSupport.picture(300, 200, Color.RED, Color.BLUE));
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertOpensEditorWithResizedCopy();
    }

    @Test
    public void folderListsMediaStoreImagesAndOpensTheTappedOne() throws Exception {
        TestSupport.addToMediaStore("one.png", TestSupport.picture(30, 20, Color.RED, Color.RED));
        Uri second = TestSupport.addToMediaStore("two.png", TestSupport.picture(30, 20, Color.BLUE, Color.BLUE));
        activity.findViewById(R.id.folder).performClick();
        Intent open = shadow.getNextStartedActivity();
        assertEquals(ActivityPickImage.class.getName(), open.getComponent().getClassName());

        // The picker is built from the very intent the start screen sent.
        ActivityPickImage picker = Robolectric.buildActivity(ActivityPickImage.class, open).setup().get();
        GridView grid = picker.findViewById(R.id.grid_images);
        // Running queued main-thread work lays the grid out so its cells exist.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
        // Position 1 is two.png only if the media store lists rows in insertion order, which the
        // test relies on.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        String path = TestSupport.dataPath(second);
        // The expected extra is built from the DATA path the media store holds for the second
        // image.
        assertEquals(Uri.fromFile(new File(path)).toString(), editor.getStringExtra("Img_Uri"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void rateOpensStorePage() {
        activity.findViewById(R.id.rate).performClick();
        assertStorePageOpened();
    }

    private void assertStorePageOpened() {
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void backAsksToRateLaterLeavesRateOpensStore() {
        // Back does not leave the start screen; it opens the rating dialog.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
        assertStorePageOpened();
        // Rating opens the store page but keeps the start screen running.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The latest dialog is the one opened by the second back press.
        Button later = ShadowDialog.getLatestDialog().findViewById(R.id.btn_later);
        later.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Later closes the dialog and finishes the start screen.
        assertTrue(activity.isFinishing());
    }
}
