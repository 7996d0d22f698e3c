/*
 * Builds the visual-effects settings page from two preview cards and a dependency table that
 * disables the hit color, outline and pop-flash settings while their toggles are off. The hit
 * preview blinks a blocky figure by blending each part toward the effective hit color. The outline
 * preview draws a row of blocks, frames the center one with the configured outline color and
 * width, and replays the totem pop flash on a 2-second loop as a border glow that fades inward.
 * Both previews read the effect settings every frame, so edits show at once.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.Setting;
import com.calvoria.config.SettingCategory;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.components.Card;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;
import com.calvoria.modules.effects.EffectSettings;

import java.util.List;

/** Cosmetic polish: hit flash color, block outline, totem pop flash. */
public final class EffectsPage extends ModulePage {

    @Override public String title() { return "Visual Effects"; }
    @Override public String description() { return "The small details: hit flash, block outline and totem pop glow."; }

    @Override protected SettingCategory category(UI ui) { return ui.core.effects().category; }

    @Override
    protected List<Element> topCards(UI ui, SpectraWindow window) {
        Card c = new Card("Hit color preview", "How a player flashes when hit.");
        c.add(new HitPreview());
        Card o = new Card("Outline and pop flash preview",
                "The block you look at, and the glow when your totem pops (replays every 2 seconds).");
        o.add(new OutlinePreview());
        return List.of(c, o);
    }

    @Override
    protected Dependency dependency(UI ui, Setting<?> st) {
        EffectSettings e = ui.core.effects();
        // Matched by identity; each cosmetic setting depends only on its own toggle, and unrelated
        // settings return null.
        if (st == e.hitColor) return new Dependency(e.hitColorEnabled::value, "Vanilla red flash is used.");
        if (st == e.outlineColor || st == e.outlineWidth)
            return new Dependency(e.outlineEnabled::value, "Vanilla outline is used.");
        if (st == e.popFlashColor || st == e.popFlashDuration)
            return new Dependency(e.popFlash::value, "No flash.");
        return null;
    }

    /** A small blocky figure that flashes the configured hit color for a moment. */
    private static final class HitPreview extends Element {
        @Override public float preferredHeight(float width) { return 72f; }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            float bx = x + 8, bw = w - 16, bh = h - 6;
            g.roundRect(bx, y + 2, bw, bh, t.smallRadius(), 0xFF0E0D14);

            float cx = bx + bw / 2, top = y + 10;
            // Flash on for ~0.35s of every 1.2s.
            boolean flash = (ui.time % 1.2f) < 0.35f;
            // Read on every frame, so a changed hit color shows on the next blink.
            int overlay = ui.core.effects().effectiveHitColor();

            // An overlay of 0 tells part to draw the plain colors, which is how the figure looks
            // between flashes.
            drawPlayer(g, cx, top, flash ? overlay : 0);
            // When not flashing the label is an empty string; the overlay color is forced opaque
            // so the text stays readable even when the hit color is translucent.
            g.textScaled(flash ? "HIT" : "", cx + 22, top + 4, 0.75f,
                    (overlay) | 0xFF000000, false);
        }

        /** A blocky stick figure tinted with the overlay like vanilla's red flash. */
        private static void drawPlayer(Gfx g, float cx, float top, int overlay) {
            int skin = 0xFFC69C7D;
            int shirt = 0xFF3B82F6;
            int pants = 0xFF3730A3;
            part(g, cx - 6, top, 12, 12, skin, overlay);          // head
            part(g, cx - 6, top + 12, 12, 18, shirt, overlay);   // body
            part(g, cx - 12, top + 12, 6, 18, shirt, overlay);   // left arm
            part(g, cx + 6, top + 12, 6, 18, shirt, overlay);    // right arm
            part(g, cx - 6, top + 30, 6, 22, pants, overlay);    // left leg
            part(g, cx, top + 30, 6, 22, pants, overlay);        // right leg
        }

        private static void part(Gfx g, float x, float y, float w, float h, int c, int overlay) {
            // Blends toward the opaque overlay by the overlay's own alpha: alpha 0x80 (128) gives
            // weight 128/255 ≈ 0.50, halfway between part and overlay color.
            int col = overlay == 0 ? c : ColorUtil.lerp(c, overlay | 0xFF000000, ColorUtil.a(overlay) / 255f);
            g.rect(x, y, w, h, col);
        }
    }

    /** Mock block outline plus a looping totem pop flash animation. */
    private static final class OutlinePreview extends Element {
        @Override public float preferredHeight(float width) { return 96f; }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            EffectSettings e = ui.core.effects();
            float bx = x + 8, by = y + 2, bw = w - 16, bh = h - 6;

            g.clip(bx, by, bw, bh);
            g.rect(bx, by, bw, bh, 0xFF6E9E4A); // backdrop

            // A row of five blocks; the center one is the targeted block.
            float size = 34;
            // Top-left of the targeted block, centered in the box.
            float cx = bx + bw / 2 - size / 2, cy = by + bh / 2 - size / 2;
            // Five blocks from i = -2 to 2, each size + 2 apart, so the center one (i = 0) lines
            // up with cx.
            for (int i = -2; i <= 2; i++) {
                float gx = cx + i * (size + 2);
                g.rect(gx, cy, size, size, (i == 0 ? 0xFF7DB356 : 0xFF6FA34B));
                g.rect(gx, cy + size - 6, size, 6, 0xFF8B6A43); // dirt band
            }

            // Outline of the targeted block using the configured color/width.
            int col = e.outlineColor(0x66000000);
            // The fallbacks are the ones passed in; the width is clamped to at least 1 px so the
            // outline never vanishes.
            float lw = Math.max(1, e.outlineWidth(1f));
            // All four strips lie outside the block, so the block stays fully visible; top and
            // bottom extend by lw each way to fill the corners.
            g.rect(cx - lw, cy - lw, size + 2 * lw, lw, col);             // top
            g.rect(cx - lw, cy + size, size + 2 * lw, lw, col);           // bottom
            g.rect(cx - lw, cy, lw, size, col);                           // left
            g.rect(cx + size, cy, lw, size, col);                         // right

            // Totem pop flash at the configured color and duration, looping slowly.
            float k = e.popFlashStrength((long) ((ui.time % 2f) * 1000f));
            // The loop feeds 0..1999 ms of elapsed time; only when the returned strength is above
            // zero is the glow drawn.
            if (k > 0) {
                int c = e.popFlashColor.argb();
                // The configured alpha is scaled by strength k, so the glow fades as k falls.
                int a = Math.round(((c >>> 24) & 0xFF) * k);
                // The glow is one fifth of the shorter side deep; a box 90 px tall gives 18 rows.
                float band = Math.min(bw, bh) / 5f;
                for (int i = 0; i < (int) band; i++) {
                    // Alpha falls off linearly inward: row 0 uses the full alpha a and row 9 of 18
                    // uses half of it; RGB comes from the setting unchanged.
                    int cc = (Math.round(a * (1f - i / band)) << 24) | (c & 0xFFFFFF);
                    g.rect(bx, by + i, bw, 1, cc);
                    // Each row is drawn on all four edges, so corner pixels are covered twice and
                    // look denser.
                    g.rect(bx, by + bh - i - 1, bw, 1, cc);
                    g.rect(bx + i, by, 1, bh, cc);
                    g.rect(bx + bw - i - 1, by, 1, bh, cc);
                }
            }
            g.unclip();
            g.roundOutline(bx, by, bw, bh, t.smallRadius(), ColorUtil.withAlpha(t.text(), 30));
        }
    }
}
