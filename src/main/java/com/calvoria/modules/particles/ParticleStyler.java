/*
 * Turns a group's settings into a per-particle color, size and opacity, and decides whether a
 * particle is dropped, using the caller's Random.
 */
package com.calvoria.modules.particles;

import com.calvoria.gui.render.ColorUtil;

import java.util.Random;

/**
 * Particle styling: the color mode recolors vanilla particles,
 * size/opacity adjust them, amount thins them.
 */
public final class ParticleStyler {

    private ParticleStyler() {}

    /** Color/size/opacity to apply to a particle; {@code color} null = keep vanilla. */
    public record Style(Integer color, float sizeMul, float alpha) {}

    /** @param t per-particle 0..1 progress used for gradient positions and rainbow offsets. */
    public static Integer color(String mode, int primary, int secondary, int themeA, int themeB,
                                float t, long timeMs) {
        return switch (mode) {
            // OR-ing 0xFF000000 sets the alpha byte to full, so a stored color's own alpha never
            // reaches the particle.
            case "solid" -> 0xFF000000 | primary;
            case "gradient" -> ColorUtil.lerp(0xFF000000 | primary, 0xFF000000 | secondary, t);
            case "theme" -> ColorUtil.lerp(0xFF000000 | themeA, 0xFF000000 | themeB, t);
            // Hue runs through one cycle every 3000 ms and t shifts it by up to 0.35: at timeMs
            // 4500 and t 1, 1500/3000 + 0.35 gives 0.85.
            case "rainbow" -> ColorUtil.hsv((timeMs % 3000L) / 3000f + t * 0.35f, 0.75f, 1f);
            default -> null; // vanilla
        };
    }

    public static Style style(ParticleSettings.GroupSettings s, int themeA, int themeB,
                              Random random, long timeMs) {
        // A fresh nextFloat per particle serves as t, so gradient and theme colors land at random
        // points between the two endpoints.
        Integer color = color(s.mode.get(), s.primary.argb(), s.secondary.argb(),
                themeA, themeB, random.nextFloat(), timeMs);
        return new Style(color, s.size.floatValue(), s.opacity.floatValue());
    }

    /** True when this particle should be skipped ("Amount" below 100%). */
    public static boolean drop(ParticleSettings.GroupSettings s, Random random) {
        double amount = s.amount.get().doubleValue();
        return amount < 1.0 && random.nextDouble() >= amount;
    }
}
