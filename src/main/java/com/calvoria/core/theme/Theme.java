/*
 * Holds the resolved colours and shape values the configuration UI draws with, plus two helpers
 * that derive corner radii from the stored radius.
 */
package com.calvoria.core.theme;

/**
 * Immutable snapshot of every colour decision the configuration UI draws with.
 * {@link ThemeManager#current()} rebuilds one whenever a theme setting changes.
 *
 * <p>All colours are ARGB ints.</p>
 */
public record Theme(
    int accent, int accent2,
    int background, int panel, int panelRaised, int border,
    int text, int textMuted,
    float panelOpacity, float backdropDim,
    int radius, boolean glow, float glowStrength,
    String menuBackground) {

    /** Corner radius clamped to what the rect can actually take. */
    public int radiusFor(float w, float h) {
        // Limits the radius to half the shorter side and never below 0, e.g. radius 8 on a 30x10
        // rect gives min(8, 5) = 5.
        return (int) Math.max(0, Math.min(radius, Math.floor(Math.min(w, h) / 2f)));
    }

    /** Smaller radius for nested cards/inputs; stays 0 when the panel radius is 0. */
    public int smallRadius() { return radius == 0 ? 0 : Math.max(2, radius - 2); }
}
