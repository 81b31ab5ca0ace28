/*
 * Applies colour filters to a Drawable in place, and each one ignores a null drawable. Apart from
 * the one that clears the filter, every method first turns the image grey with setSaturation(0)
 * and then scales the red, green, blue and alpha channels of that grey. Each call replaces any
 * filter set earlier, so filters never stack.
 */
package camera.pip.effect.gallery.editor.pipcam.core;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public class Colormake {

    public static void setNoColorFilter(final Drawable d) {
        if (d == null)
            return;
        // A null filter removes any tint set by the other methods and restores the drawable's own
        // colours.
        d.setColorFilter(null);
    }

    public static void setBlackAndWhiteColorFilter(final Drawable d) {
        if (d == null)
            return;
        final ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 gives every pixel the same value L in all three colour channels.
        matrix.setSaturation(0);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
    }

    public static void setSepiaColorFilter(final Drawable d) {
        if (d == null)
            return;
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrix mat = new ColorMatrix();
        mat.setScale(1, 0.95f, 0.82f, 1);
        // setConcat(mat, matrix) applies the grey step first and the scale second. For example, a
        // grey of 200 becomes red 200, green 190 and blue 164, a warm brown tone.
        matrix.setConcat(mat, matrix);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
    }

    public static void SepiaColorFilter(final Drawable d) {
        if (d == null)
            return;
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrix mat = new ColorMatrix();
        // A stronger brown than setSepiaColorFilter: a grey of 200 becomes red 200, green 178 and
        // blue 156.
        mat.setScale(1, 0.89f, 0.78f, 1);
        matrix.setConcat(mat, matrix);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
    }

    public static void Color1(final Drawable d) {
        if (d == null)
            return;
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrix mat = new ColorMatrix();
        // Green is cut more than blue: a grey of 200 becomes red 200, green 158 and blue about
        // 198, a pink-violet tint.
        mat.setScale(1, 0.79f, 0.988f, 1);
        matrix.setConcat(mat, matrix);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
    }

    public static void Color2(final Drawable d) {
        if (d == null)
            return;
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrix mat = new ColorMatrix();
        // Red is scaled by 0, so only green and blue remain: a grey of 200 becomes 0, 138 and
        // about 178, a cyan tone.
        mat.setScale(0, 0.69f, 0.888f, 1);
        matrix.setConcat(mat, matrix);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
    }

    public static void Color3(final Drawable d) {
        if (d == null)
            return;
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrix mat = new ColorMatrix();
        // With red at 0 and green and blue at 1.5, a grey of 200 would give 300, which ColorMatrix
        // clamps to 255, so light areas become pure cyan.
        mat.setScale(0, 1.5f, 1.5f, 1);
        matrix.setConcat(mat, matrix);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
    }

    public static void Color4(final Drawable d) {
        if (d == null)
            return;
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrix mat = new ColorMatrix();
        // Only red is boosted: a grey of 100 becomes red 140, green 100 and blue 100, and from a
        // grey of about 183 upward red clamps at 255.
        mat.setScale(1.4f, 1, 1, 1);
        matrix.setConcat(mat, matrix);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
    }

    public static void Color5(final Drawable d) {
        if (d == null)
            return;
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrix mat = new ColorMatrix();
        // A grey of 200 becomes red 200, green 110 and blue 156, a magenta tone.
        mat.setScale(1, 0.55f, 0.78f, 1);
        matrix.setConcat(mat, matrix);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
    }

    public static void Color6(final Drawable d) {
        if (d == null)
            return;
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrix mat = new ColorMatrix();
        // Blue is nearly removed, giving yellow: a grey of 200 becomes red 200, green 198 and blue
        // about 23. Alpha is also multiplied by 1.15 and clamped at 255.
        mat.setScale(1, 0.99f, 0.114f, 1.15f);
        matrix.setConcat(mat, matrix);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
    }

    public static void Color7(final Drawable d) {
        if (d == null)
            return;
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrix mat = new ColorMatrix();
        // Only green is cut: a grey of 200 becomes red 200, green 106 and blue 200, a purple tone.
        mat.setScale(1, 0.53f, 1, 1);
        matrix.setConcat(mat, matrix);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
    }

    public static void Color8(final Drawable d) {
        if (d == null)
            return;
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrix mat = new ColorMatrix();
        // Red and blue go to 0, leaving green at 0.7 times the grey, and alpha is multiplied by
        // 1.2 with clamping at 255.
        mat.setScale(0, 0.7f, 0, 1.2f);
        matrix.setConcat(mat, matrix);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(filter);
    }
}
