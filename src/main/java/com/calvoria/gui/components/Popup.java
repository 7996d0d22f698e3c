/*
 * Base for overlays opened through UI. It starts its open animation at construction, offers
 * clampInto to keep itself inside a bounds rect, and offers drawFrame to paint the shared chrome.
 * It also inherits Container's routing of input to children.
 */
package com.calvoria.gui.components;

import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.render.Gfx;

/**
 * An ephemeral overlay such as a dropdown list. Subclasses position and paint
 * themselves and use {@link #openProgress} for the opening animation. They
 * reuse {@link Container} child-delegation, so a popup is just a tiny nested
 * widget tree you lay out and paint yourself.
 */
public abstract class Popup extends Container {

    /** Open animation in [0,1]; survives for the popup's lifetime. */
    protected final Anim open = new Anim(0, 16);

    protected Popup() {
        // Targeting 1 here means the animation starts easing up from 0 as soon as the popup
        // exists.
        open.target(1);
    }

    /** Called when the popup closes so subclasses can clean up. */
    public void onClosed(UI ui) {
    }

    /** 0..1 open progress for this frame. */
    public float openProgress(UI ui) {
        // Each call advances the animation by ui.dt, so it should be called once per frame.
        return open.update(ui.dt);
    }

    /** Keep {@code (x,y)} within a bounds rect with a small margin. */
    public void clampInto(float bx, float by, float bw, float bh) {
        // When the popup is wider than the bounds minus both margins, the outer max wins and the
        // left edge stays 4 pixels inside. For example, with bx 0, bw 100 and w 120, the min gives
        // -24 and the max gives 4.
        x = Math.max(bx + 4, Math.min(x, bx + bw - w - 4));
        y = Math.max(by + 4, Math.min(y, by + bh - h - 4));
    }

    /** Draw the standard popup chrome (optional glow, drop shadow, panel with outline). */
    protected void drawFrame(UI ui) {
        Gfx g = ui.g;
        Theme t = ui.theme();
        if (t.glow()) {
            g.glow(x, y, w, h, t.radiusFor(w, h), t.accent(), t.glowStrength() * 0.6f);
        }
        // The shadow is the same rect shifted 1 right and 2 down. It is drawn before the panel, so
        // only its offset edge shows.
        g.roundRect(x + 1, y + 2, w, h, t.radiusFor(w, h), 0x55000000);
        g.panel(x, y, w, h, t.panelRaised() | 0xFF000000, t.border());
    }
}
