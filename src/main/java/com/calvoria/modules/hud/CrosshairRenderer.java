/*
 * Reads the crosshair settings on each call and draws the chosen style centred on (cx, cy),
 * rounded to whole pixels. Every shape reduces to axis-aligned rectangles sent through rectLine,
 * which grows a rectangle by the outline offset o. When the outline is on, the style switch runs
 * twice: first in the outline colour with o = 1, then in the main colour with o = 0, so only a
 * one-pixel rim of outline shows. Unknown style names fall to the plus-shaped default, and the
 * attack bar goes last, beneath the shape.
 */
package com.calvoria.modules.hud;

import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

/**
 * Draws the selected crosshair style and the attack indicator.
 *
 * <p>Stateless and pure over {@link HudSettings} plus what the caller gives
 * it, like {@link HotbarRenderer}.
 */
public final class CrosshairRenderer {

    private CrosshairRenderer() {}

    public static void draw(Gfx g, float cx, float cy, HudSettings s, float attackCooldown) {
        String style = s.crosshairStyle.get();
        int len = s.crosshairSize.intValue();
        int gap = s.crosshairGap.intValue();
        int th = s.crosshairThickness.intValue();
        int color = s.crosshairColor.argb();
        boolean outline = s.crosshairOutline.value();
        int oc = s.crosshairOutlineColor.argb();

        // Rounding the centre keeps every coordinate below an integer.
        int x = Math.round(cx), y = Math.round(cy);
        // half centres a line of thickness th on the centre pixel: th = 3 gives half = 1 and spans
        // y-1..y+1, while th = 2 also gives 1 and spans y-1..y.
        int half = th / 2;

        // Outline is drawn first as a 1px larger pass, so the shape of the
        // ink never changes with the setting
        for (int pass = outline ? 0 : 1; pass < 2; pass++) {
            int c = pass == 0 ? oc : color;
            // o grows each rect by one pixel on every side in the outline pass and by none in the
            // ink pass.
            int o = pass == 0 ? 1 : 0;

            switch (style) {
                // The dot is never thinner than the line thickness; the dots added by other styles
                // use their own size unclamped.
                case "dot" -> dot(g, x, y, Math.max(th, s.crosshairDotSize.intValue()), c, o);
                case "circle", "circle_dot" -> {
                    // Radius is raised to at least 2 so the ring keeps a hole.
                    ring(g, x, y, Math.max(2, len), th, c, o);
                    if (style.equals("circle_dot")) dot(g, x, y, s.crosshairDotSize.intValue(), c, o);
                }
                case "square" -> {
                    int r = Math.max(2, len);
                    // Four sides of a square with half-size r (top, bottom, left, right), each th
                    // thick and overlapping at the corners; gap plays no part here.
                    rectLine(g, x - r - half, y - r - half, x + r - half + th, y - r - half + th, c, o);
                    rectLine(g, x - r - half, y + r - half, x + r - half + th, y + r - half + th, c, o);
                    rectLine(g, x - r - half, y - r - half, x - r - half + th, y + r - half + th, c, o);
                    rectLine(g, x + r - half, y - r - half, x + r - half + th, y + r - half + th, c, o);
                }
                case "t" -> {
                    // The T has no upward arm: only the left, right and downward arms.
                    arm(g, x, y, gap, len, th, half, -1, 0, c, o);
                    arm(g, x, y, gap, len, th, half, 1, 0, c, o);
                    arm(g, x, y, gap, len, th, half, 0, 1, c, o);
                }
                case "chevron" -> {
                    // Two diagonal lines running down and outward from the
                    // centre, one square per step
                    for (int i = 0; i < len; i++) {
                        // Step i puts a th-sized square at (x - gap - i, y + gap + i), centred by
                        // half, and the next call mirrors it to the right. len counts the steps,
                        // so len 0 draws nothing.
                        rectLine(g, x - gap - i - half, y + gap + i - half,
                                x - gap - i - half + th, y + gap + i - half + th, c, o);
                        rectLine(g, x + gap + i - half, y + gap + i - half,
                                x + gap + i - half + th, y + gap + i - half + th, c, o);
                    }
                }
                default -> {
                    arm(g, x, y, gap, len, th, half, -1, 0, c, o);
                    arm(g, x, y, gap, len, th, half, 1, 0, c, o);
                    arm(g, x, y, gap, len, th, half, 0, -1, c, o);
                    arm(g, x, y, gap, len, th, half, 0, 1, c, o);
                    // cross_dot ends in "dot", so the general centre-dot option below skips it and
                    // its dot is not drawn twice.
                    if (style.equals("cross_dot")) dot(g, x, y, s.crosshairDotSize.intValue(), c, o);
                }
            }

            // Every style ending in "dot" has drawn its own, so the optional centre dot is added
            // only to the others.
            if (s.crosshairDot.value() && !style.endsWith("dot")) {
                dot(g, x, y, s.crosshairDotSize.intValue(), c, o);
            }
        }

        // Attack indicator: a short bar under the crosshair that fills as
        // the swing comes back. Only meaningful mid-recharge.
        if (attackCooldown >= 0 && attackCooldown < 1 && s.crosshairAttackBar.value()) {
            // A 16 px bar centred under x, 4 px below the larger of len + gap and 6; e.g. len 5
            // and gap 3 put it at y + 12.
            int w = 16;
            int bx = x - w / 2;
            int by = y + Math.max(len + gap, 6) + 4;
            // The dark backing reaches one pixel beyond the 2 px fill on every side.
            g.rect(bx - 1, by - 1, w + 2, 4, 0xAA000000);
            // Fill width is proportional to the cooldown, so 0.5 fills 8 of 16 px; the crosshair
            // colour gets alpha 255 here.
            g.rect(bx, by, w * attackCooldown, 2, ColorUtil.withAlpha(color, 255));
        }
    }

    /**
     * One arm of the plus; only the signs of dx and dy matter, and dx is checked first.
     */
    private static void arm(Gfx g, int x, int y, int gap, int len, int th, int half,
                            int dx, int dy, int c, int o) {
        if (dx != 0) {
            // Negative arms end just before x - gap; positive arms start at x + gap, plus one for
            // odd thickness, so both sides stay symmetric about the centre band. Example: th = 3,
            // gap = 2 leaves the left arm ending at x - 3 and the right arm starting at x + 3,
            // each one pixel clear of the x-1..x+1 band.
            int x1 = dx < 0 ? x - gap - len : x + gap + (th % 2 == 0 ? 0 : 1);
            rectLine(g, x1, y - half, x1 + len, y - half + th, c, o);
        } else {
            int y1 = dy < 0 ? y - gap - len : y + gap + (th % 2 == 0 ? 0 : 1);
            rectLine(g, x - half, y1, x - half + th, y1 + len, c, o);
        }
    }

    private static void dot(Gfx g, int x, int y, int size, int c, int o) {
        // The square starts size/2 up-left of centre, so an even size sits off-centre: size 4
        // covers x-2..x+1.
        int h = size / 2;
        rectLine(g, x - h, y - h, x - h + size, y - h + size, c, o);
    }

    /**
     * A hollow circle drawn row by row.
     *
     * <p>Pixels inside the ring are merged into horizontal spans so the cost
     * stays a few rects per row, not one per pixel.
     */
    private static void ring(Gfx g, int x, int y, int r, int th, int c, int o) {
        // A pixel belongs to the ring when its distance from the centre lies in [r - 0.5, r + th -
        // 0.5); the outline pass widens both edges by o.
        double inner = r - 0.5 - o, outer = r + th - 0.5 + o;
        // ext bounds the scan one pixel past the outer edge, enough to hold the outline's extra
        // pixel.
        int ext = r + th + 1;
        for (int dy = -ext; dy <= ext; dy++) {
            int runStart = Integer.MIN_VALUE;
            // The column at ext + 1 is forced outside, so a span reaching the right edge is still
            // closed and drawn.
            for (int dx = -ext; dx <= ext + 1; dx++) {
                double d = Math.sqrt(dx * dx + dy * dy);
                boolean in = dx <= ext && d >= inner && d < outer;
                if (in && runStart == Integer.MIN_VALUE) runStart = dx;
                if (!in && runStart != Integer.MIN_VALUE) {
                    // The span covers runStart through dx - 1; a row crosses the annulus at most
                    // twice, so it costs one or two rects.
                    g.rect(x + runStart, y + dy, dx - runStart, 1, c);
                    runStart = Integer.MIN_VALUE;
                }
            }
        }
    }

    /**
     * Corners use an exclusive far edge; growing by o on all four sides adds 2o to both width and
     * height.
     */
    private static void rectLine(Gfx g, int x1, int y1, int x2, int y2, int c, int o) {
        g.rect(x1 - o, y1 - o, x2 - x1 + 2 * o, y2 - y1 + 2 * o, c);
    }
}
