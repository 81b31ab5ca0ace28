/*
 * Fits a bitmap into the canvas on construction and draws it scaled into the bounds MotionEntity
 * derives from the Layer.
 */
package camera.pip.effect.gallery.editor.pipcam.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import camera.pip.effect.gallery.editor.pipcam.viewmodel.Layer;

/**
 * A bitmap sticker. It starts centred on the canvas, shrunk when needed so that it fits inside.
 */
public class ImageEntity extends MotionEntity {

    @NonNull
    private final Bitmap bitmap;

    public ImageEntity(@NonNull Layer layer, @NonNull Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer);
        this.bitmap = bitmap;
        // The scale is the smaller of the two fit ratios, capped at 1 so small bitmaps keep their
        // size. A 400x200 bitmap on a 300x600 canvas gets min(1, 0.75, 3) = 0.75.
        float scale = Math.min(1f, Math.min((float) canvasWidth / bitmap.getWidth(), (float) canvasHeight / bitmap.getHeight()));
        layer.setScale(scale);
        // Adds half the free space on each axis to the layer's position, so the bitmap is centred
        // only when the layer starts at 0,0. The example above gets (0, 225); a 100x100 bitmap on
        // the same canvas gets (100, 250).
        layer.postTranslate((canvasWidth - bitmap.getWidth() * scale) / 2, (canvasHeight - bitmap.getHeight() * scale) / 2);
    }

    @Override
    public int getWidth() {
        // Unscaled bitmap pixels; MotionEntity multiplies them by the layer scale.
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(@NonNull Canvas canvas, @NonNull RectF bounds) {
        // A null source rectangle takes the whole bitmap and stretches it to the bounds.
        canvas.drawBitmap(bitmap, null, bounds, null);
    }
}
