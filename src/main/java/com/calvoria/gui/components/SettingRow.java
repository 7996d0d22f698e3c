/*
 * Pairs one Setting with a control chosen by its runtime type and lays both out as a single row.
 * The row is 30 pixels tall, or 40 with a breadcrumb, and the control is right-aligned 8 pixels
 * in. When active returns false, the row draws dim, gives the control off-screen pointer
 * coordinates, and refuses clicks and keys. A reset glyph left of the control appears while the
 * value differs from its default, and clicking it calls reset. Its tooltip names the default,
 * formatted for the setting's type.
 */
package com.calvoria.gui.components;

import com.calvoria.config.BoolSetting;
import com.calvoria.config.ChoiceSetting;
import com.calvoria.config.ColorSetting;
import com.calvoria.config.NumberSetting;
import com.calvoria.config.Setting;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * A setting as a horizontal row: name + description on the left, control on the
 * right, a hover highlight, a dim/"why" note when the setting isn't active, and
 * a reset arrow that fades in when the value differs from default.
 *
 * <p>An optional leading <b>breadcrumb</b> line labels the section a setting
 * lives in.
 */
public class SettingRow extends Element {

    /**
     * Width given to slider, color and dropdown controls; the toggle is built without it.
     */
    public static final float CONTROL_W = 136;

    private final Setting<?> setting;
    private final Element control;
    private final Anim hover = new Anim(0, 14);
    /**
     * Starts at its end state, so a setting that is already modified shows the arrow at once
     * instead of fading it in.
     */
    private final Anim resetVis;

    /** Optional section label drawn above the name. */
    public String breadcrumb;

    /** Gate the row — when false it's dimmed and the control is disabled. */
    public BooleanSupplier active = () -> true;
    public String inactiveReason;

    public SettingRow(Setting<?> setting) {
        this.setting = setting;
        this.control = createControl(setting);
        this.resetVis = new Anim(setting.isDefault() ? 0 : 1, 14);
    }

    public Setting<?> setting() {
        return setting;
    }

    public Element control() {
        return control;
    }

    private static Element createControl(Setting<?> s) {
        if (s instanceof BoolSetting b) {
            return new ToggleSwitch(b);
        }
        if (s instanceof NumberSetting n) {
            return new Slider(n, CONTROL_W);
        }
        if (s instanceof ColorSetting c) {
            return new ColorControl(c, CONTROL_W);
        }
        if (s instanceof ChoiceSetting choice) {
            return Dropdown.of(choice, CONTROL_W);
        }
        // Any other Setting subtype fails at construction.
        throw new IllegalArgumentException("No control for " + s.getClass());
    }

    @Override
    public float preferredHeight(float width) {
        return breadcrumb != null ? 40 : 30;
    }

    @Override
    public void layout(float x, float y, float w) {
        super.layout(x, y, w);
        // Centers the control in the 30-pixel band below any breadcrumb; for example, a 16-pixel
        // dropdown without a breadcrumb sits at y + 7.
        float cy = y + (breadcrumb != null ? 10 : 0) + (30 - control.h) / 2;
        // Passes the control's own width, so only its position depends on the row.
        control.layout(x + w - 8 - control.w, cy, control.w);
    }

    private float resetX() {
        return control.x - 16;
    }

    private float resetY() {
        return control.y + (control.h - 12) / 2;
    }

    /**
     * The reset target is a 12-by-12 square 16 pixels left of the control. It only counts while
     * the value is not default, so the hidden arrow cannot be clicked.
     */
    private boolean overReset(float mx, float my) {
        return !setting.isDefault()
                && mx >= resetX() && mx < resetX() + 12
                && my >= resetY() && my < resetY() + 12;
    }

    @Override
    public void render(UI ui, float mx, float my) {
        Gfx g = ui.g;
        Theme t = ui.theme();
        boolean on = active.getAsBoolean();

        float hv = hover.target(on && contains(mx, my) ? 1 : 0).update(ui.dt);
        if (hv > 0.01f) {
            g.roundRect(x, y, w, h, t.smallRadius(), ColorUtil.withAlpha(t.text(), (int) (10 * hv)));
        }

        // Optional section breadcrumb above the name.
        float top = y + (breadcrumb != null ? 10 : 0);
        if (breadcrumb != null) {
            g.textScaled(breadcrumb.toUpperCase(Locale.ROOT), x + 8, y + 4, 0.75f, t.accent2(), false);
        }

        // Name + description.
        float textMax = (control.x - x) - 30;
        g.text(g.trim(setting.name(), textMax), x + 8, top + 5, on ? t.text() : t.textMuted());
        // An inactive row with a reason shows that reason in place of the description.
        String desc = !on && inactiveReason != null ? inactiveReason : setting.description();
        g.text(g.trim(desc, textMax), x + 8, top + 17,
                ColorUtil.mulAlpha(t.textMuted(), on ? 1 : 0.7f));

        // Reset arrow, fading in only when modified.
        float rv = resetVis.target(setting.isDefault() ? 0 : 1).update(ui.dt);
        if (rv > 0.01f) {
            boolean over = overReset(mx, my);
            int col = ColorUtil.mulAlpha(over ? t.accent2() : t.textMuted(), rv);
            if (over) {
                g.roundRect(resetX() - 1, resetY() - 1, 14, 14, t.smallRadius(),
                        ColorUtil.withAlpha(t.accent(), 50));
            }
            g.text("↺", resetX() + 2, resetY() + 2, col);
        }

        // The control itself (dim if inactive).
        float a = g.alpha;
        if (!on) {
            g.alpha = a * 0.4f;
        }
        // Coordinates far off-screen keep a disabled control from drawing hover states.
        control.render(ui, on ? mx : -10000, on ? my : -10000);
        g.alpha = a;
    }

    @Override
    public boolean mouseClicked(UI ui, float mx, float my, int button) {
        // Inactive rows refuse clicks before the reset arrow or control can see them.
        if (!contains(mx, my) || !active.getAsBoolean()) {
            return false;
        }
        if (button == 0 && overReset(mx, my)) {
            setting.reset();
            return true;
        }
        return control.mouseClicked(ui, mx, my, button);
    }

    @Override
    public boolean mouseDragged(UI ui, float mx, float my, int b) {
        // Drags and releases are not gated by bounds or by active, so the control receives them
        // wherever the pointer is.
        return control.mouseDragged(ui, mx, my, b);
    }

    @Override
    public boolean mouseReleased(UI ui, float mx, float my, int b) {
        return control.mouseReleased(ui, mx, my, b);
    }

    @Override
    public boolean keyPressed(UI ui, int key, int mods) {
        return active.getAsBoolean() && control.keyPressed(ui, key, mods);
    }

    @Override
    public String tooltip(float mx, float my) {
        // Checked in order: reset arrow, then the control, then the description. A null from the
        // control is returned as is, with no fallback to the description.
        if (overReset(mx, my)) {
            return "Reset to default (" + defaultText() + ")";
        }
        if (control.contains(mx, my)) {
            return control.tooltip(mx, my);
        }
        return setting.description();
    }

    private String defaultText() {
        Object d = setting.defaultValue();
        // Numbers and colors use their own formatting, a choice shows its default option's label,
        // and booleans show On or Off; anything else falls back to String.valueOf.
        if (setting instanceof NumberSetting n) {
            return n.format(n.defaultValue().doubleValue());
        }
        if (setting instanceof ColorSetting c) {
            return ColorUtil.toHex(c.defaultValue().intValue(), c.allowAlpha());
        }
        if (setting instanceof ChoiceSetting choice) {
            return choice.options().get(choice.indexOf(choice.defaultValue())).label();
        }
        if (setting instanceof BoolSetting) {
            return Boolean.TRUE.equals(d) ? "On" : "Off";
        }
        return String.valueOf(d);
    }
}
