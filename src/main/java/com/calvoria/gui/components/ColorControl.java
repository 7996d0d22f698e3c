/*
 * Swatch element that shows a ColorSetting's current color and display text; a left click toggles
 * a ColorPickerPopup anchored to it. The popup reads the package-visible setting field and this
 * element's geometry. It also reuses the static checker helper to show transparency behind
 * semi-transparent colors. Hover highlighting stays on while this control's own popup is the open
 * one.
 */
package com.calvoria.gui.components;

import com.calvoria.config.ColorSetting;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

/**
 * A compact color swatch button. Clicking it opens a {@link ColorPickerPopup} with HSV canvas,
 * alpha (when allowed), and HEX / RGB text entry. The picker writes via
 * {@link ColorSetting#set(int)}.
 */
public class ColorControl extends Element {

    final ColorSetting setting;
    private final Anim hover = new Anim(0f, 16f);
    private ColorPickerPopup popup;

    public ColorControl(ColorSetting setting, float width) {
        this.setting = setting;
        this.w = width;
        this.h = 16;
    }

    @Override public float preferredHeight(float width) { return h; }
    /**
     * Ignores the width passed by the parent, keeping the width given to the constructor.
     */
    @Override public void layout(float x, float y, float w) { this.x = x; this.y = y; }

    /**
     * Fills the area with the first color, then paints the second on cells where ix + iy is odd,
     * clipping the last row and column to the area. For example, w = 22 with cell 3 gives 8
     * columns, the last only 1 px wide.
     */
    static void checker(Gfx g, float x, float y, float w, float h, int cell) {
        int a = 0xFF_BDBDBD, b = 0xFF_7A7A7A;
        g.rect(x, y, w, h, a);
        for (int iy = 0; iy * cell < h; iy++)
            for (int ix = 0; ix * cell < w; ix++)
                if (((ix + iy) & 1) != 0) {
                    float cw = Math.min(cell, w - ix * cell);
                    float ch = Math.min(cell, h - iy * cell);
                    g.rect(x + ix * cell, y + iy * cell, cw, ch, b);
                }
    }

    @Override public void render(UI ui, float mx, float my) {
        Gfx g = ui.g; Theme t = ui.theme();
        // The popup counts as open only while the UI's current popup is this exact instance.
        boolean isOpen = popup != null && ui.popup() == popup;
        float hv = hover.target((contains(mx, my) || isOpen) ? 1f : 0f).update(ui.dt);

        int r = t.radius() > 0 ? t.smallRadius() : 0;
        g.roundRect(x, y, w, h, r, ColorUtil.mix(t.panelRaised(), t.text(), 0.04f + 0.05f*hv) | 0xFF000000);
        g.roundOutline(x, y, w, h, r, ColorUtil.lerp(t.border(), t.accent(), hv * 0.8f));

        float sw = 22, sx = x + 3, sy = y + 3, sh = h - 6;
        // The checker is drawn only for settings that allow alpha, where a translucent swatch
        // would let it show through.
        if (setting.allowAlpha()) checker(g, sx, sy, sw, sh, 3);
        g.roundRect(sx, sy, sw, sh, r > 0 ? 2 : 0, setting.argb());
        g.roundOutline(sx, sy, sw, sh, r > 0 ? 2 : 0, 0x40FFFFFF);

        g.text(setting.displayValue(), sx + sw + 6, y + (h - g.lineHeight()) / 2f + 1,
                hv > 0.5f ? t.text() : t.textMuted());
    }

    @Override public boolean mouseClicked(UI ui, float mx, float my, int button) {
        if (button != 0 || !contains(mx, my)) return false;
        // Toggle: if our popup was just closed by this same click, stay closed.
        if (popup != null && ui.justClosed() == popup) return true;
        // Each opening builds a fresh popup, so its HSV state and original color are taken again
        // from the setting's current value.
        if (popup != null && ui.popup() == popup) ui.closePopup();
        else { popup = new ColorPickerPopup(this); ui.openPopup(popup); }
        return true;
    }

    @Override public String tooltip(float mx, float my) {
        return "Click to edit (HEX, RGB or the color field)";
    }
}
