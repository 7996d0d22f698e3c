/*
 * Paints an animated night sky in three passes per call: a two-part vertical gradient, a fixed
 * field of twinkling one-pixel stars, and three aurora ribbons made of thin vertical gradient
 * strips. Every value comes from the screen size and the time, and star positions come from the
 * integer hash at the bottom, so the same time always gives the same frame and nothing is kept
 * between calls.
 */
package com.calvoria.gui.home;

import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

/**
 * Slow, flowing aurora borealis drawn entirely procedurally with {@link Gfx}.
 *
 * <p>Height comes only from the horizontal axis (a sine of x), so every screen column is one tall gradient strip
 * drawn with {@link Gfx#gradientV}.
 */
public final class AuroraBackground
{
    /** Base ribbon colours. */
    private static final int[] COLORS = {0xFF34F5C5, 0xFF8B5CF6, 0xFFC084FC};
    /**
     * Indexed alongside COLORS: PHASE shifts each ribbon's sine waves so the bands drift out of
     * step, and HEIGHT sets each band's upward reach as a fraction of screen height.
     */
    private static final float[] PHASE = {0f, 2.1f, 4.3f};
    private static final float[] HEIGHT = {0.22f, 0.30f, 0.26f};
    private static final int STARS = 90;

    private AuroraBackground()
    {
    }

    public static void render(Gfx g, float w, float h, float time, boolean skyOnly)
    {
        // 1. Deep gradient sky; with skyOnly the lower part is fully opaque.
        int base = 0xF2050611;
        int mid = skyOnly ? 0xFF0A0E1F : 0x8C0A0E1F;
        int lower = skyOnly ? 0xFF0B0A18 : 0x330B0A18;
        g.gradientV(0, 0, w, h * 0.55f, base, mid);
        // This gradient ends at h + 1, one pixel past the screen, so rounding cannot leave a gap
        // along the bottom row.
        g.gradientV(0, h * 0.55f, w, h * 0.45f + 1f, mid, lower);

        // 2. Stars — sparse, deterministic, twinkling.
        for (int i = 0; i < STARS; i++)
        {
            float sx = hash(i * 3 + 1) * w;
            // Each star takes three hash slots (x, y and twinkle rate), and stars stay in the top
            // 55% of the screen.
            float sy = hash(i * 3 + 2) * h * 0.55f;
            float tw = 0.45f + 0.55f * (0.5f + 0.5f * (float) Math.sin(time * (0.6f + hash(i * 3 + 3) * 1.6f) + i));
            // Stars dim lower down: at sy = 0 the alpha is 180 * tw, while at the lowest row
            // (0.55h) the factor is 1 - 0.55/0.6, about 0.08.
            int a = (int) (180 * tw * (1f - sy / (h * 0.6f)));
            g.rect(sx, sy, 1f, 1f, (Math.max(0, a) << 24) | 0xFFFFFF);
        }

        // 3. Aurora bands.
        float step = Math.max(1f, w / 320f);
        // With step = max(1, w/320), each band uses at most about 320 columns, so for w = 1280
        // every strip is 4 px wide.
        for (int b = 0; b < COLORS.length; b++)
        {
            int color = COLORS[b];
            float phase = PHASE[b];
            float span = h * HEIGHT[b];
            for (float x = 0; x < w; x += step)
            {
                float u = x / w;
                // Band b sits at 20%, 27% or 34% of the height, and two sines of different
                // frequency move it by up to ±9% of h.
                float baseline = h * (0.20f + 0.07f * b) + h * 0.06f * (float) Math.sin(u * 5f + time * 0.13f + phase)
                    + h * 0.03f * (float) Math.sin(u * 13f - time * 0.21f + phase * 1.7f);
                float glow = 0.5f + 0.5f * (float) Math.sin(u * 9f + time * 0.35f + phase);
                glow *= 0.55f + 0.45f * (float) Math.sin(u * 23f - time * 0.5f + phase * 0.6f);
                glow = Math.max(0f, glow);
                float edge = Math.min(1f, Math.min(u, 1f - u) * 6f); // fade toward screen edges
                int a = (int) (115 * glow * edge);
                if (a <= 2)
                {
                    continue;
                }
                int peak = ColorUtil.withAlpha(color, a);
                int clear = color & 0xFFFFFF;
                float tall = span * (0.65f + 0.35f * glow);
                // Each column fades in upward toward the baseline, then a short tail 18% of span
                // long fades out below it. The extra 0.5 px of width overlaps the next strip so no
                // seams show.
                g.gradientV(x, baseline - tall, step + 0.5f, tall, clear, peak);
                g.gradientV(x, baseline, step + 0.5f, span * 0.18f, peak, clear);
            }
        }
    }

    /**
     * Scrambles n by multiplying and xor-shifting, then divides the low 24 bits by 2^24 to give a
     * value in [0, 1).
     */
    static float hash(int n)
    {
        int x = n * 0x9E3779B1;
        x ^= x >>> 15;
        x *= 0x85EBCA77;
        x ^= x >>> 13;
        return (x & 0xFFFFFF) / (float) 0x1000000;
    }
}
