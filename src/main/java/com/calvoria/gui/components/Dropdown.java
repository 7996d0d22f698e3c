/*
 * Shows the selected option of a list and opens a ListPopup to pick another. The label and
 * selection functions are read on every frame, so the field always reflects current state. The of
 * factory builds them from a ChoiceSetting, mapping a picked index back to that option's id.
 * Clicking the field opens a new ListPopup through UI, or closes the one already open. The popup
 * sizes and places itself from the owner's x, y, w and h every frame, so the owner must be laid
 * out before it renders.
 */
package com.calvoria.gui.components;

import com.calvoria.config.ChoiceSetting;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

/**
 * Closed-state combo box for {@link ChoiceSetting}s, with a real {@link Popup}
 * list that flips upward when there isn't room below, clamps to the window,
 * and scrolls if long.
 */
public class Dropdown extends Element {

    private final Supplier<List<String>> labels;
    private final IntSupplier selected;
    private final IntConsumer onSelect;
    /**
     * Both animations ease between 0 and 1; hover drives the fill and outline, and openAnim drives
     * the outline and chevron.
     */
    private final Anim hover = new Anim(0, 16);
    private final Anim openAnim = new Anim(0, 16);

    public String emptyLabel = "Select…";
    /**
     * The popup this field last opened. It counts as open only while UI's current popup is this
     * same instance.
     */
    private ListPopup popup;

    public Dropdown(Supplier<List<String>> labels, IntSupplier selected, IntConsumer onSelect, float width) {
        this.labels = labels;
        this.selected = selected;
        this.onSelect = onSelect;
        this.w = width;
        this.h = 16;
    }

    public static Dropdown of(ChoiceSetting s, float width) {
        return new Dropdown(
                () -> s.options().stream().map(ChoiceSetting.Option::label).toList(),
                () -> s.indexOf(s.get()),
                i -> s.set(s.options().get(i).id()),
                width);
    }

    @Override
    public float preferredHeight(float width) {
        return h;
    }

    /**
     * Only the position is taken: the width argument is ignored, so the width given at
     * construction stays.
     */
    @Override
    public void layout(float x, float y, float w) {
        // Fixed width assigned by the owner.
        this.x = x;
        this.y = y;
    }

    private String currentLabel() {
        int i = selected.getAsInt();
        List<String> l = labels.get();
        // An index outside the list, such as -1 for an unknown value, shows emptyLabel instead of
        // throwing.
        return (i >= 0 && i < l.size()) ? l.get(i) : emptyLabel;
    }

    @Override
    public void render(UI ui, float mx, float my) {
        Gfx g = ui.g;
        Theme t = ui.theme();
        boolean isOpen = popup != null && ui.popup() == popup;
        // The field stays highlighted while its list is open, even after the pointer leaves it.
        float hv = hover.target(contains(mx, my) || isOpen ? 1 : 0).update(ui.dt);
        float op = openAnim.target(isOpen ? 1 : 0).update(ui.dt);

        // Uses the small radius when the theme has any rounding, and square corners otherwise.
        int r = t.radius() > 0 ? t.smallRadius() : 0;
        g.roundRect(x, y, w, h, r, ColorUtil.mix(t.panelRaised(), t.text(), 0.04f + 0.05f * hv) | 0xFF000000);
        g.roundOutline(x, y, w, h, r, ColorUtil.lerp(t.border(), t.accent(), Math.max(op, hv * 0.6f)));

        float ty = y + (h - g.lineHeight()) / 2 + 1;
        // 22 pixels are kept free on the right for the chevron.
        g.text(g.trim(currentLabel(), w - 22), x + 6, ty, t.text());

        // Chevron: dot-matrix caret that flips when open.
        float cx = x + w - 10;
        float cy = y + h / 2f;
        int col = ColorUtil.lerp(t.textMuted(), t.accent2(), Math.max(hv, op));
        for (int i = 0; i < 3; i++) {
            // two dots climbing toward the apex, mirrored
            float dy = op < 0.5f ? i : (2 - i);
            g.rect(cx - 3 + i, cy - 1 + dy, 1, 1, col);
            g.rect(cx + 2 - i, cy - 1 + dy, 1, 1, col);
        }
    }

    @Override
    public boolean mouseClicked(UI ui, float mx, float my, int button) {
        if (button == 0 && contains(mx, my)) {
            // If this click just closed our popup, stay closed instead of reopening.
            if (popup != null && ui.justClosed() == popup) {
                return true;
            }
            if (popup != null && ui.popup() == popup) {
                ui.closePopup();
                return true;
            }
            // A fresh ListPopup is made for every opening, so its scroll offset always starts at
            // zero.
            popup = new ListPopup(this);
            ui.openPopup(popup);
            return true;
        }
        return false;
    }

    /** The open list. It's a real {@link Popup} that positions itself next to its dropdown. */
    private static final class ListPopup extends Popup {
        /**
         * Row height for the list; at most eight rows show before scrolling.
         */
        private static final float ROW = 16;
        private final Dropdown owner;
        private float scroll;

        ListPopup(Dropdown owner) {
            this.owner = owner;
        }

        private List<String> items() {
            return owner.labels.get();
        }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            List<String> items = items();
            // Size intrinsically, then anchor to the dropdown and flip up if it
            // would run off the bottom of the window.
            float maxW = owner.w;
            for (String s : items) {
                // The width grows to the widest label plus 20 pixels of padding, but never drops
                // below the field's own width.
                maxW = Math.max(maxW, g.textWidth(s) + 20);
            }
            w = maxW;
            float fullH = items.size() * ROW + 4;
            // Height caps at eight rows plus a 4-pixel inset. For example, 20 items give a fullH
            // of 324 but an h of 132, and the remaining rows are reached by scrolling.
            h = Math.min(fullH, ROW * 8 + 4);
            x = owner.x;
            y = owner.y + owner.h + 2;
            if (ui.window() != null) {
                Element win = ui.window();
                if (y + h > win.y + win.h - 4) {
                    y = owner.y - h - 2; // flip above the field
                }
                // Runs after the flip, so whichever placement was chosen is pulled to at least 4
                // pixels inside the window.
                clampInto(win.x, win.y, win.w, win.h);
            }

            float p = openProgress(ui);
            // The drawn height grows from 60% of h to the full h as p goes from 0 to 1; at p = 0,
            // a 132-pixel list shows 79.2 pixels.
            float shownH = h * (0.6f + 0.4f * p);
            float a = g.alpha;
            g.alpha = a * p;
            // Frame at the animated height, then restore the full height.
            float oh = h;
            h = shownH; // draw the expanding silhouette
            drawFrame(ui);
            h = oh;

            g.clip(x + 1, y + 1, w - 2, shownH - 2);
            // Scroll is clamped here rather than in mouseScrolled, so the wheel can push it past
            // the ends and the next frame pulls it back. The upper limit is fullH - h, which is
            // zero when every row fits.
            scroll = Math.max(0, Math.min(scroll, fullH - h));
            int sel = owner.selected.getAsInt();
            for (int i = 0; i < items.size(); i++) {
                float ry = y + 2 + i * ROW - scroll;
                // Rows wholly above or below the list are skipped; partly visible rows are drawn
                // and cut by the clip.
                if (ry + ROW < y || ry > y + h) {
                    continue;
                }
                // Hover also requires the pointer to be above the animated bottom, so rows still
                // hidden during opening do not light up.
                boolean hov = mx >= x && mx < x + w && my >= ry && my < ry + ROW && my < y + shownH;
                if (i == sel) {
                    g.roundRect(x + 2, ry, w - 4, ROW, t.smallRadius(), ColorUtil.withAlpha(t.accent(), 70));
                } else if (hov) {
                    g.roundRect(x + 2, ry, w - 4, ROW, t.smallRadius(), ColorUtil.withAlpha(t.text(), 18));
                }
                if (i == sel) {
                    g.rect(x + 2, ry + 3, 2, 10, t.accent2()); // selection rail
                }
                g.text(g.trim(items.get(i), w - 16), x + 8, ry + (ROW - g.lineHeight()) / 2 + 1,
                        i == sel || hov ? t.text() : t.textMuted());
            }
            g.unclip();
            g.alpha = a;
        }

        @Override
        public boolean mouseClicked(UI ui, float mx, float my, int button) {
            if (!contains(mx, my)) {
                return false; // outside the list: leave the click unclaimed
            }
            // Converts the pointer's y to a row by undoing the 2-pixel top inset and the scroll.
            // For example, with scroll at 32, a click 10 pixels below y gives (10 - 2 + 32) / 16 =
            // 2.5, which truncates to row 2.
            int i = (int) ((my - y - 2 + scroll) / ROW);
            if (i >= 0 && i < items().size()) {
                owner.onSelect.accept(i);
                ui.closePopup();
            }
            // Clicks inside the list but off every row, such as in the inset margins, are still
            // consumed so they do not reach elements underneath.
            return true;
        }

        @Override
        public boolean mouseScrolled(UI ui, float mx, float my, double amount) {
            if (!contains(mx, my)) {
                return false;
            }
            // One wheel unit moves the list one row; a positive amount moves toward the first
            // item.
            scroll -= (float) amount * ROW;
            return true;
        }
    }
}
