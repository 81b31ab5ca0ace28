/*
 * Shows four sticker drawables in a three-column grid and returns the tapped one to the activity
 * that started it. GalleryImageAdapter reports a tap by position, and that position indexes the
 * same array the adapter was built from.
 */
package camera.pip.effect.gallery.editor.pipcam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import camera.pip.effect.gallery.editor.pipcam.R;
import camera.pip.effect.gallery.editor.pipcam.adapter.GalleryImageAdapter;

import java.util.Arrays;

/**
 * Sticker picker. A tap returns result code 456 with the sticker's drawable id in "Sticker_Id",
 * which MainActivity.onActivityResult turns into a sticker.
 */
public class StickerActivity extends Activity {

    /**
     * Integer rather than int, so Arrays.asList yields a List<Integer>. The order here is both the
     * grid's order and the meaning of the positions the click listener receives.
     */
    private static final Integer[] stickerImages = {R.drawable.sticker1, R.drawable.sticker2,
            R.drawable.sticker3, R.drawable.sticker4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        GalleryImageAdapter adapter = new GalleryImageAdapter(this, Arrays.asList(stickerImages));
        adapter.setOnShapeClickListener(new GalleryImageAdapter.onShapeClickListener() {
            @Override
            public void onShapeClick(int position) {
                Intent data = new Intent();
                data.putExtra("Sticker_Id", stickerImages[position].intValue());
                // The result code is 456, not RESULT_OK, so the caller has to match 456 to see the
                // sticker.
                setResult(456, data);
                finish();
            }
        });
        RecyclerView rvSticker = findViewById(R.id.rv_sticker);
        // With three columns, the four stickers fill one row of three and a second row holding
        // one.
        rvSticker.setLayoutManager(new GridLayoutManager(this, 3));
        rvSticker.setAdapter(adapter);
    }
}
