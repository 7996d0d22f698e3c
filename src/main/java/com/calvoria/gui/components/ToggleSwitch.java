/*
 * Draws a rounded switch whose track colour, outline, glow and knob position all follow one eased
 * value. render moves that value toward the BoolSetting each frame, so a left click only flips the
 * setting and the motion follows over the next frames.
 */
package com.calvoria.gui.components;

import com.calvoria.config.BoolSetting;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

/**
 * Pill-shaped on/off switch bound to a {@link BoolSetting}, with animated
 * knob, border and glow.
 */
public class ToggleSwitch extends Element {

    private final BoolSetting setting;
    private final Anim on;
    private final Anim hover = new Anim(0f, 14f);

    public ToggleSwitch(BoolSetting setting) {
        this.setting = setting;
        // Starts at the current value so a new switch does not animate into place.
        this.on = new Anim(setting.value() ? 1 : 0, 14f);
        this.w = 26; this.h = 14;
    }

    @Override public float preferredHeight(float width) { return 14; }

    /**
     * Width stays at the fixed 26 from the constructor; the offered width is ignored.
     */
    @Override public void layout(float x, float y, float w) { this.x = x; this.y = y; }

    @Override public void render(UI ui, float mx, float my) {
        Gfx g = ui.g; Theme t = ui.theme();
        float p = on.target(setting.value() ? 1 : 0).update(ui.dt);
        float hv = hover.target(contains(mx, my) ? 1 : 0).update(ui.dt);
        boolean round = t.radius() > 0;
        int r = round ? (int) (h / 2f) : 0;
        int offTrack = ColorUtil.mix(t.panelRaised(), t.text(), 0.08f + 0.06f * hv) | 0xFF000000;
        int track = ColorUtil.lerp(offTrack, t.accent() | 0xFF000000, p);
        if (p > 0.01f && t.glow()) {
            g.glow(x, y, w, h, r, t.accent(), t.glowStrength() * 0.55f * p);
        }
        g.roundRect(x, y, w, h, r, track);
        if (p < 0.99f) {                                   // outline fades out as the switch turns on
            g.roundOutline(x, y, w, h, r, ColorUtil.mulAlpha(t.border() | 0xFF000000, 1f - p));
        }
        float knob = h - 4;
        // The knob slides from x + 2 to x + w - 2 - knob: with w = 26 and a 10-pixel knob, p = 0.5
        // puts it at x + 8.
        float kx = x + 2 + (w - 4 - knob) * p;
        int knobColor = ColorUtil.lerp(ColorUtil.mix(t.textMuted(), t.text(), hv * 0.5f), 0xFFFFFFFF, p);
        g.roundRect(kx, y + 2, knob, knob, round ? (int) (knob / 2f) : 0, knobColor);
    }

    @Override public boolean mouseClicked(UI ui, float mx, float my, int button) {
        if (button != 0 || !contains(mx, my)) return false;
        setting.toggle(); return true;
    }
}
