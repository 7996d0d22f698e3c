/*
 * Easing curves mapping progress in [0,1] to an eased fraction. Input is clamped first, since
 * callers pass raw ratios such as age / duration that run past 1.
 */
package com.calvoria.gui.animations;

/** Stateless easing functions. */
public final class Easing {

    private Easing() {
    }

    private static float clamp(float t) {
        return Math.max(0f, Math.min(1f, t));
    }

    /** Fast start, gentle stop: {@code 1 - (1 - t)^3}. */
    public static float outCubic(float t) {
        float u = 1f - clamp(t);
        return 1f - u * u * u;
    }

    /** Overshoots slightly past 1 before settling; f(0) = 0, f(1) = 1. */
    public static float outBack(float t) {
        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        float u = clamp(t) - 1f;
        return 1f + c3 * u * u * u + c1 * u * u;
    }
}
