/*
 * Draws a horizontal track, a gradient fill and a knob for a NumberSetting, with a value chip at
 * the right end, and edits the setting from the mouse and keys. render reads the setting's
 * fraction each frame and eases the fill toward it, so a change made elsewhere is shown too. A
 * left click on the track sets the value and captures the mouse, so mouseDragged keeps updating it
 * until mouseReleased frees the capture. A click on the chip resets the value, and arrow keys only
 * act when the previous render found the pointer over the slider.
 */
package com.calvoria.gui.components;

import com.calvoria.config.NumberSetting;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

/**
 * Continuous slider. Drag to set value; arrow keys (while hovered) nudge it
 * step by step. Clicking the value box resets to default.
 */
public class Slider extends Element {

    /**
     * Width of the value chip; the track gets the rest minus a 6-pixel gap, so with w = 200 the
     * track spans 154 pixels and the chip starts at 160.
     */
    private static final float LABEL_W = 40f;

    private final NumberSetting setting;
    private final Anim fill;
    private final Anim hover = new Anim(0f, 14f);
    private boolean hovered;

    public Slider(NumberSetting setting, float width) {
        this.setting = setting;
        this.fill = new Anim((float) setting.fraction(), 18f);
        this.w = width;
        this.h = 14;
    }

    @Override public float preferredHeight(float width) { return 14; }
    @Override public void layout(float x, float y, float w) { this.x = x; this.y = y; }

    private float trackX() { return x; }
    private float trackW() { return w - LABEL_W - 6; }

    @Override public void render(UI ui, float mx, float my) {
        Gfx g = ui.g; Theme t = ui.theme();
        boolean dragging = ui.captured() == this;
        // Cached for keyPressed, which has no pointer position of its own.
        hovered = contains(mx, my);
        float hv = hover.target(hovered || dragging ? 1 : 0).update(ui.dt);
        float f = fill.target((float) setting.fraction()).update(ui.dt);

        float tx = trackX(), tw = trackW(), th = 4f;
        float ty = y + (h - th) / 2f;
        int r = t.radius() > 0 ? 2 : 0;

        g.roundRect(tx, ty, tw, th, r, ColorUtil.mix(t.panelRaised(), t.text(), 0.08f) | 0xFF000000);
        float fw = tw * f;
        if (fw > 0.5f) {
            if (t.glow()) g.glow(tx, ty, fw, th, r, t.accent(), t.glowStrength() * (0.3f + 0.4f * hv));
            g.gradientH(tx, ty, fw, th, t.accent() | 0xFF000000, t.accent2() | 0xFF000000, Math.max(1, (int) (fw / 6)));
        }
        // knob
        float knob = 8 + 2 * hv;
        // Centres the knob on the end of the fill; it grows from 8 to 10 pixels as hover rises.
        float kx = tx + fw - knob / 2f;
        int kr = t.radius() > 0 ? (int) (knob / 2f) : 0;
        g.roundRect(kx, y + (h - knob) / 2f, knob, knob, kr, 0xFFFFFFFF);
        if (hv > 0.02f) g.roundOutline(kx - 1, y + (h - knob) / 2f - 1, knob + 2, knob + 2, kr + 1,
                ColorUtil.mulAlpha(t.accent() | 0xFF000000, hv));

        // value chip
        String label = setting.displayValue();
        float lx = x + w - LABEL_W;
        g.roundRect(lx, y, LABEL_W, h, t.smallRadius(), ColorUtil.mix(t.panelRaised(), t.background(), 0.35f) | 0xFF000000);
        g.textCentered(label, lx + LABEL_W / 2f, y + (h - g.lineHeight()) / 2f + 1,
                hovered || dragging ? t.text() : t.textMuted());
    }

    private void setFromMouse(float mx) {
        // Maps the pointer to a fraction of the track width; dragging past either end yields a
        // value below 0 or above 1, which is passed on as is.
        setting.setFraction((mx - trackX()) / trackW());
    }

    @Override public boolean mouseClicked(UI ui, float mx, float my, int button) {
        if (button != 0 || !contains(mx, my)) return false;
        // The split sits halfway across the gap: with w = 200, clicks right of 157 reset and all
        // others set the value.
        if (mx > trackX() + trackW() + 3) { setting.reset(); }            // click value chip -> reset
        else { setFromMouse(mx); ui.capture(this); }
        return true;
    }

    @Override public boolean mouseDragged(UI ui, float mx, float my, int button) {
        if (ui.captured() != this) return false;
        setFromMouse(mx); return true;
    }

    @Override public boolean mouseReleased(UI ui, float mx, float my, int button) {
        if (ui.captured() == this) { ui.releaseCapture(); return true; }
        return false;
    }

    @Override public boolean keyPressed(UI ui, int key, int mods) {
        // Yields to any focused element so arrows typed into it are not also taken here.
        if (!hovered || ui.focused() != null) return false;
        // 263 = left, 264 = down, 262 = right, 265 = up
        if (key == 263 || key == 264) { setting.nudge(-1); return true; }
        if (key == 262 || key == 265) { setting.nudge(1); return true; }
        return false;
    }

    @Override public String tooltip(float mx, float my) {
        return mx > x + w - LABEL_W ? "Click to reset to " + defaultLabel() : "Drag, or hover and use the arrow keys for fine steps";
    }

    private String defaultLabel() { return setting.format(setting.defaultValue().doubleValue()); }
}
