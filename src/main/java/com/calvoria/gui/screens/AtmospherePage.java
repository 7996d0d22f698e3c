/*
 * Builds the settings page for sky, fog and cloud colors: it names the settings category, adds one
 * preview card, and links each color and strength setting to its enable toggle so the control is
 * disabled while the toggle is off. The preview reads the live atmosphere settings every frame and
 * resolves each color against a fallback. It then paints a banded sky-to-fog gradient, the ground,
 * drifting cloud shapes and a weather label inside a clipped box.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.Setting;
import com.calvoria.config.SettingCategory;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.components.Card;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;
import com.calvoria.modules.atmosphere.AtmosphereSettings;

import java.util.List;

/** Re-color the sky, fog and clouds. Colors only. */
public final class AtmospherePage extends ModulePage {

    /**
     * Fallback colors passed to a.sky, a.fog and a.cloud in the preview; package-private, so other
     * classes in this package can reach them.
     */
    static final int VANILLA_SKY = 0xFF78A7FF;
    static final int VANILLA_FOG = 0xFFC0D8FF;
    static final int VANILLA_CLOUD = 0xFFFFFFFF;

    @Override public String title() { return "Atmosphere"; }
    @Override public String description() { return "Sky, fog and cloud colors and weather. Colors only, never visibility."; }

    @Override protected SettingCategory category(UI ui) { return ui.core.atmosphere().category; }

    @Override
    protected List<Element> topCards(UI ui, SpectraWindow window) {
        Card c = new Card("Preview",
                "A plains horizon at noon with your colors (in game, day and night still apply).");
        c.add(new SkyPreview());
        return List.of(c);
    }

    @Override
    protected Dependency dependency(UI ui, Setting<?> st) {
        AtmosphereSettings a = ui.core.atmosphere();
        // Settings are matched by identity, so a color and its strength share one toggle; every
        // other setting gets null.
        if (st == a.skyColor || st == a.skyStrength)
            return new Dependency(a.skyEnabled::value, "Vanilla sky is used.");
        if (st == a.fogColor || st == a.fogStrength)
            return new Dependency(a.fogEnabled::value, "Vanilla fog color is used.");
        if (st == a.cloudColor || st == a.cloudStrength)
            return new Dependency(a.cloudsEnabled::value, "Vanilla clouds are used.");
        return null;
    }

    /** A gradient horizon (sky to fog) with drifting cloud bands and a weather label. */
    private static final class SkyPreview extends Element {
        @Override public float preferredHeight(float width) { return 96f; }

        @Override
        public void render(UI ui, float mx, float my) {
            Gfx g = ui.g;
            Theme t = ui.theme();
            AtmosphereSettings a = ui.core.atmosphere();
            // Inset box: 8 px in from each side, 2 from the top and 4 from the bottom.
            float bx = x + 8, by = y + 2, bw = w - 16, bh = h - 6;

            int sky = a.sky(VANILLA_SKY);
            int fog = a.fog(VANILLA_FOG);
            int cloud = a.cloud(VANILLA_CLOUD);

            // The clip stops clouds that drift past the sides from drawing outside the box.
            g.clip(bx, by, bw, bh);
            int bands = 24;
            // The horizon sits at 68% of the box height; the gradient fills above it and the
            // ground below.
            float horizon = by + bh * 0.68f;
            for (int i = 0; i < bands; i++) {
                // f runs 0..1 and is squared before mixing, so the upper sky stays close to the
                // sky color and turns to fog quickly near the horizon; band 12 gives f = 12/23 ≈
                // 0.52, a mix of about 0.27.
                float f = (float) i / (bands - 1);
                float y0 = by + (horizon - by) * i / bands;
                // The extra pixel overlaps the next band so fractional edges leave no seams.
                float y1 = by + (horizon - by) * (i + 1) / bands + 1;
                g.rect(bx, y0, bw, y1 - y0, ColorUtil.lerp(sky, fog, f * f));
            }
            g.rect(bx, horizon, bw, (by + bh) - horizon, 0xFF4E7A35);
            g.rect(bx, horizon, bw, 3, ColorUtil.lerp(fog, 0xFF4E7A35, 0.5f)); // the fog belt against the horizon

            // Clouds, tinted with the cloud color.
            float drift = (ui.time * 6f) % (bw + 80);
            // drift grows 6 px per time unit and wraps at bw + 80; each cloud is a third of that
            // loop apart and starts 60 px left, so it slides in from the left edge and wraps after
            // leaving the right.
            for (int k = 0; k < 3; k++) {
                float cx = bx - 60 + (drift + k * (bw + 80) / 3f) % (bw + 80);
                float cy = by + 14 + k * 9;
                int c = ColorUtil.withAlpha(cloud, 230);
                g.rect(cx, cy, 44, 7, c);
                g.rect(cx + 10, cy - 4, 22, 5, c);
            }

            // Weather toggle indicator.
            if (!a.hideWeather.value())
                g.textScaled("rain visible", bx + bw - 64, by + bh - 12, 0.7f, ColorUtil.withAlpha(t.text(), 160), false);
            else
                g.textScaled("rain & snow hidden", bx + bw - 88, by + bh - 12, 0.7f, ColorUtil.withAlpha(t.text(), 160), false);

            // Unclip comes before the outline, because the outline is drawn on the box edge.
            g.unclip();
            g.roundOutline(bx, by, bw, bh, t.smallRadius(), ColorUtil.withAlpha(t.text(), 30));
        }
    }
}
