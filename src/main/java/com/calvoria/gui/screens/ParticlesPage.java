/*
 * Defines the Particle Lab settings page, which takes its settings from the particles module's
 * category, puts a live preview card above them, and tells the base page which settings currently
 * take effect. `dependency` links each group's color settings to the master switch, the group's
 * own switch and its color mode, and gives a reason to show when a setting has no effect. The
 * preview redraws a looping burst for each particle group every frame, using the same styling
 * calls as real particles when the group is customized and built-in colors otherwise.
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
import com.calvoria.modules.particles.ParticleSettings;
import com.calvoria.modules.particles.ParticleStyler;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The Particle Lab page: the settings from {@link ParticleSettings} plus a live preview.
 */
public final class ParticlesPage extends ModulePage {

    @Override public String title() { return "Particle Lab"; }

    @Override
    public String description() {
        return "Totem pops, crits and explosions in your colors. Only real game events are restyled.";
    }

    @Override protected SettingCategory category(UI ui) { return ui.core.particles().category; }

    @Override
    protected List<Element> topCards(UI ui, SpectraWindow window) {
        var c = new Card("Live preview", "Simulated bursts using your exact colors, size, opacity and amount.");
        c.add(new Preview());
        return List.of(c);
    }

    @Override
    protected ModulePage.Dependency dependency(UI ui, Setting<?> st) {
        ParticleSettings p = ui.core.particles();
        // The master switch depends on nothing, so it is always editable.
        if (st == p.enabled) return null;
        for (ParticleSettings.Group g : ParticleSettings.Group.values()) {
            ParticleSettings.GroupSettings gs = p.get(g);
            // A setting belongs to a group when its section is the group's section object; the
            // test compares references, not values.
            if (st.section() != gs.section) continue;
            if (st == gs.enabled) return new ModulePage.Dependency(p.enabled::value, "Particle Lab is turned off.");
            if (st == gs.secondary) return new ModulePage.Dependency(
                    () -> p.enabled.value() && gs.active() && gs.mode.is("gradient"), "Only used by the Gradient color mode.");
            if (st == gs.primary) return new ModulePage.Dependency(
                    () -> p.enabled.value() && gs.active() && (gs.mode.is("solid") || gs.mode.is("gradient")),
                    "Only used by Solid and Gradient modes.");
            // Every other setting in the group's section, such as size or opacity, takes effect
            // only while the lab and the group are both on.
            return new ModulePage.Dependency(() -> p.enabled.value() && gs.active(), "This group uses vanilla particles.");
        }
        // Settings outside every group section have no dependency.
        return null;
    }

    /** One burst per group side by side: the configured style, or vanilla if the group is off. */
    private static final class Preview extends Element {
        /**
         * Particles simulated per burst, before any are dropped by the group's amount setting.
         */
        private static final int PARTICLES = 36;

        @Override public float preferredHeight(float width) { return 92f; }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            ParticleSettings ps = ui.core.particles();
            ParticleSettings.Group[] groups = ParticleSettings.Group.values();

            float gap = 6f;
            // The four tiles share the width after an 8-unit margin on each side and 6-unit gaps:
            // at w = 400 each is (400 − 16 − 18) / 4 = 91.5 wide.
            float tw = (this.w - 16f - gap * (groups.length - 1)) / groups.length;
            float th = this.h - 6f;
            for (int gi = 0; gi < groups.length; gi++) {
                ParticleSettings.Group grp = groups[gi];
                ParticleSettings.GroupSettings gs = ps.get(grp);
                float tx = this.x + 8f + gi * (tw + gap);
                float ty = this.y + 2f;
                g.roundRect(tx, ty, tw, th, t.smallRadius(), 0xFF0E0D14);
                g.roundOutline(tx, ty, tw, th, t.smallRadius(), t.border());
                g.textScaled(grp.title.toUpperCase(Locale.ROOT), tx + 6f, ty + 5f, 0.66f, t.textMuted(), false);

                // A tile shows custom styling only when both the lab and its group are on.
                boolean custom = ps.enabled.value() && gs.active();
                g.clip(tx + 1, ty + 1, tw - 2, th - 2);
                float cx = tx + tw / 2f, cy = ty + th / 2f + 6f;
                // The burst restarts every cycle, with a new seed per cycle.
                float cycle = 1.8f;
                // Each tile is offset by 0.37 s per index so the bursts do not start together;
                // phase runs from 0 to just under 1 over each 1.8 s cycle.
                float phase = (ui.time + gi * 0.37f) % cycle / cycle;
                // The seed combines the group with the cycle number, so the particles stay the
                // same for every frame within a cycle and change when the next cycle starts.
                Random r = new Random((long) grp.ordinal() * 1000 + (long) ((ui.time + gi * 0.37f) / cycle));
                for (int i = 0; i < PARTICLES; i++) {
                    float rnd = r.nextFloat();
                    float ang = (float) (r.nextFloat() * Math.PI * 2);
                    float spd = 0.4f + r.nextFloat() * 0.6f;
                    // Because of `&&`, `drop` is called only for custom tiles; the three random
                    // values above are always drawn first, so each particle's color, angle and
                    // speed stay stable from frame to frame.
                    boolean dropped = custom && ParticleStyler.drop(gs, r);
                    if (dropped) continue;
                    int col;
                    float size;
                    float alpha;
                    if (custom) {
                        Integer c = ParticleStyler.color(gs.mode.get(), gs.primary.argb(), gs.secondary.argb(),
                                t.accent(), t.accent2(), rnd, ui.now + i * 40L);
                        // A null color from the styler falls back to the group's built-in color.
                        col = c == null ? vanillaColor(grp, rnd) : c;
                        size = gs.size.floatValue();
                        alpha = gs.opacity.floatValue();
                    } else {
                        col = vanillaColor(grp, rnd);
                        size = 1f;
                        alpha = 1f;
                    }
                    // Explosions spread less: at phase 0.5 and speed 0.7 a normal particle is 34 ×
                    // 0.5 × 0.7 = 11.9 from the center, an explosion particle 7.7.
                    float dist = phase * (grp == ParticleSettings.Group.EXPLOSION ? 22 : 34) * spd;
                    float px = cx + (float) Math.cos(ang) * dist;
                    // Totem particles spread taller and rise by up to 10 over the cycle; the
                    // others are flattened to 80% vertically.
                    float py = cy + (float) Math.sin(ang) * dist * (grp == ParticleSettings.Group.TOTEM ? 1.1f : 0.8f)
                            - (grp == ParticleSettings.Group.TOTEM ? phase * 10f : 0);
                    // Size shrinks to 60% by the end of the cycle, and alpha fades as 1 − phase²,
                    // so it is 75% of the opacity at mid-cycle.
                    float sz = (grp == ParticleSettings.Group.EXPLOSION ? 5f : 2.2f) * size * (1f - phase * 0.4f);
                    float a = alpha * (1f - phase * phase);
                    g.rect(px - sz / 2, py - sz / 2, sz, sz, ColorUtil.mulAlpha(col | 0xFF_000000, a));
                }
                g.unclip();

                // Tiles drawing built-in colors are labeled at the right of their header.
                if (!custom) {
                    g.textScaled("VANILLA", tx + tw - 6f - g.textWidth("VANILLA", 0.6f), ty + 5f, 0.6f,
                            t.textMuted(), false);
                }
            }
        }

        private static int vanillaColor(ParticleSettings.Group g, float r) {
            return switch (g) {
                // Totem colors use the two halves of r as separate ranges: r = 0.3 blends 60% into
                // the first pair, r = 0.8 blends 60% into the second.
                case TOTEM -> r < 0.5f ? ColorUtil.lerp(0xFF33CC33, 0xFF99FF66, r * 2f) : ColorUtil.lerp(0xFFE6CC33, 0xFFFFF27F, (r - 0.5f) * 2f);
                case CRIT -> 0xFFE8E8E8;
                case MAGIC -> ColorUtil.lerp(0xFF2E7DCC, 0xFF66CCFF, r);
                case EXPLOSION -> ColorUtil.lerp(0xFF8C8C8C, 0xFFE0E0E0, r);
            };
        }
    }
}
