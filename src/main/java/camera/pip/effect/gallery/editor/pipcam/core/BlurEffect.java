/*
 * Makes a blurred copy of a bitmap at one fifth of its size. It shrinks the image, runs
 * RenderScript's intrinsic blur from one Allocation into another, copies the result into a bitmap
 * and frees every RenderScript object before returning. The returned bitmap stays at the reduced
 * size and is never scaled back up.
 */
package camera.pip.effect.gallery.editor.pipcam.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class BlurEffect {
    /**
     * Shrinking first makes the blur cheaper and stronger. A 600x800 image, for example, is
     * blurred at 120x160.
     */
    private static final float BITMAP_SCALE = 0.2f;
    /**
     * The intrinsic blur accepts radii up to 25; 15 pixels on the shrunken image spreads over
     * about 75 pixels of the original.
     */
    private static final float BLUR_RADIUS = 15.0f;

    public static Bitmap apply(Context ctx, Bitmap image) {
        int inputWidth = Math.round(image.getWidth() * BITMAP_SCALE);
        // Each side is rounded, so 601 pixels times 0.2 gives 120. A side shorter than 3 pixels
        // rounds to 0, which createScaledBitmap rejects.
        int inputHeight = Math.round(image.getHeight() * BITMAP_SCALE);

        Bitmap scaledImage = Bitmap.createScaledBitmap(image, inputWidth, inputHeight, false);
        Bitmap outputImage = Bitmap.createBitmap(scaledImage);

        RenderScript rs = RenderScript.create(ctx);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation inAllocation = Allocation.createFromBitmap(rs, scaledImage);
        Allocation outAllocation = Allocation.createFromBitmap(rs, outputImage);
        intrinsicBlur.setRadius(BLUR_RADIUS);
        intrinsicBlur.setInput(inAllocation);
        intrinsicBlur.forEach(outAllocation);
        // The result must be copied out before the Allocations are destroyed below, or the blurred
        // pixels would be lost.
        outAllocation.copyTo(outputImage);
        inAllocation.destroy();
        outAllocation.destroy();
        intrinsicBlur.destroy();
        rs.destroy();

        return outputImage;
    }
}
