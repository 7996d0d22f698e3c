/*
 * Builds the FPS Boost page on top of ModulePage by supplying its title, description, setting
 * category and two cards placed above the settings. The boost card pairs a button bar, which calls
 * the platform's FPS boost apply and restore, with a two-column list drawn from
 * PerformanceSettings.BOOST. The mods card draws one row per PerformanceSettings.MODS entry and
 * asks the platform whether each one is loaded. Boost and mod state are queried from the platform
 * on every render, so the status text and button states follow changes without a rebuild.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.SettingCategory;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.components.Button;
import com.calvoria.gui.components.Card;
import com.calvoria.gui.components.Container;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.render.Gfx;
import com.calvoria.modules.performance.PerformanceSettings;

import java.util.List;

/** FPS Boost page: the one-click FPS boost and the performance mod check. */
public final class PerformancePage extends ModulePage {

    @Override
    public String title() { return "FPS Boost"; }

    @Override
    public String description() {
        return "Smoother frames: fast video options in one click, fewer particles, and a mod check.";
    }

    @Override
    protected SettingCategory category(UI ui) { return ui.core.performance().category; }

    @Override
    protected List<Element> topCards(UI ui, SpectraWindow window) {
        Card boost = new Card("One-click FPS boost",
                "Switches the heaviest video options to fast. Your current options are saved first; "
                        + "Restore puts them back exactly.");
        boost.add(new BoostBar(ui));
        boost.add(new BoostList());
        Card mods = new Card("Performance mods",
                "SPECTRA can't speed up Minecraft's renderer itself; these mods do. Green means installed.");
        mods.add(new ModList());
        return List.of(boost, mods);
    }

    private static final class BoostBar extends Container {
        private final Button apply;
        private final Button restore;

        BoostBar(UI ui) {
            apply = add(new Button("Boost FPS", Button.Kind.PRIMARY, () -> {
                // applyFpsBoost reports failure by returning false; in that case nothing else
                // happens beyond the error notification.
                if (!ui.core.platform().applyFpsBoost()) {
                    ui.core.notifications().error("Not available here", "The FPS boost works inside the game.");
                }
            }));
            apply.tooltip("Render distance, FPS limit and VSync are left alone.");
            restore = add(new Button("Restore my options", Button.Kind.SECONDARY,
                    () -> ui.core.platform().restoreFpsBoost()));
            // A supplier rather than a fixed flag, so Restore becomes usable as soon as the
            // platform reports the boost active and goes back to disabled after it is restored.
            restore.enabled = () -> ui.core.platform().fpsBoostActive();
        }

        @Override
        public float preferredHeight(float width) { return 26; }

        @Override
        public void render(UI ui, float mx, float my) {
            // Buttons are laid out on every frame before renderChildren draws them: Restore starts
            // 6 px right of Apply, and the status dot sits 12 px past Restore's right edge.
            apply.layoutNatural(ui, x + 8, y + 2);
            restore.layoutNatural(ui, apply.x + apply.w + 6, y + 2);
            boolean on = ui.core.platform().fpsBoostActive();
            float sx = restore.x + restore.w + 12;
            ui.g.roundRect(sx, y + 9, 5, 5, 2, on ? 0xFF22C55E : 0xFF6B6B7B);
            ui.g.text(on ? "Boost is on" : "Boost is off", sx + 9, y + 7, on ? ui.theme().text() : ui.theme().textMuted());
            renderChildren(ui, mx, my);
        }
    }

    /** The options the boost changes and their boosted values, in two columns. */
    private static final class BoostList extends Element {
        @Override
        public float preferredHeight(float width) {
            // One row per pair of entries, 13 px each, plus 8 px padding; for example 5 entries
            // give ceil(2.5) = 3 rows, so 8 + 39 = 47.
            return 8 + (float) Math.ceil(PerformanceSettings.BOOST.size() / 2.0) * 13;
        }

        @Override
        public void render(UI ui, float mx, float my) {
            var g = ui.g;
            var t = ui.theme();
            // Two equal columns inside 8 px padding on each side.
            float colW = (w - 16) / 2;
            for (int i = 0; i < PerformanceSettings.BOOST.size(); i++) {
                String[] b = PerformanceSettings.BOOST.get(i);
                // Even indexes go to the left column and odd to the right, two per row; index 3
                // lands in the right column of the second row, at cy = y + 6 + 13.
                float cx = x + 8 + (i % 2) * colW;
                float cy = y + 6 + (i / 2) * 13;
                g.textScaled(b[0], cx, cy, 0.8f, t.textMuted(), false);
                // The second field is drawn after an arrow at 55% of the column width, so the
                // first field has to fit in the first 55%.
                g.textScaled("→ " + b[1], cx + colW * 0.55f, cy, 0.8f, t.accent2(), false);
            }
        }
    }

    private static final class ModList extends Element {
        @Override
        public float preferredHeight(float width) { return PerformanceSettings.MODS.size() * 16 + 2; }

        @Override
        public void render(UI ui, float mx, float my) {
            var g = ui.g;
            var t = ui.theme();
            for (int i = 0; i < PerformanceSettings.MODS.size(); i++) {
                String[] m = PerformanceSettings.MODS.get(i);
                float ry = y + i * 16;
                // The first field is the lookup key passed to isModLoaded; only the second and
                // third fields are shown as text.
                boolean on = ui.core.platform().isModLoaded(m[0]);
                g.roundRect(x + 8, ry + 5, 5, 5, 2, on ? 0xFF22C55E : 0xFF6B6B7B);
                g.text(m[1], x + 19, ry + 3, t.text());
                // The third field starts 6 px after the second and is trimmed to the width left
                // after the second field and 120 px reserved for the right-aligned status.
                g.text(g.trim(m[2], w - g.textWidth(m[1]) - 120), x + 25 + g.textWidth(m[1]), ry + 3, t.textMuted());
                g.textRight(on ? "Installed" : "Not installed", x + w - 8, ry + 3, on ? 0xFF86EFAC : t.textMuted());
            }
        }
    }
}
