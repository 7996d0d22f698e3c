/*
 * Draws the boot overlay and works out its fade. alpha turns two timers into an opacity, and
 * render paints the backdrop, glow, logo and progress bar at that opacity while the caller's Logo
 * draws the logo itself. Nothing is stored, and render puts back the Gfx alpha it found.
 */
package com.calvoria.gui.home;

import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

/**
 * The loading/splash overlay: dark backdrop, a soft purple glow behind a centred logo and a thin progress bar.
 *
 * <p>Pure drawing/timing — the caller implements {@link Logo} and supplies the progress.
 */
public final class Splash
{
    /** Full-screen loading backdrop #0B0A12. */
    public static final int BACKGROUND = 0xFF0B0A12;

    public interface Logo
    {
        /**
         * Draws the logo square at {@code x,y} with the given pixel size.
         */
        void draw(float x, float y, float size);
    }

    private Splash()
    {
    }

    /**
     * Renders the splash for the current boot {@code progress} ∈ [0,1] with an overall {@code alpha} ∈ [0,1] (the result of
     * {@link #alpha(float, float, boolean)}).
     *
     * <p>Draws the logo square + a soft purple glow behind it and a thin purple→pink progress bar.
     */
    public static void render(Gfx g, float w, float h, float progress, float alpha, Logo logo)
    {
        // A fully faded overlay draws nothing, and the logo callback is not called either.
        if (alpha <= 0f)
        {
            return;
        }
        float old = g.alpha;
        g.alpha = old * alpha;
        g.rect(0, 0, w, h, BACKGROUND);

        float cx = w / 2f;
        float cy = h / 2f;
        // soft purple glow behind the logo
        for (int i = 24; i >= 1; i--)
        {
            float r = Math.min(w, h) * 0.022f * i;
            // 24 rounded rects, each 3:2 and at alpha 3, are drawn largest first. The centre is
            // covered by every layer, so the glow is strongest there. Each layer grows the radius
            // by 2.2% of the shorter screen side.
            g.roundRect(cx - r * 1.5f, cy - r, r * 3f, r * 2f, (int) r, ColorUtil.withAlpha(0xFF6D4AFF, 3));
        }
        // logo square, lifted slightly above centre
        float size = Math.max(24f, Math.min(56f, h * 0.12f));
        // The size is 12% of the height clamped to [24, 56], and the logo is lifted 12 px above
        // centre.
        logo.draw(cx - size / 2f, cy - size / 2f - 12f, size);

        // thin progress gradient bar: purple→pink
        float bw = Math.min(240f, w * 0.28f);
        // The logo's bottom edge is at cy + size/2 - 12, so the bar sits 18 px below it.
        float by = cy + size / 2f + 6f;
        g.rect(cx - bw / 2f, by, bw, 2f, 0x33FFFFFF);
        float p = Math.max(0f, Math.min(1f, progress));
        // The track is always drawn, but the fill only appears once progress is above zero.
        if (p > 0f)
        {
            g.gradientH(cx - bw / 2f, by, bw * p, 2f, 0xFF8B5CF6, 0xFFB794FF, 8);
        }
        g.alpha = old;
    }

    /**
     * Overlay alpha: once {@code fadeOutSeconds} reaches 1 it fades 1→0 over the following second; before that it ramps 0→1 with
     * {@code fadeInSeconds} when {@code fadeIn} is set, otherwise stays opaque.
     *
     * @return an alpha in [0,1]
     */
    public static float alpha(float fadeOutSeconds, float fadeInSeconds, boolean fadeIn)
    {
        // Fade-out takes priority over fade-in: fadeOutSeconds = 1.25 gives 0.75, and anything
        // from 2 on gives 0.
        if (fadeOutSeconds >= 1.0f)
        {
            return 1f - clamp(fadeOutSeconds - 1.0f);
        }
        if (fadeIn)
        {
            return clamp(fadeInSeconds);
        }
        return 1f;
    }

    private static float clamp(float v)
    {
        return Math.max(0f, Math.min(1f, v));
    }
}
