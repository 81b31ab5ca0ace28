/*
 * Drives the editor's sticker mode under Robolectric. Before each test, openStickerMode opens the
 * editor on a test photo and presses next, then sticker. placeSticker then hands back the picker's
 * result as if StickerActivity had returned it. Taps and drags are built as touch events on the
 * motion view, timed by one shared clock field. Results are checked by rendering the view, or by
 * decoding the saved file, and looking for the sticker's exact colour at a point.
 */
package camera.pip.effect.gallery.editor.pipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import camera.pip.effect.gallery.editor.pipcam.activity.MainActivity;
import camera.pip.effect.gallery.editor.pipcam.activity.StickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /** sticker3's colour. */
    private static final int STICKER = 0xFF1E88E5;

    private MainActivity activity;
    private ShadowActivity shadow;
    private View motionView;
    /**
     * Serves as both down time and event time for every built touch; only tap and the drag step
     * move it forward, so all events of one gesture share a timestamp.
     */
    private long time = SystemClock.uptimeMillis();

    @Before
    public void openStickerMode() throws Exception {
        activity = TestSupport.openEditor();
        shadow = shadowOf(activity);
        motionView = activity.findViewById(R.id.motion_view);
        activity.findViewById(R.id.next).performClick();
        activity.findViewById(R.id.sticker).performClick();
        // Runs any tasks the two clicks left queued on the main looper before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void placeSticker() {
        Intent picked = new Intent().putExtra("Sticker_Id", R.drawable.sticker3);
        // Returns a result as if the picker had finished: 456 is the result code, the same one the
        // first test expects the picker to set, and the extra names sticker3.
        shadow.receiveResult(new Intent(activity, StickerActivity.class), 456, picked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        // Builds a single-pointer event with no meta state at the current clock time.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        motionView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap, a second after the last touch, so that two taps never make a double tap. */
    private void tap(float x, float y) {
        time += 1000;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private int deleteBar() {
        return activity.findViewById(R.id.layout_delete).getVisibility();
    }

    /**
     * Compares for an exact match, so a blended or scaled edge pixel does not count as the
     * sticker.
     */
    private boolean shows(Bitmap picture, int x, int y) {
        return picture.getPixel(x, y) == STICKER;
    }

    @Test
    public void stickerButtonSnapshotsAndPickerReturnsTheTappedSticker() {
        assertEquals(View.VISIBLE, motionView.getVisibility());
        // The cast fails the test unless the background is a bitmap snapshot, which must be the
        // size of the frame rl.
        Bitmap snapshot = ((BitmapDrawable) motionView.getBackground()).getBitmap();
        View frame = activity.findViewById(R.id.rl);
        assertEquals(frame.getWidth(), snapshot.getWidth());
        assertEquals(frame.getHeight(), snapshot.getHeight());
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(StickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(123, picker.requestCode);

        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, picker.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = stickers.findViewById(R.id.rv_sticker);
        // Clicks position 2, the third sticker in the grid, which the test expects to be sticker3.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(stickers.isFinishing());
        assertEquals(456, shadowOf(stickers).getResultCode());
        assertEquals(R.drawable.sticker3, shadowOf(stickers).getResultIntent().getIntExtra("Sticker_Id", 0));
    }

    @Test
    public void placedStickerIsSelectedDraggedAndDeleted() {
        placeSticker();
        assertEquals(View.VISIBLE, deleteBar());
        float x = motionView.getWidth() / 2f;
        float y = motionView.getHeight() / 2f;
        assertTrue(shows(TestSupport.render(motionView), (int) x, (int) y));

        // A tap in the corner, away from the sticker, deselects it and hides the delete bar; a tap
        // at the centre selects it again.
        tap(5, 5);
        assertEquals(View.GONE, deleteBar());
        tap(x, y);
        assertEquals(View.VISIBLE, deleteBar());

        // One gesture moves the finger by (80, 60). The sticker should move the same distance, so
        // its new centre shows the colour. A point 40 pixels up and left of the old centre should
        // no longer show it.
        time += 1000;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 30);
        touch(MotionEvent.ACTION_MOVE, x + 80, y + 60);
        touch(MotionEvent.ACTION_UP, x + 80, y + 60);
        Bitmap moved = TestSupport.render(motionView);
        assertTrue(shows(moved, (int) x + 80, (int) y + 60));
        assertFalse(shows(moved, (int) x - 40, (int) y - 40));

        activity.findViewById(R.id.delete).performClick();
        assertEquals(View.GONE, deleteBar());
        assertFalse(shows(TestSupport.render(motionView), (int) x + 80, (int) y + 60));
    }

    @Test
    public void saveWithStickerShowsTheSticker() {
        placeSticker();
        activity.findViewById(R.id.save).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PIPIMAGE").listFiles();
        // Exactly one file is expected in PIPIMAGE after the single save.
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // Looks at the saved picture at the motion view's centre, so the saved picture must use
        // the view's pixel coordinates.
        assertTrue(shows(picture, motionView.getWidth() / 2, motionView.getHeight() / 2));
    }
}
