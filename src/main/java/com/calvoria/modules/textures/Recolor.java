/*
 * Maps single ARGB pixels, or a whole pixel array in place, toward a target color, working in HSV
 * through ColorUtil.
 */
package com.calvoria.modules.textures;

import com.calvoria.gui.render.ColorUtil;

/**
 * The recolor transform: shifts pixels toward a target color.
 *
 * <p>Each pixel takes the target's hue, moves its saturation toward the target's, keeps its own
 * shading scaled by the target's brightness, and keeps its alpha exactly. Fully transparent
 * pixels and a non-positive strength leave the pixel unchanged; lower strengths blend the
 * original color in.
 */
public final class Recolor {

    private Recolor() {
    }

    /** Recolor one ARGB pixel toward the target. */
    public static int pixel(int argb, int target, float strength) {
        int a = ColorUtil.a(argb);
        if (a == 0 || strength <= 0) return argb;
        float[] src = ColorUtil.toHsv(argb);
        float[] tgt = ColorUtil.toHsv(target);
        // Saturation moves 80% of the way to the target's.
        float sat = src[1] + (tgt[1] - src[1]) * 0.8F;
        // Saturation floor from the target, scaled by the pixel's brightness.
        sat = Math.max(sat, tgt[1] * 0.55F * Math.min(1F, src[2] * 1.4F));
        // Brightness scales by 0.75 to 1.0 with the target's brightness. A black target keeps 75%
        // of the pixel's value.
        float val = src[2] * (0.75F + 0.25F * tgt[2]);
        int out = ColorUtil.hsv(tgt[0], Math.min(1F, sat), Math.min(1F, val));
        // Strengths above 1 are clamped. The pixel is made opaque for the blend, and then its
        // original alpha is put back.
        float blend = Math.min(1F, strength);
        return ColorUtil.withAlpha(ColorUtil.lerp(argb | 0xFF000000, out, blend), a);
    }

    /** Apply the transform in place. */
    public static void image(int[] pixels, int target, float strength) {
        // Every pixel is overwritten, so callers needing the original must copy the array first.
        for (int i = 0; i < pixels.length; i++) pixels[i] = pixel(pixels[i], target, strength);
    }
}
