/*
 * Builds Android colour-matrix filters; its one helper rotates hue with a 4x5 matrix whose rows
 * give the new red, green, blue and alpha of each pixel.
 */
package com.Tellelin.saiyanzcamera;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterGenerator {

    /**
     * Turns every hue by the given degrees about the grey axis, keeping luminance; 0 keeps the
     * colours.
     */
    public static ColorFilter adjustHue(int degrees) {
        // Any int works; cos and sin wrap around, so 360 degrees gives the same matrix as 0, up to
        // float rounding.
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Every colour entry mixes these weights with cos and sin; at 0 degrees cos is 1 and sin
        // is 0, so each diagonal entry becomes 1 and every other colour entry 0, the identity.
        float lumR = 0.213f, lumG = 0.715f, lumB = 0.072f;
        // Each row of five is one output channel: weights on input R, G, B, A, then a constant
        // offset. The offsets are all 0, and the last row passes alpha through unchanged.
        return new ColorMatrixColorFilter(new float[]{
                lumR + cos * (1 - lumR) - sin * lumR, lumG - cos * lumG - sin * lumG,
                lumB - cos * lumB + sin * (1 - lumB), 0, 0,
                lumR - cos * lumR + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f,
                lumB - cos * lumB - sin * 0.283f, 0, 0,
                lumR - cos * lumR - sin * (1 - lumR), lumG - cos * lumG + sin * lumG,
                lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});
    }
}
