package camera.pip.effect.gallery.editor.pipcam.viewmodel;

/**
 * Where an entity stands on its MotionView: the top-left corner in view pixels, and the factor
 * from the entity's own pixels to view pixels.
 */
public class Layer {
    private float x;
    private float y;
    /**
     * Starts at 1, so an entity drawn before setScale appears at its own pixel size.
     */
    private float scale = 1f;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Relative move. x and y start at 0, so the first call sets the absolute corner.
     */
    public void postTranslate(float dx, float dy) {
        x += dx;
        y += dy;
    }
}
