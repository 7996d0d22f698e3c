/*
 * Lays out a 182 by 22 bar centred at the bottom of the screen and paints it in layers: offhand
 * panel, the style's background, the selection highlight, then item sprites and slot numbers, and
 * finally the offhand item, so items always sit above panels. Slots are 20 px wide from one pixel
 * in, with items drawn 3 px inside each cell. Unknown styles fall to the default panel with
 * hairlines.
 */
package com.calvoria.modules.hud;

import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

/**
 * Draws the hotbar. Pure drawing over {@link HudSettings} and {@link HudData}:
 * no Minecraft objects held, no state kept between frames, so the same code
 * draws the module and the settings preview.
 *
 * <p>Item sprites and their decorations come from the canvas; panels, glow
 * and labels go through {@link Gfx}.
 */
public final class HotbarRenderer {

    /** The stock width; every style is laid out within it. */
    public static final int WIDTH = 182;
    public static final int HEIGHT = 22;

    private HotbarRenderer() {}

    public static void draw(Gfx g, HudSettings s, HudData d, float screenW, float screenH, float selected) {
        // Rounding the left edge keeps the slot grid on whole pixels; y puts the bar flush with
        // the screen's bottom.
        float x = Math.round(screenW / 2f - WIDTH / 2f);
        float y = screenH - HEIGHT;

        String style = s.hotbarStyle.get();
        int bg = s.hotbarBackground.argb();
        int sel = s.hotbarSelection.argb();

        // Offhand slot sits left of the bar, attached to it, so it reads as
        // belonging there rather than floating elsewhere on screen.
        int r = Math.min(5, g.theme.radius());
        Object off = d.offhand();
        if (off != null) {
            // The 22 px offhand panel sits 29 px left of the bar, leaving a 7 px gap; its item is
            // drawn later at x - 26, 3 px inside it.
            float ox = x - 29, oy = y;
            g.roundRect(ox, oy, 22, 22, r, bg);
            // The selection colour is made opaque before the alpha is scaled, so the outline's
            // strength does not depend on the setting's own alpha.
            if (!style.equals("minimal")) g.roundOutline(ox, oy, 22, 22, r, ColorUtil.mulAlpha(sel | 0xFF000000, 0.35f));
        }

        switch (style) {
            case "slots" -> {
                // Nine separate slots, each with its own background.
                for (int i = 0; i < 9; i++) {
                    // Slot i starts at x + 1 + 20i, so nine slots fill 180 of the 182 px with a 1
                    // px margin at each end.
                    float sx = x + i * 20 + 1;
                    g.roundRect(sx, y + 1, 20, 20, Math.min(r, 3), bg);
                }
            }
            case "minimal" -> {
                // Just a rule under the row; items sit directly on top.
                g.roundRect(x, y + HEIGHT - 3, WIDTH, 3, 1, bg);
            }
            default -> {
                g.roundRect(x, y, WIDTH, HEIGHT, r, bg);
                g.roundOutline(x, y, WIDTH, HEIGHT, r, ColorUtil.mulAlpha(sel | 0xFF000000, 0.25f));
                // Hairlines between slots — subtle separation without boxes
                for (int i = 1; i < 9; i++) {
                    // One separator on each inner slot boundary, inset 5 px top and bottom, so
                    // each is 12 px tall.
                    g.rect(x + 1 + i * 20, y + 5, 1, HEIGHT - 10,
                            ColorUtil.withAlpha(0xFFFFFF, 18));
                }
            }
        }

        // Selection highlight; a fractional slot places it between cells.
        float hx = x + 1 + selected * 20;
        // The glow goes first so the fill and outline sit on top of it.
        if (s.hotbarGlow.value()) {
            g.glow(hx, y + 1, 20, 20, Math.min(r, 4), sel, 0.9f);
        }
        g.roundRect(hx, y + 1, 20, 20, Math.min(r, 4), ColorUtil.mulAlpha(sel, 0.28f));
        g.roundOutline(hx, y + 1, 20, 20, Math.min(r, 4), sel | 0xFF000000);
        // Minimal style adds a 14 px underline inside the selected cell, over the rule.
        if (style.equals("minimal")) g.rect(hx + 3, y + HEIGHT - 3, 14, 2, sel | 0xFF000000);

        for (int i = 0; i < 9; i++) {
            Object stack = d.hotbar(i);
            // Items stay on the integer grid; only the highlight moves with a fractional
            // selection.
            int ix = Math.round(x + 3 + i * 20), iy = Math.round(y + 3);
            // Empty slots come back null and are skipped, but still get a number.
            if (stack != null) {
                g.canvas.drawItem(stack, ix, iy);
                g.canvas.drawItemDecorations(stack, ix, iy);
            }
            if (s.hotbarNumbers.value()) {
                // Numbers are drawn half-size at the slot's top-left after the item, so the item
                // never covers them.
                g.textScaled(String.valueOf(i + 1), x + 3 + i * 20, y + 2, 0.5f,
                        ColorUtil.withAlpha(0xFFFFFF, 150), false);
            }
        }

        // The offhand item goes last, over the panel painted at the start.
        if (off != null) {
            g.canvas.drawItem(off, Math.round(x - 26), Math.round(y + 3));
            g.canvas.drawItemDecorations(off, Math.round(x - 26), Math.round(y + 3));
        }
    }
}
