/*
 * Wraps a Canvas, rounds float coordinates to integer pixel calls, and applies the shared alpha
 * field to every colour it passes on. It combines rect-only fills into rounded rects, outlines,
 * glows, horizontal gradients and frosted panels. Its text helpers add centring, right alignment,
 * ellipsizing and word wrap on top of the canvas text metrics. Callers change alpha to fade
 * content and must put it back themselves; theme is read only by panel, and density only by logo.
 */
package com.calvoria.gui.render;

import com.calvoria.core.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing API for the GUI, built on the {@link Canvas} primitive layer. Adds rounded corners over rect-only primitives, widget recipes,
 * gradient strips, alpha scoping and text helpers.
 */
public final class Gfx {
    public final Canvas canvas;
    public Theme theme;
    /**
     * Opacity multiplier for every later draw; values of 1 or more leave colours untouched.
     */
    public float alpha = 1.0f;

    /** The framebuffer density factor — a box {@code size} px across wants {@code size * density} device pixels (see {@link #logo}). */
    public float density = 2.0f;

    public Gfx(Canvas canvas, Theme theme) {
        this.canvas = canvas;
        this.theme = theme;
    }

    /**
     * At full alpha the colour passes through as is, skipping the multiply.
     */
    private int c(int color) {
        return alpha >= 1f ? color : ColorUtil.mulAlpha(color, alpha);
    }

    private static int ri(float v) {
        return Math.round(v);
    }

    // ------------------------------------------------------------------ rects

    public void rect(float x, float y, float w, float h, int color) {
        if (w <= 0 || h <= 0 || ColorUtil.a(color) == 0)
            return;
        // Both edges are rounded rather than the width, so touching rects share edges without
        // gaps: x = 0.4, w = 1.2 fills [0, 2).
        canvas.fill(ri(x), ri(y), ri(x + w), ri(y + h), c(color));
    }

    /** Vertical gradient between two colours. */
    public void gradientV(float x, float y, float w, float h, int top, int bottom) {
        if (w <= 0 || h <= 0)
            return;
        canvas.fillGradient(ri(x), ri(y), ri(x + w), ri(y + h), c(top), c(bottom));
    }

    /** Horizontal gradient (approximated with {@code strips} vertical slices). */
    public void gradientH(float x, float y, float w, float h, int left, int right, int strips) {
        int x0 = ri(x), x1 = ri(x + w), y0 = ri(y), y1 = ri(y + h);
        int span = x1 - x0;
        if (span <= 0 || y1 <= y0)
            return;
        // The strip count is clamped to [1, span], so no slice is empty.
        strips = Math.max(1, Math.min(strips, span));
        for (int i = 0; i < strips; i++) {
            // Integer edges at span·i/strips cover the span exactly. Each slice takes the colour
            // at its midpoint, so with 8 strips the first slice uses the colour 1/16 of the way
            // across.
            int a = x0 + span * i / strips;
            int b = x0 + span * (i + 1) / strips;
            int col = ColorUtil.lerp(left, right, (i + 0.5f) / strips);
            canvas.fill(a, y0, b, y1, c(col));
        }
    }

    // ------------------------------------------------------- rounded shapes

    /** Horizontal inset of row {@code row} of a raster circle corner of radius r. */
    private static int inset(int r, int row) {
        // Measures from the circle centre to the middle of the pixel row. For r = 5, row 0 gives
        // dy = 4.5, sqrt(25 - 20.25) ≈ 2.18, and the inset rounds to 3.
        double dy = r - row - 0.5;
        return (int) Math.round(r - Math.sqrt(Math.max(0.0, r * r - dy * dy)));
    }

    /** Filled rounded rect: solid body + inset corner rows. */
    public void roundRect(float x, float y, float w, float h, int radius, int color) {
        int x0 = ri(x), y0 = ri(y), x1 = ri(x + w), y1 = ri(y + h);
        int width = x1 - x0, height = y1 - y0;
        if (width <= 0 || height <= 0 || ColorUtil.a(color) == 0)
            return;
        // The radius is capped at half the shorter side so the top and bottom corner rows never
        // overlap; a 10×6 rect with radius 5 uses r = 3.
        int r = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        int col = c(color);
        if (r == 0) {
            canvas.fill(x0, y0, x1, y1, col);
            return;
        }
        // Draws r rows at the top and bottom, each shrunk inward by its inset, then one fill
        // covers the middle band between them.
        for (int i = 0; i < r; i++) {
            // top rows
            int in = inset(r, i);
            canvas.fill(x0 + in, y0 + i, x1 - in, y0 + i + 1, col);
            // bottom rows
            canvas.fill(x0 + in, y1 - i - 1, x1 - in, y1 - i, col);
        }
        canvas.fill(x0, y0 + r, x1, y1 - r, col);
    }

    /** 1px rounded outline drawn as edge spans plus inset corner bands. */
    public void roundOutline(float x, float y, float w, float h, int radius, int color) {
        int x0 = ri(x), y0 = ri(y), x1 = ri(x + w), y1 = ri(y + h);
        int width = x1 - x0, height = y1 - y0;
        // An outline needs at least 2 px in each direction so its opposite edges are distinct.
        if (width <= 1 || height <= 1 || ColorUtil.a(color) == 0)
            return;
        int r = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        int col = c(color);
        // Square outline: full rows at top and bottom, and side columns that leave out the corner
        // pixels already drawn.
        if (r == 0) {
            canvas.fill(x0, y0, x1, y0 + 1, col);
            canvas.fill(x0, y1 - 1, x1, y1, col);
            canvas.fill(x0, y0 + 1, x0 + 1, y1 - 1, col);
            canvas.fill(x1 - 1, y0 + 1, x1, y1 - 1, col);
            return;
        }
        // straight edges on the sides
        canvas.fill(x0 + r, y0, x1 - r, y0 + 1, col); // top
        canvas.fill(x0 + r, y1 - 1, x1 - r, y1, col); // bottom
        canvas.fill(x0, y0 + r, x0 + 1, y1 - r, col); // left
        canvas.fill(x1 - 1, y0 + r, x1, y1 - r, col);// right
        // corner stairs: a 1px band between successive insets
        for (int i = 0; i < r; i++) {
            int in = inset(r, i);
            // Each corner row runs from this row's inset to the previous row's, and is at least 1
            // px wide, so the steps stay connected. Row 0 always runs to r to meet the straight
            // top edge.
            int prev = i == 0 ? r : inset(r, i - 1);
            int end = Math.max(in + 1, Math.min(prev, r));
            if (i == 0)
                end = r;
            // The right corners mirror the left span from x1, and the bottom rows mirror the top
            // rows from y1.
            canvas.fill(x0 + in, y0 + i, x0 + end, y0 + i + 1, col); // TL
            canvas.fill(x1 - end, y0 + i, x1 - in, y0 + i + 1, col); // TR
            canvas.fill(x0 + in, y1 - i - 1, x0 + end, y1 - i, col); // BL
            canvas.fill(x1 - end, y1 - i - 1, x1 - in, y1 - i, col); // BR
        }
    }

    /** Soft glow behind a rounded rect. */
    public void glow(float x, float y, float w, float h, int radius, int color, float strength) {
        if (strength <= 0.01f)
            return;
        int layers = 5;
        for (int k = layers; k >= 1; k--) {
            // Five layers are drawn outermost first, each 1 px further out with a larger radius.
            // Alpha rises inward, from 0.018·strength at k = 5 to 0.09·strength at k = 1. The
            // colour is forced opaque first so that strength alone sets the opacity.
            float a = strength * 0.09f * (layers + 1 - k) / layers;
            roundRect(x - k, y - k, w + 2 * k, h + 2 * k, radius + k, ColorUtil.mulAlpha(color | 0xFF000000, a));
        }
    }

    // ------------------------------------------------------- widget recipes

    /** Frosted panel: fill + optional 1px border. */
    public void panel(float x, float y, float w, float h, int fill, int border) {
        // The theme picks the corner radius for this size, and a border of 0 means no outline.
        int r = theme.radiusFor(w, h);
        roundRect(x, y, w, h, r, fill);
        if (border != 0)
            roundOutline(x, y, w, h, r, border);
    }

    // --------------------------------------------------------------- text

    public int lineHeight() {
        return canvas.lineHeight();
    }

    public float textWidth(String s) {
        return canvas.textWidth(s);
    }

    /** Text width multiplied by {@code scale}. */
    public float textWidth(String s, float scale) {
        return canvas.textWidth(s) * scale;
    }

    public void text(String s, float x, float y, int color) {
        text(s, x, y, color, false);
    }

    public void text(String s, float x, float y, int color, boolean shadow) {
        if (s == null || s.isEmpty())
            return;
        int col = c(color);
        // Text whose alpha is under 5, after the alpha field is applied, is not drawn.
        if (ColorUtil.a(col) < 5)
            return;
        // A fractional origin is drawn through a translated pose instead of being snapped to integer pixels.
        if (x != Math.round(x) || y != Math.round(y)) {
            canvas.pushPose();
            canvas.translate(x, y);
            canvas.drawText(s, 0, 0, col, shadow);
            canvas.popPose();
        } else
            canvas.drawText(s, (int) x, (int) y, col, shadow);
    }

    /**
     * Draws text scaled by {@code scale} at {@code x,y}; a scale of 1 falls back to {@link #text(String, float, float, int, boolean)}.
     */
    public void textScaled(String s, float x, float y, float scale, int color, boolean shadow) {
        // The scale check comes before the colour and empty-string checks; on the scale-1 path,
        // text repeats those checks itself.
        if (scale == 1f) {
            text(s, x, y, color, shadow);
            return;
        }
        int col = c(color);
        if (s == null || s.isEmpty() || ColorUtil.a(col) < 5)
            return;
        canvas.pushPose();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        canvas.drawText(s, 0, 0, col, shadow);
        canvas.popPose();
    }

    public void textCentered(String s, float cx, float y, int color) {
        // The left edge is rounded to a whole pixel, so centred text takes the direct draw path
        // whenever y is whole too.
        text(s, Math.round(cx - textWidth(s) / 2f), y, color);
    }

    public void textRight(String s, float right, float y, int color) {
        text(s, right - textWidth(s), y, color);
    }

    /** Ellipsizes {@code s} so it fits {@code maxWidth} (binary search, trailing "…"). */
    public String trim(String s, float maxWidth) {
        if (s == null)
            return "";
        if (textWidth(s) <= maxWidth)
            return s;
        String ell = "…";
        float ew = textWidth(ell);
        // Binary search for the longest prefix that still fits with the ellipsis. Because mid
        // rounds up, lo = mid always makes progress. If not even one character fits, the result is
        // the ellipsis alone. Trailing spaces are removed before the ellipsis is added.
        int lo = 0, hi = s.length();
        while (lo < hi) {
            int mid = (lo + hi + 1) / 2;
            if (textWidth(s.substring(0, mid)) + ew <= maxWidth)
                lo = mid;
            else
                hi = mid - 1;
        }
        return s.substring(0, lo).stripTrailing() + ell;
    }

    /** Greedy word-wrap to a pixel width. */
    public List<String> wrap(String s, float maxWidth) {
        List<String> lines = new ArrayList<>();
        if (s == null || s.isEmpty())
            return lines;
        // Each newline starts a new paragraph, and every paragraph adds at least one line, which
        // may be empty. Because String.split drops trailing empty strings, trailing newlines add
        // no lines.
        for (String para : s.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String cand = line.isEmpty() ? word : line + " " + word;
                // A word is always accepted onto an empty line, even if it is wider than maxWidth,
                // so an overlong word gets its own line.
                if (textWidth(cand) <= maxWidth || line.isEmpty()) {
                    line.setLength(0);
                    line.append(cand);
                } else {
                    lines.add(line.toString());
                    line.setLength(0);
                    line.append(word);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    // ------------------------------------------------------------- images

    /** Draws a baked Spectra PNG, tinted by {@code tint} (0xFFFFFFFF = as-drawn). */
    public void image(SpectraImage img, float x, float y, float w, float h, int tint) {
        // Width and height are rounded on their own rather than through the far edge, unlike rect.
        canvas.drawImage(img, ri(x), ri(y), ri(w), ri(h), c(tint));
    }

    /** Draws a runtime-decoded PNG (e.g. a player skin) — see {@link Canvas#drawPng}. */
    public void png(String key, byte[] png, float x, float y, float w, float h, float[] region) {
        canvas.drawPng(key, png, Math.round(x), Math.round(y), Math.round(w), Math.round(h), region);
    }

    /** Draws a game texture by path — see {@link Canvas#drawGameTexture}. */
    public void gameTexture(String path, float x, float y, float w, float h, float[] region) {
        canvas.drawGameTexture(path, Math.round(x), Math.round(y), Math.round(w), Math.round(h), region);
    }

    /**
     * Draws the Spectra icon at the best baked size for a {@code size}-px box, picking the asset for {@code size * density} device pixels.
     */
    public void logo(float x, float y, float size) {
        // With density 2, a 40 px box asks for 80 device pixels and gets LOGO_128.
        image(SpectraImage.logoFor(size * density), x, y, size, size, 0xFFFFFFFF);
    }

    // ------------------------------------------------------------ clipping

    public void clip(float x, float y, float w, float h) {
        canvas.enableClip(ri(x), ri(y), ri(x + w), ri(y + h));
    }

    public void unclip() {
        canvas.disableClip();
    }
}
