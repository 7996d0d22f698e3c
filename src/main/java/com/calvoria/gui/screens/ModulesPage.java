/*
 * Shows the module catalog as a grid of cards with category filter chips and a cycling sort. The
 * filter and sort are static, so every Grid shares them: chip clicks and the header button write
 * them, and visibleCards reads them. Because visibleCards runs on every render, cards reorder and
 * re-layout in the next frame without a rebuild. A Grid creates one Card per module when it is
 * constructed and afterwards only switches their visibility. A Card binds a ToggleSwitch to the
 * module's boolean setting and otherwise opens the module through the window.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.BoolSetting;
import com.calvoria.config.Setting;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.components.Button;
import com.calvoria.gui.components.Container;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.components.ToggleSwitch;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The "Modules" page: every SPECTRA module as a card.
 *
 * Cards toggle their module with the switch on their right and open the
 * module's settings on click. A row of category chips above the grid filters
 * the cards.
 *
 * Filter and sort are static UI state and are not persisted.
 */
public final class ModulesPage extends Page {

    /** The active category filter; null = show everything. */
    public static ModuleCatalog.Category filter = null;

    /** Sort order of the cards. */
    enum Sort {
        /**
         * The declaration order is the cycle order of the sort button: AZ, then ZA, then ON_FIRST,
         * then AZ again.
         */
        AZ("A to Z"), ZA("Z to A"), ON_FIRST("Enabled first");

        final String label;

        Sort(String label) {
            this.label = label;
        }
    }

    /**
     * Static like filter, so it survives page rebuilds but not a restart.
     */
    static Sort sort = Sort.AZ;
    static final float CARD_H = 34f;

    @Override
    public String title() {
        return "Modules";
    }

    @Override
    public String description() {
        return "Switch modules on and off. Click a card for its settings.";
    }

    /** The sort trigger: the cards reorder in place on click. */
    @Override
    public List<Button> headerActions(UI ui, SpectraWindow window) {
        // The label is a supplier, so the button text follows the current sort. A click advances
        // the ordinal modulo the count; for example ON_FIRST (2) becomes (2+1)%3 = 0, which is AZ.
        Button s = new Button(() -> sort.label + "  ⌄", Button.Kind.SECONDARY,
                () -> sort = Sort.values()[(sort.ordinal() + 1) % Sort.values().length]);
        s.tooltip("Change the order of the cards");
        return List.of(s);
    }

    @Override
    public Element build(UI ui, SpectraWindow window) {
        return new Grid(ui, window);
    }

    // =====================================================================
    // Grid
    // =====================================================================

    public static final class Grid extends Container {

        static final float CHIP_H = 18f;
        static final float GAP = 6f;

        /**
         * Catalog snapshot taken once per Grid; the cards below are built from it.
         */
        private final List<ModuleCatalog.Module> modules = ModuleCatalog.all();
        private final List<Card> cards = new ArrayList<>();
        private final UI ui;
        private final SpectraWindow window;

        Grid(UI ui, SpectraWindow window) {
            this.ui = ui;
            this.window = window;
            for (ModuleCatalog.Module m : modules) {
                // Every card is created and registered up front; visible decides which ones are
                // drawn and clickable.
                cards.add(add(new Card(ui, window, m)));
            }
        }

        private int cols(float width) {
            // Column breakpoints on the inner width: 520 and more gives 3 columns, 330 to 519
            // gives 2, and anything narrower gives 1. Callers subtract 16 for the 8-unit side
            // padding.
            return width >= 520 ? 3 : width >= 330 ? 2 : 1;
        }

        /** Cards passing the current category filter, in the current sort order. */
        List<Card> visibleCards() {
            List<Card> out = new ArrayList<>();
            for (Card c : cards) {
                if (filter != null && c.module.category() != filter) {
                    continue;
                }
                out.add(c);
            }
            // Lowercases with Locale.ROOT so name order does not depend on the user's locale.
            Comparator<Card> byName = Comparator.comparing(c -> c.module.name().toLowerCase(Locale.ROOT));
            switch (sort) {
                case AZ -> out.sort(byName);
                case ZA -> out.sort(byName.reversed());
                // Sorts by !isOn, so false (switched on) comes before true. Cards without a toggle
                // count as off, and ties are ordered by name.
                case ON_FIRST -> out.sort(Comparator.<Card, Boolean>comparing(c -> !c.isOn()).thenComparing(byName));
            }
            return out;
        }

        @Override
        public float preferredHeight(float width) {
            int n = visibleCards().size();
            // For example, 7 visible cards at width 400 give cols(384) = 2 and rows = ceil(3.5) =
            // 4, so the height is 18 + 10 + 4 × 40 + 4 = 192. With no cards the height is 32.
            int rows = (int) Math.ceil(n / (double) cols(width - 16));
            return CHIP_H + 10 + rows * (CARD_H + GAP) + 4;
        }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            float cx = x + 8;
            // Each chip returns the x where the next one starts, so the chips flow left to right
            // in Category order after "All".
            cx = chip(g, t, cx, "All", filter == null, mx, my);
            for (ModuleCatalog.Category c : ModuleCatalog.Category.values()) {
                cx = chip(g, t, cx, c.label, filter == c, mx, my);
            }
            // Hide everything; the shown ones get layout + render below.
            for (Card c : cards) {
                c.visible = false;
            }
            List<Card> shown = visibleCards();
            int cols = cols(w - 16);
            // Card width shares the inner width minus the gaps. For example, w = 556 gives
            // cols(540) = 3 and cw = (540 − 12) / 3 = 176.
            float cw = (w - 16 - GAP * (cols - 1)) / cols;
            for (int i = 0; i < shown.size(); i++) {
                Card c = shown.get(i);
                c.visible = true;
                // Index i goes to column i % cols and row i / cols, with rows starting 10 below
                // the chip row.
                c.layout(x + 8 + (i % cols) * (cw + GAP),
                        y + CHIP_H + 10 + (i / cols) * (CARD_H + GAP), cw);
                c.render(ui, mx, my);
            }
        }

        private float chip(Gfx g, Theme t, float cx, String label, boolean on, float mx, float my) {
            // Chip width is the text width plus 16, and the next chip starts 4 further on;
            // mouseClicked repeats this arithmetic.
            float cw = g.textWidth(label) + 16;
            boolean hover = mx >= cx && mx < cx + cw && my >= y && my < y + CHIP_H;
            // The active chip gets an accent fill and outline; inactive chips get a faint
            // text-colored fill that brightens on hover.
            int bg = on ? ColorUtil.withAlpha(t.accent(), 70)
                    : ColorUtil.withAlpha(t.text(), hover ? 22 : 10);
            g.roundRect(cx, y, cw, CHIP_H, t.smallRadius(), bg);
            if (on) {
                g.roundOutline(cx, y, cw, CHIP_H, t.smallRadius(), ColorUtil.withAlpha(t.accent(), 160));
            }
            g.textCentered(label, cx + cw / 2, y + (CHIP_H - g.lineHeight()) / 2f + 1,
                    on ? t.text() : t.textMuted());
            return cx + cw + 4;
        }

        @Override
        public boolean mouseClicked(UI ui, float mx, float my, int button) {
            // Rebuilds the chip labels and widths with the same order and +16/+4 spacing as
            // render, so the click regions match the drawn chips. Changing one without the other
            // would misroute clicks.
            if (button == 0 && my >= y && my < y + CHIP_H) {
                float cx = x + 8;
                String[] labels = new String[ModuleCatalog.Category.values().length + 1];
                labels[0] = "All";
                for (int i = 0; i < ModuleCatalog.Category.values().length; i++) {
                    labels[i + 1] = ModuleCatalog.Category.values()[i].label;
                }
                for (int i = 0; i < labels.length; i++) {
                    float cw = ui.g.textWidth(labels[i]) + 16;
                    if (mx >= cx && mx < cx + cw) {
                        // Index 0 is "All" and clears the filter; index i selects Category i − 1.
                        filter = i == 0 ? null : ModuleCatalog.Category.values()[i - 1];
                        return true;
                    }
                    cx += cw + 4;
                }
            }
            // Visibility comes from the last render, so only cards currently drawn can be clicked.
            for (Card c : cards) {
                if (c.visible && c.mouseClicked(ui, mx, my, button)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String tooltip(float mx, float my) {
            for (Card c : cards) {
                // The first visible card under the pointer supplies the tooltip.
                if (c.visible && c.contains(mx, my)) {
                    return c.tooltip(mx, my);
                }
            }
            return null;
        }

        /** The visible cards' module ids in display order (filter + sort). */
        public List<String> shownIds() {
            // Follows the current filter and sort, which may differ from the last rendered frame
            // if either changed since.
            return visibleCards().stream().map(c -> c.module.id()).toList();
        }

        /** The card of {@code id}, or null. */
        public Card card(String id) {
            // Searches all cards, including ones hidden by the filter.
            for (Card c : cards) {
                if (c.module.id().equals(id)) {
                    return c;
                }
            }
            return null;
        }
    }

    // =====================================================================
    // Card
    // =====================================================================

    public static final class Card extends Element {

        final ModuleCatalog.Module module;
        private final SpectraWindow window;
        /**
         * Null when the module has no toggle id or the registry entry is not a BoolSetting.
         */
        private final BoolSetting toggle;
        private final ToggleSwitch sw;
        private final Anim hover = new Anim(0f, 14f);

        Card(UI ui, SpectraWindow window, ModuleCatalog.Module module) {
            this.module = module;
            this.window = window;
            Setting<?> s = module.toggle() == null ? null : ui.core.registry().get(module.toggle());
            // The pattern match is false for a null setting, so a missing registry entry also
            // yields no switch.
            this.toggle = s instanceof BoolSetting b ? b : null;
            this.sw = toggle == null ? null : new ToggleSwitch(toggle);
            // Height is set before the first layout so the grid can size cards early.
            this.h = CARD_H;
        }

        boolean isOn() {
            // Cards without a toggle always report off, which ON_FIRST sorting and the outline
            // color rely on.
            return toggle != null && toggle.value();
        }

        /** Center of the on/off switch, or null for toggle-less cards.
         *  Valid after the last layout. */
        public float[] switchCenter() {
            // Computed from the switch's last layout; before any layout the coordinates are not
            // meaningful.
            return sw == null ? null : new float[]{sw.x + sw.w / 2f, sw.y + sw.h / 2f};
        }

        @Override
        public void layout(float x, float y, float w) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = CARD_H;
            if (sw != null) {
                // The switch is right-aligned 8 in from the card edge and vertically centered,
                // using the width the ToggleSwitch already has.
                sw.layout(x + w - 8 - sw.w, y + (CARD_H - sw.h) / 2f, sw.w);
            }
        }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            // hover eases toward 1 while the pointer is over the card and toward 0 otherwise,
            // stepped by frame time.
            float hv = hover.target(contains(mx, my) ? 1f : 0f).update(ui.dt);
            // Mixes the panel color 4% toward the text color, rising to 9% at full hover. OR-ing
            // 0xFF000000 makes the color opaque before alpha 200 is applied.
            int bg = ColorUtil.withAlpha(ColorUtil.mix(t.panelRaised(), t.text(), 0.04f + 0.05f * hv) | 0xFF000000, 200);
            g.roundRect(x, y, w, h, t.radius(), bg);
            g.roundOutline(x, y, w, h, t.radius(),
                    ColorUtil.withAlpha(isOn() ? t.accent() : t.text(), isOn() ? 90 : (int) (22 + 30 * hv)));

            // The icon tile is square and inset 6 on each side; with CARD_H 34 it is 22 units
            // across.
            float s = h - 12;
            g.roundRect(x + 6, y + 6, s, s, t.smallRadius(), ColorUtil.withAlpha(t.text(), 0x10));
            g.textCentered(module.icon(), x + 6 + s / 2, y + 6 + (s - g.lineHeight()) / 2f + 1,
                    isOn() ? t.accent2() : t.textMuted());

            float tx = x + 12 + s;
            // The name is trimmed to end 8 before the switch, or to leave room for the chevron on
            // cards without a switch.
            float maxW = (sw != null ? sw.x - 8 : x + w - 22) - tx;
            g.text(g.trim(module.name(), maxW), tx, y + (h - g.lineHeight()) / 2f + 1, t.text());

            if (sw != null) {
                sw.render(ui, mx, my);
            } else {
                g.text("›", x + w - 14, y + (h - g.lineHeight()) / 2f + 1, t.textMuted());
            }
        }

        @Override
        public boolean mouseClicked(UI ui, float mx, float my, int button) {
            if (button != 0 || !contains(mx, my)) {
                return false;
            }
            // The switch gets the click first, so clicking it toggles the module without opening
            // its settings.
            if (sw != null && sw.mouseClicked(ui, mx, my, button)) {
                return true;
            }
            // Any other left click inside the card opens the module.
            window.openModule(module);
            return true;
        }

        @Override
        public String tooltip(float mx, float my) {
            return module.blurb();
        }
    }
}
