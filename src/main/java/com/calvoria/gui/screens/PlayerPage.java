/*
 * Builds the Player Studio page on top of ModulePage, supplying its title, description, the player
 * setting category and one swing preview card. It also marks the fire height setting as depending
 * on the low fire toggle. The preview is redrawn from the UI clock on every frame, comparing a
 * fixed 6-tick swing with the duration computed from the configured swing speed.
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
import com.calvoria.modules.player.PlayerSettings;

import java.util.List;

/** The Player Studio: swing, overlays, nametag and the swing preview. */
public final class PlayerPage extends ModulePage {

    @Override
    public String title() { return "Player Studio"; }

    @Override
    public String description() { return "How your own player looks to you: swing, overlays and nametag."; }

    @Override
    protected SettingCategory category(UI ui) { return ui.core.player().category; }

    @Override
    protected List<Element> topCards(UI ui, SpectraWindow window) {
        Card c = new Card("Swing preview",
                "Vanilla swing (top) next to yours (bottom). Attacks and cooldowns never change.");
        c.add(new SwingPreview());
        return List.of(c);
    }

    @Override
    protected Dependency dependency(UI ui, Setting<?> st) {
        PlayerSettings p = ui.core.player();
        // Only fireHeight gets a Dependency, tied to the live value of lowFire with the given
        // message; every other setting returns null.
        if (st == p.fireHeight) return new Dependency(p.lowFire::value, "Fire overlay is at its normal height.");
        return null;
    }

    /** Two animated bars: vanilla 6-tick swing and your configured speed. */
    private static final class SwingPreview extends Element {
        @Override
        public float preferredHeight(float width) { return 58; }

        @Override
        public void render(UI ui, float mx, float my) {
            var g = ui.g;
            var t = ui.theme();
            float bx = x + 8, bw = w - 16;
            g.roundRect(bx, y + 2, bw, h - 6, t.smallRadius(), 0xFF0E0D14);
            // The user's duration comes from PlayerSettings.swingDuration with a base of 6 ticks
            // and the current swingSpeed, read again every frame so the bar follows slider
            // changes.
            int mine = PlayerSettings.swingDuration(6, ui.core.player().swingSpeed.get().doubleValue());
            row(g, t, bx, y + 8, bw, "Vanilla  6 ticks", 6, ui.time, ColorUtil.withAlpha(t.text(), 140));
            row(g, t, bx, y + 30, bw, "Yours  " + mine + (mine == 1 ? " tick" : " ticks"), mine, ui.time, t.accent());
        }

        private static void row(Gfx g, Theme t, float bx, float y, float bw, String label, int ticks, float time, int color) {
            g.textScaled(label, bx + 8, y + 5, 0.75f, t.textMuted(), false);
            // time % 0.8 repeats an 0.8 s loop, and ticks / 20 converts the swing to seconds at 20
            // ticks per second. For 6 ticks (0.3 s) at time 0.15, phase is 0.5 and sin(0.5π) = 1,
            // so the bar is full. From 0.3 s on, p is clamped to 1, sin(π) is 0, and the bar rests
            // until the loop restarts.
            float phase = (time % 0.8f) / (ticks / 20f);
            float p = Math.min(1, phase);
            float swing = (float) Math.sin(p * Math.PI);
            float ax = bx + 110, aw = bw - 130;
            g.roundRect(ax, y + 6, aw, 6, 3, ColorUtil.withAlpha(t.text(), 18));
            // The bar never drops below 6 px wide, the same as its height, so at rest it shows as
            // a small rounded stub.
            g.roundRect(ax, y + 6, Math.max(6, aw * swing), 6, 3, color);
        }
    }
}
