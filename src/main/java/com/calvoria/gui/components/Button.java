/*
 * Clickable button element that draws itself from the theme and runs its action on a left click.
 * The constructor fixes the height at 18. The width comes from width(), from the parent's layout
 * call, or from layoutNatural using the label's text width. Each frame, render eases the hover and
 * press animations and picks colors by kind, switching to DANGER styling while a confirm is armed.
 * With confirmLabel set, the first click only arms by storing ui.now; a second click within 3000
 * ms runs the action and disarms, while a later click arms again instead.
 */
package com.calvoria.gui.components;

import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * A push button. Standard size is 18px tall. Supports hover/press feedback and an optional
 * "confirm" two-step.
 */
public class Button extends Element {

    public enum Kind { PRIMARY, SECONDARY, GHOST, DANGER }

    /**
     * Evaluated on every render and natural-width call, so a supplier-backed label can change text
     * without rebuilding the button.
     */
    private Supplier<String> label;
    private final Kind kind;
    private final Runnable action;

    private final Anim hover = new Anim(0f, 16f);
    private final Anim press = new Anim(0f, 20f);
    private boolean fixedWidth;
    /** Second-click confirm label; null disables two-step confirm. */
    public String confirmLabel;
    /**
     * A value of -1 means not armed, since armed() requires a non-negative timestamp; it holds the
     * ui.now of the arming click.
     */
    private long armedAt = -1;
    public BooleanSupplier enabled = () -> true;
    public String tooltip;

    public Button(String label, Kind kind, Runnable action) { this(() -> label, kind, action); }
    public Button(Supplier<String> label, Kind kind, Runnable action) {
        this.label = label; this.kind = kind; this.action = action;
        this.h = 18;
    }

    /**
     * Setting fixedWidth makes both layout and layoutNatural keep this width instead of
     * overwriting it.
     */
    public Button width(float w) { this.w = w; this.fixedWidth = true; return this; }
    public Button confirm(String confirmLabel) { this.confirmLabel = confirmLabel; return this; }
    public Button tooltip(String tip) { this.tooltip = tip; return this; }

    /** Natural width for an auto-sized button (label + padding). */
    public float naturalWidth(UI ui) {
        // Adds 18 px of padding to the measured label, e.g. a label 40 px wide gives 58; while
        // armed, it measures the confirm label instead.
        return ui.g.textWidth(currentLabel(ui)) + 18;
    }

    // The confirm state stays armed for 3 seconds after the first click.
    private boolean armed(UI ui) { return armedAt >= 0 && (ui.now - armedAt) < 3000; }
    private String currentLabel(UI ui) {
        return armed(ui) ? confirmLabel : label.get();
    }

    @Override public float preferredHeight(float width) { return h; }

    @Override
    public void layout(float x, float y, float w) {
        this.x = x; this.y = y;
        // A non-positive width from the parent leaves the previous width in place.
        if (!fixedWidth && w > 0) this.w = w;
    }

    /** Layout with an automatic width driven by label. */
    public void layoutNatural(UI ui, float x, float y) {
        this.x = x; this.y = y;
        if (!fixedWidth) this.w = naturalWidth(ui);
    }

    @Override public void render(UI ui, float mx, float my) {
        Gfx g = ui.g; Theme t = ui.theme();
        boolean on = enabled.getAsBoolean();
        // Hover only targets 1 when the button is enabled and under the mouse, so disabled buttons
        // never light up.
        float hv = hover.target(on && contains(mx, my) ? 1f : 0f).update(ui.dt);
        // Press is retargeted to 0 every frame, so the value snapped to 1 on click decays back
        // over the following frames.
        float pr = press.target(0f).update(ui.dt);
        boolean armed = armed(ui);

        int r = t.radius() > 0 ? t.smallRadius() : 0;
        // While armed, the button uses DANGER colors regardless of its own kind, so the second
        // click visibly reads as destructive.
        Kind k = armed ? Kind.DANGER : kind;

        int fill, border, text;
        switch (k) {
            case PRIMARY -> {
                fill = ColorUtil.mix(t.accent() | 0xFF000000, 0xFFFFFFFF, 0.10f * hv);
                border = 0;
                text = ColorUtil.contrastText(t.accent());
            }
            case DANGER -> {
                // The blend toward the brighter color goes from 0.35 at rest to 0.70 when fully
                // hovered.
                fill = ColorUtil.mix(0xFF5A1A2A, 0xFFE11D48, 0.35f + 0.35f * hv);
                border = 0xFFE11D48; text = 0xFFFFFFFF;
            }
            case GHOST -> {
                // The ghost fill is only a faint overlay of the text color, with alpha rising from
                // 0 to 18 as hover completes.
                fill = ColorUtil.withAlpha(t.text(), (int) (18 * hv));
                border = 0;
                text = ColorUtil.lerp(t.textMuted(), t.text(), hv);
            }
            default -> { // SECONDARY
                fill = ColorUtil.mix(t.panelRaised(), t.text(), 0.05f + 0.06f * hv) | 0xFF000000;
                border = ColorUtil.lerp(t.border(), t.accent(), hv * 0.8f);
                text = t.text();
            }
        }
        // Disabled buttons keep their kind's colors but scale every alpha to 45%.
        if (!on) {
            fill = ColorUtil.mulAlpha(fill, 0.45f);
            text = ColorUtil.mulAlpha(text, 0.45f);
            border = ColorUtil.mulAlpha(border, 0.45f);
        }
        // While press is non-zero the rect shrinks by up to 1 px on each side, giving the
        // pushed-in look.
        float inset = pr;

        if (k == Kind.PRIMARY && t.glow() && on) {
            g.glow(x, y, w, h, r, t.accent(), t.glowStrength() * (0.35f + 0.45f * hv));
        }
        g.roundRect(x + inset, y + inset, w - 2 * inset, h - 2 * inset, r, fill);
        // PRIMARY and GHOST set the border to 0, which skips the outline entirely.
        if (border != 0) {
            g.roundOutline(x + inset, y + inset, w - 2 * inset, h - 2 * inset, r, border);
        }
        // The label is trimmed to leave 4 px on each side, so long text never spills past the
        // edges.
        String s = g.trim(currentLabel(ui), w - 8);
        g.textCentered(s, x + w / 2f, y + (h - g.lineHeight()) / 2f + 1, text);
    }

    @Override public boolean mouseClicked(UI ui, float mx, float my, int button) {
        // Returns false for other mouse buttons or clicks outside, leaving the event to other
        // elements.
        if (button != 0 || !contains(mx, my)) return false;
        // A disabled button still consumes the click so nothing underneath reacts, but it neither
        // arms nor runs the action.
        if (!enabled.getAsBoolean()) return true;
        press.snap(1f);
        // The first click only arms; the action runs on the next click that lands while armed() is
        // still true.
        if (confirmLabel != null && !armed(ui)) { armedAt = ui.now; return true; }
        armedAt = -1;
        action.run();
        return true;
    }

    @Override public String tooltip(float mx, float my) { return tooltip; }
}
