/*
 * Holds an ordered list of movable entities, draws them, and turns touches into selection and
 * moves. onTouchEvent passes every event to one GestureDetector, whose listener hit-tests taps
 * with findEntityAtPoint, moves the selected entity's Layer on drags and forwards double taps.
 * selectEntity is the single place the selection changes, so each change redraws the view and
 * reaches the callback. The list order serves for drawing and, reversed, for hit testing.
 */
package camera.pip.effect.gallery.editor.pipcam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import camera.pip.effect.gallery.editor.pipcam.widget.entity.MotionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its entities over its background, the selected one with a border. A tap selects the
 * topmost entity under the finger or clears the selection, a drag moves the selected entity, and
 * a double tap on it is reported to the callback.
 */
public class MotionView extends View {

    /**
     * List order is stacking order: index 0 is drawn first, at the bottom.
     */
    private final List<MotionEntity> entities = new ArrayList<>();
    /**
     * Either null or one of the entities in the list; addEntity and deletedSelectedEntity keep it
     * so.
     */
    @Nullable
    private MotionEntity selectedEntity;
    @Nullable
    private MotionViewCallback motionViewCallback;
    private Paint selectionPaint;
    private GestureDetector gestureDetector;

    public MotionView(Context context) {
        super(context);
        init(context);
    }

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setStyle(Paint.Style.STROKE);
        // A 4-pixel yellow stroke; drawn on the entity's bounds, it lies half inside and half
        // outside them.
        selectionPaint.setStrokeWidth(4);
        selectionPaint.setColor(Color.YELLOW);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event makes onTouchEvent return true, so the view
                // keeps receiving the rest of the gesture. With false, no tap, scroll or double
                // tap would follow.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // This fires on the first tap of a double tap as well, so by the time onDoubleTap
                // runs, the entity under the finger is already selected. An empty spot gives null
                // and clears the selection.
                selectEntity(findEntityAtPoint(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // On a double tap over empty space, the first tap has already cleared the
                // selection, so no callback is made.
                if (selectedEntity != null && motionViewCallback != null) {
                    motionViewCallback.onEntityDoubleTap(selectedEntity);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (selectedEntity == null) {
                    return false;
                }
                // distanceX/Y are the previous position minus the current one, so negating them
                // moves with the finger: a drag 10 px to the right gives distanceX -10, and x
                // grows by 10. The drag need not start on the entity.
                selectedEntity.getLayer().postTranslate(-distanceX, -distanceY);
                invalidate();
                return true;
            }
        });
    }

    public void setMotionViewCallback(@Nullable MotionViewCallback callback) {
        this.motionViewCallback = callback;
    }

    public void addEntity(@NonNull MotionEntity entity) {
        entities.add(entity);
        // A new entity goes on top and becomes selected at once, which reports it to the callback.
        selectEntity(entity);
    }

    public void deletedSelectedEntity() {
        // With nothing selected, nothing is removed and no callback is made.
        if (selectedEntity == null) {
            return;
        }
        entities.remove(selectedEntity);
        // Clearing the selection redraws without the entity and reports null to the callback.
        selectEntity(null);
    }

    private void selectEntity(@Nullable MotionEntity entity) {
        selectedEntity = entity;
        // Redraws so the border moves to the new selection; the callback runs even when the same
        // entity is selected again.
        invalidate();
        if (motionViewCallback != null) {
            motionViewCallback.onEntitySelected(entity);
        }
    }

    @Nullable
    private MotionEntity findEntityAtPoint(float x, float y) {
        // Walks from the end of the list, so where entities overlap, the one drawn last wins.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).pointInLayerRect(x, y)) {
                return entities.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector; its result decides whether the view keeps the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (MotionEntity entity : entities) {
            // Only the selected entity gets the paint, and with it the border.
            entity.draw(canvas, entity == selectedEntity ? selectionPaint : null);
        }
    }

    public interface MotionViewCallback {
        void onEntitySelected(@Nullable MotionEntity entity);

        void onEntityDoubleTap(@NonNull MotionEntity entity);
    }
}
