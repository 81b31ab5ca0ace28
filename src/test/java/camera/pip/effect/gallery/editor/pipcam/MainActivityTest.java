/*
 * Drives the editor under Robolectric, opened by TestSupport.openEditor with a picture, and checks
 * each control. These are the shape strip that rebuilds the blurred cut-out and frame, the
 * foreground pick, the per-layer effect buttons, the save, save2 and share outputs, every back
 * route, and image deletion. Pictures are checked by decoding what views show or what was written,
 * so most helpers turn a view or file into a Bitmap before sampling pixels.
 */
package camera.pip.effect.gallery.editor.pipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import camera.pip.effect.gallery.editor.pipcam.activity.FirstActivity;
import camera.pip.effect.gallery.editor.pipcam.activity.MainActivity;
import camera.pip.effect.gallery.editor.pipcam.core.Global;
import camera.pip.effect.gallery.editor.pipcam.dialog.DialogLeave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ShadowActivity shadow;
    private ImageView blurred;

    @Before
    public void open() throws Exception {
        activity = TestSupport.openEditor();
        shadow = shadowOf(activity);
        // The blurred layer with the shape cut out of it; iv_mov holds the photo itself.
        blurred = activity.findViewById(R.id.imageview_id);
    }

    private Bitmap bitmapOf(int viewId) {
        // Assumes the view's drawable is a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(viewId)).getDrawable()).getBitmap();
    }

    private Bitmap decode(int drawableId) {
        return BitmapFactory.decodeResource(activity.getResources(), drawableId);
    }

    /** The blurred photo is opaque except where the mask is, and blurred across the colour edge. */
    private boolean isShapeCutOut(int maskId, int frameId) {
        Bitmap mask = decode(maskId);
        Bitmap cut = ((BitmapDrawable) blurred.getDrawable()).getBitmap();
        // Mask and cut-out must be exactly the same size; a mismatch fails at once, without
        // sampling.
        if (mask.getWidth() != cut.getWidth() || mask.getHeight() != cut.getHeight()) {
            return false;
        }
        // Samples every fifth pixel in each direction rather than all of them.
        for (int y = 0; y < mask.getHeight(); y += 5) {
            for (int x = 0; x < mask.getWidth(); x += 5) {
                // The cut-out's alpha must be 255 minus the mask's alpha, give or take 2. Where
                // the mask is opaque (255), the cut-out is at most 2; where the mask is clear (0),
                // it is at least 253.
                if (Math.abs(255 - Color.alpha(mask.getPixel(x, y)) - Color.alpha(cut.getPixel(x, y))) > 2) {
                    return false;
                }
            }
        }
        // The frame is the view's background and must match the frame drawable pixel for pixel.
        return ((BitmapDrawable) activity.findViewById(R.id.mFrameIv).getBackground()).getBitmap().sameAs(decode(frameId));
    }

    @Test
    public void openShowsPhotoBlurredCutOutFrameAndShapesOrClosesOnUnreadablePhoto() {
        Bitmap photo = bitmapOf(R.id.iv_mov);
        // The editor shows the 600x800 copy the start screen writes.
        assertEquals(600, photo.getWidth());
        assertEquals(800, photo.getHeight());
        // On opening, the first mask m0 and frame fr0 are in use.
        assertTrue(isShapeCutOut(R.drawable.m0, R.drawable.fr0));
        // The red and blue halves meet at x = 100 once the photo is scaled to cover the 150x200
        // mask; the blur mixes them there.
        int edge = bitmapOf(R.id.imageview_id).getPixel(100, 2);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
        // The strip offers twenty shapes.
        assertEquals(20, ((RecyclerView) activity.findViewById(R.id.rc_view)).getAdapter().getItemCount());

        Intent missing = new Intent(activity, MainActivity.class)
                .putExtra("Img_Uri", Uri.fromFile(new File(activity.getFilesDir(), "missing.png")).toString());
        // A file Uri pointing at no file makes the editor finish with an "Error" toast instead of
        // opening.
        assertTrue(Robolectric.buildActivity(MainActivity.class, missing).setup().get().isFinishing());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shapeTapsRebuildWithTheLastMaskAndFrameAndHighlightIt() throws Exception {
        RecyclerView strip = activity.findViewById(R.id.rc_view);
        strip.scrollToPosition(5);
        // Scrolling and then idling lays out the holders around position 5 so they can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // Quick taps: the last one wins, and the picture on screen can be drawn until replaced.
        View[] shapes = new View[3];
        for (int i = 0; i < 3; i++) {
            // 7 - i gives positions 7, 6 and 5, so the last tap is on 5, the shape whose mask m5
            // and frame fr5 must end up shown.
            shapes[i] = strip.findViewHolderForAdapterPosition(7 - i).itemView;
        }
        for (View shape : shapes) {
            shape.performClick();
        }
        // The pause gives the work the taps started time to run before the view is rendered and
        // polled.
        Thread.sleep(300);
        TestSupport.render(blurred);
        // Waits until the cut-out and frame match shape 5, the last one tapped.
        TestSupport.idleUntil(() -> isShapeCutOut(R.drawable.m5, R.drawable.fr5));
        shadowOf(Looper.getMainLooper()).idle();
        ColorDrawable highlight = (ColorDrawable) strip.findViewHolderForAdapterPosition(5).itemView.getBackground();
        // The chosen item is highlighted with colorFocus.
        assertEquals(activity.getResources().getColor(R.color.colorFocus), highlight.getColor());
    }

    @Test
    public void foregroundPickReplacesThePhoto() throws Exception {
        activity.findViewById(R.id.forback).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Request code 3; the pick targets the external images table directly, with no chooser
        // around it.
        assertEquals(3, pick.requestCode);
        // A Uri that the media store has no row for does not crash the editor.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999")));
        // After the Uri with no media-store row, which must leave the editor running, a real 30x40
        // green picture is picked.
        Uri other = TestSupport.addToMediaStore("other.png", TestSupport.picture(30, 40, Color.GREEN, Color.GREEN));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(other));
        Bitmap photo = bitmapOf(R.id.iv_mov);
        // Width 30: the picked photo replaces the old one at its own size, not at the 600x800 of
        // the start screen's copy.
        assertEquals(30, photo.getWidth());
        assertEquals(Color.GREEN, photo.getPixel(0, 0));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** A pixel of what the view shows, a quarter of the way in from its top-left corner. */
    private int shownPixel(int viewId) {
        Bitmap shown = TestSupport.render(activity.findViewById(viewId));
        return shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 4);
    }

    private static boolean isGrey(int color) {
        // Equal red, green and blue channels count as grey.
        return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
    }

    @Test
    public void effectsFilterTheChosenLayers() {
        click(R.id.next);
        // next shows the final screen, whose buttons the later tests use.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finallayout).getVisibility());
        click(R.id.forg);
        // With forg chosen, e1 greys only the photo and leaves the blurred layer coloured.
        click(R.id.e1);
        assertTrue(isGrey(shownPixel(R.id.iv_mov)));
        assertFalse(isGrey(shownPixel(R.id.imageview_id)));

        click(R.id.back);
        // back makes the blurred layer the target. e2 tints it sepia (red above green above blue),
        // while the photo keeps its grey.
        click(R.id.e2);
        int sepia = shownPixel(R.id.imageview_id);
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
        assertTrue(isGrey(shownPixel(R.id.iv_mov)));

        click(R.id.both);
        click(R.id.e5);
        // With both chosen, e5 leaves the photo's sample pure red and the blurred layer with no
        // green.
        assertEquals(Color.RED, shownPixel(R.id.iv_mov));
        assertEquals(0, Color.green(shownPixel(R.id.imageview_id)));
    }

    private File pipImage(String name) {
        // An empty name gives the app folder itself.
        return new File(((Global) activity.getApplication()).getFilePath(), name);
    }

    /** The one file in the folder whose name matches the pattern. */
    private static File onlyFile(File dir, String pattern) {
        File[] files = dir.listFiles((d, name) -> name.matches(pattern));
        // Exactly one match is required, so a second output file or a missing one fails the test.
        assertEquals(1, files.length);
        return files[0];
    }

    private static Bitmap decode(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void saveWritesComposedPictureAndToasts() throws Exception {
        click(R.id.next);
        // A file where the folder should be makes the write fail.
        File folder = pipImage("");
        folder.delete();
        folder.createNewFile();
        click(R.id.save);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // With the blocking file gone, save has to create the folder itself before writing.
        folder.delete();
        click(R.id.save);
        // The name is temp, eight digits, an underscore, six digits, then .png.
        Bitmap saved = decode(onlyFile(pipImage(""), "temp\\d{8}_\\d{6}\\.png"));
        // The saved picture's pixel 5 px left of centre must be red.
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2 - 5, saved.getHeight() / 2));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    private void assertSharedChooser(File file) {
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent streams the file's own file Uri, and the file must decode as an image.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNotNull(decode(file));
    }

    @Test
    public void save2WritesBothCopiesAndItsDialogSharesOrGoesHome() {
        click(R.id.next);
        click(R.id.save2);
        // save2 writes image_<digits>.png into the app folder and image<digits>.png into
        // PIPIMAGEFINAL under external storage.
        assertNotNull(decode(onlyFile(pipImage(""), "image_\\d+\\.png")));
        assertNotNull(decode(onlyFile(new File(Environment.getExternalStorageDirectory(), "PIPIMAGEFINAL"), "image\\d+\\.png")));
        android.app.Dialog shareDialog = ShadowDialog.getLatestDialog();
        shareDialog.findViewById(R.id.Share).performClick();
        // Share from the dialog offers image.jpg in the app folder, not the png just written.
        assertSharedChooser(pipImage("image.jpg"));
        shareDialog.findViewById(R.id.home).performClick();
        // Home does not leave directly; it opens the leave dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLeave);
    }

    @Test
    public void shareWritesPictureEvenWithoutFolderAndOffersIt() {
        click(R.id.next);
        // Storage may not yet be allowed when the process makes the folder at its start.
        pipImage("").delete();
        click(R.id.share);
        // Share has to recreate the folder, then offers the one image_<digits>.png written there.
        assertSharedChooser(onlyFile(pipImage(""), "image_\\d+\\.png"));
    }

    @Test
    public void everyBackAsksAndOnlyOkLeavesToStartScreen() {
        // Device back and both back buttons are checked in turn, each against a fresh dialog.
        for (Runnable back : new Runnable[]{activity::onBackPressed, () -> click(R.id.back1), () -> click(R.id.back2)}) {
            back.run();
            android.app.Dialog leave = ShadowDialog.getLatestDialog();
            assertTrue(leave instanceof DialogLeave && leave.isShowing());
            leave.findViewById(R.id.btn_cancel).performClick();
            // Cancel only closes the dialog; after all three routes, the editor is still running.
            assertFalse(leave.isShowing());
        }
        assertFalse(activity.isFinishing());
        click(R.id.back1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // OK starts the start screen and finishes the editor.
        assertEquals(FirstActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteImagesRemovesOnlyLowercaseImageFilesAndRescans() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "old");
        dir.mkdirs();
        // Five lowercase image extensions, plus an upper-case JPG and a text file.
        for (String name : new String[]{"a.jpeg", "b.jpg", "c.png", "d.bmp", "e.gif", "a.JPG", "notes.txt"}) {
            new File(dir, name).createNewFile();
        }
        activity.deleteImages(dir.getPath());
        String[] left = dir.list();
        // File listing order is unspecified, so the names are sorted before comparing.
        Arrays.sort(left);
        // Matching is case-sensitive: a.JPG stays, as does notes.txt.
        assertEquals(Arrays.asList("a.JPG", "notes.txt"), Arrays.asList(left));
        // The rescan that was recorded covers the app folder, not the folder just emptied.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(pipImage("").getPath()));

        // A folder that does not exist must not make deleteImages throw.
        activity.deleteImages(new File(dir, "missing").getPath());
    }
}
