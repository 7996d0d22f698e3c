/*
 * Popup editor that keeps hue, saturation, value and alpha as its own state and writes every
 * change straight to the ColorSetting. There are two input paths. Dragging on the field or bars
 * edits HSV and goes through fromHsv. The hex field, channel fields and swatches produce an ARGB
 * int that applyColor converts back into HSV. After each write, the text fields are refreshed from
 * the setting, except that while typing the focused field is skipped so its text is not
 * overwritten. render positions the popup under its owner, draws it and recomputes its height;
 * mouseClicked repeats the same layout arithmetic for hit testing, so the two must change
 * together.
 */
package com.calvoria.gui.components;

import com.calvoria.config.ColorSetting;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

/**
 * The inline color picker: an HSV canvas + hue bar (+ alpha bar when the setting has
 * {@code allowAlpha}), a HEX field, channel fields, and a swatch palette. Writes through
 * {@link ColorSetting#set} on every change.
 */
public class ColorPickerPopup extends Popup {

    // ---- palette ----
    private static final int[] SWATCHES = {
            0xFF8B5CF6, 0xFFC084FC, 0xFFA855F7, 0xFFE879F9, 0xFF6D28D9,
            0xFF3B82F6, 0xFF22D3EE, 0xFF10B981,
            0xFFF59E0B, 0xFFEF4444, 0xFFF3EFFF, 0xFF9A92B0,
            0xFF1E1B27, 0xFF14121B, 0xFF07060B
    };

    // ---- layout metrics ----
    private static final float PAD = 8;
    /**
     * The field is 120 by 84 px, and each vertical bar is 10 px wide and as tall as the field.
     */
    private static final float FIELD_W = 120, FIELD_H = 84, BAR_W = 10;

    private final ColorControl owner;
    private final ColorSetting setting;
    /**
     * Captured once at construction and drawn as the left, old half of the comparison swatch.
     */
    private final int original;

    /**
     * Hue, saturation and value are all kept in 0..1; dragTo clamps them there.
     */
    private float hue, sat, val;
    private int alpha;
    /**
     * A value of -1 means no drag is active, and dragTo then does nothing.
     */
    private int dragging = -1;            // 0=field,1=hue,2=alpha
    private final TextField hex;
    private final TextField[] channels;

    ColorPickerPopup(ColorControl owner) {
        this.owner = owner;
        this.setting = owner.setting;
        this.original = setting.argb();

        float[] hsv = ColorUtil.toHsv(original);
        this.hue = hsv[0]; this.sat = hsv[1]; this.val = hsv[2];
        this.alpha = ColorUtil.a(original);

        // Without alpha the popup is 120 + 6 + 10 + 8 + 8 = 152 px wide; the alpha bar adds 16 to
        // give 168.
        w = FIELD_W + 6 + BAR_W + PAD + (setting.allowAlpha() ? BAR_W + 6 : 0) + PAD;
        h = 180;  // recomputed in render

        // hex field
        hex = add(new TextField(64, 16)).owner(this);
        hex.maxLength = 9;
        // Accepts only '#' and hex digits, with at most 9 characters so a '#' plus 8 digits fits.
        hex.filter = cp -> cp == '#' || Character.digit(cp, 16) >= 0;
        hex.setText(setting.displayValue());
        hex.onChange = s -> {
            String digits = s.startsWith("#") ? s.substring(1) : s;
            // Partial input of any other length is ignored, so the color only changes once a full
            // 6- or 8-digit value is typed.
            if (digits.length() == 6 || digits.length() == 8) {
                Integer c = ColorUtil.parseHex(s);
                // When alpha is not allowed, the parsed color is forced fully opaque before it is
                // applied.
                if (c != null) applyColor(setting.allowAlpha() ? c : (c | 0xFF000000), false);
            }
        };
        // On leaving the field, any partial or non-canonical text is replaced by the setting's
        // display form.
        hex.onBlur = () -> hex.setText(setting.displayValue());

        // channel fields
        int n = setting.allowAlpha() ? 4 : 3;
        channels = new TextField[n];
        // Field i edits component i of the r, g, b, a order below, so the alpha field exists only
        // when n is 4.
        for (int i = 0; i < n; i++) {
            final int ch = i;
            TextField f = add(new TextField(28, 16)).owner(this);
            f.maxLength = 3;
            f.filter = cp -> cp >= '0' && cp <= '9';
            f.onChange = s -> {
                if (s.isEmpty()) return;
                // Values above 255 are clamped, e.g. "300" becomes 255; the digit filter and
                // 3-character limit keep parseInt from failing.
                int v = Math.min(255, Integer.parseInt(s));
                int c = setting.argb();
                int[] p = { ColorUtil.r(c), ColorUtil.g(c), ColorUtil.b(c), ColorUtil.a(c) };
                p[ch] = v;
                // The other three channels are read from the setting's current color, so only the
                // edited component changes.
                applyColor(ColorUtil.argb(p[3], p[0], p[1], p[2]), false);
            };
            f.onBlur = this::syncFields;
            channels[i] = f;
        }
        // Fills every text field from the starting color before the first render.
        syncFields();
    }

    private int currentColor() {
        int rgb = ColorUtil.hsv(hue, sat, val);
        return ColorUtil.withAlpha(rgb, alpha);
    }

    private void applyColor(int c, boolean syncAllFields) {
        float[] hsv = ColorUtil.toHsv(c);
        // keep the previous hue for greys and black, where it is undefined
        if (hsv[1] > 0.001f && hsv[2] > 0.001f) hue = hsv[0];
        sat = hsv[1]; val = hsv[2];
        // Without alpha support the working alpha is always 255, so later drags produce opaque
        // colors.
        alpha = setting.allowAlpha() ? ColorUtil.a(c) : 255;
        setting.set(c);
        // The typing handlers pass false so the field being typed in keeps its text; swatch clicks
        // pass true.
        if (syncAllFields) syncFields(); else syncUnfocused();
    }

    private void fromHsv() {
        // Used by drags, which change HSV directly, so the setting and all text fields follow the
        // new color.
        setting.set(currentColor());
        syncFields();
    }

    private void syncFields() {
        hex.setText(setting.displayValue());
        int c = setting.argb();
        int[] p = { ColorUtil.r(c), ColorUtil.g(c), ColorUtil.b(c), ColorUtil.a(c) };
        for (int i = 0; i < channels.length; i++) channels[i].setText(String.valueOf(p[i]));
    }

    private void syncUnfocused() {
        int c = setting.argb();
        int[] p = { ColorUtil.r(c), ColorUtil.g(c), ColorUtil.b(c), ColorUtil.a(c) };
        // Before the first render lastUi is null, so every field is treated as unfocused and
        // updated.
        if (lastUi == null || lastUi.focused() != hex) hex.setText(setting.displayValue());
        for (int i = 0; i < channels.length; i++)
            if (lastUi == null || lastUi.focused() != channels[i]) channels[i].setText(String.valueOf(p[i]));
    }

    private UI lastUi;

    private float fx() { return x + PAD; }
    private float fy() { return y + PAD; }
    private float hueX() { return fx() + FIELD_W + 6; }
    private float alphaX() { return hueX() + BAR_W + 6; }

    @Override public void render(UI ui, float mx, float my) {
        lastUi = ui;
        Gfx g = ui.g; Theme t = ui.theme();
        // anchor to the owner; flip above it if there is no room below
        x = owner.x + owner.w - w;
        y = owner.y + owner.h + 3;
        if (ui.window() != null) {
            Element win = ui.window();
            if (y + h > win.y + win.h - 4) y = owner.y - h - 3;
            clampInto(win.x, win.y, win.w, win.h);
        }
        // The opening progress scales the global alpha for everything drawn here, and the original
        // alpha is restored at the end of render.
        float p = openProgress(ui);
        float a = g.alpha; g.alpha = a * p;
        drawFrame(ui);

        float fx = fx(), fy = fy();
        // SV field: rendered as vertical columns, each fading from the saturated color to black
        int strips = 60;
        for (int i = 0; i < strips; i++) {
            float sx0 = fx + FIELD_W * i / strips, sx1 = fx + FIELD_W * (i+1) / strips;
            float s = (i + 0.5f) / strips;
            g.gradientV(sx0, fy, sx1 - sx0, FIELD_H, ColorUtil.hsv(hue, s, 1f), 0xFF000000);
        }
        g.roundOutline(fx - 1, fy - 1, FIELD_W + 2, FIELD_H + 2, 0, t.border());
        // The marker sits at x = sat across the field and y = 1 - val down, so full value is at
        // the top.
        float px = fx + sat * FIELD_W, py = fy + (1f - val) * FIELD_H;
        g.roundOutline(px - 3, py - 3, 7, 7, 3, 0xFF000000);
        g.roundOutline(px - 2, py - 2, 5, 5, 2, 0xFFFFFFFF);

        // hue bar
        float hx = hueX();
        // Six vertical gradients between adjacent hue sextants build the hue bar; the extra 0.5 px
        // overlaps each segment with the next.
        for (int i = 0; i < 6; i++) {
            g.gradientV(hx, fy + FIELD_H * i / 6f, BAR_W, FIELD_H / 6f + 0.5f,
                    ColorUtil.hsv(i / 6f, 1, 1), ColorUtil.hsv((i + 1) / 6f, 1, 1));
        }
        g.roundOutline(hx - 1, fy - 1, BAR_W + 2, FIELD_H + 2, 0, t.border());
        float hy = fy + hue * FIELD_H;
        g.rect(hx - 2, hy - 1, BAR_W + 4, 3, 0xFF000000);
        g.rect(hx - 1, hy, BAR_W + 2, 1, 0xFFFFFFFF);

        // alpha bar
        if (setting.allowAlpha()) {
            float ax = alphaX();
            ColorControl.checker(g, ax, fy, BAR_W, FIELD_H, 3);
            int opaque = ColorUtil.hsv(hue, sat, val);
            // The alpha bar runs from the opaque current color at the top to the same RGB with
            // zero alpha at the bottom.
            g.gradientV(ax, fy, BAR_W, FIELD_H, opaque, opaque & 0x00FFFFFF);
            g.roundOutline(ax - 1, fy - 1, BAR_W + 2, FIELD_H + 2, 0, t.border());
            // The alpha marker uses the same top-is-opaque mapping that dragTo inverts.
            float ay = fy + (1f - alpha / 255f) * FIELD_H;
            g.rect(ax - 2, ay - 1, BAR_W + 4, 3, 0xFF000000);
            g.rect(ax - 1, ay, BAR_W + 2, 1, 0xFFFFFFFF);
        }

        // hex row: small old/new swatch + hex field
        float rowY = fy + FIELD_H + PAD;
        ColorControl.checker(g, fx, rowY, 28, 16, 4);
        g.rect(fx, rowY, 14, 16, original);
        g.rect(fx + 14, rowY, 14, 16, setting.argb());
        g.roundOutline(fx, rowY, 28, 16, 0, 0x40FFFFFF);
        hex.layout(fx + 34, rowY, 64);
        // The hex field is stretched from its start to the right padding, overriding the 64 px
        // passed to layout.
        hex.w = w - PAD - (fx + 34 - x);
        hex.render(ui, mx, my);

        // channel fields
        float chY = rowY + 22;
        String[] names = {"R", "G", "B", "A"};
        // The row is split evenly with 4 px gaps, e.g. a 152 px popup with three fields gives (152
        // - 16 - 8) / 3 ≈ 42.7 px each.
        float cw = (w - PAD * 2 - (channels.length - 1) * 4) / channels.length;
        for (int i = 0; i < channels.length; i++) {
            float cx = fx + i * (cw + 4);
            g.text(names[i], cx, chY + 5, t.textMuted());
            channels[i].layout(cx + 8, chY, cw - 8);
            channels[i].render(ui, mx, my);
        }

        // swatches
        float swY = chY + 24;
        // Five swatches per row with 2 px gaps; the small subtraction keeps the fifth swatch's
        // right edge just inside the row.
        float sw = (w - PAD * 2 - 8) / 5f - 0.01f;
        for (int i = 0; i < SWATCHES.length; i++) {
            float sx = fx + (i % 5) * (sw + 2);
            float sy = swY + (i / 5) * 9;
            boolean hov = mx >= sx && mx < sx + sw && my >= sy && my < sy + 7;
            g.rect(sx, sy, sw, 7, SWATCHES[i]);
            // The current swatch is found by comparing RGB only, so it is still outlined when the
            // setting's alpha differs.
            if (hov || (SWATCHES[i] | 0xFF000000) == (setting.argb() | 0xFF000000))
                g.roundOutline(sx - 1, sy - 1, sw + 2, 9, 0, hov ? 0xFFFFFFFF : t.accent2());
        }
        // Relative to y this gives 8 + 84 + 8 + 22 + 24 = 146 for the swatch top, so h = 146 + 27
        // + 8 - 2 = 179 for the three-row palette.
        h = (swY + 27) + PAD - 2 - y;
        g.alpha = a;
    }

    private void dragTo(float mx, float my) {
        float fx = fx(), fy = fy();
        switch (dragging) {
            case 0 -> { sat = clamp((mx - fx) / FIELD_W); val = 1f - clamp((my - fy) / FIELD_H); }
            // Dragging to the bottom of the hue bar gives 0.9999, so hue never reaches exactly 1.
            case 1 -> hue = Math.min(0.9999f, clamp((my - fy) / FIELD_H));
            // Alpha is the inverse of the vertical position: the top gives 255 and the bottom
            // gives 0.
            case 2 -> alpha = Math.round((1f - clamp((my - fy) / FIELD_H)) * 255f);
            default -> { return; }
        }
        fromHsv();
    }
    private static float clamp(float v) { return v < 0 ? 0 : v > 1 ? 1 : v; }

    @Override public boolean mouseClicked(UI ui, float mx, float my, int button) {
        if (!contains(mx, my)) return false;
        if (button != 0) return true;
        float fx = fx(), fy = fy();
        // Each hit zone is 2 px larger on every side than what is drawn, so the edges of the field
        // and bars stay easy to grab.
        if (my >= fy - 2 && my <= fy + FIELD_H + 2) {
            if (mx >= fx - 2 && mx <= fx + FIELD_W + 2) dragging = 0;
            else if (mx >= hueX() - 2 && mx <= hueX() + BAR_W + 2) dragging = 1;
            else if (setting.allowAlpha() && mx >= alphaX() - 2 && mx <= alphaX() + BAR_W + 2) dragging = 2;
            // Focus is cleared because fromHsv rewrites every field; capturing routes later drag
            // and release events to this popup.
            if (dragging >= 0) { ui.clearFocus(); ui.capture(this); dragTo(mx, my); return true; }
        }
        // swatches
        float swY = fy + FIELD_H + PAD + 22 + 24;
        float sw = (w - PAD * 2 - 8) / 5f - 0.01f;
        for (int i = 0; i < SWATCHES.length; i++) {
            float sx = fx + (i % 5) * (sw + 2);
            float sy = swY + (i / 5) * 9;
            if (mx >= sx && mx < sx + sw && my >= sy && my < sy + 7) {
                int c = SWATCHES[i];
                // A palette swatch keeps the current alpha and replaces only the RGB.
                if (setting.allowAlpha()) c = ColorUtil.withAlpha(c, alpha);
                applyColor(c, true); return true;
            }
        }
        super.mouseClicked(ui, mx, my, button);
        return true;                 // swallow so we don't close on inner clicks
    }

    @Override public boolean mouseDragged(UI ui, float mx, float my, int button) {
        if (ui.captured() == this) { dragTo(mx, my); return true; }
        return super.mouseDragged(ui, mx, my, button);
    }
    @Override public boolean mouseReleased(UI ui, float mx, float my, int button) {
        // Releasing ends the drag and frees the capture, so later drags go to the normal children
        // again.
        if (ui.captured() == this) { ui.releaseCapture(); dragging = -1; return true; }
        return super.mouseReleased(ui, mx, my, button);
    }

    @Override public boolean keyPressed(UI ui, int key, int mods) {
        // 257 = Enter, 335 = keypad Enter
        if (key == 257 || key == 335) { ui.clearFocus(); syncFields(); return true; }
        return super.keyPressed(ui, key, mods);
    }

    /**
     * When the popup closes, any half-typed field text is replaced by the setting's value.
     */
    @Override public void onClosed(UI ui) { syncFields(); }
}
