/*
 * Panel that draws a header with an accent mark, a title and an optional subtitle above a Column
 * body with a 2 px gap. Elements passed to add go into the body, so the only direct children are
 * the body and the optional header button. layout places the body under a header whose height
 * depends on which texts exist, and derives the card's height from it. render places the header
 * button at the top right each frame before drawing the children.
 */
package com.calvoria.gui.components;

import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

/**
 * A titled, grouped panel content block with an optional subtitle and header button.
 */
public class Card extends Container {

    private final String title, subtitle;
    private final Column body = new Column(2);
    private Button headerButton;

    private static final float PAD = 8;

    public Card(String title, String subtitle) {
        this.title = title; this.subtitle = subtitle;
        // Uses super.add because add is overridden to forward into the body itself.
        super.add(body);
    }

    @Override public <E extends Element> E add(E e) { return body.add(e); }

    public Card headerButton(Button b) {
        // Replacing the header button removes the old one from children, so only one is ever drawn
        // and hit-tested.
        if (headerButton != null) children.remove(headerButton);
        headerButton = b; children.add(b); return this;
    }

    public Column body() { return body; }

    private float headerH() {
        // Gives 32 with title and subtitle, 22 with title only, and PAD (8) with no title.
        return title != null ? (subtitle != null ? 32 : 22) : PAD;
    }

    @Override public void layout(float x, float y, float w) {
        this.x = x; this.y = y; this.w = w;
        float hh = headerH();
        body.layout(x + PAD / 2, y + hh, w - PAD);
        // For example, a title-only card with a 40 px body is 22 + 40 + 6 = 68 tall.
        h = hh + body.h + PAD * 0.75f;
    }

    @Override public void render(UI ui, float mx, float my) {
        Gfx g = ui.g; Theme t = ui.theme();
        int fill = ColorUtil.mix(t.panel(), t.panelRaised(), 0.55f) | 0xFF000000;
        g.panel(x, y, w, h, ColorUtil.mulAlpha(fill, 0.85f),
                ColorUtil.mulAlpha(t.border() | 0xFF000000, 0.8f));

        if (title != null) {
            g.rect(x + PAD, y + 9, 2, 8, t.accent());
            g.text(title, x + PAD + 6, y + 9, t.text());
            if (subtitle != null) {
                // Leaves 90 px on the right beyond the padding, so the subtitle does not run under
                // the header button.
                g.text(g.trim(subtitle, w - PAD * 2 - 90), x + PAD + 6, y + 20, t.textMuted());
            }
        }
        if (headerButton != null) {
            float hbY = y + 7;
            headerButton.layoutNatural(ui, 0, 0); // compute w
            headerButton.layoutNatural(ui, x + w - PAD - headerButton.w, hbY);
        }
        renderChildren(ui, mx, my);
    }
}
