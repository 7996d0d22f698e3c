/*
 * Registers the "effects" category and exposes small accessors that render hooks call with
 * vanilla's value. The outline colour and width fall back to vanilla when the outline is off, and
 * the hit colour falls back to a fixed vanilla red. popFlashStrength turns the time since a totem
 * pop into a 0..1 brightness. Only the custom hit colour is on by default; the outline and pop
 * flash start disabled.
 */
package com.calvoria.modules.effects;

import com.calvoria.config.BoolSetting;
import com.calvoria.config.ColorSetting;
import com.calvoria.config.NumberSetting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingRegistry;
import com.calvoria.config.SettingSection;

import java.util.Locale;

/**
 * Three small visual effects in one category: the damage flash on hit
 * entities, the box around the block you're looking at, and a glow when
 * your own totem pops.
 */
public final class EffectSettings {

    public static final String CATEGORY = "effects";

    /** Vanilla's own damage flash, so the off-state is recognisable. */
    public static final int VANILLA_HIT_COLOR = 0xB2FF0000;

    public final SettingCategory category;

    public final SettingSection hitSection;
    public final BoolSetting hitColorEnabled;
    public final ColorSetting hitColor;

    public final BoolSetting outlineEnabled;
    public final ColorSetting outlineColor;
    public final NumberSetting outlineWidth;

    public final BoolSetting popFlash;
    public final ColorSetting popFlashColor;
    public final NumberSetting popFlashDuration;

    public EffectSettings(SettingRegistry registry) {
        this.category = registry.category(CATEGORY, "Visual Effects");

        this.hitSection = category.section(
                "hit", "Hit color", "The flash on players and mobs when they take damage.");
        this.hitColorEnabled = hitSection.add(new BoolSetting(
                "enabled", "Custom hit color", "Replace the red damage flash.", true));
        // The default shares VANILLA_HIT_COLOR's 0xB2 alpha, so out of the box only the hue
        // differs from vanilla's flash.
        this.hitColor = hitSection.add(new ColorSetting(
                "color", "Flash color", "Color and strength of the damage flash.",
                0xB28B5CF6, true));

        SettingSection outline = category.section(
                "outline", "Block outline", "The box around the block you're looking at.");
        this.outlineEnabled = outline.add(new BoolSetting(
                "enabled", "Custom block outline", "Use your color and thickness.", false));
        this.outlineColor = outline.add(new ColorSetting(
                "color", "Outline color", "Color and opacity of the outline.",
                0xE68B5CF6, true));
        // A multiplier on vanilla's thickness, 1x to 4x in quarter steps; Locale.ROOT keeps the
        // label as "2.00x" whatever the user's locale.
        this.outlineWidth = outline.add(new NumberSetting(
                "width", "Thickness", "Line thickness compared to vanilla.",
                2.0, 1.0, 4.0, 0.25, v -> String.format(Locale.ROOT, "%.2fx", v)));

        SettingSection pop = category.section(
                "pop_flash", "Totem pop flash", "A soft glow around your screen when your own totem pops.");
        this.popFlash = pop.add(new BoolSetting(
                "enabled", "Totem pop flash", "Flash the screen edges when your totem pops.", false));
        this.popFlashColor = pop.add(new ColorSetting(
                "color", "Flash color", "Color and peak strength of the glow.",
                0x8CF5C542, true));
        // Milliseconds, 200 to 1500 in steps of 50; popFlashStrength divides elapsed time by this
        // value.
        this.popFlashDuration = pop.add(new NumberSetting(
                "duration", "Duration", "How long the glow fades out.",
                600.0, 200.0, 1500.0, 50.0, v -> Math.round(v) + " ms"));
    }

    /** Decide the outline's colour given vanilla's. */
    public int outlineColor(int vanilla) {
        // The custom colour replaces vanilla's outright, alpha included, rather than blending as
        // the atmosphere tints do.
        return outlineEnabled.value() ? outlineColor.argb() : vanilla;
    }

    public float outlineWidth(float vanilla) {
        // Example: vanilla 1.0 at the default 2.0 gives 2.0. The product is computed in double,
        // then narrowed to float.
        return (float) (outlineEnabled.value() ? vanilla * outlineWidth.get().doubleValue() : vanilla);
    }

    /**
     * Brightness of the totem flash, 0..1, {@code elapsedMs} milliseconds
     * after the pop — or 0 when it's off or has finished.
     *
     * <p>Ease-out rather than linear: a flash that snaps bright and dies
     * slowly reads as a pop, a linear fade reads as a switch.
     */
    public float popFlashStrength(long elapsedMs) {
        // A negative elapsed time would make t exceed 1 and its square exceed 1, so it returns 0
        // instead.
        if (!popFlash.value() || elapsedMs < 0) return 0f;
        double dur = popFlashDuration.get().doubleValue();
        // Past the duration t would go negative and its square would brighten again; stopping here
        // ends the fade at 0.
        if (elapsedMs >= dur) return 0f;
        double t = 1.0 - (elapsedMs / dur);
        // Squared fade with 600 ms: at 150 ms t = 0.75 gives 0.5625, at 300 ms 0.25, at 450 ms
        // 0.0625.
        return (float) (t * t);
    }

    public int effectiveHitColor() {
        // Always yields a colour to draw with, so callers need no fallback of their own.
        return hitColorEnabled.value() ? hitColor.argb() : VANILLA_HIT_COLOR;
    }
}
