/*
 * Builds the HUD settings page: a card with a button that asks the platform to open the in-game
 * layout editor, and a live preview card. The preview calls the shared crosshair and hotbar
 * renderers with sample HUD data and the current settings, using pushed canvas transforms to scale
 * them into small panels. A dependency table disables crosshair, hotbar and per-widget settings
 * while their section's master toggle is off. Two crosshair settings also depend on a second
 * toggle or the chosen style.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.Setting;
import com.calvoria.config.SettingCategory;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.components.Button;
import com.calvoria.gui.components.Card;
import com.calvoria.gui.components.Container;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;
import com.calvoria.modules.hud.CrosshairRenderer;
import com.calvoria.modules.hud.HotbarRenderer;
import com.calvoria.modules.hud.HudData;
import com.calvoria.modules.hud.HudSettings;

import java.util.List;

/** HUD Studio controls. The actual drag/resize editor is opened in-game. */
public final class HudPage extends ModulePage {

    @Override public String title() { return "HUD Studio"; }
    @Override public String description() { return "Crosshair, hotbar and CPvP widgets. Drag widgets in the layout editor."; }

    @Override protected SettingCategory category(UI ui) { return ui.core.hud().category; }

    @Override
    protected List<Element> topCards(UI ui, SpectraWindow window) {
        Card layout = new Card("Layout editor",
                "Open the in-game editor to drag, snap and resize every widget over your real HUD.");
        layout.add(new EditorLauncher(ui));

        Card preview = new Card("Live preview", "Crosshair and hotbar drawn with your current settings.");
        preview.add(new Preview());
        return List.of(layout, preview);
    }

    @Override
    protected Dependency dependency(UI ui, Setting<?> st) {
        HudSettings s = ui.core.hud();
        // Matches by section, so new crosshair settings get a dependency without being listed; the
        // master toggle is excluded so it can always be switched.
        if (st != s.crosshairEnabled && st.section() == s.crosshairSection) {
            // The outline color needs both the crosshair and the outline toggle on.
            if (st == s.crosshairOutlineColor)
                return new Dependency(() -> s.crosshairEnabled.value() && s.crosshairOutline.value(), "Turn on the outline to pick its color.");
            // Dot size is enabled when the extra dot is on, or the style name ends with "dot" or
            // is "dot".
            if (st == s.crosshairDotSize)
                return new Dependency(() -> s.crosshairEnabled.value() && (s.crosshairDot.value() || s.crosshairStyle.get().endsWith("dot") || s.crosshairStyle.is("dot")), "Only used by dot styles or the extra dot.");
            return new Dependency(s.crosshairEnabled::value, "Custom crosshair is off (vanilla is shown).");
        }
        if (st != s.hotbarEnabled && st.section() == s.hotbarSection)
            return new Dependency(s.hotbarEnabled::value, "Custom hotbar is off (vanilla is shown).");
        // Each widget's section is searched in turn; the first match wins and the widget's own
        // enabled toggle is left editable.
        for (HudSettings.HudWidgetSettings w : s.widgets())
            if (st.section() == w.section && st != w.enabled)
                return new Dependency(w.enabled::value, "This widget is hidden.");
        // Settings outside the crosshair, hotbar and widget sections have no dependency.
        return null;
    }

    /** Launches the HUD layout editor in-game (only works while playing a world). */
    private static final class EditorLauncher extends Container {
        private final Button open;
        EditorLauncher(UI ui) {
            // openHudEditor returning false, for example outside a world, shows an error
            // notification instead.
            open = add(new Button("Open HUD layout editor", Button.Kind.PRIMARY, () -> {
                if (!ui.core.platform().openHudEditor())
                    ui.core.notifications().error("Editor unavailable", "The HUD editor can only open inside the game.");
            }));
        }
        @Override public float preferredHeight(float width) { return 26f; }

        @Override
        public void render(UI ui, float mx, float my) {
            // The button is laid out on every frame, and the tip is placed just right of its
            // width, so both follow resizes.
            open.layoutNatural(ui, x + 8, y + 2);
            ui.g.textScaled("Tip: works best inside a world, so you see your real HUD behind it.",
                    open.x + open.w + 10, y + 8, 0.75f, ui.theme().textMuted(), false);
            // Children are drawn last so the button renders over this element and gets its normal
            // drawing.
            renderChildren(ui, mx, my);
        }
    }

    /**
     * Crosshair and hotbar drawn with the real HUD renderers, sample HUD data and the
     * current HUD settings. The hotbar selection animates over time.
     */
    private static final class Preview extends Element {
        @Override public float preferredHeight(float width) { return 96f; }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            HudSettings s = ui.core.hud();
            // The sample feed gives fixed cooldown and slot values, so the preview is the same
            // with or without a world.
            HudData d = HudData.sample(); // shared HUD drawing uses the neutral sample feed
            // Each crosshair panel is 70 px wide; the hotbar panel takes the remaining width.
            float bw = 70, bh = h - 8;

            // Backdrop panels for the two crosshair previews (dark and light).
            g.roundRect(x + 8, y + 2, bw, bh, t.smallRadius(), 0xFF1A2230);
            g.gradientV(x + 8, y + 2 + bh * 0.55f, bw, bh * 0.45f, 0xFF1A2230, 0xFF2D3B2A);
            g.roundRect(x + 14 + bw, y + 2, bw, bh, t.smallRadius(), 0xFFBFD9F2);
            g.gradientV(x + 14 + bw, y + 2 + bh * 0.55f, bw, bh * 0.45f, 0xFFBFD9F2, 0xFF7FB069);

            // Crosshair on both panels; the first one also shows the attack cooldown.
            float sc = 2f;
            for (int i = 0; i < 2; i++) {
                // Both crosshairs are centered in their panels; the second is bw + 6 to the right,
                // matching the panel at x + 14 + bw.
                float cx = x + 8 + bw / 2 + i * (bw + 6), cy = y + 2 + bh / 2;
                // The pushed pose keeps the translate and 2x scale local to one crosshair, which
                // the renderer then draws at the origin.
                g.canvas.pushPose();
                g.canvas.translate(cx, cy);
                g.canvas.scale(sc, sc);
                if (s.crosshairEnabled.value())
                    CrosshairRenderer.draw(g, 0, 0, s, i == 0 ? d.attackCooldown() : -1f);
                else vanillaCross(g);
                g.canvas.popPose();
            }

            // Hotbar (right): the real renderer at a virtual pixel size, scaled to fit the
            // panel, so you see the actual slots/selection/palette.
            float hx = x + 34 + bw * 2, hw = w - (hx - x) - 8;
            // The panel color is a half mix of the theme background, with alpha forced to opaque.
            g.roundRect(hx, y + 2, hw, bh, t.smallRadius(), ColorUtil.mix(t.background(), 0xFF2D3B2A, 0.5f) | 0xFF000000);
            // The hotbar is fitted as 212 virtual px into hw - 16, capped at 1.5x; hw = 250 gives
            // 234 / 212 ≈ 1.10.
            float scale = Math.min(1.5f, (hw - 16) / 212f);
            g.clip(hx, y + 2, hw, bh);
            g.canvas.pushPose();
            // The renderer lays out in virtual units, so the panel size is divided by the scale
            // that the canvas then applies.
            float virtW = hw / scale, virtH = bh / scale;
            g.canvas.translate(hx + 14 * scale, y + 2);
            g.canvas.scale(scale, scale);
            if (s.hotbarEnabled.value())
                HotbarRenderer.draw(g, s, d, virtW, virtH - 4, d.selectedSlot() + (float) (Math.sin(ui.time * 1.3) * 0.5 + 0.5) * 2f);
            else g.textCentered("Vanilla hotbar", virtW / 2 - 14, virtH / 2 - 4, t.textMuted());
            g.canvas.popPose();
            g.unclip();
        }

        /** A plain white cross at the origin, shown when the custom crosshair is off. */
        private static void vanillaCross(Gfx g) {
            // Two 11 px one-pixel lines centered on the origin, matching where the custom
            // crosshair is drawn.
            g.rect(-5, 0, 11, 1, 0xFFFFFFFF);
            g.rect(0, -5, 1, 11, 0xFFFFFFFF);
        }
    }
}
