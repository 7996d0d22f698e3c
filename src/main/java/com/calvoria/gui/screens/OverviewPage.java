/*
 * Builds the landing page as one vertical column: a banner with two action buttons, a row of three
 * status tiles, a clickable grid of modules, a compatibility list and an about card whose header
 * holds a reset button. Each nested class is an element that reports a fixed or width-derived
 * preferred height and draws itself every frame from live state in `ui.core`, so the tiles, module
 * grid and mod rows always show current values. The only state kept between frames is the module
 * grid's per-entry hover animations and the compatibility rows chosen once at build time.
 */
package com.calvoria.gui.screens;

import com.calvoria.core.Platform;
import com.calvoria.core.theme.Theme;
import com.calvoria.core.theme.ThemeManager;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.components.Button;
import com.calvoria.gui.components.Card;
import com.calvoria.gui.components.Column;
import com.calvoria.gui.components.Container;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;
import com.calvoria.gui.render.SpectraImage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The landing page. */
public final class OverviewPage extends Page {

    @Override public String title() { return "Overview"; }

    @Override public String description() { return "Change how Minecraft looks. Never change how the player plays."; }

    @Override
    public Element build(UI ui, SpectraWindow window) {
        Column col = new Column(8f);
        col.add(new Hero(ui, window));
        col.add(new Stats());

        var roadmap = new Card("Modules", "Click a module to open it.");
        roadmap.add(new ModuleGrid(window));
        col.add(roadmap);

        var compat = new Card("Compatibility", "Mods SPECTRA works alongside, and installed mods that "
                + "change the same things.");
        compat.add(new Compat(ui));
        col.add(compat);

        var about = new Card("About SPECTRA", null);
        about.add(new About());
        // The reset button is wrapped by `confirm`, so the first click only asks for confirmation
        // and the second runs the action.
        var resetAll = new Button("Reset all settings", Button.Kind.SECONDARY, () -> {
            ui.core.registry().resetAll();
            ui.core.notifications().success("Settings reset", "Every SPECTRA setting is back to its default.");
            // The window is rebuilt after the reset so every page recreates its elements and reads
            // the defaults back, not values captured before the reset.
            window.rebuild();
        }).confirm("Click again to reset everything");
        resetAll.tooltip("Restores every SPECTRA setting to its default. Theme files are kept.");
        about.headerButton(resetAll);
        col.add(about);
        return col;
    }

    /**
     * Banner with the wordmark, a tagline, a pulsing logo at the right edge and two buttons along
     * the bottom edge; the buttons are real children so they get input, but their positions are
     * set anew on every render.
     */
    private static final class Hero extends Container {
        private final Button theme;
        private final Button folder;

        Hero(UI ui, SpectraWindow window) {
            theme = add(new Button("Customize theme", Button.Kind.PRIMARY, () -> window.navigate("theme")));
            folder = add(new Button("Open config folder", Button.Kind.SECONDARY, () -> {
                Path p = ui.core.config().directory();
                // The directory is created first so opening it can succeed on a first run; a
                // failure here is ignored and shows up only through `openFolder` returning false
                // below.
                try { Files.createDirectories(p); } catch (IOException ignored) { }
                if (!ui.core.platform().openFolder(p)) {
                    ui.core.notifications().error("Could not open folder", p.toString());
                }
            }));
            folder.tooltip("Opens config/spectra, where settings.json and your theme files live.");
        }

        @Override public float preferredHeight(float width) { return 108f; }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            int r = t.radiusFor(this.w, this.h);
            // Or-ing in the full alpha byte makes the mixed color opaque, so the base fully covers
            // whatever lies behind the banner.
            int base = ColorUtil.mix(t.panel(), t.background(), 0.4f) | 0xFF_000000;
            g.roundRect(this.x, this.y, this.w, this.h, r, base);

            // Ambient wash toward the accent.
            g.clip(this.x, this.y, this.w, this.h);
            int wash = ColorUtil.mix(t.background(), t.accent(), 0.28f) | 0xFF_000000;
            // The gradient starts 35% of the way in and spans the remaining 65% of the width,
            // fading from the base color to the accent-tinted wash, and the clip keeps it inside
            // the banner.
            g.gradientH(this.x + this.w * 0.35f, this.y, this.w * 0.65f, this.h, base, wash, 40);

            // The logo, breathing.
            float pulse = (float) (0.5 + 0.5 * Math.sin(ui.time * 1.6));
            float ls = 64f;
            float lx = this.x + this.w - ls - 18f;
            float ly = this.y + (this.h - ls) / 2f;
            // The pulse runs from 0 to 1 on a sine of time, so the glow strength swings between
            // 60% and 100% of the theme's configured strength.
            if (t.glow()) {
                g.glow(lx + 8f, ly + 8f, ls - 16f, ls - 16f, (int) (ls / 2f), t.accent(),
                        t.glowStrength() * (0.6f + 0.4f * pulse));
            }
            g.logo(lx, ly, ls);
            // The clip is released before the outline so the border is drawn around the whole
            // banner.
            g.unclip();
            g.roundOutline(this.x, this.y, this.w, this.h, r, ColorUtil.lerp(t.border(), t.accent(), 0.35f));

            // The wordmark is at most 200 wide and shrinks to leave room for the 64-wide logo plus
            // margins: at w = 300 it gets 300 − 64 − 60 = 176.
            float iw = Math.min(200f, this.w - ls - 60f);
            // The height keeps the image's aspect ratio, and the tagline below is placed from this
            // height.
            float ih = iw * SpectraImage.WORDMARK.height / SpectraImage.WORDMARK.width;
            g.image(SpectraImage.WORDMARK, this.x + 14f, this.y + 12f, iw, ih, -1);
            g.text("Your Minecraft. Your Vision.", this.x + 16f, this.y + 20f + ih, t.text());

            float by = this.y + this.h - 30f;
            // The theme button must be laid out first because the folder button is placed 6 units
            // after its right edge.
            theme.layoutNatural(ui, this.x + 16f, by);
            folder.layoutNatural(ui, theme.x + theme.w + 6f, by);
            renderChildren(ui, mx, my);
        }
    }

    /**
     * Three equal tiles showing the matching theme preset, how many settings differ from their
     * defaults, and the config save state.
     */
    private static final class Stats extends Element {

        @Override public float preferredHeight(float width) { return 44f; }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            ThemeManager.Preset preset = ui.core.themes().matchingPreset();
            int changed = ui.core.registry().customizedCount();
            // Any status other than the three named ones reads as "Up to date".
            String status = switch (ui.core.config().status()) {
                case PENDING -> "Saving…";
                case ERROR -> "Save failed";
                case SAVED -> "Saved";
                default -> "Up to date";
            };
            String[][] tiles = {
                    { "ACTIVE THEME", preset == null ? "Custom" : preset.name() },
                    { "CUSTOMIZED", changed + " of " + ui.core.registry().visibleSize() + " settings" },
                    { "CONFIG", status },
            };
            float gap = 8f;
            // Two 8-unit gaps are shared among three tiles: at w = 616 each tile is (616 − 16) / 3
            // = 200 wide, starting at x, x + 208 and x + 416.
            float tw = (this.w - gap * 2f) / 3f;
            for (int i = 0; i < 3; i++) {
                float tx = this.x + i * (tw + gap);
                g.panel(tx, this.y, tw, this.h, ColorUtil.mix(t.panel(), t.panelRaised(), 0.55f) | 0xFF_000000, t.border());
                g.textScaled(tiles[i][0], tx + 10f, this.y + 10f, 0.75f, t.accent2(), false);
                g.text(g.trim(tiles[i][1], tw - 20f), tx + 10f, this.y + 24f, t.text());
            }
        }
    }

    /** The module grid, drawn from NavEntry.all(). */
    private static final class ModuleGrid extends Element {
        private final SpectraWindow window;
        /**
         * The entry list is captured once at construction, and `hover` holds one animation per
         * entry at the same index.
         */
        private final List<NavEntry> entries = NavEntry.all();
        private final Anim[] hover;
        private static final float ROW = 22f;

        ModuleGrid(SpectraWindow window) {
            this.window = window;
            this.hover = new Anim[entries.size()];
            for (int i = 0; i < hover.length; i++) hover[i] = new Anim(0f, 16f);
        }

        /**
         * Wider than 380 gives two columns, otherwise one; `preferredHeight` repeats this test on
         * the width it is given, because `this.w` is not yet set when the layout asks for a
         * height.
         */
        private int cols() { return this.w > 380f ? 2 : 1; }

        @Override
        public float preferredHeight(float width) {
            int cols = width > 380f ? 2 : 1;
            // Rows are rounded up: 9 entries in two columns need 5 rows, so 5 × 22 + 4 = 114.
            return (float) Math.ceil(entries.size() / (double) cols) * ROW + 4f;
        }

        /**
         * A 4-unit margin on each side and a 6-unit gap between columns: at w = 400 each cell is
         * (400 − 8 − 6) / 2 = 193.
         */
        private float cellW() { return (this.w - 8f - (cols() - 1) * 6) / cols(); }

        private int indexAt(float mx, float my) {
            if (!contains(mx, my)) return -1;
            // With 193-wide cells, mx = x + 250 gives c = 246 / 199 = 1, and my = y + 50 gives r =
            // 2, so the index is 2 × 2 + 1 = 5; anything past the last entry returns −1.
            int c = (int) ((mx - this.x - 4f) / (cellW() + 6f));
            int r = (int) ((my - this.y) / ROW);
            int i = r * cols() + c;
            return c < 0 || c >= cols() || i < 0 || i >= entries.size() ? -1 : i;
        }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            int over = indexAt(mx, my);
            float cw = cellW();
            for (int i = 0; i < entries.size(); i++) {
                NavEntry e = entries.get(i);
                float cx = this.x + 4f + (i % cols()) * (cw + 6f);
                float cy = this.y + (i / cols()) * ROW;
                // Only available entries animate toward 1 on hover; the value raises the cell
                // background alpha from 8 to 20.
                float hv = hover[i].target(i == over && e.available() ? 1f : 0f).update(ui.dt);
                g.roundRect(cx, cy, cw, ROW - 3f, t.smallRadius(),
                        ColorUtil.withAlpha(t.text(), (int) (8 + 12 * hv)));
                int col = e.available() ? t.text() : t.textMuted();
                g.text(e.icon(), cx + 7f, cy + 6f,
                        e.available() ? t.accent2() : ColorUtil.mulAlpha(t.textMuted(), 0.7f));
                g.text(g.trim(e.label(), cw - 90f), cx + 20f, cy + 6f, col);

                // Available modules get a fixed "READY" chip; others show the phase number, and
                // the chip width follows the measured text.
                String chip = e.available() ? "READY" : "PHASE " + e.phase();
                float chw = g.textWidth(chip, 0.66f) + 8f;
                int chipBg = e.available() ? ColorUtil.withAlpha(0x22C55E, 50) : ColorUtil.withAlpha(t.text(), 14);
                int chipFg = e.available() ? 0xFF86EFAC : t.textMuted();
                g.roundRect(cx + cw - chw - 6f, cy + 5f, chw, 9f, t.radius() > 0 ? 2 : 0, chipBg);
                g.textScaled(chip, cx + cw - chw - 2f, cy + 7f, 0.66f, chipFg, false);
            }
        }

        @Override
        public boolean mouseClicked(UI ui, float mx, float my, int button) {
            int i = indexAt(mx, my);
            // Only a left click on a cell is considered; a click on an unavailable module is still
            // reported as handled but does not navigate.
            if (i < 0 || button != 0) return false;
            if (entries.get(i).available()) window.navigate(entries.get(i).id());
            return true;
        }

        @Override
        public String tooltip(float mx, float my) {
            int i = indexAt(mx, my);
            if (i < 0) return null;
            NavEntry e = entries.get(i);
            // An unavailable module's tooltip adds its planned phase number and that phase's name
            // to the summary.
            return e.available() ? e.summary()
                    : e.summary() + " Planned for Phase " + e.phase() + ": " + NavEntry.phaseName(e.phase()) + ".";
        }
    }

    /** Mods we work alongside, and installed mods that overlap, detected from the loader. */
    private static final class Compat extends Element {
        private static final String[][] WORKS_WITH = {
                { "sodium", "Sodium", "Rendering optimisation" },
                { "iris", "Iris", "Shader packs" },
                { "modmenu", "Mod Menu", "Opens SPECTRA from the mods list" },
        };
        /** mod id, name, what overlaps. */
        private static final String[][] OVERLAPS = {
                { "bauloo_styles", "bauloo-styles", "Also styles the block outline and totem pop" },
                { "totemtweaks", "TotemTweaks", "Also changes the totem pop animation (Item Studio)" },
                { "customglint", "Custom Glint", "Also changes enchantment glint (Texture Workshop)" },
                { "clientsidecrystals_bundle", "ClientSideCrystals", "Also changes end crystals (Item Studio)" },
                { "skyboxify", "Skyboxify", "Custom skies replace the sky color (Atmosphere)" },
                { "nofog", "NoFog", "Removes fog, so the fog color shows less (Atmosphere)" },
                { "ukus-armor-hud", "Uku's Armor HUD", "A second armor display (HUD Studio)" },
        };
        /**
         * The known compatible mods always come first, followed only by the overlapping mods that
         * are actually loaded.
         */
        private final List<String[]> rows = new ArrayList<>();
        /**
         * The index of the first overlap row; it equals `rows.size()` when no overlapping mod is
         * loaded.
         */
        private final int overlapStart;

        Compat(UI ui) {
            for (String[] m : WORKS_WITH) rows.add(m);
            overlapStart = rows.size();
            // Overlapping mods are checked once, when the element is built, not every frame.
            for (String[] m : OVERLAPS) if (ui.core.platform().isModLoaded(m[0])) rows.add(m);
        }

        @Override public float preferredHeight(float width) {
            // Each row is 16 high, plus 16 for the warning line when any overlap row exists: 3
            // known mods and 2 overlaps give 5 × 16 + 2 + 16 = 98.
            return rows.size() * 16 + 2 + (rows.size() > overlapStart ? 16 : 0);
        }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            float ry = this.y;
            for (int i = 0; i < rows.size(); i++) {
                // The warning line is drawn once, just before the first overlap row, and pushes
                // all later rows down by 16.
                if (i == overlapStart) {
                    g.textScaled("Also installed, changing the same things: turn one of them off if they fight.",
                            this.x + 8f, ry + 5f, 0.75f, t.textMuted(), false);
                    ry += 16f;
                }
                String[] m = rows.get(i);
                boolean overlap = i >= overlapStart;
                // Overlap rows are known to be loaded because only loaded ones were added; the
                // compatible mods are queried on every frame.
                boolean loaded = overlap || ui.core.platform().isModLoaded(m[0]);
                int dot = overlap ? 0xFFF59E0B : loaded ? 0xFF22C55E : ColorUtil.mulAlpha(t.textMuted(), 0.6f);
                g.roundRect(this.x + 8f, ry + 5f, 5f, 5f, t.radius() > 0 ? 2 : 0, dot);
                g.text(m[1], this.x + 19f, ry + 3f, t.text());
                // The description starts 6 units after the name and is trimmed to the width left
                // after the name and space for the status text on the right.
                g.text(g.trim(m[2], this.w - g.textWidth(m[1]) - 120f), this.x + 19f + g.textWidth(m[1]) + 6f,
                        ry + 3f, t.textMuted());
                g.textRight(overlap ? "Overlaps" : loaded ? "Detected" : "Not installed", this.x + this.w - 8f,
                        ry + 3f, overlap ? 0xFFFCD34D : loaded ? 0xFF86EFAC : t.textMuted());
                ry += 16f;
            }
        }
    }

    /**
     * Small logo followed by the mod version, game version and loader version, all read from the
     * platform on each frame.
     */
    private static final class About extends Element {

        @Override public float preferredHeight(float width) { return 36f; }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            Platform p = ui.core.platform();
            g.logo(this.x + 8f, this.y + 2f, 28f);
            g.text("SPECTRA " + p.modVersion(), this.x + 44f, this.y + 4f, t.text());
            g.text("Minecraft " + p.minecraftVersion() + "  ·  Fabric Loader " + p.loaderVersion(),
                    this.x + 44f, this.y + 16f, t.textMuted());
        }
    }
}
