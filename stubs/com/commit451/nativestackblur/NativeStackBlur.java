/*
 * Stand-in for com.commit451.nativestackblur, which no reachable registry serves and whose native
 * code could not run on a JVM. It blurs in plain Java: a box blur over each row, then each column.
 */
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

import java.util.Arrays;

public class NativeStackBlur {

    /**
     * Returns a new bitmap of the same size, each pixel the mean of the (2 * radius + 1) square
     * around it, edges clamped. A radius below 1 gives an unblurred copy.
     */
    public static Bitmap process(Bitmap original, int radius) {
        Bitmap out = original.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs the rows and transposes, so the second pass blurs the columns.
        pixels = blurRowsTransposed(blurRowsTransposed(pixels, w, h, radius), h, w, radius);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] blurRowsTransposed(int[] in, int w, int h, int radius) {
        int[] out = new int[w * h];
        int div = 2 * radius + 1;
        int[] sum = new int[4];
        for (int y = 0; y < h; y++) {
            int row = y * w;
            Arrays.fill(sum, 0);
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[row + clamp(i, w)], 1);
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, in[row + clamp(x + radius + 1, w)], 1);
                add(sum, in[row + clamp(x - radius, w)], -1);
            }
        }
        return out;
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * ((pixel >>> (24 - 8 * c)) & 0xff);
        }
    }

    private static int clamp(int i, int size) {
        return Math.max(0, Math.min(size - 1, i));
    }
}
