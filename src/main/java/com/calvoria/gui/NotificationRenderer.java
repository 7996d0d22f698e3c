/*
 * Draws notification cards stacked from a screen corner, each easing in, then out after its
 * duration, with a countdown bar. Each entry's y is stored on the entry itself and moves toward
 * its slot every frame, so when a card fades the ones behind it glide into its place. Position
 * strings ending in "right" anchor to the right edge and those starting with "bottom" anchor to
 * the bottom; anything else means left or top.
 */
package com.calvoria.gui;

import com.calvoria.core.Notifications;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.animations.Easing;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

import java.util.List;

/**
 * Renders {@link Notifications} as slide-in cards. All rendering state is
 * owned by the notification queue; this class only animates and draws it.
 */
public final class NotificationRenderer {

    private NotificationRenderer() {}

    private static final float W = 180f;
    private static final float H = 34f;
    private static final float GAP = 5f;
    private static final float MARGIN = 8f;

    public static void render(Gfx g, Notifications n, String position,
                              float screenW, float screenH, long now, float dt) {
        List<Notifications.Entry> list = n.active(now);
        if (list.isEmpty()) {
            return;
        }
        Theme t = g.theme;
        boolean right = position.endsWith("right");
        boolean bottom = position.startsWith("bottom");

        float slot = 0f;
        // Walk from the last entry so it sits nearest the edge.
        for (int i = list.size() - 1; i >= 0; i--) {
            Notifications.Entry e = list.get(i);
            // Fade-in takes 260 ms from creation and fade-out takes 300 ms after durationMs.
            // Visibility is the fade-in minus the fade-out, and the fade-out is subtracted only
            // once the card has expired.
            long age = now - e.createdAt;
            float in = Easing.outCubic(age / 260f);
            float out = Easing.outCubic((age - e.durationMs) / 300f);
            float vis = Math.max(0f, in - (age > e.durationMs ? out : 0f));

            float targetY = bottom ? screenH - MARGIN - H - slot : MARGIN + slot;
            // NaN marks a card that has not been laid out yet; it starts at its target so it does
            // not fly in from 0.
            if (Float.isNaN(e.y)) {
                e.y = targetY;
            }
            // Moves a fraction dt*14 of the remaining distance each frame, capped at the whole
            // distance. At 60 fps that is about 23% per frame.
            e.y += (targetY - e.y) * Math.min(1f, dt * 14f);
            // A card's slot shrinks with its visibility, so the cards after it close the gap
            // smoothly. Its y is still updated before a hidden card is skipped.
            slot += (H + GAP) * vis;
            if (vis <= 0.01f) {
                continue;
            }

            // A card slides off its edge by up to its own width plus the margin as its visibility
            // drops to 0.
            float off = (1f - vis) * (W + MARGIN);
            float x = right ? screenW - MARGIN - W + off : MARGIN - off;
            float y = e.y;

            float prevAlpha = g.alpha;
            // Opacity reaches full at about 71% visibility and is multiplied into any alpha set by
            // the caller, which is restored after the card is drawn.
            g.alpha = prevAlpha * Math.min(1f, vis * 1.4f);
            int accent = switch (e.kind) {
                case SUCCESS -> 0xff22_c55e;
                case ERROR -> 0xffef_4444;
                default -> t.accent() | 0xff_000000;
            };
            int r = t.radiusFor(W, H);
            if (t.glow()) {
                g.glow(x, y, W, H, r, accent, t.glowStrength() * 0.5f);
            }
            g.roundRect(x, y, W, H, r, ColorUtil.mulAlpha(t.panel() | 0xff_000000, 0.96f));
            g.roundOutline(x, y, W, H, r, ColorUtil.lerp(t.border(), accent, 0.45f));

            g.logo(x + 7f, y + 8f, 18f);
            g.text(g.trim(e.title, W - 40f), x + 31f, y + 7f, t.text());
            // Trim width is in unscaled units, so divide by the 0.75 text scale.
            g.textScaled(g.trim(e.message, (W - 40f) / 0.75f), x + 31f, y + 19f, 0.75f, t.textMuted(), false);

            // Countdown bar along the bottom edge.
            float life = Math.max(0f, Math.min(1f, 1f - (float) age / e.durationMs));
            // The bar is inset by the corner radius at both ends and shrinks from full width to 0
            // over durationMs.
            g.rect(x + r, y + H - 2f, (W - 2 * r) * life, 1f, ColorUtil.mulAlpha(accent, 0.8f));
            g.alpha = prevAlpha;
        }
    }
}
