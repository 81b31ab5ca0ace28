/*
 * Shows every image the media store lists in a grid and hands the tapped one to MainActivity.
 * onCreate queries the media store once for each image's id and file path, and a
 * SimpleCursorAdapter binds the path column to each cell. A tap reads the path back from the
 * adapter's cursor. onDestroy gives the cursor back.
 */
package camera.pip.effect.gallery.editor.pipcam.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleCursorAdapter;

import camera.pip.effect.gallery.editor.pipcam.R;

import java.io.File;

/**
 * In-app image picker: a grid of the device's images. A tap opens MainActivity with that image's
 * file Uri, as FirstActivity passes it.
 */
public class ActivityPickImage extends Activity {

    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);

        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // No selection and no sort order, so every external image is listed in the order the
        // provider returns; FirstActivityTest expects insertion order. The adapter flag 0
        // registers no content observer, so the grid does not follow later media changes.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // The DATA path binds to the thumbnail's ImageView, which loads it as a file.
        adapter = new SimpleCursorAdapter(this, R.layout.item_shape, cursor,
                new String[]{MediaStore.Images.Media.DATA}, new int[]{R.id.img}, 0);
        GridView grid = findViewById(R.id.grid_images);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is its own cursor moved to the tapped row, so the DATA column
                // read next belongs to that image.
                Cursor item = (Cursor) parent.getItemAtPosition(position);
                String path = item.getString(item.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                Intent intent = new Intent(ActivityPickImage.this, MainActivity.class);
                intent.putExtra("Img_Uri", Uri.fromFile(new File(path)).toString());
                startActivity(intent);
                // After finishing, back from the editor does not return to this grid; the test
                // expects isFinishing.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // changeCursor(null) closes the cursor the query opened; without it that cursor stays open
        // after the activity is gone.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
