/*
 * Registers an "atmosphere" category with sky, fog, cloud and weather sections, holding the enable
 * flags, target colours and strengths that rendering hooks read. Callers pass vanilla's computed
 * colour to sky, fog or cloud, which return it unchanged when that section is off. Otherwise tint
 * rescales the chosen colour to vanilla's luminance, and blend then moves each RGB channel toward
 * it by the strength. The colour helpers are static and keep no state.
 */
package com.calvoria.modules.atmosphere;

import com.calvoria.config.BoolSetting;
import com.calvoria.config.ColorSetting;
import com.calvoria.config.NumberSetting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingRegistry;
import com.calvoria.config.SettingSection;

/**
 * Colour settings for the sky, the haze toward the horizon and the clouds,
 * plus a switch to hide rain and snow.
 *
 * <p>Each thing tints by its own strength instead of being flatly replaced.
 * A straight recolour would ignore sunsets and night entirely; this keeps
 * them working and just biases the result.
 */
public final class AtmosphereSettings {

    public static final String CATEGORY = "atmosphere";

    public final SettingCategory category;

    public final BoolSetting skyEnabled;
    public final BoolSetting fogEnabled;
    public final BoolSetting cloudsEnabled;

    /** Also covers rain splashes. */
    public final BoolSetting hideWeather;

    public final ColorSetting skyColor;
    public final ColorSetting fogColor;
    public final ColorSetting cloudColor;

    public final NumberSetting skyStrength;
    public final NumberSetting fogStrength;
    public final NumberSetting cloudStrength;

    public AtmosphereSettings(SettingRegistry registry) {
        // Every toggle defaults to false, so a fresh config renders vanilla colours and shows
        // weather until a section is switched on.
        this.category = registry.category(CATEGORY, "Atmosphere");

        SettingSection sky = category.section(
                "sky", "Sky", "Tint the overworld sky. Day, night and sunsets still change it.");
        this.skyEnabled = sky.add(new BoolSetting(
                "enabled", "Custom sky color", "Blend the sky toward your color.", false));
        this.skyColor = sky.add(new ColorSetting(
                "color", "Sky color", "The color the sky is tinted toward.", 0xFF6D4AFF, false));
        // Strength runs 0.0 to 1.0 in 0.05 steps and is shown through percent, so the 0.6 default
        // displays as "60%".
        this.skyStrength = sky.add(new NumberSetting(
                "strength", "Sky strength", "How strongly the sky takes your color.",
                0.6, 0.0, 1.0, 0.05, AtmosphereSettings::percent));

        SettingSection fog = category.section(
                "fog", "Fog color", "The haze color toward the horizon. Fog distance never changes.");
        this.fogEnabled = fog.add(new BoolSetting(
                "enabled", "Custom fog color", "Blend the horizon haze toward your color.", false));
        this.fogColor = fog.add(new ColorSetting(
                "color", "Fog color", "The color the fog is tinted toward.", 0xFF9B7BFF, false));
        this.fogStrength = fog.add(new NumberSetting(
                "strength", "Fog strength", "How strongly the fog takes your color.",
                0.5, 0.0, 1.0, 0.05, AtmosphereSettings::percent));

        SettingSection clouds = category.section("clouds", "Clouds", "Cloud color.");
        this.cloudsEnabled = clouds.add(new BoolSetting(
                "enabled", "Custom cloud color", "Tint the clouds.", false));
        this.cloudColor = clouds.add(new ColorSetting(
                "color", "Cloud color", "The color the clouds are tinted toward.", 0xFFD8C8FF, false));
        this.cloudStrength = clouds.add(new NumberSetting(
                "strength", "Cloud strength", "How strongly the clouds take your color.",
                0.7, 0.0, 1.0, 0.05, AtmosphereSettings::percent));

        SettingSection weather = category.section("weather", "Weather", "Rain and snow visuals.");
        this.hideWeather = weather.add(new BoolSetting(
                "hide", "Hide rain and snow",
                "Don't draw falling rain or snow, splashes or rain sounds. "
                        + "The sky still darkens in storms.", false));
    }

    /**
     * Rounds to the nearest whole percent: 0.05 gives "5%", 0.333 gives "33%".
     */
    static String percent(double v) {
        return Math.round(v * 100) + "%";
    }

    /**
     * Linear blend of two ARGB colours, keeping {@code base}'s alpha.
     * {@code t} is clamped to 0..1.
     */
    public static int blend(int base, int tint, double t) {
        // With t clamped, out-of-range strengths can neither overshoot the tint nor move away from
        // it; t = 0 returns base's RGB and t = 1 returns tint's.
        t = Math.max(0.0, Math.min(1.0, t));
        int r = mix((base >> 16) & 0xFF, (tint >> 16) & 0xFF, t);
        int g = mix((base >> 8) & 0xFF, (tint >> 8) & 0xFF, t);
        int b = mix(base & 0xFF, tint & 0xFF, t);
        // Alpha comes from base alone, so a tint's alpha never changes opacity; each channel is
        // already within 0..255, so the shifted fields cannot overlap.
        return (base & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    private static int mix(int a, int b, double t) {
        // Example: a = 100, b = 200, t = 0.25 gives round(125.0) = 125. With t in 0..1 the result
        // stays between a and b.
        return (int) Math.round(a + (b - a) * t);
    }

    /**
     * Recolour a vanilla value while keeping its brightness.
     *
     * <p>The chosen colour is scaled to <em>vanilla's</em> luminance before
     * blending, so whatever vanilla already did about the time of day stays:
     * a white tint gives a bright sky by day and a dim grey one by night,
     * instead of the same flat white all the time.
     */
    public static int tint(int vanilla, int tint, double strength) {
        // k scales the tint to vanilla's brightness. Example: vanilla luminance 50 and a white
        // tint (luminance 255) give k ≈ 0.196, so the scaled tint is about (50, 50, 50).
        double lv = luminance(vanilla);
        // The 0.001 floor keeps a black tint from dividing by zero; its channels are all 0, so it
        // still scales to black.
        double lt = Math.max(0.001, luminance(tint));
        double k = lv / lt;
        // Scaled channels can exceed 255 when the tint is dark for its hue: pure blue has
        // luminance about 18.4, so against vanilla luminance 200 its blue channel scales to about
        // 2780 and is capped, leaving the result dimmer than vanilla.
        int r = clamp(((tint >> 16) & 0xFF) * k);
        int g = clamp(((tint >> 8) & 0xFF) * k);
        int b = clamp((tint & 0xFF) * k);
        // The rescaled colour is built opaque and the setting's own alpha byte is dropped; blend
        // keeps vanilla's alpha either way.
        return blend(vanilla, 0xFF000000 | (r << 16) | (g << 8) | b, strength);
    }

    /**
     * Weighted sum of red, green and blue with green heaviest; the weights add to 1, so pure white
     * gives 255. Alpha is ignored.
     */
    static double luminance(int c) {
        return 0.2126 * ((c >> 16) & 0xFF)
                + 0.7152 * ((c >> 8) & 0xFF)
                + 0.0722 * (c & 0xFF);
    }

    /**
     * Rounding happens before the bounds, so 255.4 becomes 255 and -0.2 becomes 0.
     */
    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    /** The sky as it should look given vanilla's answer. */
    public int sky(int vanilla) {
        // Enable flag and strength are read on each call, so settings changes show at once; when
        // off, vanilla's value passes through untouched.
        return skyEnabled.value() ? tint(vanilla, skyColor.argb(), skyStrength.get().doubleValue()) : vanilla;
    }

    /** The fog as it should look given vanilla's answer. */
    public int fog(int vanilla) {
        return fogEnabled.value() ? tint(vanilla, fogColor.argb(), fogStrength.get().doubleValue()) : vanilla;
    }

    /**
     * Same pattern as sky and fog, with the cloud section's own flag, colour and strength.
     */
    public int cloud(int vanilla) {
        return cloudsEnabled.value() ? tint(vanilla, cloudColor.argb(), cloudStrength.get().doubleValue()) : vanilla;
    }
}
