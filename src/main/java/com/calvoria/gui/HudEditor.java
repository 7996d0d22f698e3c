/*
 * Lets the user move, resize and toggle HUD widgets over a live preview of them. Each frame,
 * render stores the screen size and a new Gfx, then draws a dimmed grid, the optional hotbar and
 * crosshair, every enabled widget with an outline, and finally the toolbar. The mouse and key
 * handlers reuse that stored state to hit-test through HudRenderer.place, so input does nothing
 * until render has run once. Dragging turns pixel positions into the 0..1 fractions kept in each
 * widget's x and y settings, snapping to the edges and the screen centre. The selected widget
 * stays selected between clicks, and scroll, the arrow keys and R act on it.
 */
package com.calvoria.gui;

import com.calvoria.config.ConfigManager;
import com.calvoria.core.SpectraCore;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.render.Canvas;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;
import com.calvoria.modules.hud.CrosshairRenderer;
import com.calvoria.modules.hud.HotbarRenderer;
import com.calvoria.modules.hud.HudData;
import com.calvoria.modules.hud.HudRenderer;
import com.calvoria.modules.hud.HudSettings;

import java.util.List;
import java.util.function.Supplier;

/**
 * The drag-to-place HUD editor. Draws every enabled widget through
 * {@link HudRenderer} over a grid overlay; the only state this mutates is
 * {@code x}/{@code y}/{@code scale}/{@code enabled} on the HUD widget settings.
 *
 * <p>All placement here works in the same proportional-0..1 coordinate system
 * the HUD settings store ({@link HudRenderer} decides what each widget looks
 * like at a given placement), so the geometry the editor draws and the
 * geometry the HUD renders use the same placement code.
 */
public final class HudEditor {

    /**
     * Snap distance in screen pixels; within this distance a dragged widget locks to an edge or
     * the centre line.
     */
    private static final float SNAP = 5f;

    private final SpectraCore core;
    private final Supplier<HudData> data;

    /**
     * Widget that scroll, arrow keys and R act on; it is set by clicking a widget or enabling a
     * chip, and kept after the mouse is released.
     */
    private HudSettings.HudWidgetSettings selected;
    /**
     * Non-null only between a left-click on a widget and mouseReleased; the snap guides are drawn
     * only while it is set.
     */
    private HudSettings.HudWidgetSettings dragging;
    /**
     * Offset from the widget's top-left corner to the grab point, so the widget does not jump to
     * the cursor when a drag starts.
     */
    private float dragDX;
    private float dragDY;

    /**
     * Set by mouseDragged when the last drag step snapped to the vertical or horizontal centre
     * line.
     */
    private boolean guideV;
    private boolean guideH;

    /**
     * Screen size and Gfx from the most recent render, used by toolbar geometry and hit testing
     * outside render.
     */
    private float screenW;
    private float screenH;
    private Gfx g;

    // Frame timing.
    private long lastFrame = -1L;
    /**
     * -1 marks that no frame has been drawn yet, so the first frame gets a zero delta.
     */
    private float time;

    public HudEditor(SpectraCore core, Supplier<HudData> data) {
        this.core = core;
        this.data = data;
    }

    private HudSettings hud() { return core.hud(); }

    /**
     * Whether to draw the hotbar and crosshair behind the widget preview.
     */
    public void setDrawContext(boolean draw) { this.drawContext = draw; }

    /**
     * Defaults to true, so the hotbar and crosshair are drawn unless a caller turns them off.
     */
    private boolean drawContext = true;

    // ---- toolbar geometry (screen-space, centered horizontally above the screen's middle) ----

    private static final float CHIP_H = 14f;
    private static final float TOOLBAR_PAD = 6f;

    /**
     * Sums each chip width plus its 4-pixel gap, drops the trailing gap, adds padding on both
     * sides, and never returns less than 300. Example: chips of 50 and 60 give 54 + 64 - 4 + 12 =
     * 126, so the result is 300.
     */
    private float toolbarW() {
        float w = 0f;
        for (HudSettings.HudWidgetSettings ws : hud().widgets()) {
            w += chipW(ws) + 4f;
        }
        return Math.max(w - 4f + TOOLBAR_PAD * 2f, 300f);
    }

    private float chipW(HudSettings.HudWidgetSettings ws) {
        return g.textWidth(ws.name()) + 16f;
    }

    /**
     * The toolbar is centred horizontally and its top sits 74 pixels above the screen's middle;
     * with a height of 46 it ends 28 pixels above the middle.
     */
    private float toolbarX() { return Math.round(screenW / 2f - toolbarW() / 2f); }
    private float toolbarY() { return Math.round(screenH / 2f - 74f); }
    private float toolbarH() { return 46f; }

    /**
     * Done is 40 wide and right-aligned inside the padding; Reset sits 4 pixels to its left and is
     * 70 wide. mouseClicked repeats these widths, so they must change together.
     */
    private float doneX() { return toolbarX() + toolbarW() - TOOLBAR_PAD - 40f; }
    private float resetX() { return doneX() - 4f - 70f; }

    // ---- rendering ----

    public void render(Canvas canvas, float screenW, float screenH, double mouseX, double mouseY, float density) {
        long now = core.platform().millis();
        // The first frame gets 0, and gaps longer than 100 ms are capped at 0.1 s so a stall does
        // not make time jump.
        float dt = lastFrame < 0 ? 0f : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        time += dt;

        this.screenW = screenW;
        this.screenH = screenH;
        g = new Gfx(canvas, core.themes().current());
        g.density = density;

        Theme t = g.theme;
        float mx = (float) mouseX;
        float my = (float) mouseY;
        HudData d = data.get();
        HudSettings s = hud();

        // Dims the whole screen, then draws a faint 8-column by 6-row grid and brighter centre
        // lines. These are the lines that widgets snap to.
        g.rect(0, 0, screenW, screenH, 0x44000000);
        for (int i = 1; i < 8; i++) g.rect(screenW * i / 8f, 0, 1, screenH, 0x0fffffff);
        for (int i = 1; i < 6; i++) g.rect(0, screenH * i / 6f, screenW, 1, 0x0fffffff);
        g.rect(screenW / 2f, 0, 1, screenH, 0x22ffffff);
        g.rect(0, screenH / 2f, screenW, 1, 0x22ffffff);

        if (drawContext) {
            if (s.hotbarEnabled.value()) HotbarRenderer.draw(g, s, d, screenW, screenH, d.selectedSlot());
            if (s.crosshairEnabled.value()) CrosshairRenderer.draw(g, screenW / 2f, screenH / 2f, s, d.attackCooldown());
        }

        // Hover uses the same reverse-order hit test as clicks, so the outline that is highlighted
        // belongs to the widget a click would pick.
        HudSettings.HudWidgetSettings hover = widgetAt(mx, my);
        // Preview of every enabled widget.
        for (HudSettings.HudWidgetSettings ws : s.widgets()) {
            if (!ws.enabled.value()) continue;
            HudRenderer.Placed p = HudRenderer.place(g, s, ws, d, screenW, screenH);
            // A widget placed with zero width has nothing to draw or outline, and widgetAt skips
            // it the same way.
            if (p.w() <= 0) continue;
            HudRenderer.render(g, s, p, d);
            boolean active = ws == selected || ws == dragging;
            // Selected or dragged widgets get an opaque accent2 outline, hovered ones get accent
            // at alpha 200, and all others get faint white. The outline is padded 2 pixels, which
            // matches the padding in the hit test.
            int oc = active ? t.accent2() | 0xff_000000 : ws == hover ? ColorUtil.withAlpha(t.accent(), 200) : ColorUtil.withAlpha(0xffffff, 70);
            g.roundOutline(p.x() - 2, p.y() - 2, p.w() + 4, p.h() + 4, 3, oc);
            if (active || ws == hover) {
                // Label: switch above vs below by available space.
                String tag = ws.name() + "  " + Math.round(ws.scale.get() * 100) + "%";
                float tw = g.textWidth(tag, 0.75f) + 8f;
                // The 11-pixel label goes 14 pixels above the widget unless that would put it
                // within 2 pixels of the top edge. In that case it goes 4 pixels below, for
                // example a widget at y = 10 gets its label at y + h + 4.
                float ty = p.y() - 14f < 2 ? p.y() + p.h() + 4f : p.y() - 14f;
                g.roundRect(p.x() - 2, ty, tw, 11f, 3, ColorUtil.withAlpha(t.background(), 230));
                g.textScaled(tag, p.x() + 2f, ty + 2.5f, 0.75f, active ? t.accent2() : t.text(), false);
            }
        }

        // ---- snap guides ----
        if (dragging != null) {
            if (guideV) g.rect(screenW / 2f, 0, 1, screenH, t.accent2() | 0xff_000000);
            if (guideH) g.rect(0, screenH / 2f, screenW, 1, t.accent2() | 0xff_000000);
        }

        drawToolbar(mx, my);
        core.tick();
    }

    private void drawToolbar(float mx, float my) {
        Theme t = g.theme;
        float x = toolbarX(), y = toolbarY(), w = toolbarW(), h = toolbarH();
        if (t.glow()) g.glow(x, y, w, h, t.radiusFor(w, h), t.accent(), t.glowStrength() * 0.6f);
        g.panel(x, y, w, h, ColorUtil.withAlpha(t.panel(), 240), t.border());
        g.logo(x + TOOLBAR_PAD, y + 5f, 14f);
        g.text("HUD Editor", x + TOOLBAR_PAD + 18f, y + 8f, t.text());
        g.textScaled("Drag to move · scroll to resize · arrows nudge · R resets",
                x + TOOLBAR_PAD + 18f + g.textWidth("HUD Editor") + 8f, y + TOOLBAR_PAD + 3.5f, 0.66f, t.textMuted(), false);
        // Top-right actions.
        button(resetX(), y + TOOLBAR_PAD - 1f, 70f, "Reset layout", mx, my, false);
        button(doneX(), y + TOOLBAR_PAD - 1f, 40f, "Done", mx, my, true);
        // Widget chips.
        float cx = x + TOOLBAR_PAD;
        // The chip row starts one 14-pixel header row plus a 4-pixel gap below the top padding.
        // mouseClicked uses the same offsets, so drawing and clicking must stay in sync.
        float cy = y + TOOLBAR_PAD + 14f + 4f;
        for (HudSettings.HudWidgetSettings ws : hud().widgets()) {
            float cw = chipW(ws);
            boolean on = ws.enabled.value();
            // Hover test for each chip, which brightens its background; enabled chips use an
            // accent fill and disabled ones a faint text-coloured fill.
            boolean over = mx >= cx && mx < cx + cw && my >= cy && my < cy + CHIP_H;
            int bg = on ? ColorUtil.withAlpha(t.accent(), over ? 110 : 70) : ColorUtil.withAlpha(t.text(), over ? 26 : 12);
            g.roundRect(cx, cy, cw, CHIP_H, t.radius() > 0 ? 7 : 0, bg);
            g.roundRect(cx + 4f, cy + 4.5f, 5f, 5f, 2, on ? t.accent2() | 0xff_000000 : ColorUtil.mulAlpha(t.textMuted(), 0.6f));
            g.text(ws.name(), cx + 12f, cy + 3f, on ? t.text() : t.textMuted());
            cx += cw + 4f;
        }
    }

    private void button(float x, float y, float w, String label, float mx, float my, boolean primary) {
        Theme t = g.theme;
        boolean over = mx >= x && mx < x + w && my >= y && my < y + CHIP_H;
        // The primary button is opaque accent, lightened 10% toward white when hovered. The other
        // button blends panelRaised toward the text colour by 4%, or by 10% when hovered.
        int fill = primary
                ? ColorUtil.mix(t.accent() | 0xff_000000, 0xffffffff, over ? 0.1f : 0f)
                : ColorUtil.mix(t.panelRaised(), t.text(), over ? 0.1f : 0.04f) | 0xff_000000;
        g.roundRect(x, y, w, CHIP_H, t.smallRadius(), fill);
        g.textCentered(label, x + w / 2f, y + 3f, primary ? ColorUtil.contrastText(t.accent()) : t.text());
    }

    // ---- hit testing + interaction ----

    private HudSettings.HudWidgetSettings widgetAt(float mx, float my) {
        // Returns null until render has set g, because placement needs it to measure widgets.
        if (g == null) return null;
        HudData d = data.get();
        List<HudSettings.HudWidgetSettings> list = hud().widgets();
        // Walks the list backwards because later widgets are drawn on top, so the topmost widget
        // under the cursor wins.
        for (int i = list.size() - 1; i >= 0; i--) {
            HudSettings.HudWidgetSettings ws = list.get(i);
            if (!ws.enabled.value()) continue;
            HudRenderer.Placed p = HudRenderer.place(g, hud(), ws, d, screenW, screenH);
            if (p.w() <= 0) continue;
            if (mx >= p.x() - 2 && mx < p.x() + p.w() + 2 && my >= p.y() - 2 && my < p.y() + p.h() + 2) return ws;
        }
        return null;
    }

    private boolean overToolbar(float mx, float my) {
        return mx >= toolbarX() && mx < toolbarX() + toolbarW()
                && my >= toolbarY() && my < toolbarY() + toolbarH();
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (g == null) return false;
        float mx = (float) mouseX, my = (float) mouseY;
        // Any click inside the toolbar is handled here and never starts a drag or changes the
        // selection on widgets below it.
        if (overToolbar(mx, my)) {
            float y = toolbarY() + TOOLBAR_PAD - 1f;
            if (my >= y && my < y + CHIP_H) {
                // Returns true only for Done; every other path returns false.
                if (mx >= doneX() && mx < doneX() + 40f) return true;
                if (mx >= resetX() && mx < resetX() + 70f) {
                    resetLayout();
                    return false;
                }
            }
            // Chips.
            float cx = toolbarX() + TOOLBAR_PAD;
            float cy = toolbarY() + TOOLBAR_PAD + 14f + 4f;
            for (HudSettings.HudWidgetSettings ws : hud().widgets()) {
                float cw = chipW(ws);
                if (mx >= cx && mx < cx + cw && my >= cy && my < cy + CHIP_H) {
                    ws.enabled.toggle();
                    // Enabling a widget through its chip selects it; disabling it clears the
                    // selection so keys do not act on a hidden widget.
                    selected = ws.enabled.value() ? ws : null;
                    return false;
                }
                cx += cw + 4f;
            }
            return false;
        }
        // A click on empty space clears the selection. Only button 0 starts a drag, but any button
        // can select.
        HudSettings.HudWidgetSettings w = widgetAt(mx, my);
        selected = w;
        if (w != null && button == 0) {
            HudRenderer.Placed p = HudRenderer.place(g, hud(), w, data.get(), screenW, screenH);
            dragging = w;
            dragDX = mx - p.x();
            dragDY = my - p.y();
        }
        return false;
    }

    public void mouseDragged(double mouseX, double mouseY) {
        if (dragging == null || g == null) return;
        HudRenderer.Placed p = HudRenderer.place(g, hud(), dragging, data.get(), screenW, screenH);
        float nx = (float) mouseX - dragDX;
        float ny = (float) mouseY - dragDY;
        // The x and y settings are fractions of the free space (screen minus widget size), not of
        // the screen. The minimum of 1 avoids dividing by zero when a widget is as large as the
        // screen.
        float maxX = Math.max(1, screenW - p.w());
        float maxY = Math.max(1, screenH - p.h());
        guideV = false;
        guideH = false;
        // The checks run in order: left or top edge, far edge, then centre. A later match
        // overrides an earlier one. Example: screen 800, widget 100 wide, so maxX is 700; nx = 348
        // puts the centre at 398, which is within 5 of 400, so nx becomes 350, guideV turns on,
        // and x becomes 350 / 700 = 0.5.
        if (Math.abs(nx) < SNAP) nx = 0;
        if (Math.abs(nx - maxX) < SNAP) nx = maxX;
        if (Math.abs((nx + p.w() / 2f) - screenW / 2f) < SNAP) { nx = screenW / 2f - p.w() / 2f; guideV = true; }
        if (Math.abs(ny) < SNAP) ny = 0;
        if (Math.abs(ny - maxY) < SNAP) ny = maxY;
        if (Math.abs((ny + p.h() / 2f) - screenH / 2f) < SNAP) { ny = screenH / 2f - p.h() / 2f; guideH = true; }
        // Clamped to 0..1, so dragging past the screen edges pins the widget against them.
        dragging.x.set((double) Math.max(0, Math.min(1, nx / maxX)));
        dragging.y.set((double) Math.max(0, Math.min(1, ny / maxY)));
    }

    public void mouseReleased() {
        dragging = null;
        guideV = false;
        guideH = false;
    }

    public void mouseScrolled(double mouseX, double mouseY, double amount) {
        HudSettings.HudWidgetSettings w = widgetAt((float) mouseX, (float) mouseY);
        // When the cursor is not over a widget, scrolling resizes the selected one instead, and
        // that widget is selected again.
        if (w == null) w = selected;
        if (w == null) return;
        selected = w;
        // Each scroll event changes the scale by a fixed 0.05 step whatever its size; an amount of
        // exactly 0 counts as scrolling down.
        w.scale.set(w.scale.get() + (amount > 0 ? 0.05 : -0.05));
    }

    public boolean keyPressed(int key) {
        if (selected == null) return false;
        if (key == 263 || key == 262 || key == 265 || key == 264) { // arrows
            // Nudges move the widget one pixel in screen space and then convert back to a fraction
            // of the free space. 263 and 265 decrease x and y and are clamped at 0; 262 and 264
            // increase them and are clamped at 1.
            HudRenderer.Placed p = HudRenderer.place(g, hud(), selected, data.get(), screenW, screenH);
            float maxX = Math.max(1, screenW - p.w());
            float maxY = Math.max(1, screenH - p.h());
            if (key == 263) selected.x.set((double) Math.max(0, (p.x() - 1f) / maxX));
            if (key == 262) selected.x.set((double) Math.min(1, (p.x() + 1f) / maxX));
            if (key == 265) selected.y.set((double) Math.max(0, (p.y() - 1f) / maxY));
            if (key == 264) selected.y.set((double) Math.min(1, (p.y() + 1f) / maxY));
            return true;
        }
        // Resets only the selected widget's x, y and scale; enabled is left as it is.
        if (key == 82) { // R — reset placement for the selected widget
            selected.x.reset();
            selected.y.reset();
            selected.scale.reset();
            return true;
        }
        return false;
    }

    public void resetLayout() {
        // All x, y and scale resets run inside one batch call on the registry, and then one
        // notification is shown.
        core.registry().batch(() -> {
            for (HudSettings.HudWidgetSettings ws : hud().widgets()) {
                ws.x.reset();
                ws.y.reset();
                ws.scale.reset();
            }
        });
        core.notifications().info("HUD layout reset", "Every widget is back in its default spot.");
    }

    public HudSettings.HudWidgetSettings selected() { return selected; }

    public void onClose() {
        // Saves only when the config manager reports pending changes, passing the current time in
        // milliseconds.
        if (core.config().status() == ConfigManager.Status.PENDING) {
            core.config().save(core.platform().millis());
        }
    }
}
