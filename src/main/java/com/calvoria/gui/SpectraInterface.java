/*
 * Draws the settings window each frame and routes input to it. render reads the platform clock,
 * derives the frame delta and a scale from the screen size and the user's setting, and publishes
 * the Gfx and timing values on the shared UI. It then paints the dimmed backdrop, the centered
 * window, the popup and the tooltip in scaled virtual units, and finally the notifications in
 * screen units before ticking the core. Input handlers divide coordinates by the scale from the
 * latest frame, give an open popup first claim, and flush UI's deferred popup requests around each
 * dispatch so changes apply before the next step.
 */
package com.calvoria.gui;

import com.calvoria.config.ConfigManager;
import com.calvoria.core.SpectraCore;
import com.calvoria.core.SpectraSettings;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.animations.Easing;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.render.Canvas;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;
import com.calvoria.gui.screens.SpectraWindow;

import java.util.List;

/**
 * The visual home. Owns the {@link UI} and the {@link SpectraWindow}, centers the
 * window on a scaled virtual canvas, plays the open transition, draws tooltips and
 * notifications, and routes input. Drawn immediate-mode each frame.
 */
public final class SpectraInterface {

    /**
     * Window size bounds in virtual units; MIN_W and MIN_H also set the scale cap in computeScale.
     */
    private static final float MIN_W = 600, MIN_H = 352, MAX_W = 780, MAX_H = 470;

    private final SpectraCore core;
    private final UI ui;
    private final SpectraWindow window;
    /** 1 → fully open, 0 → closed. */
    private final Anim open = new Anim(0, 9);
    /**
     * Both hold -1 until the first render, which uses that to give a zero delta and to start the
     * open clock.
     */
    private long lastFrame = -1, openedAt = -1;
    /**
     * Updated by every render; input handlers use the value from the latest frame, so it is 1
     * before the first frame.
     */
    private float scale = 1;

    private float screenW, screenH;
    /** The text a tooltip is tracking and when it appeared — for the hover-delay rule. */
    private String tooltipText;
    /**
     * Also pushed 400 ms into the future by mouseClicked to hold the tooltip back.
     */
    private long tooltipSince;

    public SpectraInterface(SpectraCore core) {
        this.core = core;
        this.ui = new UI(core);
        this.window = new SpectraWindow(ui);
        ui.setWindow(window);
        // Moving the target from 0 to 1 makes the first frames play the open transition.
        open.target(1);
    }

    public UI ui() { return ui; }

    public SpectraWindow window() { return window; }

    // ---------- coordinate scaling (UI may render at screen scale) ----------

    private float vx(double mx) { return (float) (mx / scale); }
    private float vy(double my) { return (float) (my / scale); }

    /** The UI draws on a virtual canvas (the screen divided by the scale). The
     *  user's scale is capped so the minimum-size window plus a margin still fits,
     *  and never drops below 0.35. */
    public static float computeScale(float screenW, float screenH, float userScale) {
        // Example: a 1280x720 screen with user scale 2 gives fit = min(1280/616, 720/368), about
        // 1.96, so the result is 1.96; the 0.35 floor can exceed fit on a very small screen.
        float fit = Math.min(screenW / (MIN_W + 16), screenH / (MIN_H + 16));
        return Math.max(0.35f, Math.min(userScale, fit));
    }

    /** Frame entry: lay out the window on the virtual canvas, then paint it, its
     *  popup, the tooltip and the notifications. */
    public void render(Canvas canvas, float screenW, float screenH,
                       double mouseX, double mouseY, float density) {
        long now = core.platform().millis();
        if (openedAt < 0) openedAt = now;
        // The first frame gets 0, and a long stall is clamped to 0.1 s so animations do not jump.
        float dt = lastFrame < 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        this.screenW = screenW;
        this.screenH = screenH;
        SpectraSettings s = core.settings();
        scale = computeScale(screenW, screenH, s.uiScale.floatValue());
        Gfx g = new Gfx(canvas, core.themes().current());
        // The Gfx density combines the caller's density with the UI scale.
        g.density = density * scale;
        ui.g = g;
        ui.dt = dt;
        ui.now = now;
        ui.time = (now - openedAt) / 1000f;
        // Applies popup requests made since the last input event before anything is painted.
        ui.flushPopup();

        Theme t = g.theme;
        // Animation envelope for the open fade + backdrop dim.
        float p = open.update(dt);
        float e = Easing.outCubic(p);
        // Drawn before the scale transform, so it covers the whole screen; the opaque background
        // is multiplied by the theme's dim times the eased progress.
        g.rect(0, 0, screenW, screenH,
                ColorUtil.mulAlpha(ColorUtil.withAlpha(t.background(), 255), t.backdropDim() * e));

        // Virtual-canvas transform: everything below draws in virtual units.
        canvas.pushPose();
        canvas.scale(scale, scale);
        float vw = screenW / scale, vh = screenH / scale;
        // Example: a 1000x600 virtual canvas gives min(780, 960) = 780 and min(470, 560) = 470;
        // the next two lines can still cut below MIN on tiny canvases, as vw 590 gives 600 then
        // 582.
        float ww = Math.max(MIN_W, Math.min(MAX_W, vw - 40));
        float wh = Math.max(MIN_H, Math.min(MAX_H, vh - 40));
        ww = Math.min(ww, vw - 8);
        wh = Math.min(wh, vh - 8);
        // Rounding keeps the window on whole virtual units.
        float wx = Math.round((vw - ww) / 2f), wy = Math.round((vh - wh) / 2f);
        window.setBounds(wx, wy, ww, wh);

        float mx = vx(mouseX), my = vy(mouseY);
        // The window gets no hover while the cursor is over a popup.
        boolean overPopup = ui.popup() != null && ui.popup().contains(mx, my);
        // Moving the cursor far outside means nothing in the window reports hover or a tooltip.
        float wmx = overPopup ? -10000 : mx, wmy = overPopup ? -10000 : my;

        canvas.pushPose();
        // The eased progress fades the window, popup and tooltip together.
        g.alpha = e;
        // ---- Open transition -----------------------------------
        String tr = s.animations.value() ? s.openTransition.get() : "fade";
        if (tr.equals("scale") && p < 1f) {
            // Scales about the window's center by translating there, scaling by 0.94 plus 0.06
            // times the eased progress, and translating back.
            float k = 0.94f + 0.06f * Easing.outBack(p);
            canvas.translate(wx + ww / 2, wy + wh / 2);
            canvas.scale(k, k);
            canvas.translate(-(wx + ww / 2), -(wy + wh / 2));
        } else if (tr.equals("slide") && p < 1f) {
            // Offset falls from 18 units at e = 0 to none at e = 1; at e = 0.5 the window sits 9
            // units low.
            canvas.translate(0, (1f - e) * 18f);
        }

        // The window gets the masked cursor; the popup always gets the real one.
        window.render(ui, wmx, wmy);
        if (ui.popup() != null) ui.popup().render(ui, mx, my);

        // Tooltip overlay (above the window and popup).
        renderTooltip(g, mx, my, vw, vh, now);

        // Pops the transition pose first, then the virtual canvas pose, and resets alpha so
        // notifications are not faded.
        canvas.popPose();
        g.alpha = 1f;
        canvas.popPose();                 // virtual canvas

        // Drawn in screen units, outside the scale transform.
        NotificationRenderer.render(g, core.notifications(), s.notificationPosition.get(),
                screenW, screenH, now, dt);
        core.tick();
    }

    // ---------- tooltips ----------

    private void renderTooltip(Gfx g, float mx, float my, float vw, float vh, long now) {
        SpectraSettings s = core.settings();
        String tip = null;
        // No tooltip while an element holds mouse capture, such as during a slider drag.
        if (s.tooltips.value() && ui.captured() == null) {
            // A popup under the cursor supplies the tooltip; otherwise the window does.
            if (ui.popup() != null && ui.popup().contains(mx, my))
                tip = ui.popup().tooltip(mx, my);
            else
                tip = window.contains(mx, my) ? window.tooltip(mx, my) : null;
        }
        // A new or missing text restarts the delay timer, so the delay counts from when the text
        // last changed.
        if (tip == null || !tip.equals(tooltipText)) {
            tooltipText = tip;
            tooltipSince = now;
        }
        // After a click tooltipSince lies in the future, so the difference is negative and nothing
        // draws.
        if (tip == null || now - tooltipSince < s.tooltipDelay.get().doubleValue()) return;

        Theme t = g.theme;
        // Example: with a 500 ms delay and 560 ms elapsed, fade = 60 / 120 = 0.5.
        float fade = Math.min(1f, (now - tooltipSince - s.tooltipDelay.get().floatValue()) / 120f);
        List<String> lines = g.wrap(tip, 190);
        float w = 0;
        for (String l : lines) w = Math.max(w, g.textWidth(l));
        w += 12;
        // Four units of padding on each side plus 10 per line; three lines give 38.
        float h = 8 + lines.size() * 10;
        float x = mx + 10, y = my + 12;
        // Flips to the left of or above the cursor when it would pass within 4 units of the edge,
        // then clamps to the 4-unit margin.
        if (x + w > vw - 4) x = mx - w - 6;
        if (y + h > vh - 4) y = my - h - 6;
        x = Math.max(4, x);
        y = Math.max(4, y);
        // The saved alpha already holds the open fade, so the tooltip fade multiplies it.
        float a = g.alpha;
        g.alpha = a * fade;
        int r = t.radius() > 0 ? t.smallRadius() : 0;
        // An offset, translucent black shadow is drawn before the body.
        g.roundRect(x + 1, y + 2, w, h, r, 0x66000000);
        // ORing in 0xFF000000 forces the body fully opaque.
        g.roundRect(x, y, w, h, r, ColorUtil.mix(t.panelRaised(), t.background(), 0.25f)
                | 0xFF000000);
        g.roundOutline(x, y, w, h, r, ColorUtil.lerp(t.border(), t.accent(), 0.5f));
        for (int i = 0; i < lines.size(); i++)
            g.text(lines.get(i), x + 6, y + 5 + i * 10, i == 0 ? t.text() : t.textMuted());
        g.alpha = a;
    }

    // ---------- input ----------

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Applies pending requests before hit testing, so the click sees the current popup.
        ui.flushPopup();
        // Clearing here means justClosed only reports a popup closed by this click.
        ui.clearJustClosed();
        float mx = vx(mouseX), my = vy(mouseY);
        tooltipSince = core.platform().millis() + 400; // hold back the tooltip after a click

        if (ui.popup() != null) {
            if (ui.popup().contains(mx, my)) {
                ui.popup().mouseClicked(ui, mx, my, button);
                ui.flushPopup();
                return true;
            }
            // A click outside the popup closes it, and the same click still goes to the window.
            ui.closePopup();
            ui.flushPopup();
        }
        boolean handled = window.mouseClicked(ui, mx, my, button);
        // A click no widget handled drops text focus.
        if (!handled && ui.focused() != null) ui.clearFocus();
        // A panel click may have opened/closed a popup.
        ui.flushPopup();
        // Clicks inside the window count as handled even when no widget took them.
        return handled || window.contains(mx, my);
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        float mx = vx(mouseX), my = vy(mouseY);
        Element cap = ui.captured();
        if (cap != null) {
            // Only the captured element receives the release, and capture ends after it.
            cap.mouseReleased(ui, mx, my, button);
            ui.releaseCapture();
            return true;
        }
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        Element cap = ui.captured();
        if (cap == null) return false;
        cap.mouseDragged(ui, vx(mouseX), vy(mouseY), button);
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        float mx = vx(mouseX), my = vy(mouseY);
        // Scrolling inside the popup goes only to the popup; scrolling elsewhere closes it and
        // then scrolls the window.
        if (ui.popup() != null && ui.popup().contains(mx, my)) return ui.popup().mouseScrolled(ui, mx, my, amount);
        if (ui.popup() != null) { ui.closePopup(); ui.flushPopup(); }
        return window.mouseScrolled(ui, mx, my, amount);
    }

    /**
     * key pressed false → not handled. Caller decides what to do.
     */
    public boolean keyPressed(int key, int mods) {
        ui.flushPopup();
        boolean r;
        if (ui.popup() != null) {
            // While a popup is open the window receives no keys; an unclaimed key other than 256
            // counts as handled only while a field is focused.
            if (ui.popup().keyPressed(ui, key, mods)) r = true;
            else if (key == 256) { ui.closePopup(); r = true; } // Esc
            else r = ui.focused() != null;
        } else r = window.keyPressed(ui, key, mods);
        ui.flushPopup();
        return r;
    }

    public boolean charTyped(int codepoint) {
        // Characters the popup declines still reach the window.
        if (ui.popup() != null && ui.popup().charTyped(ui, codepoint)) return true;
        return window.charTyped(ui, codepoint);
    }

    public boolean isTyping() { return ui.focused() != null; }

    /** Call when the interface closes. Clears focus and any popup, and saves
     *  the config if a save is pending. */
    public void onClose() {
        ui.clearFocus();
        ui.closePopup();
        ui.flushPopup();
        long now = core.platform().millis();
        // Saves only when the config reports a pending save.
        if (core.config().status() == ConfigManager.Status.PENDING) core.config().save(now);
    }
}
