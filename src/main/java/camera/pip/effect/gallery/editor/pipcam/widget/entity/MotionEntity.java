package camera.pip.effect.gallery.editor.pipcam.widget.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import camera.pip.effect.gallery.editor.pipcam.viewmodel.Layer;

/**
 * Something placed on a MotionView. Its Layer gives its place and scale; a subclass gives its size
 * in its own pixels and draws its content into its bounds.
 */
public abstract class MotionEntity {

    /**
     * The same object the view moves by dragging, so changing it moves the entity.
     */
    @NonNull
    protected final Layer layer;

    protected MotionEntity(@NonNull Layer layer) {
        this.layer = layer;
    }

    @NonNull
    public Layer getLayer() {
        return layer;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(@NonNull Canvas canvas, @NonNull RectF bounds);

    /**
     * Draws the content and, when a paint is given (the entity is selected), a border around it.
     */
    public void draw(@NonNull Canvas canvas, @Nullable Paint selectionPaint) {
        // Bounds are computed afresh from the layer on every draw, so moves and scale changes show
        // at the next redraw.
        RectF bounds = getBounds();
        drawContent(canvas, bounds);
        if (selectionPaint != null) {
            // The border is drawn after the content, so it lies on top of it.
            canvas.drawRect(bounds, selectionPaint);
        }
    }

    /**
     * Hit-testing uses the same rectangle as drawing. RectF.contains includes the left and top
     * edges but not the right and bottom ones.
     */
    public boolean pointInLayerRect(float x, float y) {
        return getBounds().contains(x, y);
    }

    private RectF getBounds() {
        float left = layer.getX();
        float top = layer.getY();
        // For example, a 200x100 entity at scale 0.5 with its corner at (10, 20) gives (10, 20,
        // 110, 70).
        return new RectF(left, top, left + getWidth() * layer.getScale(), top + getHeight() * layer.getScale());
    }
}
