package com.zennenix.sdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur in plain Java: each pixel becomes the mean of the pixels within the radius, first along
 * rows, then along columns. Returns a new bitmap and leaves the source as it is.
 */
public class Blur {

    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        // A null source or a radius below 1 gives null, not an unblurred copy.
        if (source == null || radius < 1)
            return null;
        // The mutable ARGB_8888 copy is what gets blurred and returned. The source's pixels are
        // never written.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        // Rows pass: lines of w pixels 1 apart, each line starting w after the last. The result
        // lands in pass.
        blur(pixels, pass, w, h, radius, 1, w);
        // Columns pass: lines of h pixels w apart, each starting 1 after the last. It reads pass
        // and writes back into pixels.
        blur(pass, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs lines of `length` pixels: `step` apart within a line, `lineStep` apart between lines.
     */
    private static void blur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is cut at the line's ends, so edge pixels average fewer values. With
                // radius 2, i = 0 averages 3 pixels and an inner one averages 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[start + k * step];
                    // Unsigned shift, so alpha stays in 0..255 instead of turning negative for
                    // alpha above 127.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                // Integer division rounds each channel down. Each pass costs about length × lines
                // × (2 × radius + 1) reads.
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
