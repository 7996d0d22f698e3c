/*
 * Entry points that apply SPECTRA's visual settings to vanilla objects: dropping and restyling
 * particles, posing the first-person held item, recoloring the hurt overlay, and drawing a timed
 * screen-edge flash after a totem pop. Each entry point checks SpectraCore.isReady() first
 * (styleParticle does so through groupFor) and reads the settings on every call, so changes take
 * effect without a restart. One shared Random feeds the particle decisions, while the hit-color
 * and pop-flash sections keep a little static state between calls.
 */
package com.calvoria.platform;

import com.calvoria.Spectra;
import com.calvoria.core.SpectraCore;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.mixin.OverlayTextureAccessor;
import com.calvoria.mixin.SingleQuadParticleAccessor;
import com.calvoria.modules.effects.EffectSettings;
import com.calvoria.modules.items.ItemSettings;
import com.calvoria.modules.particles.ParticleSettings;
import com.calvoria.modules.particles.ParticleStyler;
import com.calvoria.modules.performance.PerformanceSettings;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_156;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3940;
import net.minecraft.class_4587;
import net.minecraft.class_703;
import net.minecraft.class_742;
import net.minecraft.class_7833;

/**
 * Hooks for the visual modules: each reads the current settings and applies
 * them to the vanilla object. Nothing here acts before the core is ready.
 */
public final class VisualHooks {

    /**
     * Shared by dropParticle and styleParticle and never reseeded, so drops and styles vary from
     * call to call.
     */
    private static final java.util.Random RANDOM = new java.util.Random();

    private VisualHooks() {}

    // ---------------------------------------------------------------------
    // Particles — group mapping, dropping and styling
    // ---------------------------------------------------------------------

    /** The vanilla families SPECTRA restyles, mapped to their settings group. */
    private static ParticleSettings.GroupSettings groupFor(class_2394 options) {
        // A null result means the particle is left alone: the core is not ready, particles are
        // off, the type is not one of the five listed, or the group's active() is false.
        if (!SpectraCore.isReady()) return null;
        ParticleSettings p = SpectraCore.get().particles();
        if (!p.enabled.value()) return null;
        class_2396<?> t = options.method_10295();
        ParticleSettings.GroupSettings g;
        // Two types, field_11236 and field_11221, both map to the explosion group.
        if (t == class_2398.field_11220) g = p.totem;
        else if (t == class_2398.field_11205) g = p.crit;
        else if (t == class_2398.field_11208) g = p.magic;
        else if (t == class_2398.field_11236 || t == class_2398.field_11221) g = p.explosion;
        else return null;
        return g.active() ? g : null;
    }

    /** Returns true when this particle should be dropped. */
    public static boolean dropParticle(class_2394 options) {
        if (!SpectraCore.isReady()) return false;
        // The performance density dial applies to every particle, before the per-group settings.
        double keep = SpectraCore.get().performance().particleDensity.get().doubleValue();
        // The density check runs first and for every particle type, even when particle styling is
        // off or the type has no group.
        if (PerformanceSettings.skip(keep, RANDOM.nextDouble())) return true;
        ParticleSettings.GroupSettings g = groupFor(options);
        return g != null && ParticleStyler.drop(g, RANDOM);
    }

    /** Retints, rescales and refades a new quad particle of a styled group. */
    public static void styleParticle(class_2394 options, class_703 particle) {
        // Only class_3940 particles are styled, and all others return untouched.
        if (!(particle instanceof class_3940 quad)) return;
        ParticleSettings.GroupSettings g = groupFor(options);
        if (g == null) return;
        var theme = SpectraCore.get().themes().current();
        var st = ParticleStyler.style(g, theme.accent(), theme.accent2(), RANDOM,
                SpectraCore.get().platform().millis());
        // Each change is applied only when it differs from neutral: a null color, a size
        // multiplier of 1 and an alpha of 1 or more all leave the particle as it was created.
        if (st.color() != null) {
            int c = st.color();
            // The packed color is split into channels scaled to 0..1, so a channel of 255 becomes
            // 1.0 and 128 becomes about 0.502.
            quad.method_74305(ColorUtil.r(c) / 255F, ColorUtil.g(c) / 255F, ColorUtil.b(c) / 255F);
        }
        if (st.sizeMul() != 1F) quad.method_3087(st.sizeMul());
        if (st.alpha() < 1F) ((SingleQuadParticleAccessor) quad).spectra$setAlpha(st.alpha());
    }

    // ---------------------------------------------------------------------
    // Item poses (first person)
    // ---------------------------------------------------------------------

    /**
     * Offsets, rotates and scales the held item. Identity settings pass
     * through untouched ({@code HandSettings.isIdentity}).
     */
    public static void applyViewmodel(class_742 player, class_1268 hand, class_4587 pose) {
        if (!SpectraCore.isReady()) return;
        ItemSettings s = SpectraCore.get().items();
        if (!s.viewmodelEnabled.value()) return;
        ItemSettings.HandSettings h = hand == class_1268.field_5808
                ? s.mainHand : s.offHand;
        if (h.isIdentity()) return;
        // Mirror for the left arm so the knobs work as mirror-image pairs.
        class_1306 arm = hand == class_1268.field_5808
                ? player.method_6068() : player.method_6068().method_5928();
        // side is 1 when the resolved arm is field_6183 and -1 otherwise. It flips the x offset,
        // the pivot x and the Y and Z rotations for the other arm.
        float side = arm == class_1306.field_6183 ? 1F : -1F;
        // Pivot near the on-screen hand; x mirrors with the arm.
        final float px = 0.56F * side, py = -0.52F, pz = -0.72F;

        // The translation comes first, so the rotations and the scale below work about the pivot
        // in the already offset space.
        pose.method_46416(h.x.floatValue() * side, h.y.floatValue(), h.z.floatValue());
        if (h.rotX.get().doubleValue() != 0.0) pose.method_49278(
                class_7833.field_40714.rotationDegrees(h.rotX.floatValue()), px, py, pz);
        if (h.rotY.get().doubleValue() != 0.0) pose.method_49278(
                class_7833.field_40716.rotationDegrees(h.rotY.floatValue() * side), px, py, pz);
        if (h.rotZ.get().doubleValue() != 0.0) pose.method_49278(
                class_7833.field_40718.rotationDegrees(h.rotZ.floatValue() * side), px, py, pz);
        float k = h.scale.floatValue();
        if (k != 1F) {
            // Translating to the pivot, scaling and translating back scales about the pivot rather
            // than the origin, so with k = 2 the item grows around px, py, pz instead of sliding
            // away.
            pose.method_46416(px, py, pz);
            pose.method_22905(k, k, k);
            pose.method_46416(-px, -py, -pz);
        }
    }

    // ---------------------------------------------------------------------
    // Hit color — patches the hurt-overlay texture in place.
    // ---------------------------------------------------------------------

    private static int appliedHitColor;
    /**
     * Starts dirty so the first ready tick paints the texture even when the effective color equals
     * the initial appliedHitColor of 0.
     */
    private static boolean hitColorDirty = true;

    /** A settings change landed; repaint on the next tick. */
    public static void markHitColorDirty() { hitColorDirty = true; }

    /**
     * Keeps the hurt-overlay texture in tune with the settings. Cheap while
     * unchanged; otherwise repaints the 16x8 pixel block at the top of the
     * overlay texture with the effective hit color.
     */
    public static void tickHitColor() {
        if (!SpectraCore.isReady()) return;
        class_310 mc = class_310.method_1551();
        // Returns without clearing the dirty flag, so painting waits until field_1773 exists.
        if (mc.field_1773 == null) return;
        int color = SpectraCore.get().effects().effectiveHitColor();
        if (!hitColorDirty && color == appliedHitColor) return;
        try {
            class_1043 tex = ((OverlayTextureAccessor) mc.field_1773.method_22975()).spectra$texture();
            class_1011 img = tex.method_4525();
            // A null image leaves the flag dirty, so the next tick tries again.
            if (img == null) return;
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 16; x++) img.method_61941(x, y, color);
            }
            // method_4524 is called once, after all 128 pixels (16 by 8) have been written into
            // the image.
            tex.method_4524();
            appliedHitColor = color;
            hitColorDirty = false;
        } catch (Throwable t) {
            // Record the failure so the same color isn't retried every tick, and log it.
            Spectra.LOGGER.warn("Could not apply hit color", t);
            hitColorDirty = false;
            appliedHitColor = color;
        }
    }

    // ---------------------------------------------------------------------
    // Effects — totem pop screen flash
    // ---------------------------------------------------------------------

    private static long lastPop = -1;

    /** Records the time of a totem pop to start the flash. */
    public static void totemPopped() { lastPop = class_156.method_658(); }

    /** Draws the edge flash after a totem pop; does nothing once it has faded. */
    public static void renderPopFlash(class_332 g) {
        // A value of -1 means no pop since startup. After a pop, popFlashStrength maps the elapsed
        // time to a strength, and drawing stops once it returns 0 or less.
        if (lastPop < 0 || !SpectraCore.isReady()) return;
        EffectSettings e = SpectraCore.get().effects();
        float k = e.popFlashStrength(class_156.method_658() - lastPop);
        if (k <= 0F) return;
        int c = e.popFlashColor.argb();
        // Top and bottom gradient bands fade from the flash color at the edge
        // to clear toward the middle.
        int a = Math.round(((c >>> 24) & 0xFF) * k);
        // The flash color's own alpha is scaled by k, so alpha 200 at k = 0.5 gives 100 at the
        // edges. clear keeps the same RGB at alpha 0, so the gradient fades without shifting hue.
        int edge = (a << 24) | (c & 0xFFFFFF);
        int clear = c & 0xFFFFFF;
        int w = g.method_51421(), h = g.method_51443();
        // The band is a fifth of the shorter side but at least 12 pixels, so a 1920x1080 area gets
        // a band of 216.
        int band = Math.max(12, Math.min(w, h) / 5);
        g.method_25296(0, 0, w, band, edge, clear);
        g.method_25296(0, h - band, w, h, clear, edge);
        // Left and right sides fade in one-pixel columns the same way.
        for (int i = 0; i < band; i++) {
            // Each column's alpha falls linearly from a at the edge toward 0, so with a = 100 and
            // band = 216, column 108 gets 50.
            int col = (Math.round(a * (1F - (float) i / band)) << 24) | (c & 0xFFFFFF);
            g.method_25294(i, 0, i + 1, h, col);
            g.method_25294(w - 1 - i, 0, w - i, h, col);
        }
    }
}
