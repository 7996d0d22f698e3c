/*
 * Draws the loading screen only when the core is ready and the loadingScreen setting is on, and
 * leaves layout and drawing to Splash.render through a Gfx built over the given graphics and the
 * current theme. The logo is passed in as a callback, so it is first read from the jar into a
 * texture registered under LOGO only when Splash asks for it. A failed load is remembered, and the
 * logo is then skipped for the rest of the run.
 */
package com.calvoria.platform;

import com.calvoria.Spectra;
import com.calvoria.core.SpectraCore;
import com.calvoria.gui.home.Splash;
import com.calvoria.gui.render.Gfx;

import java.io.InputStream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9848;

/**
 * Draws SPECTRA's loading screen with the SPECTRA logo, when the loading
 * screen setting is on.
 */
public final class SplashRenderer {

    // The logo is loaded lazily from the jar into a dynamic texture; the PNG is
    // 128x128 and is scaled to the requested size per blit.
    private static final class_2960 LOGO = Spectra.id("dynamic/splash_logo");
    /**
     * Together, loaded and failed make load() run at most once: neither flag is ever reset, so a
     * missing or broken resource is never retried.
     */
    private static boolean loaded;
    private static boolean failed;

    private SplashRenderer() {}

    /** Whether the SPECTRA loading screen should be drawn at all. */
    public static boolean enabled() {
        return SpectraCore.isReady() && SpectraCore.get().settings().loadingScreen.value();
    }

    /**
     * @param progress reload progress 0..1
     * @param alpha    overall opacity; nothing is drawn at 0 or below
     */
    public static void render(class_332 g, float progress, float alpha) {
        // This returns before anything touches the core, so the isReady check inside enabled()
        // also guards the SpectraCore.get() calls below.
        if (alpha <= 0F || !enabled()) return;
        class_310 mc = class_310.method_1551();

        g.method_71048();

        Gfx gx = new Gfx(new GuiGraphicsCanvas(g, mc.field_1772),
                SpectraCore.get().themes().current());
        gx.density = mc.method_22683().method_4495();
        Splash.render(gx, g.method_51421(), g.method_51443(), progress, alpha,
                (x, y, size) -> logo(g, x, y, size, alpha));
    }

    private static void logo(class_332 g, float x, float y, float size, float alpha) {
        if (!loaded && !failed) load();
        if (failed) return;
        int s = Math.round(size);
        // The source region is the whole 128x128 image, drawn into an s-by-s square at the rounded
        // position. Alpha is first clamped to 0..1, so an overshoot such as 1.4 draws as 1.
        g.method_25293(class_10799.field_56883, LOGO, Math.round(x), Math.round(y),
                0F, 0F, s, s, 128, 128, 128, 128,
                class_9848.method_61317(Math.max(0F, Math.min(1F, alpha))));
    }

    private static void load() {
        try (InputStream in = SplashRenderer.class.getResourceAsStream(
                "/assets/spectra/textures/gui/logo_128.png")) {
            if (in == null) throw new IllegalStateException("logo missing from jar");
            class_1011 img = class_1011.method_4309(in);
            class_310.method_1551().method_1531().method_4616(LOGO,
                    new class_1043(LOGO::toString, img));
            loaded = true;
        } catch (Exception e) {
            failed = true;
            Spectra.LOGGER.warn("SPECTRA splash logo could not be loaded", e);
        }
    }
}
