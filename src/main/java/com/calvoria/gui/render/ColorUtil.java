/*
 * Helpers on packed ARGB ints: channel access, alpha edits, per-channel blending, HSV conversion
 * and hex text. Hue is measured in turns and wraps, so 1.0 is red again. Hex text is upper case,
 * #RRGGBB for opaque use and #AARRGGBB when alpha matters; parseHex is its inverse.
 */
package com.calvoria.gui.render;

import java.util.Locale;

/** Static colour helpers on ARGB ints. */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static int a(int c) {
        return c >>> 24;
    }

    public static int r(int c) {
        return (c >> 16) & 0xFF;
    }

    public static int g(int c) {
        return (c >> 8) & 0xFF;
    }

    public static int b(int c) {
        return c & 0xFF;
    }

    public static int argb(int a, int r, int g, int b) {
        return (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /** Replaces the alpha byte and keeps RGB. */
    public static int withAlpha(int color, int alpha) {
        return (clamp(alpha) << 24) | (color & 0xFFFFFF);
    }

    /** Scales the existing alpha by {@code k}. */
    public static int mulAlpha(int color, float k) {
        return withAlpha(color, Math.round(a(color) * k));
    }

    /** Per-channel blend from {@code from} to {@code to}, alpha included; t is clamped to [0,1]. */
    public static int lerp(int from, int to, float t) {
        float k = Math.max(0f, Math.min(1f, t));
        return argb(ch(a(from), a(to), k), ch(r(from), r(to), k), ch(g(from), g(to), k), ch(b(from), b(to), k));
    }

    private static int ch(int from, int to, float k) {
        return Math.round(from + (to - from) * k);
    }

    /** Same blend as {@link #lerp}. */
    public static int mix(int a, int b, float t) {
        return lerp(a, b, t);
    }

    /** Opaque colour from hue (turns, wrapping), saturation and value. */
    public static int hsv(float h, float s, float v) {
        float hue = h - (float) Math.floor(h);
        float sat = Math.max(0f, Math.min(1f, s));
        float val = Math.max(0f, Math.min(1f, v));
        float sector = hue * 6f;
        int i = (int) sector % 6;
        float f = sector - (float) Math.floor(sector);
        float p = val * (1 - sat);
        float q = val * (1 - sat * f);
        float t = val * (1 - sat * (1 - f));
        float r, g, b;
        switch (i) {
            case 0 -> { r = val; g = t; b = p; }
            case 1 -> { r = q; g = val; b = p; }
            case 2 -> { r = p; g = val; b = t; }
            case 3 -> { r = p; g = q; b = val; }
            case 4 -> { r = t; g = p; b = val; }
            default -> { r = val; g = p; b = q; }
        }
        return argb(255, Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    /** {@code {h in [0,1), s, v}}; alpha is ignored. */
    public static float[] toHsv(int argb) {
        float r = r(argb) / 255f, g = g(argb) / 255f, b = b(argb) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        float h = 0f;
        if (d > 0) {
            if (max == r) {
                h = ((g - b) / d) / 6f;
            } else if (max == g) {
                h = ((b - r) / d + 2f) / 6f;
            } else {
                h = ((r - g) / d + 4f) / 6f;
            }
            if (h < 0) {
                h += 1f;
            }
        }
        return new float[] {h, max == 0 ? 0f : d / max, max};
    }

    /** {@code #RRGGBB}, or {@code #AARRGGBB} with alpha, upper case. */
    public static String toHex(int argb, boolean withAlpha) {
        return withAlpha ? String.format(Locale.ROOT, "#%08X", argb)
                : String.format(Locale.ROOT, "#%06X", argb & 0xFFFFFF);
    }

    /** Inverse of {@link #toHex}: 6 digits are opaque, 8 are AARRGGBB, anything else null. */
    public static Integer parseHex(String text) {
        if (text == null) {
            return null;
        }
        String digits = text.startsWith("#") ? text.substring(1) : text;
        if (digits.length() != 6 && digits.length() != 8) {
            return null;
        }
        for (int i = 0; i < digits.length(); i++) {
            if (Character.digit(digits.charAt(i), 16) < 0) {
                return null;
            }
        }
        int v = (int) Long.parseLong(digits, 16);
        return digits.length() == 6 ? v | 0xFF000000 : v;
    }

    /** Black or white, whichever reads better on {@code background}. */
    public static int contrastText(int background) {
        double luma = 0.299 * r(background) + 0.587 * g(background) + 0.114 * b(background);
        return luma > 150 ? 0xFF000000 : 0xFFFFFFFF;
    }
}
